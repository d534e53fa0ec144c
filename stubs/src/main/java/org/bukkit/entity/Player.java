// Stand-in for the Bukkit API: a player on the stand-in server.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
	public Location location;
	public Inventory open;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Always moves the player and returns nothing; Bukkit's teleport fires a teleport event and
	 * returns whether it worked.
	 */
	public void teleport(Location to) {
		location = to;
		System.out.println(name + " is now at " + to.getWorld().getName() + " " + to.getX() + ", " + to.getY() + ", " + to.getZ() + " yaw " + to.getYaw() + " pitch " + to.getPitch());
	}

	public void chat(String line) {
		Bukkit.getServer().chat(this, line);
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		System.out.println(name + " opened " + inventory.getTitle());
		for(int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if(item != null) {
				System.out.println("  " + slot + " " + item.getType() + " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
			}
		}
	}

	public void closeInventory() {
		open = null;
	}
}
