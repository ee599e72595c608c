/*
 * The list shown after login that asks whether to remember the password. Choice 0 saves only the
 * username, 1 saves the username and the typed password, and 2 calls logout on the settings. An
 * exception is only printed. The finally block always clears the login screen's settings and
 * performs action 1, whatever the choice or failure.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import valnorel.CommandTarget;

class RememberPasswordList extends List implements CommandListener {

	private final LoginScreen login;

	RememberPasswordList(LoginScreen login) {
		super("Remember Your Password?", List.IMPLICIT);
		this.login = login;
		setCommandListener(this);
		addCommand(CommandTarget.OK_COMMAND);
		append("No, don't remember", null);
		append("Remember my Pwd", null);
		append("Don't ask anymore", null);
	}

	public void commandAction(Command c, Displayable d) {
		try {
			switch (getSelectedIndex()) {
			case 0:
				LoginScreen.getSettings(login).saveCredentials(LoginScreen.getUsernameField(login).getString(), null);
				break;
			case 1:
				// The password comes from the password field, so this choice needs that field to
				// have been added.
				LoginScreen.getSettings(login).saveCredentials(LoginScreen.getUsernameField(login).getString(), LoginScreen.getPasswordField(login).getString());
				break;
			case 2:
				LoginScreen.getSettings(login).logout();
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// With the settings cleared, the next LoginScreen.createScreen loads them from scratch
			// and sees what was just saved.
			LoginScreen.setSettings(login, null);
			login.controller.performAction(1);
		}
	}
}
