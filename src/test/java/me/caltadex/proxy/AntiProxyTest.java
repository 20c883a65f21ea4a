/*
 * Runs the built plugin end to end. Each test writes a config.yml that points ApiUrl at a local IP
 * check service, then loads target/classes into a fresh Server through enable. It then feeds
 * console lines through run and checks the text captured from standard output. The service and the
 * output capture are static and set up once for the class, while the folder and the server are new
 * for each test. enable must come before run, because run uses the server that enable creates.
 */
package me.caltadex.proxy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IpCheckService;
import standin.Server;

class AntiProxyTest {

	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	static String service;
	@TempDir
	File folder;
	Server server;

	@BeforeAll
	static void startService() throws Exception {
		// Port 0 lets the system choose a free port, and the result is a whole config line, so
		// every written config starts with the ApiUrl key.
		service = "ApiUrl: http://127.0.0.1:" + IpCheckService.start(0).getAddress().getPort();
		// Autoflush makes every println reach the buffer before enable or run reads it.
		System.setOut(new PrintStream(out, true));
	}

	Path config() {
		return new File(folder, "AntiProxy/config.yml").toPath();
	}

	String enable(String config) throws Exception {
		// With null no file is written, so the plugin has to create its default config.
		if (config != null) {
			Files.createDirectories(config().getParent());
			// For example, enable("Punish: Ban") writes the ApiUrl line ending in /v1/, which is
			// the service's path, followed by Punish: Ban.
			Files.writeString(config(), service + "/v1/\n" + config);
		}
		out.reset();
		server = new Server(folder);
		// Needs a prior build, since target/classes must hold the plugin's classes with plugin.yml
		// and config.yml.
		server.load(new File("target/classes"));
		return out.toString();
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	@Test
	void enableWritesTheDefaultConfig() throws Exception {
		assertTrue(enable(null).contains("ExampleDev\n[INFO] [Anti-Proxy] Message Me"));
		assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(config()));
	}

	@Test
	void disable() throws Exception {
		enable("");
		assertTrue(run("stop").contains("[INFO] [Anti-Proxy] Anti-Proxy Disabled"));
	}

	@Test
	void helpAndNoPermission() throws Exception {
		enable("NoPermission: '&cNo'");
		String help = run("antiproxy", "join Bob 203.0.113.7", "as Bob antiproxy");
		// Bob is not an op, so his player lacks the permission and gets the NoPermission text with
		// &c turned into §c.
		assertEquals(4, help.lines().filter(line -> line.startsWith("[to CONSOLE] \u00A7")).count());
		assertTrue(help.contains("[to Bob] \u00A7cNo\n"));
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		enable("");
		Files.writeString(config(), service + "/v1/\nKickMessage: edited\nNoPermission: denied");
		String reloaded = run("antiproxy reload", "join Bob 203.0.113.7", "as Bob antiproxy", "join Mallory 192.0.2.66");
		assertTrue(reloaded.contains("[to Bob] denied\n") && reloaded.contains("Mallory was refused: edited"));
	}

	@Test
	void checkShowsTheServiceAnswer() throws Exception {
		enable("");
		String check = run("join Bob 203.0.113.7", "antiproxy check Bob", "antiproxy check", "antiproxy check Nobody");
		for (String shown : new String[] { "IP: 203.0.113.7", "United Kingdom", "Provider: Example Broadband", "AS64502", "VPN: No", "Permission: No", "Define A Player", "Nobody Is Not Online" }) {
			assertTrue(check.contains(shown), shown);
		}
	}

	@Test
	void kickRefusesAProxyAndNotifiesStaff() throws Exception {
		enable("KickMessage: '&c{IP} {Provider} {Country} {Proxy}{NewLine}&7x'");
		String joins = run("join Admin 203.0.113.7", "op Admin", "join Mallory 192.0.2.66", "join Bob 203.0.113.9");
		assertTrue(joins.contains("[to Admin] [Anti-Proxy] \u00A7cPlayer Mallory Has tried to login with a Proxy 192.0.2.66 Auto Kicked"));
		assertTrue(joins.contains("Mallory was refused: \u00A7c192.0.2.66 Example VPN Netherlands Yes\n\u00A77x\nBob joined"));
	}

	@Test
	void banRefusesThePlayerFromThenOn() throws Exception {
		enable("Punish: Ban\nBanMessage: banned {IP}");
		String joins = run("join Admin 203.0.113.7", "op Admin", "join Mallory 192.0.2.66", "join Mallory 203.0.113.9");
		assertTrue(joins.contains("Proxy 192.0.2.66 Auto Banned"));
		// The second join comes from a clean address but is still refused by the server's name
		// ban, before the plugin sees it.
		assertTrue(joins.contains("Mallory was refused: banned 192.0.2.66\nMallory was refused: You are banned from this server"));
	}

	@Test
	void banIpRefusesTheAddressFromThenOn() throws Exception {
		enable("Punish: BanIP\nIPBanMessage: banned {IP}");
		String joins = run("join Admin 203.0.113.7", "op Admin", "join Mallory 198.51.100.23", "join Trent 198.51.100.23");
		assertTrue(joins.contains("Proxy 198.51.100.23 Auto IP-Banned"));
		assertTrue(joins.contains("Mallory was refused: banned 198.51.100.23\nTrent was refused: You are banned"));
	}

	@Test
	void consoleWarningHasTheTimeOfTheLogin() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		enable("ConsoleOutput: true\nDateFormat: " + format.toPattern());
		Thread.sleep(20);
		String before = format.format(new Date());
		// The pattern yields 23 fixed-width characters, so comparing the strings also compares the
		// times.
		String time = run("join Mallory 192.0.2.66").split("\\[WARNING\\] \\[")[1].substring(0, 23);
		assertTrue(time.compareTo(before) >= 0, time);
	}
}
