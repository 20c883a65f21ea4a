/*
 * Plugin entry point that publishes the static instance, saves the default config, starts metrics
 * and registers the proxy listener. It also handles /antiproxy: a permission gate, a help page,
 * Reload, which re-reads the config and swaps in a new listener, and Check, which prints lookup
 * details for an online player.
 */
package me.caltadex.proxy.main;

import me.caltadex.proxy.checks.Proxychecks;
import me.caltadex.proxy.metrics.Bstats;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	
	public String Prefix = "[Anti-Proxy] ";	
	public static Main instance;
	/**
	 * Read when the plugin object is created and read again by the Reload subcommand.
	 */
	private String CommandPermission = getConfig().getString("CommandPermission");
	private String NoPermission = getConfig().getString("NoPermission");
	public FileConfiguration config = getConfig();
	private String BypassPermission = getConfig().getString("BypassPermission");
	Proxychecks proxychecks;
	
	
    @Override
    public void onEnable() {
    	// Must come before the listener is built, because Proxychecks reads its settings through
    	// Main.instance during construction.
    	instance = this;
    	saveDefaultConfig();
    	Bukkit.getLogger().info(Prefix + "Anti-Proxy by ExampleDev");
        Bukkit.getLogger().info(Prefix + "Message Me On SpigotMC If Someone Gets Through This Protection");
       new Bstats(this);
    	// The reference is kept so Reload can unregister exactly this listener.
    	Bukkit.getPluginManager().registerEvents(proxychecks = new Proxychecks(this), this);       
    }
 
    @Override
    public void onDisable(){
        Bukkit.getLogger().info(Prefix + "Anti-Proxy Disabled");
        instance = null;
    }

	/**
	 * Yields the text "Yes" or "No" for display in the Check output.
	 */
	public String permissionCheck(Player p) {
		if(p.hasPermission(BypassPermission)) {
			return "Yes";
		}else {
		return "No";
		}
	    }
	
	public static String Colorize(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}
	@Override
	public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args) {
		 	// Any other command name falls through to the final return true.
		 	if (cmd.getName().equalsIgnoreCase("Antiproxy")) {
			 	if(!sender.hasPermission(CommandPermission)) {
			 	sender.sendMessage(Colorize(NoPermission));
			 		return true;
			 	}
			 	if(args.length == 0 ) {
			 		sender.sendMessage(ChatColor.DARK_AQUA + "====================AntiProxy================");
			 		sender.sendMessage(ChatColor.DARK_GREEN + "/AntiProxy Reload " + ChatColor.BLUE +"This will reload the config");
			 		sender.sendMessage(ChatColor.DARK_GREEN + "/AntiProxy Check <PlayerName> " + ChatColor.BLUE +"This Will Check The Players IP");
			 		sender.sendMessage(ChatColor.DARK_AQUA + "=============================================");
			 		return true;
			 	}
			 	// The config is reloaded before the new listener is built so its field
			 	// initialisers see fresh values, and the old one is unregistered first so a login
			 	// is not handled twice.
			 	if(args[0].equalsIgnoreCase("Reload")) {
		 			reloadConfig();		 			
		 			CommandPermission = getConfig().getString("CommandPermission");
		 			NoPermission = getConfig().getString("NoPermission");
		 			BypassPermission = getConfig().getString("BypassPermission");
		 			HandlerList.unregisterAll(proxychecks);
		 			Bukkit.getPluginManager().registerEvents(proxychecks = new Proxychecks(this), this);
		 			sender.sendMessage(ChatColor.DARK_GREEN + Prefix +"Reloaded");
		 			return true;		 			
			 	}
			 	if(args[0].equalsIgnoreCase("Check")) {
			 		if(args.length > 1 && args[1] != null) {	
					 	 Player target = Bukkit.getPlayerExact(args[1]);
					 	 if (target == null) {
					 	 	sender.sendMessage(ChatColor.DARK_GREEN + Prefix + args[1] + " Is Not Online");
					 	 	return true;
					 	 }
					 	 // Take the host part of the socket address and drop the port
					 	 String IP = target.getAddress().toString().split("/")[target.getAddress().toString().split("/").length - 1].split(":")[0];
	             		sender.sendMessage(ChatColor.DARK_AQUA + "====================AntiProxy================");
		 	            sender.sendMessage(ChatColor.DARK_GREEN + "Checking IP For " + target.getName());
		              	sender.sendMessage(ChatColor.DARK_GREEN +"Player's IP: " +  IP);
		              	// Each of these four lines makes its own web request through IPCheckers,
		              	// and a failed one prints "null".
		              	sender.sendMessage(ChatColor.DARK_GREEN +"IP's Country Location: " +  Proxychecks.IPCheckers(IP, "country"));
		              	sender.sendMessage(ChatColor.DARK_GREEN +"IP's Provider: " +  Proxychecks.IPCheckers(IP, "provider"));
		              	sender.sendMessage(ChatColor.DARK_GREEN + "IP's ASN: " +  Proxychecks.IPCheckers(IP, "asn"));
		              	sender.sendMessage(ChatColor.DARK_GREEN + "Is Ip Proxy/VPN: " +  Proxychecks.IPCheckers(IP, "proxy"));
		              	sender.sendMessage(ChatColor.DARK_GREEN +"Does " + target.getName() +  " Have Bypass Permission: " + permissionCheck(target));
	             		sender.sendMessage(ChatColor.DARK_AQUA + "=============================================");
	             		
	             		return true;
			 		}
			 		else if (args.length < 2 || args[1].equalsIgnoreCase( " ") || args[1] == null || args[1].isEmpty()) {
		 					sender.sendMessage(ChatColor.DARK_GREEN + Prefix +"You Didn't Define A Player");
		 					return false;
			 		}
			 		
			 	}
		 }		 	
			 	
	    // Also reached for an unknown subcommand, which gets no reply.
	    return true;
	}
}
