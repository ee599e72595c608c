/*
 * Shows one message-board post held as a FlagDatum, with reply and delete. createScreen builds a
 * header from the sender and subject, takes the body from the server the first time and keeps it
 * in the message afterwards, and on the first view lowers the unread counts of the folder and the
 * folder above. Reply hands the controller a blank FlagDatum tied to the same folder, and delete
 * removes the post on the server and then locally.
 */
package app.valnorel;

import app.datum.FlagDatum;
import app.datum.CounterDatum;
import app.datum.Datum;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.StringItem;

public class MessageViewScreen extends FormScreen implements ScreenFactory {
    FlagDatum message;
    Command deleteCommand;
    Command replyCommand;
    StringItem bodyItem;

    public void onExit(Command c) throws Exception {
        if (c == this.replyCommand) {
            // The reply carries "RE: " plus the original subject, and its previous datum is set to
            // the board folder that holds the original.
            Datum newMessage = new FlagDatum(0L, "", "RE: " + this.message.value, null);
            newMessage.setPrevious(this.message.getParent());

            super.controller.showItem(newMessage);
        } else
            if (c == this.deleteCommand) {
                // deleteMessage needs both the folder id and the message id.
                super.controller.invokeServerWithParams2("CLDCMain", "deleteMessage", new Long(this.message.getParent().getId()), new Long(this.message.getId()));
                this.message.getParent().removeChild(this.message);
                this.message = null;
                super.controller.performAction(AppController.ACTION_PREVIOUS);
            } else
                super.onExit(c);
    }

    public Screen createScreen(Datum e) throws Exception {
        this.message = ((FlagDatum) e);
        setTitle("sent: " + DateTimeUtil.formatDateTime(this.message.ref));
        this.bodyItem.setText(null);
        StringBuffer buff = new StringBuffer("From: " + DateTimeUtil.extractQuoted(this.message.key));
        buff.append('\n');
        buff.append("Subject: " + this.message.value);
        buff.append('\n');
        // the body is fetched from the server only once
        if (!this.message.isModified()) {
            // The body is stored in title and the modified flag marks it as loaded, so later views
            // reuse it without another server call.
            this.message.title = (String) super.controller.invokeServerWithParams2("CLDCMain", "getMessageBoardBody", new Long(e.getParent().getId()), new Long(e.getId()));
            this.message.setModified(true);
        }
        buff.append(this.message.title);
        this.bodyItem.setText(buff.toString());
        // first view: lower the unread counters of the folder and its parent
        if (!this.message.active) {
            this.message.active = true;
            // Both the folder and its parent must be CounterDatum; each loses one unread, so 4 and
            // 9 become 3 and 8.
            CounterDatum folder = ((CounterDatum) this.message.getParent());
            folder.setUnread(folder.getUnread() - 1);
            folder = ((CounterDatum) folder.getParent());
            folder.setUnread(folder.getUnread() - 1);
        }
        return this;
    }

    public MessageViewScreen(AppController controller) {
        super(controller, "MESSAGE");
        this.replyCommand = new Command("Reply", 1, 2);
        this.deleteCommand = new Command("Delete", 1, 2);

        addCommand(CommandTarget.home);
        addCommand(CommandTarget.back);
        addCommand(this.replyCommand);
        addCommand(this.deleteCommand);
        this.bodyItem = new StringItem(null, null);
        append(this.bodyItem);
    }
}
