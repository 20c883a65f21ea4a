/*
 * Declares one method for objects that render themselves as JSON text.
 */
package me.caltadex.proxy.json;

public interface JSONString {

    public String toJSONString();
	
}
