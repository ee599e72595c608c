/*
 * Builds the Screen for a given item, and creating it may throw.
 */
package valnorel;

import app.datum.Datum;

import javax.microedition.lcdui.Screen;

public interface ScreenFactory
{
    Screen createScreen(Datum item) throws Exception;
}
