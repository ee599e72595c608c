/*
 * Base list screen that keeps a Vector of Datum objects alongside its visible rows. Each new item
 * is inserted at the position chosen by compareItems, which subclasses override. Commands reach
 * the controller through the shared dispatcher, as in FormScreen.
 */
package app.ui;

import valnorel.AppController;

import valnorel.CommandTarget;

import valnorel.DateTimeUtil;

import app.datum.Datum;
import app.datum.TypeCodes;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public abstract class SortedListScreen extends List implements CommandTarget
{
	Vector items = new Vector();
	public AppController controller;

	public void clear()
	{
		int n = size();
		while (n > 0)
		{
			--n;
			delete(n);
		}
		items.removeAllElements();
	}

	public Datum getItem(int n)
	{
		if (items.isEmpty())
			return null;
		return (Datum) items.elementAt(n);
	}

	protected int compareItems(Datum a, Datum b)
	{
		return 0;
	}

	public int insertItem(Datum t)
	{
		// A null item only appends a placeholder row and adds nothing to the Vector.
		if (t == null)
			return append("empty", null);
		
		if (t.getState() == TypeCodes.HIDDEN)
			return 0;

		String str = t.getLabel();
		// Long labels are cut to rowLength-2 characters plus two dots, so the shown text is
		// exactly rowLength characters.
		if (str.length() > DateTimeUtil.rowLength)
			str = str.substring(0, DateTimeUtil.rowLength - 2) + "..";

		if (items.isEmpty())
		{
			items.addElement(t);
			return append(str, null);
		}

		// find the insertion point, scanning from the end
		int i = items.size();
		// Stops at the last item not greater than t, so equal items keep arrival order; e.g. keys
		// 1,3,5 and t=3 stop at index 1, so t goes to index 2.
		while (--i >= 0 && compareItems((Datum) items.elementAt(i), t) > 0)
			;

		items.insertElementAt(t, ++i);
		insert(i, str, null);
		return i;
	}

	public void onMenu(Command c) throws Exception
	{
		controller.performAction(1);
	}

	public void onBack(Command c) throws Exception
	{
		controller.performAction(AppController.ACTION_PREVIOUS);
	}

	public void onExit(Command c) throws Exception
	{
		controller.performAction(AppController.ACTION_BACK_TO_MENU);
	}

	public SortedListScreen(AppController controller, String title, int listType)
	{
		super(title, listType);
		this.controller = controller;
		setCommandListener(CommandDispatcher.getInstance(controller));
	}
}
