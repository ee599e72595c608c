/*
 * A login form with a username field and, when no password is saved, a password field. Saved
 * settings are held in a LoginSettings. createScreen loads the settings and returns a SettingsForm
 * when there is no saved login; otherwise it prefills the username and adds unsave commands that
 * match the saved mode. submitLogin passes the server URL and credentials to ValnoRelController
 * and logs in. It then reloads the settings and either asks whether to remember the password or
 * moves on. The static accessors let RememberPasswordList read the fields and clear the settings.
 */
package app.valnorel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

import app.datum.Datum;
import app.datum.StringPair;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.ValnoRelController;
import valnorel.LoginSettings;
import valnorel.ScreenFactory;

public class LoginScreen extends FormScreen implements ScreenFactory {

	private LoginSettings session;

	private Command unsavePasswordCommand;
	private Command unsaveAllCommand;
	private Command settingsCommand;

	private TextField usernameField;

	private TextField passwordField;

	static TextField getUsernameField(LoginScreen screen) {
		return screen.usernameField;
	}

	static TextField getPasswordField(LoginScreen screen) {
		return screen.passwordField;
	}

	static LoginSettings getSettings(LoginScreen screen) {
		return screen.session;
	}

	static LoginSettings setSettings(LoginScreen screen, LoginSettings settings) {
		screen.session = settings;
		return settings;
	}

	void submitLogin() throws Exception {
		String username = usernameField.getString();
		// The password field exists only when no password was saved. An empty entry falls back to
		// the saved password.
		String password = passwordField != null ? passwordField.getString() : "";
		if (password.length() == 0 && session.password != null) {
			password = session.password;
		}
		((ValnoRelController) controller).setServerUrl(session.serverUrl);
		((ValnoRelController) controller).setCredentials(new StringPair(username, password));
		System.gc();
		// If login throws, the rest of this method is skipped and the settings are not reloaded.
		controller.login();
		// The settings are reloaded after login. If the saved username differs from the typed one,
		// the mode drops to MODE_NONE so the user is asked again.
		session = new LoginSettings();
		if (session.mode == LoginSettings.MODE_USER_AND_PASSWORD && !session.username.equals(usernameField.getString())) {
			// changed user..
			session.mode = LoginSettings.MODE_NONE;
		}
		// The remember-password question is skipped only in MODE_RESET and MODE_USER_AND_PASSWORD.
		if (session.mode != LoginSettings.MODE_RESET && session.mode != LoginSettings.MODE_USER_AND_PASSWORD) {
			controller.showScreen(new RememberPasswordList(this));
		} else {
			// Clearing the settings makes the next createScreen load them again.
			session = null;
			controller.performAction(1);
		}
	}

	private void showPasswordField() {
		passwordField = null;
		passwordField = new TextField("Password", "", 15, TextField.ANY);
		append(passwordField);
	}

	public void onExit(Command c) throws Exception {
		if (c == unsavePasswordCommand) {
			// The username is kept and the password is dropped, so a password field is needed for
			// the next login.
			session.saveCredentials(session.username, null);
			showPasswordField();
		} else if (c == unsaveAllCommand) {
			session.saveCredentials(null, null);
			showPasswordField();
		} else if (c == settingsCommand) {
			session.hasSavedLogin = true;
			controller.showScreen(new SettingsForm(this, this));
		} else {
			submitLogin();
		}
	}

	public Screen createScreen(Datum nextItem) throws Exception {
		if (session == null) {
			session = new LoginSettings();
		}
		if (!session.hasSavedLogin) {
			return new SettingsForm(this, this);
		}
		// "Unsave all" is offered whenever a username is saved. "Unsave password" is offered only
		// when the password is saved too.
		if (session.mode == LoginSettings.MODE_USER_AND_PASSWORD
			|| session.mode == LoginSettings.MODE_USERNAME_ONLY) {
			addCommand(unsaveAllCommand);
			if (session.mode == LoginSettings.MODE_USER_AND_PASSWORD) {
				addCommand(unsavePasswordCommand);
			}
		}
		if (session.username!=null) usernameField.setString(session.username);
		if (session.password==null) showPasswordField();
		return this;
	}

	public LoginScreen(AppController c) {
		super(c, "ValnoRel Login");
		unsavePasswordCommand = new Command("Unsave password", Command.SCREEN, 2);
		unsaveAllCommand = new Command("Unsave all", Command.SCREEN, 2);
		settingsCommand = new Command("Settings", Command.SCREEN, 2);
		usernameField = new TextField("Username", "", 15, 0);
		addCommand(new Command("Login", Command.OK, 1));
		addCommand(settingsCommand);
		append(usernameField);
	}

}
