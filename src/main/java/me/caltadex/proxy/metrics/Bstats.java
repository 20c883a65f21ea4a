// Stand-in of the bStats metrics reporter: it reports nothing.
package me.caltadex.proxy.metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class Bstats {

	public Bstats(JavaPlugin plugin) {
	}
}
