/*
 * A sorted list of a Datum's children, and the base of CalendarDayScreen. createScreen picks
 * commands by position in the tree. The user's own Datum gets logout and refresh. A direct child
 * of the user gets back. Deeper items get menu and back. Choosing an entry opens it through
 * showItem, while the empty placeholder goes back.
 */
package app.valnorel;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;

import app.datum.Datum;
import app.ui.SortedListScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.ScreenFactory;

public class ItemListScreen extends SortedListScreen implements ScreenFactory {

	Command refreshCommand;
	Command logoutCommand;

	public ItemListScreen(AppController controller, String title) throws Exception {
		super(controller, title, List.IMPLICIT);
	}

	/**
	 * A null item is the placeholder inserted for a Datum with no children, so choosing it goes
	 * back.
	 */
	public void openItem(Datum item) throws Exception {
		if (item == null) {
			controller.performAction(AppController.ACTION_PREVIOUS);
		} else {
			controller.showItem(item);
		}
	}

	/**
	 * Any other command, including the list's implicit select, opens the selected item.
	 */
	public void onExit(Command c) throws Exception {
		if (c == logoutCommand) {
			controller.performAction(0);
		} else if (c == refreshCommand) {
			// Refresh logs in again before performing action 1.
			controller.login();
			controller.performAction(1);
		} else {
			openItem(getItem(getSelectedIndex()));
		}
	}

	public Screen createScreen(Datum nextItem) throws Exception {
		if (nextItem.getParent() == controller.getUser()) {
			addCommand(CommandTarget.BACK_COMMAND);
		} else if (nextItem == controller.getUser()) {
			logoutCommand = new Command("Logout", Command.BACK, 1);
			refreshCommand = new Command("Refresh", Command.SCREEN, 1);
			addCommand(logoutCommand);
			addCommand(refreshCommand);
		} else {
			addCommand(CommandTarget.MENU_COMMAND);
			addCommand(CommandTarget.BACK_COMMAND);
		}
		// A Datum with no children still gets one entry, null, which openItem treats as "go back".
		if (nextItem.childCount() > 0) {
			for (Enumeration e = nextItem.children(); e.hasMoreElements();) {
				insertItem((Datum) e.nextElement());
			}
		} else {
			// no children: a single empty entry
			insertItem(null);
		}
		return this;
	}


}
