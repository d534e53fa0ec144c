// Stand-in for a Bukkit server: loads the plug-in that plugin.yml names and plays it from a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPlugin plugin;
	private final List<Command> commands = new ArrayList<Command>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long ticks;

	@SuppressWarnings("unchecked")
	public Server(File folder) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, List<String>>> declared = (Map<String, Map<String, List<String>>>) description.get("commands");
		declared.forEach((name, command) -> commands.add(new Command(name, command.get("aliases"))));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0, 0, 0)));
	}

	public void chat(Player player, String line) {
		String[] words = line.substring(1).split(" +");
		for(Command command : commands) {
			if(command.matches(words[0])) {
				try {
					// The result of onCommand is dropped here; Bukkit, on false, sends the usage
					// text from plugin.yml.
					plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				} catch(RuntimeException e) {
					// Only prints the trace; Bukkit also tells the sender that an internal error
					// occurred.
					e.printStackTrace();
				}
				return;
			}
		}
		player.sendMessage("Unknown command.");
	}

	public void schedule(Runnable task, long delay) {
		// Scheduling the same task again only moves its due tick; Bukkit's BukkitRunnable throws
		// IllegalStateException once it is already scheduled.
		tasks.put(task, ticks + delay);
	}

	public synchronized void tick() {
		ticks++;
		for(Runnable task : new ArrayList<Runnable>(tasks.keySet())) {
			if(tasks.get(task) <= ticks) {
				tasks.remove(task);
				try {
					task.run();
				} catch(RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public synchronized void console(String line) {
		String[] words = line.trim().split(" +");
		if(words.length < 2) {
			return;
		}
		Player player = player(words[0]);
		try {
			if(words[1].startsWith("/")) {
				player.chat(line.trim().substring(words[0].length()).trim());
			} else if(words[1].equals("op")) {
				player.op = true;
			} else if(words[1].equals("perm")) {
				player.permissions.add(words[2]);
			} else if(words[1].equals("move")) {
				Location from = player.getLocation();
				boolean turn = words.length > 6;
				Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), turn ? Float.parseFloat(words[5]) : from.getYaw(), turn ? Float.parseFloat(words[6]) : from.getPitch());
				pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
				player.location = to;
			} else if(words[1].equals("click")) {
				pluginManager.callEvent(new InventoryClickEvent(player, player.open, player.open.getItem(Integer.parseInt(words[2]))));
			} else {
				System.out.println("Unknown action: " + line);
			}
		} catch(RuntimeException e) {
			System.out.println("Bad line: " + line + " (" + e + ")");
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Thread console = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(server::console));
		console.start();
		while(console.isAlive() || !server.tasks.isEmpty()) {
			Thread.sleep(50);
			server.tick();
		}
	}
}
