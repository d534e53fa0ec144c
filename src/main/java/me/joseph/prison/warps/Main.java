/*
 * Stores named warps in the plugin config under warp-list, Lore.<name>, Id.<name> and
 * Warp.<name>.main.*, and exposes them through commands and a menu. onCommand dispatches on the
 * argument count and the first word: create saves the entry and the sender's location, remove
 * deletes it, menu sorts warps into GUI's lists by permission, and teleport schedules a delayed
 * teleport. The players list is shared by the teleport command, the move listener and the
 * scheduled task, and membership means a teleport is pending. Clicking an available menu item
 * makes the player run the teleport command, so menu teleports go through the same checks.
 */
package me.joseph.prison.warps;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {
	
	@Override
	public void onEnable() {
		// Registers this class as the listener for the move and click handlers below.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// With copyDefaults enabled, the following saveConfig writes any missing default keys into
		// the config file while keeping values that are already set.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("available-warp-name", "&aWarp: &e");
		getConfig().addDefault("not-available-warp-name", "&cWarp: &7");
		getConfig().addDefault("not-available-warp-item-id", 101);
		getConfig().addDefault("messages.warp-create-error", "&c[PrisonWarps] &7Warp with this name is already created!");
		getConfig().addDefault("messages.warp-permission", "&c[PrisonWarps] &7You dont have enough permissions!");
		getConfig().addDefault("messages.warp-remove-error", "&c[PrisonWarps] &7That warp is not exits!");
		getConfig().addDefault("messages.warp-created", "&c[PrisonWarps] &eWarp has been created!");
		getConfig().addDefault("messages.warp-removed", "&c[PrisonWarps] &eWarp has been removed!");
		getConfig().addDefault("messages.warp-teleport", "&c[PrisonWarps] &eYou have been teleported to warp %warp%!");
		getConfig().addDefault("messages.warp-not-available", "&c[PrisonWarps] &7This warp is not available!");
		getConfig().addDefault("messages.cancel", "&c[PrisonWarps] &7Teleport has been cancelled because you have moved!");
		getConfig().addDefault("messages.cooldown", "&c[PrisonWarps] &eYou will be teleported in 3 seconds!");
		getConfig().addDefault("gui.size", 18);
		getConfig().addDefault("gui.name", "Warps");
		// Measured in seconds. The teleport task multiplies it by 20 to get ticks, so the default
		// of 3 waits 60 ticks.
		getConfig().addDefault("teleport-cooldown", 3);
		saveConfig();
		
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		// Only X and Z are compared, so turning the head or changing height does not cancel a
		// pending teleport. Removing the player makes the scheduled task skip the teleport.
		if(players.contains(event.getPlayer()) && ((event.getTo().getX() != event.getFrom().getX()) || (event.getTo().getZ() != event.getFrom().getZ()))) {
			players.remove(event.getPlayer());
			event.getPlayer().sendMessage(getConfig().getString("messages.cancel").replaceAll("&", "§"));
		}
	}
	
	/**
	 * Players with a pending teleport. The teleport command adds them, and they are removed either
	 * by moving or by the task once it teleports them.
	 */
	ArrayList<Player> players = new ArrayList<Player>();
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// Clicks on empty slots return here, before the clicker is cast to Player.
		if(event.getCurrentItem() == null      ||      event.getCurrentItem().getType() == Material.AIR){
			return;
		}
		
		Player p = (Player) event.getWhoClicked();
		
		// The menu is recognised only by its title, so clicks in any other inventory are ignored.
		if(!event.getInventory().getTitle().equalsIgnoreCase(getConfig().getString("gui.name").replaceAll("&", "§"))) {
			return;
		}
		
			// Clicking a locked warp is cancelled so the item cannot be taken out.
			if(event.getCurrentItem().getType() == Material.getMaterial(getConfig().getInt("not-available-warp-item-id"))) {
				p.sendMessage(getConfig().getString("messages.warp-not-available").replaceAll("&", "§"));
				event.setCancelled(true);
				return;
			}
			
			if(event.getCurrentItem().getType() != Material.getMaterial(getConfig().getInt("not-available-warp-item-id"))) {
				// Items without a display name are treated as inert, and the click is just
				// cancelled.
				if(event.getCurrentItem().getItemMeta().getDisplayName() == null) {
					event.setCancelled(true);
					return;
				}
				// The warp name is the display name without the configured prefix
				String warp = event.getCurrentItem().getItemMeta().getDisplayName().replace(getConfig().getString("available-warp-name").replaceAll("&", "§"), "").replaceAll(" ", "");
				// Chatting a slash command runs it as the player, so the permission check and
				// cooldown in onCommand still apply.
				p.chat("/prisonwarps teleport " + ChatColor.stripColor(warp));
				event.setCancelled(true);
				p.closeInventory();
				return;
			}
			
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		// The label is the alias that was typed. Any other label just returns true.
		if(label.equalsIgnoreCase("prisonwarps") || label.equalsIgnoreCase("pw") || label.equalsIgnoreCase("prisonwarp")) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				
				// With no arguments, operators get the help page and everyone else gets nothing.
				if(args.length == 0) {
					if(player.isOp() == false) {
						return true;
					}
					if(player.isOp()) {
						// Sends nine blank lines (i runs from 1 to 9) to push older chat out of
						// view.
						for(int i = 1; i < 10; i++) {
							player.sendMessage("");	
						}
						player.sendMessage(ChatColor.GREEN + "[PrisonWarps]: " + ChatColor.YELLOW + "Created By DevExample");
						player.sendMessage("");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps " + ChatColor.WHITE + "To view help page for ops.");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps create <warp> <description> <item-id> " + ChatColor.WHITE + "Create a warp.");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps remove <warp>" + ChatColor.WHITE + "Remove a warp.");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps teleport <warp> " + ChatColor.WHITE + "Teleport to a warp.");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps reload " + ChatColor.WHITE + "To reload config.");
						player.sendMessage(ChatColor.GRAY + "/prisonwarps menu " + ChatColor.WHITE + "To open warp menu.");
					}
				}
				
				if(args.length == 1) {
					// Without warp.admin, the reload request is ignored silently.
					if(args[0].equalsIgnoreCase("reload") && player.hasPermission("warp.admin")){
						reloadConfig();
						player.sendMessage(ChatColor.GREEN + "[PrisonWarps] Config has been reloaded!");

					}
					
					if(args[0].equalsIgnoreCase("menu")) {
						// The steps run in order: construct, prepare (which clears the lists),
						// fill the lists, then open. GUI's state is static, so the menu belongs to
						// the last player it was built for.
						GUI gui = new GUI(player, this);
						gui.prepare();
						List<String> warpList = getConfig().getStringList("warp-list");
						// When warp-list is empty, no menu is opened.
						if(!warpList.isEmpty() && warpList != null) {
							for(String warp : warpList) {
								// Each warp goes into exactly one list, chosen by the warp.<name>
								// permission. The contains checks drop duplicate names from
								// warp-list.
								if(player.hasPermission("warp." + warp) && !GUI.perm.contains(warp)) {
									GUI.perm.add(warp);
								}
								if(!player.hasPermission("warp." + warp) && !GUI.notperm.contains(warp)) {
									GUI.notperm.add(warp);
								}
							}
							gui.open();
						}
					}
				}
				
				if(args.length == 2) {
					// Teleporting needs warp.<name> or warp.admin. Without either, nothing is
					// sent.
					if(args[0].equalsIgnoreCase("teleport") && ((player.hasPermission("warp." + args[1])) || player.hasPermission("warp.admin"))) {
						List<String> warpList = getConfig().getStringList("warp-list");
						
						if(warpList.contains(args[1])) {
							// A second request while one is pending is ignored, so each player has
							// at most one scheduled task.
							if(players.contains(player)) {
								return true;
							}
							player.sendMessage(getConfig().getString("messages.cooldown").replaceAll("&", "§"));
							players.add(player);
							new BukkitRunnable() {
								
								@Override
								public void run() {
									// The membership check matters because the move listener may
									// have removed the player during the wait. The location is
									// read from the config when the task fires.
									if(players.contains(player)) {
										player.teleport(getWarp(args[1]));
										players.remove(player);
										player.sendMessage(getConfig().getString("messages.warp-teleport").replaceAll("&", "§").replaceAll("%warp%", args[1]));

									}
									
								}
							}.runTaskLater(this, getConfig().getInt("teleport-cooldown") * 20);

							
						} else {
							// An unknown warp name reuses the warp-remove-error message.
							player.sendMessage(getConfig().getString("messages.warp-remove-error").replaceAll("&", "§"));
						}
					}
				}
				
				// create needs exactly four arguments, and underscores in the description become
				// spaces, so "Main_mine" is stored as "Main mine". A non-numeric item id makes
				// Integer.parseInt throw.
				if(args.length == 4) {
					if(args[0].equalsIgnoreCase("create")) {
						
						createwarp(player, args[1], args[2].replaceAll("_", " "), Integer.parseInt(args[3]));
					}
				}
				
				if(args.length == 2) {
					if(args[0].equalsIgnoreCase("remove") && player.hasPermission("warp.admin")) {
						removewarp(player, args[1]);
					}
				}
				

			}
			// The command always returns true, so Bukkit never prints usage text. Senders that are
			// not players get no reply.
			return true;
		}
		return true;
		
		
		
	}

	/**
	 * Checks permission and rejects duplicate names, then persists the list entry, lore and item
	 * id. Finally it records the player's current position as the warp location.
	 */
	public void createwarp(Player p, String name, String lore, int id) {
		if(!p.hasPermission("warp.admin")) {
			p.sendMessage(getConfig().getString("messages.warp-permission").replaceAll("&", "§"));
			return;
		}
		List<String> warpList = getConfig().getStringList("warp-list");
		
		if(warpList.contains(name)) {
			p.sendMessage(getConfig().getString("messages.warp-create-error").replaceAll("&", "§"));
			return;
		}
		// The list from getStringList is edited and then written back whole under warp-list.
		warpList.add(name);
		getConfig().set("warp-list", warpList);
		getConfig().set("Lore." + name, lore);
		getConfig().set("Id." + name, id);
		saveConfig();
		p.sendMessage(getConfig().getString("messages.warp-created").replaceAll("&", "§"));

		setWarp(p, name);
	}
	
	/**
	 * Checks permission and that the warp exists, removes the name from warp-list, and then
	 * deletes its Warp, Lore and Id entries.
	 */
	public void removewarp(Player p, String name) {
		if(!p.hasPermission("warp.admin")) {
			p.sendMessage(getConfig().getString("messages.warp-permission").replaceAll("&", "§"));
			return;
		}
		List<String> warpList = getConfig().getStringList("warp-list");
		if(!warpList.contains(name)) {
			p.sendMessage(getConfig().getString("messages.warp-remove-error").replaceAll("&", "§"));
			return;
		}
		warpList.remove(name);
		getConfig().set("warp-list", warpList);
		saveConfig();
		p.sendMessage(getConfig().getString("messages.warp-removed").replaceAll("&", "§"));
		setWarp(p, name);
		
		// Setting a path to null removes the whole section, including every main.* key under it.
		if(getConfig().contains("Warp." + name)) {
			getConfig().set("Warp." + name, null);
			saveConfig();
		}
		if(getConfig().contains("Lore." + name)) {
			getConfig().set("Lore." + name, null);
			saveConfig();
		}
		if(getConfig().contains("Id." + name)) {
			getConfig().set("Id." + name, null);
			saveConfig();
		}
	}
	
	/**
	 * Saves the world name, the coordinates and the view angles of the player's current location.
	 */
	public void setWarp(Player p, String warp) {
		getConfig().set("Warp." + warp + ".main.world", p.getLocation().getWorld().getName());
		getConfig().set("Warp." + warp + ".main.x", p.getLocation().getX());
		getConfig().set("Warp." + warp + ".main.y", p.getLocation().getY());
        getConfig().set("Warp." + warp + ".main.z", p.getLocation().getZ());
        // Yaw and pitch are stored as doubles.
        getConfig().set("Warp." + warp + ".main.yaw", (double) p.getLocation().getYaw());
        getConfig().set("Warp." + warp + ".main.pitch", (double) p.getLocation().getPitch());
		saveConfig();
	}
	
	/**
	 * getDouble returns 0.0 for missing keys, so absent coordinates come back as zero.
	 */
	public Location getWarp(String warp) {
		// The world is looked up by the name saved in setWarp.
		World world = Bukkit.getWorld(getConfig().getString("Warp." + warp + ".main.world"));
        double x = getConfig().getDouble("Warp." + warp + ".main.x");
        double y = getConfig().getDouble("Warp." + warp + ".main.y");
        double z = getConfig().getDouble("Warp." + warp + ".main.z");
        float yaw = (float) getConfig().getDouble("Warp." + warp + ".main.yaw");
        float pitch = (float) getConfig().getDouble("Warp." + warp + ".main.pitch");
        return new Location(world, x, y, z, yaw, pitch);
	}

}
