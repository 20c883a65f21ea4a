/*
 * Collects JSONWriter output in a StringWriter; toString returns the text only once mode is 'd'
 * (finished), otherwise null.
 */
package me.caltadex.proxy.json;

import java.io.StringWriter;

import org.json.JSONWriter;

public class JSONStringer extends JSONWriter {

    public JSONStringer() {
        super(new StringWriter());
    }

    @Override
	public String toString() {
        return this.mode == 'd' ? this.writer.toString() : null;
    }
	
}
