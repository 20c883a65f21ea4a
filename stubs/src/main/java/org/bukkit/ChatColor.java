// Stand-in of the server API.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), DARK_AQUA('3'), BLUE('9'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		// Unlike Bukkit, the code letter's case is kept here rather than lowered.
		return textToTranslate.replaceAll(altColorChar + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00A7");
	}
}
