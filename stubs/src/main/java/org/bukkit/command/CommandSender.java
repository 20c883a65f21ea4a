// Stand-in of the server API.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	default boolean hasPermission(String name) {
		// Every permission is granted here, while Bukkit checks real ones.
		return true;
	}

	default void sendMessage(String message) {
		System.out.println("[to " + getName() + "] " + message);
	}
}
