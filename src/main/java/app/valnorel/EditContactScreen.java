/*
 * Creates or edits a contact held as a TextDatum through seven text fields. createScreen either
 * takes an existing TextDatum or starts a blank one whose previous datum is the parent of the
 * chosen item. onExit copies every field back and builds the display name. It then creates the
 * contact on the server when the contact has no parent yet, or otherwise saves it by its id path,
 * and finally returns to the menu.
 */
package app.valnorel;

import app.datum.Datum;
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

public class EditContactScreen extends FormScreen implements ScreenFactory {
    TextDatum contact;
    TextField faxField;
    TextField mobileField;
    TextField phoneField;
    TextField emailField;
    TextField lastNameField;
    TextField middleNameField;
    TextField firstNameField;

    public void onExit(Command c) throws Exception {
        this.contact.firstName = this.firstNameField.getString();
        this.contact.middleName = this.middleNameField.getString();
        this.contact.lastName = this.lastNameField.getString();
        this.contact.email = this.emailField.getString();
        this.contact.phone = this.phoneField.getString();
        this.contact.mobile = this.mobileField.getString();
        this.contact.fax = this.faxField.getString();
        // display name is "first last"
        String lbl = null;
        // Example: first "Ann" and last "Lee" give "Ann Lee"; the middle name never becomes part
        // of the label.
        if (this.contact.firstName != null)
            lbl = this.contact.firstName;
        if (this.contact.lastName != null) {
            if (lbl != null)
                lbl = lbl + " " + this.contact.lastName;
            else
                lbl = this.contact.lastName;
        }
        // "<no name>" is used only when both the first and last names are null.
        if (lbl != null)
            this.contact.setName(lbl);
        else {
            this.contact.setName("<no name>");
        }
        // A contact with no parent has not been stored yet; its previous datum is the folder it
        // will join.
        if (this.contact.getParent() == null) {
            // createContact receives the folder's id path and the contact, and returns the new
            // contact id.
            Long result = (Long) super.controller.invokeServerWithParams2("CLDCMain", "createContact", this.contact.getPrevious().getIdPath(), this.contact);

            // Any child already holding the returned id is removed first, so the folder never
            // lists that id twice.
            Datum foundChild = this.contact.getPrevious().findChildById(result.longValue());
            if (foundChild != null) {
                this.contact.getPrevious().removeChild(foundChild);
            }
            this.contact.setId(result.longValue());
            this.contact.getPrevious().addChild(this.contact);
            // The state becomes CONTACT only after the server id has been assigned and the contact
            // has been added.
            this.contact.setState(TypeCodes.CONTACT);
        } else {
            // An existing contact is saved under its own id path.
            super.controller.invokeServerWithParams2("CLDCMain", "saveContact", this.contact.getIdPath(), this.contact);
        }
        super.controller.performAction(AppController.ACTION_BACK_TO_MENU);
    }

    public Screen createScreen(Datum e) throws Exception {
        if (e instanceof TextDatum)
            this.contact = ((TextDatum) e);
        else {
            this.contact = new TextDatum();
            this.contact.setPrevious(e.getParent());
            setTitle("New contact");
        }

        // All seven fields are refilled, so values from a contact shown earlier do not linger.
        this.firstNameField.setString(DateTimeUtil.emptyIfNull(this.contact.firstName));
        this.middleNameField.setString(DateTimeUtil.emptyIfNull(this.contact.middleName));
        this.lastNameField.setString(DateTimeUtil.emptyIfNull(this.contact.lastName));
        this.emailField.setString(DateTimeUtil.emptyIfNull(this.contact.email));
        this.phoneField.setString(DateTimeUtil.emptyIfNull(this.contact.phone));
        this.mobileField.setString(DateTimeUtil.emptyIfNull(this.contact.mobile));
        this.faxField.setString(DateTimeUtil.emptyIfNull(this.contact.fax));
        return this;
    }

    public EditContactScreen(AppController controller) {
        super(controller, "Edit contact");
        this.firstNameField = new TextField("first", "", 255, 0);
        this.middleNameField = new TextField("middle", "", 255, 0);
        this.lastNameField = new TextField("last", "", 255, 0);
        // In MIDP, constraint 1 is EMAILADDR and 3 is PHONENUMBER; the phone-type fields are
        // capped at 20 characters.
        this.emailField = new TextField("email", "", 255, 1);
        this.phoneField = new TextField("phone", "", 20, 3);
        this.mobileField = new TextField("mobile", "", 20, 3);
        this.faxField = new TextField("fax", "", 20, 3);

        addCommand(CommandTarget.save);
        addCommand(CommandTarget.back);
        append(this.firstNameField);
        append(this.middleNameField);
        append(this.lastNameField);
        append(this.emailField);
        append(this.phoneField);
        append(this.mobileField);
        append(this.faxField);
    }
}
