/*
 * Handles the list that chooses between a contact's phone and mobile. On SELECT, index 0 dials the
 * phone and any other index dials the mobile. A failure such as "No number" is shown with
 * showError. Every command, including Cancel, then returns to the contact screen.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class PhoneChoiceListener implements CommandListener {

	private final ContactActionScreen screen;
	private final List phoneList;

	PhoneChoiceListener(ContactActionScreen screen, List phoneList) {
		this.screen = screen;
		this.phoneList = phoneList;
	}

	public void commandAction(Command c, Displayable d) {
		String number;
		if (c == List.SELECT_COMMAND) {
			number = phoneList.getSelectedIndex() == 0 ? screen.contact.phone :
					screen.contact.mobile;
			try {
				ContactActionScreen.dialFrom(screen, number);
			} catch (Exception ex) {
				screen.controller.showError(ex.getMessage());
			}
		}
		screen.controller.showScreen(screen);
	}
}
