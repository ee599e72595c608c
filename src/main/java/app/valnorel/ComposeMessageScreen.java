/*
 * Edits a message-board post held as a FlagDatum and posts it to the server. createScreen either
 * reuses the FlagDatum it is given or builds a fresh one whose previous datum is the parent of the
 * chosen item, then fills both text fields from it. onExit copies the fields back, stamps the time
 * and sender, posts the draft, and links the returned id into the local tree. createScreen must
 * run before onExit, because onExit relies on draft being set.
 */
package app.valnorel;

import app.datum.FlagDatum;
import app.datum.Datum;
import app.datum.TypeCodes;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

public class ComposeMessageScreen extends FormScreen implements ScreenFactory {
    FlagDatum draft;
    TextField textField;
    TextField subjectField;

    public void onExit(Command c) throws Exception {
        // The subject goes into value and the body into title, the same two fields createScreen
        // reads back.
        draft.value = subjectField.getString();
        draft.title = textField.getString();
        draft.ref = DateTimeUtil.adjustedNow();
        // sender in the form "name"<address>
        StringBuffer keySb = new StringBuffer();
        keySb.append('"');
        keySb.append(super.controller.getSession().getUserName());
        keySb.append("\"<");
        keySb.append(super.controller.getSession().getEmailAddress());
        keySb.append('>');
        draft.key = keySb.toString();
        // The id of the draft's previous datum is sent as the target folder, and the server
        // returns the new message id as a Long.
        Long result = (Long) super.controller.invokeServerWithParams2("CLDCMain", "postMessage", new Long(draft.getPrevious().getId()), draft);
        draft.setId(result.longValue());
        draft.setState(TypeCodes.MESSAGE);
        // The posted draft joins the in-memory children of the folder it was written for.
        draft.getPrevious().addChild(draft);
        super.controller.performAction(1);
    }

    public Screen createScreen(Datum e) throws Exception {
        if (e instanceof FlagDatum)
            this.draft = (FlagDatum) e;
        else {
            this.draft = new FlagDatum(DateTimeUtil.adjustedNow(), super.controller.getSession().getEmailAddress(), null, null);
            this.draft.setPrevious(e.getParent());
        }
        this.subjectField.setString(DateTimeUtil.emptyIfNull(this.draft.value));
        this.textField.setString(DateTimeUtil.emptyIfNull(this.draft.title));
        return this;
    }

    public ComposeMessageScreen(AppController c) {
        super(c, "Compose Message");
        this.subjectField = new TextField("Subject", "", 255, 0);
        this.textField = new TextField("Text", "", 1024, 0);
        addCommand(CommandTarget.send);
        addCommand(CommandTarget.back);
        append(this.subjectField);
        append(this.textField);
    }
}
