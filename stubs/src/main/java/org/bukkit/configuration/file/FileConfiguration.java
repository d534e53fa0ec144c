// Stand-in for the Bukkit API: a YAML config file, read and written with SnakeYAML; dotted paths are nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public FileConfiguration(File file) {
		this.file = file;
		if(file.exists()) {
			try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Map<String, Object> read = new Yaml().load(reader);
				if(read != null) {
					root = read;
				}
			} catch(IOException e) {
				// A read error throws here; Bukkit loads through YamlConfiguration, which logs the
				// failure and leaves the config empty.
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save() {
		if(copyDefaults) {
			defaults.forEach((path, value) -> {
				if(value(path) == null) {
					set(path, value);
				}
			});
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try(Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, writer);
		} catch(IOException e) {
			// Throws on a write error; Bukkit's saveConfig catches it and logs that the config
			// could not be saved.
			throw new UncheckedIOException(e);
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public void set(String path, Object value) {
		if(value == null) {
			Map<String, Object> section = section(path, false);
			if(section != null) {
				section.remove(key(path));
			}
		} else {
			section(path, true).put(key(path), value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		Object value = get(path);
		// List items are not turned into strings here, unlike Bukkit, which converts numbers and
		// other simple values.
		return value instanceof List ? new ArrayList<String>((List<String>) value) : new ArrayList<String>();
	}

	private Object get(String path) {
		Object value = value(path);
		return value != null ? value : defaults.get(path);
	}

	private Object value(String path) {
		Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(key(path));
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	// The section that holds the path's last key, made on the way when create is true.
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create) {
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			Object next = section.get(keys[i]);
			if(!(next instanceof Map)) {
				if(!create) {
					return null;
				}
				next = new LinkedHashMap<String, Object>();
				section.put(keys[i], next);
			}
			section = (Map<String, Object>) next;
		}
		return section;
	}
}
