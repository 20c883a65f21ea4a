/*
 * Screens each connecting player by querying a web lookup at the configured ApiUrl and refusing
 * the login when the response's proxy field reads "Yes". On pre-login, Runcheck goes through
 * CheckAnswer to set the instance-wide isProxy flag, IPInfo repeats the request to fill the kick,
 * ban and IP-ban texts, and PlayerJoin then acts on both. Settings are copied from Main.instance's
 * config when the object is built, so Main.instance must already be set, and only a new instance
 * sees a reloaded config. The static IPCheckers serves the check command with one field per
 * request.
 */
package me.caltadex.proxy.checks;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONObject;
import me.caltadex.proxy.main.Main;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class Proxychecks implements Listener {

	public String Prefix = "[Anti-Proxy] ";
    private Main plugin;
    
    private Date now = new Date();
    private FileConfiguration config = Main.instance.getConfig();
    /**
     * Pattern from the DateFormat setting, used only for the timestamp in the console warning.
     */
    private SimpleDateFormat format = new SimpleDateFormat(config.getString("DateFormat"));
    private Boolean Protection =  config.getBoolean("Protection");
    private Boolean CheckProxy = config.getBoolean("CheckProxy");
    private Boolean ConsoleOutput = config.getBoolean("ConsoleOutput");
    private Boolean Notify = config.getBoolean("Notify");
    /**
     * Written by CheckAnswer and Runcheck and read by PlayerJoin straight after; it lives on the
     * instance, so it is shared by every login this listener handles.
     */
    private Boolean isProxy;
    private String Punish = config.getString("Punish");
    /**
     * Filled by IPInfo for the current login; if the lookup throws, they keep whatever the
     * previous successful call left (null before any).
     */
    private String KickMessage;
    private String BanMessage;
    private String IPBanMessage;
    private String BypassPermission = config.getString("BypassPermission");
    private String NotifyPermission = config.getString("NotifyPermission");
    
    
    /**
     * Turns '&' codes into section-sign colour codes, so "&cBlocked" shows as red "Blocked".
     */
    public static String Colorize(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}
     public Proxychecks(Main main){
        plugin = main;
    }
	
    /**
     * Appends the address and fixed query flags to ApiUrl, joins every response line into one
     * string with no separator, parses it as JSON and returns the named field; any network, parse
     * or missing-key error is printed and yields null.
     */
    public static String IPCheckers(String IP,String GetString)  {
        try {
			String result = "";
			Scanner check = new Scanner(new URL(Main.instance.getConfig().getString("ApiUrl") + IP + "&vpn=1&asn=1&node=0&time=0").openStream());
			while (check.hasNextLine()) {
			    result += check.nextLine();
			}
			check.close();
			JSONObject obj = new JSONObject(result);
			return obj.getString(GetString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		return null;
    }
    public  void IPInfo(String IP) throws Exception {
        try {
			String result = "";
			Scanner check = new Scanner(new URL(Main.instance.getConfig().getString("ApiUrl") + IP + "&vpn=1&asn=1&node=0&time=0").openStream());
			while (check.hasNextLine()) {
			    result += check.nextLine();
			}
			check.close();
			JSONObject obj = new JSONObject(result);
			String Provider = obj.getString("provider");
			String Country = obj.getString("country");
			String Proxy = obj.getString("proxy");
			KickMessage = config.getString("KickMessage").replace("{IP}", IP).replace("{Provider}", Provider).replace("{Country}", Country).replace("{Proxy}", Proxy).replace("{NewLine}", "\n");
			BanMessage = config.getString("BanMessage").replace("{IP}", IP).replace("{Provider}", Provider).replace("{Country}", Country).replace("{Proxy}", Proxy).replace("{NewLine}", "\n");
			IPBanMessage = config.getString("IPBanMessage").replace("{IP}", IP).replace("{Provider}", Provider).replace("{Country}", Country).replace("{Proxy}", Proxy).replace("{NewLine}", "\n");
			
        }
		catch (Exception ex) {
            ex.printStackTrace();
        }	
    }
    /**
     * The match is exact and case-sensitive, so "yes" does not count.
     */
    public  Boolean CheckAnswer(String IP, String Trigger){
        try {
			String result = "";
			Scanner ProxyChecker2 = new Scanner(new URL(Main.instance.getConfig().getString("ApiUrl") + IP + "&vpn=1&asn=1&node=0&time=0").openStream());
			while (ProxyChecker2.hasNextLine()) {
			    result += ProxyChecker2.nextLine();
			}
			ProxyChecker2.close();
			// The response counts as a proxy hit when its proxy field is the trigger text
			if (new JSONObject(result).getString("proxy").equals(Trigger)) {	
				 isProxy =true;
				 return true;
			}			
        }
		catch (Exception ex) {
            ex.printStackTrace();
        }
		// Reached both on a non-matching answer and on any exception, so a failed lookup is
		// handled like a non-proxy result.
		isProxy =false;
		return false;
    }
	/**
	 * Only online players holding NotifyPermission get the message; the console is not included.
	 */
	public void NotifyStaff(String message) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.hasPermission(NotifyPermission)) {
				p.sendMessage(message);
			}
		}
	}
    /**
     * Fixes the trigger to "Yes"; the flag assignments here repeat what CheckAnswer already set.
     */
    public Boolean Runcheck(String IP) throws Exception
    {
    	if(CheckAnswer(IP,"Yes")) {
    		isProxy = true;
    		return true;
    	}    	
    	isProxy = false;
    	return false;
    }
	/**
	 * Runs on the asynchronous pre-login thread; being synchronized, logins through this listener
	 * take turns, so one login's isProxy and messages are not overwritten mid-decision. Both
	 * lookups must finish before the branch below.
	 */
	@EventHandler
	public synchronized void PlayerJoin(AsyncPlayerPreLoginEvent e) throws Exception {
		
		String IP = e.getAddress().getHostAddress();
		UUID uuid = e.getUniqueId();
		OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
		String playerName = e.getName();
		Runcheck(IP);
		IPInfo(IP);
		
			    // Punish is matched case-insensitively; for any value other than Ban, BanIP or
			    // Kick a proxy login is neither disallowed nor explicitly allowed, so the event
			    // keeps its existing result.
			    if (isProxy == true)  {    		
			    	if(Punish.equalsIgnoreCase("Ban")) {
				    	e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, Colorize(BanMessage));	    		
			    		// Null reason, expiry and source make a permanent name ban with no reason
			    		// text.
			    		Bukkit.getBanList(BanList.Type.NAME).addBan(playerName, null, null, null);
			    		if(Notify == true) {
			    			NotifyStaff(Prefix + ChatColor.RED + "Player " + playerName + " Has tried to login with a Proxy " + IP + " Auto Banned");
			    		}
			    	}else if(Punish.equalsIgnoreCase("BanIP")) {
				    	e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, Colorize(IPBanMessage));	    		
			    	    Bukkit.banIP(IP);
			    	    if(Notify == true) {
			    			NotifyStaff(Prefix + ChatColor.RED + "Player " + playerName + " Has tried to login with a Proxy " + IP + " Auto IP-Banned");
			    		}
			    	}else if(Punish.equalsIgnoreCase("Kick")){
				    	e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Colorize(KickMessage));		    		
			    		if(Notify) {
			    			NotifyStaff(Prefix + ChatColor.RED + "Player " + playerName + " Has tried to login with a Proxy " + IP + " Auto Kicked");
			    		}
			    	}
					
					
			    }else {
			    	e.allow();
			    }	
			    // Logged only for proxy logins and only when ConsoleOutput is on.
			    if(ConsoleOutput && isProxy ){
			        Bukkit.getLogger().warning("[" + format.format(new Date())  + "] Player " + playerName + " tried logging in with IP " + IP + "but was blocked");
			    }
	}

}
