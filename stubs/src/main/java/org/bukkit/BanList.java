// Stand-in of the server API.
package org.bukkit;

import java.util.Date;

public interface BanList {

	enum Type {
		NAME
	}

	void addBan(String target, String reason, Date expires, String source);
}
