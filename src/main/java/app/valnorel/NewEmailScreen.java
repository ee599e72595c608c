/*
 * Composes, sends or saves an email held as a RecordDatum, with To and Cc typed by hand or picked
 * from contacts. createScreen has three cases. A contact TextDatum returning from a pick appends
 * its address to the field chosen by pickMode; a RecordDatum loads an existing email; and a datum
 * in the NEW_EMAIL state starts a blank one. Any other datum gives null. onExit copies the fields
 * back first, then sends, saves, starts a pick or defers to the base class; pickMode links a pick
 * command to the later createScreen call that brings the contact back.
 */
package app.valnorel;

import java.util.Enumeration;

import app.datum.Datum;
import app.datum.RecordDatum;
import app.datum.TextDatum;
import app.datum.TypeCodes;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

public class NewEmailScreen extends FormScreen implements ScreenFactory {
    RecordDatum email;
    TextField textField;
    TextField toField;
    TextField ccField;
    /**
     * Chooses which field receives a picked contact's address; with MODE_NONE a returning contact
     * changes nothing.
     */
    int pickMode;
    private static final int MODE_NONE = 0;
    private static final int MODE_TO = 1;
    private static final int MODE_CC = 2;
    String fromAddress;
    String bodyDraft;
    String dateText;
    Command pickToCommand;
    Command pickCcCommand;
    Command saveCommand;
    TextField subjectField;
    String replyTo;

    public void onExit(Command c) throws Exception {
        // The fields are copied before any branch, so every command leaves the datum holding the
        // current text.
        copyFieldsToEmail();
        if (c == CommandTarget.send) {
            // A To value of six characters or fewer is rejected before any server call.
            if (toField.getString().length() <= 6) {
                super.controller.showError("Field To is invalid.");
                return;
            }

            // sendEmail receives the email and the body text as separate arguments.
            Long result = (Long) super.controller.invokeServerWithParams2("CLDCMain", "sendEmail", this.email, this.textField.getString());

            // Clearing the mail folders' modified flags makes each of them fetch from the server
            // again the next time it is shown.
            clearFolderFlags();
            super.onExit(c);
        } else if (c == saveCommand) {
            Long result = (Long) super.controller.invokeServerWithParams2("CLDCMain", "saveEmail", this.email, this.textField.getString());

            clearFolderFlags();
            super.onExit(c);
        } else if ((c == pickToCommand) || (c == pickCcCommand)) {
            // open the contacts folder to pick an address, then come back here
            super.controller.setPendingScreen(email, this);
            Enumeration e = super.controller.getUser().children();
            while (e.hasMoreElements()) {
                Datum d = (Datum) e.nextElement();
                if (d.getState() == TypeCodes.CONTACTS) {
                    super.controller.showItem(d);
                    break;
                }
            }
            if (c == pickToCommand)
                pickMode = MODE_TO;
            else {
                pickMode = MODE_CC;
            }

            // Returning here skips the reset below, so the mode lasts until the contact comes
            // back.
            return;
        } else {
            super.onExit(c);
        }

        pickMode = MODE_NONE;
    }

    private void copyFieldsToEmail() {
        email.title = toField.getString();
        // Cc is stored in owner and the body in description, the same fields that fillFields
        // reads.
        email.owner = ccField.getString();
        email.label = subjectField.getString();
        email.description = textField.getString();
    }

    private void fillFields(RecordDatum email) {
        toField.setString(DateTimeUtil.emptyIfNull(email.title));
        ccField.setString(DateTimeUtil.emptyIfNull(email.owner));
        textField.setString(DateTimeUtil.emptyIfNull(email.description));
        subjectField.setString(DateTimeUtil.emptyIfNull(email.label));
    }

    private void clearFolderFlags() {
        // Only the first MAIL child of the user is handled; its direct children lose the modified
        // flag, and deeper folders are left as they are.
        Enumeration e = super.controller.getUser().children();
        while (e.hasMoreElements()) {
            Datum d = (Datum) e.nextElement();
            if (d.getState() != TypeCodes.MAIL)
                continue;
            Enumeration e0 = d.children();
            while (e0.hasMoreElements())
                ((Datum) e0.nextElement()).setModified(false);

            return;
        }
    }

    public Screen createScreen(Datum e) throws Exception {
        // A contact counts as a pick result only while an email is being edited.
        if ((e instanceof TextDatum) && (this.email != null))
            switch (pickMode) {
            case MODE_TO:
                appendAddress(this.toField, ((TextDatum) e).email);
                break;
            case MODE_CC:
                appendAddress(this.ccField, ((TextDatum) e).email);
            }
        else if (e instanceof RecordDatum) {
            this.email = (RecordDatum) e;
            fillFields(this.email);
            // Loading an email whose To value is longer than one character turns picking off;
            // otherwise the current mode stays.
            if (DateTimeUtil.emptyIfNull(this.email.title).length() > 1)
                this.pickMode = MODE_NONE;
        } else
            if (e.getState() == TypeCodes.NEW_EMAIL) {
                this.email = new RecordDatum(DateTimeUtil.adjustedNow(), super.controller.getSession().getEmailAddress(), null, null,
                        null, null, null);

                fillFields(this.email);
                this.email.setPrevious(e.getParent());
                // A new email starts in MODE_TO, so the first pick fills the To field.
                this.pickMode = MODE_TO;
            } else
                return null;
        return this;
    }

    private void appendAddress(TextField field, String email) {
        if (email.length() <= 6)
            return;

        if (field.getString().length() > 6)
            field.setString(field.getString() + ";" + email);
        else
            field.setString(email);
    }

    public NewEmailScreen(AppController controller) {
        super(controller, "New Email");
        // In MIDP a lower priority number ranks higher, so Save (2) comes before Pick To (3) and
        // Pick Cc (4).
        this.pickToCommand = new Command("Pick To", 1, 3);
        this.pickCcCommand = new Command("Pick Cc", 1, 4);
        this.saveCommand = new Command("Save", 1, 2);
        this.subjectField = new TextField("Subject", "", 255, 0);
        this.textField = new TextField("Text", "", 1024, 0);
        this.toField = new TextField("To", "", 255, 1);
        this.ccField = new TextField("Cc", "", 255, 1);

        addCommand(CommandTarget.send);
        addCommand(this.saveCommand);
        addCommand(CommandTarget.back);
        addCommand(this.pickToCommand);
        addCommand(this.pickCcCommand);
        append(this.toField);
        append(this.ccField);
        append(this.subjectField);
        append(this.textField);
    }
}
