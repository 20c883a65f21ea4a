// Stand-in of the game server: loads one plugin as a server does, keeps players, ops and bans, reads console lines.
package standin;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final Logger logger = new Logger("Server", null) {
		@Override
		public void log(LogRecord record) {
			System.out.println("[" + record.getLevel() + "] " + record.getMessage());
		}
	};
	public final PluginManager pluginManager = new PluginManager();
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Set<String> bannedNames = new HashSet<>(), bannedIps = new HashSet<>(), ops = new HashSet<>();
	public final File pluginsFolder;
	public Map<String, Object> description;
	private JavaPlugin plugin;
	private final CommandSender console = () -> "CONSOLE";

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public void load(File jar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public boolean console(String line) {
		String[] words = line.trim().split(" +", 3);
		try {
			switch (words[0]) {
			case "join" -> join(words[1], words[2]);
			case "op" -> ops.add(words[1]);
			case "as" -> command(players.get(words[1]), words[2]);
			case "stop" -> {
				plugin.onDisable();
				return false;
			}
			default -> command(console, line.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.split(" +");
		plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void join(String name, String ip) throws Exception {
		UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
		InetAddress address = InetAddress.getByName(ip);
		AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, address, uuid);
		if (bannedIps.contains(address.getHostAddress()) || bannedNames.contains(name)) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, "You are banned from this server");
		} else {
			// Fires the pre-login event synchronously on the calling thread, whereas Bukkit fires
			// it off the main thread.
			pluginManager.callEvent(event);
		}
		if (event.result != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			System.out.println(name + " was refused: " + event.kickMessage);
			return;
		}
		players.put(name, new Player() {
			public String getName() {
				return name;
			}

			public InetSocketAddress getAddress() {
				// Every player reports port 50000, a fixed value rather than a real client port.
				return new InetSocketAddress(address, 50000);
			}

			// Grants any permission exactly when the name is opped, with none of Bukkit's
			// per-permission defaults.
			public boolean hasPermission(String permission) {
				return ops.contains(name);
			}
		});
		System.out.println(name + " joined the game");
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.load(new File(args[0]));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine() && server.console(in.nextLine())) {
		}
	}
}
