// Stand-in of the server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private final File dataFolder = new File(Bukkit.server.pluginsFolder, (String) Bukkit.server.description.get("name"));
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	public JavaPlugin() {
		// Loads the config at construction, while Bukkit loads it on the first getConfig call.
		reloadConfig();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), configFile);
	}

	public void saveDefaultConfig() {
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
			if (!configFile.exists()) {
				dataFolder.mkdirs();
				Files.copy(defaults, configFile.toPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
