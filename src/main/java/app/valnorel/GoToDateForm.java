/*
 * A form that asks for a date and opens that date's calendar day under the current
 * CalendarDayScreen. On OK it parses the text and shows an error if the result is 0. Otherwise it
 * fetches the day from the server's getCalendarDate, using the current day's id. The fetched day
 * is named after the current day plus the formatted date, and is given the current day as parent
 * and the same id. Any exception ends in performAction(1).
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.datum.CounterDatum;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;

class GoToDateForm extends Form implements CommandListener {

	private final CalendarDayScreen parent;
	TextField dateField;

	public void commandAction(Command c, Displayable d) {
		try {
			if (c == CommandTarget.BACK_COMMAND) {
				parent.controller.performAction(AppController.ACTION_PREVIOUS);
			} else if (c == CommandTarget.MENU_COMMAND) {
				// performAction(1) is the same action the catch block falls back to.
				parent.controller.performAction(1);
			} else {
				// parse date
				long whichDate = DateTimeUtil.parseDateTime(dateField.getString(), null);
				// parseDateTime returning 0 is treated as invalid input.
				if (whichDate==0) {
					parent.controller.showError("Data format error.");
				} else {
					CounterDatum whichScreen = (CounterDatum) parent.controller.invokeServerWithParams2("CLDCMain",
							"getCalendarDate", new Long(parent.day.getId()), new Long(whichDate));
					whichScreen.setName(parent.day.getName() + " " + DateTimeUtil.formatDate(whichDate));
					whichScreen.setParent(parent.day);
					whichScreen.setId(parent.day.getId());
					// Marking the day modified makes CalendarDayScreen.createScreen skip its event
					// fetch and the NEW_APPOINTMENT entry. The parent set above makes it offer the
					// refresh command.
					whichScreen.setModified(true);
					parent.controller.showItem(whichScreen);
				}
			}
		} catch (Exception ex) {
			parent.controller.performAction(1); 
		}
	}

	GoToDateForm(CalendarDayScreen parent) {
		super("[Calendar] Go to date..");
		this.parent = parent;
		// The field takes at most 8 numeric characters.
		dateField = new TextField("go to date: (DDMMYY)", "", 8, TextField.NUMERIC);
		setCommandListener(this);
		addCommand(CommandTarget.OK_COMMAND);
		addCommand(CommandTarget.BACK_COMMAND);
		addCommand(CommandTarget.MENU_COMMAND);
		append(dateField);
	}
}
