/*
 * Routes LCDUI commands to the displayable that raised them, which must implement CommandTarget:
 * the back and menu commands go to onBack and onMenu, and any other command goes to onExit. One
 * shared instance is created lazily, and exceptions from the handlers are shown through the
 * controller.
 */
package app.ui;

import valnorel.AppController;

import valnorel.CommandTarget;

import app.datum.DatumException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CommandDispatcher implements CommandListener
{
	static CommandDispatcher instance = null;
	static AppController controller;

	public void commandAction(Command c, Displayable d)
	{
		try
		{
			if (c == (CommandTarget.BACK_COMMAND))
				((CommandTarget) d).onBack(c);
			else if (c == (CommandTarget.MENU_COMMAND))
				((CommandTarget) d).onMenu(c);
			else
				((CommandTarget) d).onExit(c);
		}
		catch (DatumException e)
		{
			controller.showError(e.getMessage());
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			controller.showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Later calls ignore ctrl and return the first instance.
	 */
	public static CommandDispatcher getInstance(AppController ctrl)
	{
		if (instance == null)
			instance = new CommandDispatcher(ctrl);
		return instance;
	}

	private CommandDispatcher(AppController ctrl)
	{
		controller = ctrl;
	}
}
