/*
 * Builds a per-player chest menu that lists warps as items, keeping all its state in static fields
 * shared by every instance. The constructor resets the slot counter and records the player and
 * plugin. prepare creates the inventory and empties the two name lists. The caller then fills perm
 * and notperm, and open lays the items out and opens the menu. The steps must run in that order:
 * prepare reads the plugin's config, and addItem writes into the inventory that prepare created.
 */
package me.joseph.prison.warps;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class GUI {
	/**
	 * Next free inventory slot. addItem advances it once per placed item, and once it equals the
	 * inventory size nothing more is placed.
	 */
	static int slot = 0;
	static Main plugin;
	static Player p;
	
	public GUI(Player p, Main plugin) {
		slot = 0;
		GUI.plugin = plugin;
		GUI.p = p;
	}
	
	/**
	 * perm holds the warp names the player has permission for and notperm holds the rest. Main
	 * fills both between prepare and open.
	 */
	static ArrayList<String> perm = new ArrayList<String>();
	static ArrayList<String> notperm = new ArrayList<String>();
	
	static Inventory inv;
	// Prepares a fresh menu inventory and clears the warp lists
	public void prepare() {
		slot = 0;
		// The title gets the same & to § conversion that Main's click handler applies to gui.name,
		// so the two strings match and clicks on this menu are recognised. Bukkit requires the
		// size, which defaults to 18, to be a multiple of 9.
		inv = Bukkit.createInventory(null, plugin.getConfig().getInt("gui.size"), plugin.getConfig().getString("gui.name").replaceAll("&", "§"));
		perm.clear();
		notperm.clear();
	}
	
	public void open() {
		addItem();
	}
	
	/**
	 * Lays out permitted warps first, then the rest, in consecutive slots from the counter slot.
	 * Warps with no valid item, and those past gui.size slots, are left out.
	 */
	public static void addItem() {
		for(String name : perm) {
			Material type = Material.getMaterial(plugin.getConfig().getInt("Id." + name));
			// continue rather than break, so once the menu is full every remaining name is still
			// visited but skipped.
			if(type == null || type == Material.AIR || slot == inv.getSize()) {
				continue;
			}
			ItemStack item = new ItemStack(type);
			ItemMeta im = item.getItemMeta();
			im.setDisplayName(plugin.getConfig().getString("available-warp-name").replaceAll("&", "§") + name.replaceAll("&", "§"));
			List<String> coloredLore = new ArrayList<String>();
			coloredLore.add(plugin.getConfig().getString("Lore." + name).replaceAll("&", "§"));
			im.setLore(coloredLore);
			item.setItemMeta(im);
			inv.setItem(slot, item);
			slot++;
		}
		
		for(String name : notperm) {
			Material type = Material.getMaterial(plugin.getConfig().getInt("Id." + name));
			if(type == null || type == Material.AIR || slot == inv.getSize()) {
				continue;
			}
			ItemStack item = new ItemStack(type);
			ItemMeta im = item.getItemMeta();
			im.setDisplayName(plugin.getConfig().getString("not-available-warp-name").replaceAll("&", "§") + name.replaceAll("&", "§"));
			// Locked warps show the configured not-available material instead of their own item.
			// Main's click handler detects locked entries by that material.
			item.setType(Material.getMaterial(plugin.getConfig().getInt("not-available-warp-item-id")));
			List<String> coloredLore = new ArrayList<String>();
			coloredLore.add(plugin.getConfig().getString("Lore." + name).replaceAll("&", "§"));
			im.setLore(coloredLore);
			item.setItemMeta(im);
			inv.setItem(slot, item);
			slot++;
		}
		
		// These locals capture the current player and inventory, so the delayed task opens this
		// menu even if the static fields are reassigned before it runs.
		Player player = p;
		Inventory menu = inv;
		// The menu opens one server tick later, after the current command handling has finished.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				player.openInventory(menu);
				
			}
		}.runTaskLater(plugin, 1);
	}
}
