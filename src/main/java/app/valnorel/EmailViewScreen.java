/*
 * Shows one email held as a RecordDatum and offers reply, forward and delete. createScreen builds
 * a header from the sender, recipients and subject and requests the body from the server. On the
 * first view it marks the message active and lowers the unread counts of its folder and of the
 * folder above. Reply and forward build a new RecordDatum and ask the controller to show it, while
 * delete removes the message on the server and then locally.
 */
package app.valnorel;

import app.datum.RecordDatum;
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

public class EmailViewScreen extends FormScreen implements ScreenFactory {
    RecordDatum message;
    Command deleteCommand;
    Command replyCommand;
    Command forwardCommand;
    StringItem bodyItem;

    public void onExit(Command c) throws Exception {
        if (c == this.replyCommand) {
            // Reply addresses the new email to the original's code field, which the header shows
            // as the sender, and puts "RE: " before the subject.
            Datum newMessage = new RecordDatum(DateTimeUtil.adjustedNow(), super.controller.getSession().getEmailAddress(),
                                               this.message.code, null, null, "RE: " + this.message.label, "");
            super.controller.showItem(newMessage);
        } else
            if (c == this.forwardCommand) {
                // Forward leaves the recipient empty and puts "FW: " before the subject.
                Datum newMessage = new RecordDatum(DateTimeUtil.adjustedNow(), super.controller.getSession().getEmailAddress(),
                        "", null, null, "FW: " + this.message.label, "");
                super.controller.showItem(newMessage);
            } else
                if (c == this.deleteCommand) {
                    super.controller.invokeServerWithParam("CLDCMain", "deleteEmail", new Long(this.message.getId()));
                    // The local copy is dropped only after the server call returns; if that call
                    // throws, the tree stays as it was.
                    this.message.getParent().removeChild(this.message);
                    this.message = null;
                    super.controller.performAction(AppController.ACTION_PREVIOUS);
                } else {
                    super.onExit(c);
                }
    }

    public Screen createScreen(Datum e) throws Exception {
        this.message = ((RecordDatum) e);
        setTitle("date: " + DateTimeUtil.formatDateTime(this.message.serial));
        this.bodyItem.setText(null);
        StringBuffer buff = new StringBuffer("From: " + DateTimeUtil.extractQuoted(this.message.code));
        buff.append('\n');
        buff.append("To: " + DateTimeUtil.cleanParams(this.message.title));
        buff.append('\n');
        buff.append("Subject: " + this.message.label);
        buff.append('\n');
        // The body is requested from the server every time this screen is built, with no local
        // cache.
        buff.append((String) super.controller.invokeServerWithParam("CLDCMain", "getMessageBody", new Long(e.getId())));
        this.bodyItem.setText(buff.toString());
        // first view: lower the unread counters of the folder and its parent
        if (!this.message.active) {
            this.message.active = true;
            // The folder and its parent must both be CounterDatum or the casts throw; each loses
            // one unread, so 3 and 10 become 2 and 9.
            CounterDatum folder = ((CounterDatum) this.message.getParent());
            folder.setUnread(folder.getUnread() - 1);
            folder = ((CounterDatum) folder.getParent());
            folder.setUnread(folder.getUnread() - 1);
        }
        return this;
    }

    public EmailViewScreen(AppController controller) {
        super(controller, "EMAIL");
        this.forwardCommand = new Command("Forward", 1, 2);
        this.replyCommand = new Command("Reply", 1, 2);
        this.deleteCommand = new Command("Delete", 1, 2);
        addCommand(CommandTarget.home);
        addCommand(CommandTarget.back);
        addCommand(this.replyCommand);
        addCommand(this.forwardCommand);
        addCommand(this.deleteCommand);
        this.bodyItem = new StringItem(null, null);
        append(this.bodyItem);
    }
}
