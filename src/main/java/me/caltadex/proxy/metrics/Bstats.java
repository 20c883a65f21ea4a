// Stand-in of the bStats metrics reporter: it reports nothing (the served bStats client needs more of the
// server API than the stand-in server has).
package me.caltadex.proxy.metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class Bstats {

	public Bstats(JavaPlugin plugin) {
	}
}
