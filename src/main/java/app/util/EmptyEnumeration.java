/*
 * Shared enumeration that is always exhausted, obtained only through getInstance.
 */
package app.util;

import java.util.Enumeration;

public class EmptyEnumeration implements Enumeration
{
	public Object nextElement()
    {
		// Yields null; hasMoreElements is always false.
		return null;
	}
	public boolean hasMoreElements()
    {
		return false;
	}
	private static EmptyEnumeration instance = new EmptyEnumeration();
	public static Enumeration getInstance()
    {
        return instance;
    }
	private EmptyEnumeration() {}
}
