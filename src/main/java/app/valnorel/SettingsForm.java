/*
 * Lets the user edit the server URL and time zone kept in LoginScreen's settings, and stores them.
 * The constructor fills the fields from those settings and from the current time offset.
 * commandAction either puts the default URL back into the field or saves both fields with the
 * stored login, and then moves to the next screen.
 */
package app.valnorel;

import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ValnoRelController;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class SettingsForm extends Form implements CommandListener {
    /**
     * owner gives access to the settings object and the controller; previousScreen is where OK
     * returns once a saved login exists.
     */
    private final LoginScreen owner;
    private Command resetCommand;
    private LoginScreen previousScreen;

    SettingsForm(LoginScreen owner, LoginScreen previousScreen) {
        super("Settings");
        this.owner = owner;
        this.resetCommand = new Command("Reset default", 1, 2);
        // Five characters fit a signed hour offset such as "+12".
        this.timeZoneField = new TextField("Time Zone:", "", 5, 0);
        this.serverUrlField = new TextField("Server URL:", "", 250, 0);
        this.previousScreen = previousScreen;

        setCommandListener(this);
        addCommand(CommandTarget.ok);
        addCommand(this.resetCommand);

        this.serverUrlField.setString(LoginScreen.getSettings(owner).serverUrl);

        // Example: an offset of 2 shows "+2", -5 shows "-5", and 0 shows "0".
        long timeOffsetHours = DateTimeUtil.getTimeOffsetHours();
        String s = Long.toString(timeOffsetHours);
        // positive offsets are shown with an explicit sign
        if (timeOffsetHours > 0)
            s = "+" + s;
        this.timeZoneField.setString(s);
        append(this.timeZoneField);
        append(this.serverUrlField);
    }

    public void commandAction(Command c, Displayable d) {
        // Reset changes only the field; nothing is stored until another command arrives.
        if (c == resetCommand)
            serverUrlField.setString(ValnoRelController.serverUrl);
        else {
            try {
                LoginScreen.getSettings(owner).serverUrl = serverUrlField.getString();
                LoginScreen.getSettings(owner).timeZone = timeZoneField.getString();
                // saveLogin receives the stored mode, username and password unchanged, together
                // with the settings just updated.
                LoginScreen.getSettings(owner).saveLogin(LoginScreen.getSettings(owner).mode, LoginScreen.getSettings(owner).username,
                    LoginScreen.getSettings(owner).password);
            } catch (Exception ex) {
                // A failure is only printed; the navigation in finally still runs.
                ex.printStackTrace();
            } finally {
                // With a saved login the form returns to the previous screen; otherwise it sets
                // hasSavedLogin and asks the controller to show a null item.
                if (LoginScreen.getSettings(owner).hasSavedLogin)
                    owner.controller.showScreen(previousScreen);
                else {
                    LoginScreen.getSettings(owner).hasSavedLogin = true;
                    owner.controller.showItem(null);
                }
            }
        }
    }

    private TextField serverUrlField;
    private TextField timeZoneField;
}
