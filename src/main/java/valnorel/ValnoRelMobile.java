/*
 * The MIDlet entry point. The constructor creates the shared controller, and startApp shows a
 * splash form with the logo and a Start command. Pressing Start hands control to the controller by
 * showing the null item. The controller is kept in a static field and cleared in destroyApp.
 */
package valnorel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

public class ValnoRelMobile extends MIDlet implements CommandListener
{
    private static ValnoRelController controller;

    public static void resetState()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        controller = null;
    }

    public void pauseApp()
    {
    }

    public void commandAction(Command command, Displayable displayable)
    {
        LoginSettings settings = new LoginSettings();
        // Before the first item is shown, an info alert is passed to the controller when the
        // stored settings have no login mode and plmEnabled is set.
        if (settings.mode == LoginSettings.MODE_NONE && ValnoRelController.plmEnabled == true)
        {
            Alert alert = new Alert("Info", "You can get a FREE account at www.valnorel.com", null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            controller.setAlert(alert);
        }
        controller.showItem(null);
    }

    public void startApp()
    {
        try
        {
            // If the logo fails to load, the exception skips building the form, so no splash
            // screen is set.
            Image logo = Image.createImage("/res/logo.png");
            Form frm = new Form("ValnoRel for J2ME");
            frm.append(new ImageItem(null, logo, Item.LAYOUT_CENTER, "ValnoRel"));
            frm.addCommand(new Command("Start", Command.OK, 1));
            frm.setCommandListener(this);
            Display.getDisplay(this).setCurrent(frm);
        }
        catch (Exception ignore)
        {
            //ignore logo
        }
    }

    public ValnoRelMobile()
    {
        try
        {
            // If construction fails, the error is only printed and controller stays null.
            controller = new ValnoRelController(this);
       }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
