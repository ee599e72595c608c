/*
 * Lists the posts of a message-board folder, latest first, with refresh and back commands.
 * createScreen remembers the folder, sets the title, and fetches children once, then marks the
 * folder modified so later showings reuse them. It then resets the parent unless the parent is the
 * MESSAGE_BOARDS root, and hands off to ItemListScreen. Refresh resets the folder and shows it
 * again, while back resets it and climbs past every enclosing message board.
 */
package app.valnorel;

import java.util.Enumeration;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.FlagDatum;
import app.datum.TypeCodes;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;

public class MessageBoardScreen extends ItemListScreen implements ScreenFactory {
    Datum currentFolder;
    Command refreshCommand2;

    public void onExit(Command c) throws Exception {
        if (c == this.refreshCommand2) {
            this.currentFolder.reset();
            super.controller.showItem(this.currentFolder);
        } else {
            super.onExit(c);
        }
    }

    public void onBack(Command c) throws Exception {
        this.currentFolder.reset();
        // go up past any nested message folders
        Datum folder0 = this.currentFolder.getParent();
        // Example: with ancestors MESSAGE_BOARD, MESSAGE_BOARDS, the loop stops at the
        // MESSAGE_BOARDS datum; a chain made only of boards ends with null.
        while (folder0 != null) {
            if (folder0.getState() != TypeCodes.MESSAGE_BOARD)
                break;
            folder0 = folder0.getParent();
        }

        super.controller.showItem(folder0);
    }

    protected int compareItems(Datum d1, Datum d2) {
        if ((d1 == null) || (d2 == null)) {
            return 0;
        }
        try {
            // ref holds the posting time, as set by ComposeMessageScreen, so the later post sorts
            // first; a failed cast gives 0.
            if (((FlagDatum) d1).ref < ((FlagDatum) d2).ref)
                return 1;

            return -1;
        } catch (Exception e) {
        }
        return 0;
    }

    private String titleOf(Datum e) {
        if (!(e instanceof CounterDatum)) {
            return "";
        }

        // A board with a count above zero is titled after its parent.
        if (((CounterDatum) e).getCount() > 0) {
            return titleOf(e.getParent());
        }

        return e.getLabel();
    }

    public Screen createScreen(Datum folder) throws Exception {
        this.currentFolder = folder;
        setTitle(titleOf(this.currentFolder));
        if (!this.currentFolder.isModified()) {
            Datum resultFolder = (Datum) super.controller.invokeServerWithParams2("CLDCMain", "getMessageFolder",
                    new Long(folder.getId()), new Integer(((CounterDatum) folder).getCount()));
            Enumeration e = resultFolder.children();
            while (e.hasMoreElements()) {
                folder.addChild((Datum) e.nextElement());
            }
            // Once marked, the folder skips this fetch until something clears the flag, for
            // example a refresh that resets it.
            folder.setModified(true);
        }
        // The parent is reset unless it is the MESSAGE_BOARDS root.
        if ((folder.getParent() != null) && (folder.getParent().getState() != TypeCodes.MESSAGE_BOARDS)) {
            folder.getParent().reset();
        }
        return super.createScreen(folder);
    }

    public MessageBoardScreen(AppController controller) throws Exception {
        super(controller, "Message Board");
        this.refreshCommand2 = new Command("Refresh", 1, 2);

        addCommand(CommandTarget.back);
        addCommand(this.refreshCommand2);
    }
}
