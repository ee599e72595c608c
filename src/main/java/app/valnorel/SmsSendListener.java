/*
 * Handles the SMS text form. An OK-type command normalizes the contact's mobile number and sends
 * the entered text. A missing number or any other failure is shown with showError. Every command
 * then returns to the contact screen.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import app.store.TextInputForm;

class SmsSendListener implements CommandListener {

	private final ContactActionScreen screen;
	private final TextInputForm input;
    SmsSendListener(ContactActionScreen screen, TextInputForm input) {
        this.screen = screen;
        this.input = input;
    }
    public void commandAction(Command c, Displayable d) {
        // The check is on the command type, not on a specific Command object, so any OK-type
        // command sends. Other commands only close the form.
        if (c.getCommandType()==Command.OK) {
            try {
                ContactActionScreen.sendSmsFrom(screen,
                        ContactActionScreen.normalizeFrom(screen,screen.contact.mobile),
                        input.getText());
            } catch (Exception ex) {
                screen.controller.showError(ex.getMessage());
            }
        }
        screen.controller.showScreen(screen);
    }
}
