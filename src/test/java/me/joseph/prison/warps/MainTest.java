/*
 * Drives the warp plug-in end to end: each test gets a new Server rooted in a temporary folder,
 * which loads the plug-in that plugin.yml names, and start then makes Steve an op, gives Alex
 * warp.mine and has Steve create warp mine where he stands. Tests send console lines through run,
 * run scheduled tasks with ticks, and check either the newest chat line a player got or config.yml
 * as read back from disk.
 */
package me.joseph.prison.warps;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Plays the plug-in through the stand-in server's console lines, as a person would.
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;
	File config;
	Player steve, alex;

	@Before
	public void start() throws Exception {
		// The constructor sets the static Bukkit server and calls onEnable, so it has to come
		// before any console line.
		server = new Server(folder.getRoot());
		// Matches the data folder the Server gives the plug-in, plugins/ plus the name from
		// plugin.yml, which these tests take to be PrisonWarps.
		config = new File(folder.getRoot(), "plugins/PrisonWarps/config.yml");
		steve = server.player("Steve");
		alex = server.player("Alex");
		// Steve's move has seven words, so yaw 45.7 and pitch 10 are taken along with x 10, y 70,
		// z -5; warp mine is saved there, and the tests expect The_mine back as "The mine" and 1
		// as its id.
		run("Steve op", "Alex perm warp.mine", "Steve move 10 70 -5 45.7 10", "Steve /pw create mine The_mine 1");
	}

	/**
	 * Lines go to the console in order with no tick between them, so no scheduled task can run
	 * until ticks is called.
	 */
	void run(String... lines) {
		for(String line : lines) {
			server.console(line);
		}
	}

	/**
	 * One tick per call; teleportAfterCooldown shows the 3-second wait ends on exactly the 60th
	 * tick.
	 */
	void ticks(int count) {
		for(int i = 0; i < count; i++) {
			server.tick();
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when the player has no message yet, so call it only where a
	 * reply is expected.
	 */
	static String last(Player player) {
		return player.messages.get(player.messages.size() - 1);
	}

	/**
	 * Each plug-in reply checked here starts with the red prefix; text carries its own colour
	 * code, such as §e or §7.
	 */
	static void told(Player player, String text) {
		assertEquals("§c[PrisonWarps] " + text, last(player));
	}

	/**
	 * Plain text replacement, so from must match the file as written, with raw & codes rather than
	 * §; the reload that follows leaves its own reply as Steve's last message.
	 */
	void edit(String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		Files.write(config.toPath(), text.replace(from, to).getBytes("UTF-8"));
		run("Steve /pw reload");
	}

	/**
	 * A new reader on each call, so it shows what is on disk now rather than what the plug-in
	 * holds.
	 */
	FileConfiguration saved() {
		return new FileConfiguration(config);
	}

	@Test
	public void loadWritesDefaultsAndKeepsValues() throws Exception {
		// Only gui.name is left in the file before a second Server loads the plug-in over the same
		// folder; the asserts expect the name kept and the defaults, size 18 and cooldown 3,
		// written back.
		Files.write(config.toPath(), "gui:\n  name: Mine warps\n".getBytes());
		new Server(folder.getRoot());
		FileConfiguration loaded = saved();
		assertEquals("Mine warps", loaded.getString("gui.name"));
		assertEquals(18, loaded.getInt("gui.size"));
		assertEquals(3, loaded.getInt("teleport-cooldown"));
	}

	@Test
	public void helpForOpsOnAnyAlias() {
		// The labels differ in alias and case; Command.matches ignores case, so all three reach
		// the plug-in.
		for(String label : new String[] {"/pw", "/prisonwarps", "/PrisonWarp"}) {
			steve.messages.clear();
			// Alex has no op and is expected to get no reply at all, which the check after the
			// loop relies on.
			run("Steve " + label, "Alex " + label);
			assertEquals(17, steve.messages.size());
			assertEquals("§7/prisonwarps menu §fTo open warp menu.", last(steve));
		}
		assertTrue(alex.messages.isEmpty());
	}

	@Test
	public void createSavesWarpAtCreator() {
		told(steve, "§eWarp has been created!");
		FileConfiguration saved = saved();
		assertEquals(Collections.singletonList("mine"), saved.getStringList("warp-list"));
		assertEquals("The mine", saved.getString("Lore.mine"));
		assertEquals(1, saved.getInt("Id.mine"));
	}

	@Test
	public void createRefusesDuplicateAndNonAdmin() {
		// Alex holds warp.mine but is not an op, so his create is expected to be refused.
		run("Steve /pw create mine Other 2", "Alex /pw create x y 1");
		told(steve, "§7Warp with this name is already created!");
		told(alex, "§7You dont have enough permissions!");
		assertEquals(Collections.singletonList("mine"), saved().getStringList("warp-list"));
	}

	@Test
	public void removeDeletesWarp() {
		run("Steve /pw remove mine");
		told(steve, "§eWarp has been removed!");
		FileConfiguration saved = saved();
		assertTrue(saved.getStringList("warp-list").isEmpty());
		assertFalse(saved.contains("Warp.mine") || saved.contains("Lore.mine") || saved.contains("Id.mine"));
	}

	@Test
	public void removeRefusesUnknownAndNonAdmin() {
		run("Steve /pw remove nope", "Alex /pw remove mine");
		told(steve, "§7That warp is not exits!");
		// Unlike create, a refused remove is expected to send nothing.
		assertTrue(alex.messages.isEmpty());
		assertEquals(Collections.singletonList("mine"), saved().getStringList("warp-list"));
	}

	@Test
	public void teleportAfterCooldown() {
		// A second teleport while one is waiting is expected to add no message, so the list holds
		// exactly one line.
		run("Alex /pw teleport mine", "Alex /pw teleport mine");
		assertEquals(Collections.singletonList("§c[PrisonWarps] §eYou will be teleported in 3 seconds!"), alex.messages);
		// After 59 ticks Alex is still at the spawn x of 0; the 60th tick moves him.
		ticks(59);
		assertEquals(0, alex.getLocation().getX(), 0);
		ticks(1);
		assertEquals(10, alex.getLocation().getX(), 0);
		// Yaw is stored as a float, so 45.7 comes back as a nearby float value and needs the 0.001
		// delta.
		assertEquals(45.7, alex.getLocation().getYaw(), 0.001);
		told(alex, "§eYou have been teleported to warp mine!");
	}

	@Test
	public void teleportRefusesUnknownAndUnpermitted() {
		// Bob is made on first mention, with no op and no permission.
		run("Steve /pw teleport nope", "Bob /pw teleport mine");
		told(steve, "§7That warp is not exits!");
		assertTrue(server.player("Bob").messages.isEmpty());
	}

	@Test
	public void movingCancelsTeleportButClimbingOrTurningDoesNot() {
		// From 0 64 0, the first move only climbs and the second only turns to yaw 90 pitch 20;
		// neither is expected to cancel, so Alex still has one message.
		run("Alex /pw teleport mine", "Alex move 0 80 0", "Alex move 0 80 0 90 20");
		assertEquals(1, alex.messages.size());
		// x going from 0 to 1 is expected to cancel the waiting teleport.
		run("Alex move 1 80 0");
		told(alex, "§7Teleport has been cancelled because you have moved!");
		// The cancelled teleport must not fire later: after 60 ticks x is still 1.
		ticks(60);
		assertEquals(1, alex.getLocation().getX(), 0);
	}

	@Test
	public void reloadReadsEditedConfig() throws Exception {
		edit("&eWarp has been created!", "&eMade!");
		assertEquals("§a[PrisonWarps] Config has been reloaded!", last(steve));
		run("Steve /pw create pit Pit 3");
		told(steve, "§eMade!");
	}

	@Test
	public void menuListsWarpsByPermission() {
		run("Steve /pw create vip VIP_area 57", "Steve /pw create air Air 0");
		// air, with id 0, is expected to take no slot, so w0 lands in slot 2 and w15 in slot 17,
		// the last of 18; w16 is left out.
		for(int i = 0; i < 17; i++) {
			run("Steve /pw create w" + i + " W 1");
		}
		run("Alex /pw menu");
		// The menu is read after one tick, so a menu opened by a task on the next tick passes too.
		ticks(1);
		assertEquals("Warps", alex.open.getTitle());
		assertEquals(Material.STONE, alex.open.getItem(0).getType());
		assertEquals("§aWarp: §emine", alex.open.getItem(0).getItemMeta().getDisplayName());
		assertEquals(Collections.singletonList("The mine"), alex.open.getItem(0).getItemMeta().getLore());
		// vip needs a permission Alex lacks and is expected as a locked IRON_FENCE with red and
		// gray colours.
		assertEquals(Material.IRON_FENCE, alex.open.getItem(1).getType());
		assertEquals("§cWarp: §7vip", alex.open.getItem(1).getItemMeta().getDisplayName());
		assertEquals("§cWarp: §7w15", alex.open.getItem(17).getItemMeta().getDisplayName());
	}

	@Test
	public void noMenuWithoutWarps() {
		// With the only warp removed, no menu is expected even after a tick.
		run("Steve /pw remove mine", "Alex /pw menu");
		ticks(1);
		assertNull(alex.open);
	}

	@Test
	public void clickingWarpTeleportsAndLockedWarpRefuses() throws Exception {
		// The display name prefix is changed first, so the clicks below are expected to work with
		// a prefix other than the default.
		edit("&aWarp: &e", "&a[Warp] &e");
		run("Steve /pw create vip VIP_area 57", "Alex /pw menu");
		ticks(1);
		// A click on an item that did not come from the menu, while the menu is open, is still
		// expected to be cancelled.
		InventoryClickEvent own = new InventoryClickEvent(alex, alex.open, new ItemStack(Material.DIRT));
		server.getPluginManager().callEvent(own);
		assertTrue(own.cancelled);
		// Slot 1 holds the locked vip warp.
		run("Alex click 1");
		told(alex, "§7This warp is not available!");
		// Slot 0, mine, is expected to close the menu and start the usual 60-tick wait.
		run("Alex click 0");
		assertNull(alex.open);
		ticks(60);
		told(alex, "§eYou have been teleported to warp mine!");
		assertEquals(10, alex.getLocation().getX(), 0);
	}
}
