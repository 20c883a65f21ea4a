// Stand-in of the server API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Server;

public final class Bukkit {

	public static Server server;

	public static Logger getLogger() {
		return server.logger;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static Player getPlayerExact(String name) {
		return server.players.get(name);
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		return new OfflinePlayer() {
		};
	}

	public static BanList getBanList(BanList.Type type) {
		// Type, reason, expiry and source are dropped here, while Bukkit keeps ban entries with
		// them.
		return (target, reason, expires, source) -> server.bannedNames.add(target);
	}

	public static void banIP(String address) {
		server.bannedIps.add(address);
	}
}
