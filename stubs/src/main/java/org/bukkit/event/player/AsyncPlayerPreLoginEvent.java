// Stand-in of the server API.
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;

public class AsyncPlayerPreLoginEvent {

	public enum Result {
		ALLOWED, KICK_BANNED, KICK_OTHER
	}

	private final String name;
	private final InetAddress address;
	private final UUID uniqueId;
	/**
	 * These are public fields here, while Bukkit exposes the result and message only through
	 * methods.
	 */
	public Result result = Result.ALLOWED;
	public String kickMessage;

	public AsyncPlayerPreLoginEvent(String name, InetAddress address, UUID uniqueId) {
		this.name = name;
		this.address = address;
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public InetAddress getAddress() {
		return address;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		kickMessage = message;
	}

	public void allow() {
		result = Result.ALLOWED;
	}
}
