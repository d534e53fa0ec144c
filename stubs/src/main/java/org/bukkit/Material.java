// Stand-in for the Bukkit API: item materials by their old numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), GOLD_BLOCK(41), IRON_BLOCK(42), DIAMOND_BLOCK(57), IRON_FENCE(101);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for(Material material : values()) {
			if(material.id == id) {
				return material;
			}
		}
		return null;
	}
}
