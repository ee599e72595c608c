/*
 * Parses whitespace-separated key and value tokens from a stream into a table during construction,
 * then serves them as strings, integers or booleans.
 */
package app.store;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ConfigReader
{
	protected Hashtable values = new Hashtable();

	public boolean getBoolean(String key) {
		// Only the exact uppercase TRUE counts as true; an absent key makes getString return null,
		// so this throws.
		return getString(key).equals("TRUE");
	}

	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	public String getString(String key) {
		return (String) values.get(key);
	}

	public ConfigReader(InputStream strm) throws IOException
	{
		while (true) {
			String key = readToken(strm);
			String value = readToken(strm);
			// A trailing key with no value ends parsing and is dropped; tokens a 1 b store only
			// a=1.
			if (value == null)
				break;
			values.put(key, value);
		}
	}

	private String readToken(InputStream strm) throws IOException
	{
		StringBuffer str = new StringBuffer();
		int ch = strm.read();
		while (ch != -1)
		{
			char c = (char)ch;
			// Leading separators are skipped; the first separator after text ends the token.
			if (c == '\r' || c == ' ' || c == '\t' || c == '\n') 
			{
				if (str.length() > 0)
					break;
			}
			else
				str.append(c);
			ch = strm.read();
		}
		if (str.length() == 0)
			return null;
		return str.toString();
	}
}
