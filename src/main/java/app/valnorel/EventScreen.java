/*
 * Shows one calendar event as a form. The title shows the start and end times, and the body shows
 * the event title followed by the location and note when they are present. Delete removes the
 * event on the server, using the parent's id and the event id, then from its local parent, and
 * goes back. Edit reopens the NEW_APPOINTMENT screen on this event.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

import app.datum.Datum;
import app.datum.TimedDatum;
import app.datum.TypeCodes;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;

public class EventScreen extends FormScreen implements ScreenFactory {

	Command editCommand;
	Command deleteCommand = new Command("Delete", Command.SCREEN, 2);

	TimedDatum event;
	StringItem details;

	public EventScreen(AppController c) {
		super(c, null);
		editCommand = new Command("Edit", Command.SCREEN, 2);
		addCommand(CommandTarget.BACK_COMMAND);
		addCommand(CommandTarget.MENU_COMMAND);
		addCommand(editCommand);
		addCommand(deleteCommand);
		details = new StringItem(null, null);
		append(details);
	}

	public void onExit(Command c) throws Exception {
		if (c == deleteCommand) {
			// The server delete comes first; if it throws, the event stays in the local parent and
			// the screen stays open.
			controller.invokeServerWithParams2("CLDCMain", "deleteCalendarEvent",
					new Long(event.getParent().getId()), new Long(event.getId()));
			event.getParent().removeChild(event);
			event = null;
			controller.performAction(AppController.ACTION_PREVIOUS);
		} else if (c == editCommand) {
			controller.showTypedScreen(TypeCodes.NEW_APPOINTMENT, event);
		} else {
			super.onExit(c);
		}
	}

	public Screen createScreen(Datum nextItem) throws Exception {
		event = (TimedDatum) nextItem;
		// The start is formatted relative to the adjusted current time, and the end is formatted
		// relative to the start.
		setTitle(DateTimeUtil.formatRange(event.timestamp, DateTimeUtil.adjustedNow())
				+ "-" + DateTimeUtil.formatRange(event.endTime, event.timestamp));
		details.setText(null);
		StringBuffer b = new StringBuffer( event.title );
		// Location and note must be non-null. Empty ones are left out of the text.
		if (event.location.length()>0) {
			b.append('\n');
			b.append("Location: "+event.location);
		}
		if (event.note.length()>0) {
			b.append('\n');
			b.append("Note: "+event.note);
		}
		details.setText(b.toString());
		return this;
	}
}
