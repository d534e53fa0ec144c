// Stand-in for the Bukkit API: colour codes as text, § and the colour's code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), YELLOW('e'), GRAY('7'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}

	public static String stripColor(String text) {
		return text.replaceAll("§.", "");
	}
}
