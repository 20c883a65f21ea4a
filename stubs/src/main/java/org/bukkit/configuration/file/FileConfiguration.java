// Stand-in of the server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new HashMap<>();

	public FileConfiguration(InputStream defaults, File file) {
		load(defaults);
		if (file.exists()) {
			try (InputStream saved = new FileInputStream(file)) {
				load(saved);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private void load(InputStream source) {
		Map<String, Object> read = new Yaml().load(source);
		if (read != null) {
			values.putAll(read);
		}
	}

	public String getString(String path) {
		// Keys are looked up flat, so a dotted path finds nothing here, unlike Bukkit, which walks
		// sections.
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
}
