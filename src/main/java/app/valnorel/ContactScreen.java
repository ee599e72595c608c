/*
 * Shows a contact as a form whose single text item lists the name, then the phone, mobile, fax and
 * email lines, and handles the contact commands. Delete removes the contact from the server and
 * then from its local parent before going back. Email opens a new RecordDatum addressed to the
 * contact, and edit opens the EDIT_CONTACT screen. On this class the SMS and call commands only
 * report that they are unavailable; ContactActionScreen handles them instead.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

import app.datum.Datum;
import app.datum.RecordDatum;
import app.datum.TextDatum;
import app.datum.TypeCodes;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;

public class ContactScreen extends FormScreen implements ScreenFactory {

	Command editCommand;
	Command deleteCommand;
	Command emailCommand = new Command("Send Email", Command.SCREEN, 2);
	Command smsCommand;
	Command callCommand;


	TextDatum contact;
	StringItem details;

	public ContactScreen(AppController c) {
		super(c, "CONTACT");
		smsCommand = new Command("Send SMS", Command.SCREEN, 2);
		callCommand = new Command("Call", Command.SCREEN, 2);
		editCommand = new Command("Edit", Command.SCREEN, 2);
		deleteCommand = new Command("Delete", Command.SCREEN, 2);
		addCommand(CommandTarget.BACK_COMMAND);
		addCommand(CommandTarget.MENU_COMMAND);
		addCommand(emailCommand);
		addCommand(smsCommand);
		addCommand(callCommand);
		addCommand(editCommand);
		addCommand(deleteCommand);
		details = new StringItem(null, null);
		append(details);
	}

	public void onExit(Command c) throws Exception {
		if (c == deleteCommand) {
			// The server call runs first. If it throws, the local removal and the navigation are
			// skipped, so the local list is only changed after the server accepts the delete.
			controller.invokeServerWithParams2("CLDCMain", "deleteContact",
					contact.getParent().getIdPath(), new Long(contact.getId()));
			contact.getParent().removeChild(contact);
			contact = null;
			controller.performAction(AppController.ACTION_PREVIOUS);
		} else if (c == emailCommand) {
			// The datum is given the current adjusted time, the session's user name and the
			// contact's email; the other fields are null.
			controller.showItem(new RecordDatum(DateTimeUtil.adjustedNow(), controller.getSession().getUserName(),
					contact.email, null, null, null, null));
		} else if (c == editCommand) {
			controller.showTypedScreen(TypeCodes.EDIT_CONTACT, contact);
		} else if (c == smsCommand || c == callCommand) {
			controller.showError("Not available on this device");
		} else {
			super.onExit(c);
		}
	}
	
	/**
	 * Null and empty values are skipped, so missing fields leave no blank lines. Each kept value
	 * goes on a new line below the name.
	 */
	private void appendLine(StringBuffer b, String value) {
		if (value!=null && value.length()>0) {
			b.append('\n');
			b.append(value);
		}
	}

	public Screen createScreen(Datum nextItem) throws Exception {
		contact = (TextDatum) nextItem;
		setTitle(contact.getName());
		// The same StringItem is reused every time this screen is returned, so its text is reset
		// before the new contact's details are built.
		details.setText(null);
		StringBuffer b = new StringBuffer( contact.getName() );
		appendLine(b,contact.phone);
		appendLine(b,contact.mobile);
		appendLine(b,contact.fax);
		appendLine(b,contact.email);
		details.setText(b.toString());
		return this;
	}
}
