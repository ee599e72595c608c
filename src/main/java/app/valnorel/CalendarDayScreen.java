/*
 * Shows one calendar day as a time-ordered list of entries on top of ItemListScreen. The first
 * createScreen call for a day fills its Datum: it adds a "SET NEW APPOINTMENT" entry plus every
 * child returned by the server's getCalendarEvents call, then marks the Datum modified so later
 * visits reuse those children. The day is kept in a field that GoToDateForm reads to request
 * another date and that the refresh command resets before going back.
 */
package app.valnorel;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.TimedDatum;
import app.datum.TypeCodes;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;

public class CalendarDayScreen extends ItemListScreen implements ScreenFactory {

	CounterDatum day;

	Command refreshCommand4;
	Command goToDateCommand;

	public CalendarDayScreen(AppController c) throws Exception {
		super(c, null);
		refreshCommand4 = new Command("Refresh", Command.SCREEN, 3);
		goToDateCommand = new Command("Go to Date", Command.SCREEN, 2);
		addCommand(CommandTarget.MENU_COMMAND);
		addCommand(goToDateCommand);
	}

	/**
	 * Sorts by timestamp. Two non-null items never compare equal: equal timestamps give -1. A null
	 * item, or a cast to TimedDatum that throws, gives 0.
	 */
	protected int compareItems(Datum i1, Datum i2) {
		if (i1!=null && i2!=null) {
			try {
				return ((TimedDatum)i1).timestamp>((TimedDatum)i2).timestamp ? 1 : -1;
			} catch (Exception ex) {
			}
		}
		return 0;
	}

	public void onExit(Command c) throws Exception {
		if (c == goToDateCommand) {
			GoToDateForm form = new GoToDateForm(this);
			controller.showScreen(form);
		} else if (c == refreshCommand4) {
			// refreshCommand4 is only added when the day has a parent (see createScreen), so this
			// branch only runs for such days.
			day.reset();
			controller.performAction(AppController.ACTION_PREVIOUS);
		} else {
			super.onExit(c);
		}
	}

	public Screen createScreen(Datum nextItem) throws Exception {

		day = (CounterDatum) nextItem;

		setTitle(nextItem.getName());
		// Without this guard, each visit would add another NEW_APPOINTMENT entry and append the
		// server events a second time.
		if (!nextItem.isModified()) {

			// add 'set appointment now' tag
			nextItem.addChild(new CounterDatum(0, "SET NEW APPOINTMENT", 0, TypeCodes.NEW_APPOINTMENT));

			Datum events = (Datum) controller.invokeServerWithParams3("CLDCMain", "getCalendarEvents",
					new Long(nextItem.getId()), new Long(DateTimeUtil.adjustedNow()), new Integer(10));
			for (Enumeration e = events.children(); e.hasMoreElements();) {
				nextItem.addChild((Datum) e.nextElement());
			}

			// Setting the flag after the children are added means a server failure leaves the day
			// unmodified, so the next visit tries again.
			nextItem.setModified(true);
		}

		if (nextItem.getParent() != null) {
			addCommand(refreshCommand4);
		}
		return super.createScreen(nextItem);
	}

}
