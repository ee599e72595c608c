/*
 * Lists the contacts of a folder, fetching them from the server the first time a folder is shown,
 * and sorts them by label without regard to case. createScreen sets the title and loads children
 * only while the folder is not marked modified, then sets that mark so later showings skip the
 * fetch. It then resets the parent unless the parent is the user root, and hands the folder to
 * ItemListScreen.
 */
package app.valnorel;

import java.util.Enumeration;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.TypeCodes;
import valnorel.AppController;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Screen;

public class ContactsScreen extends ItemListScreen implements ScreenFactory {
    protected int compareItems(Datum d1, Datum d2) {
        // Null entries and entries in the edit-contact or contacts-folder state compare as 0, so
        // ordering applies only between entries in other states.
        if ((d1 == null) || (d2 == null) || (d1.getState() == TypeCodes.EDIT_CONTACT) || (d2.getState() == TypeCodes.EDIT_CONTACT))
            return 0;

        if ((d1.getState() == TypeCodes.CONTACTS) || (d2.getState() == TypeCodes.CONTACTS))
            return 0;

        try {
            // Only a strictly greater lowercase label gives 1, and equal labels give -1; a null
            // label throws and falls through to 0.
            if (d1.getLabel().toLowerCase().compareTo(d2.getLabel().toLowerCase()) > 0)
                return 1;

            return -1;
        } catch (Exception e) {
        }
        return 0;
    }

    public ContactsScreen(AppController controller) throws Exception {
        super(controller, "Contacts");
    }

    private String titleOf(Datum e) {
        if (e == null)
            return "";

        if (!(e instanceof CounterDatum))
            return "";

        // A folder with a count above zero takes its parent's title, so the walk climbs until it
        // meets a count of zero or a datum that is not a CounterDatum.
        if (((CounterDatum) e).getCount() > 0)
            return titleOf(e.getParent());

        return e.getLabel();
    }

    public Screen createScreen(Datum folder) throws Exception {
        setTitle(titleOf(folder));
        if (!folder.isModified()) {
            // The folder must be a CounterDatum, because its count is sent along with its id.
            Datum resultFolder = (Datum) super.controller.invokeServerWithParams2("CLDCMain", "getContactsFolder",
                    new Long(folder.getId()), new Integer(((CounterDatum) folder).getCount()));
            Enumeration e = resultFolder.children();
            while (e.hasMoreElements()) {
                folder.addChild((Datum) e.nextElement());
            }
            folder.setModified(true);
        }
        if ((folder.getParent() != null) && (folder.getParent() != super.controller.getUser()))
            folder.getParent().reset();

        return super.createScreen(folder);
    }
}
