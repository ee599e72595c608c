/*
 * Creates or edits a calendar appointment held as a TimedDatum. createScreen either takes an
 * existing TimedDatum or starts a blank one whose previous datum is the parent of the chosen item,
 * then shows its date, start and end times and its text fields. onExit copies the text fields
 * back, parses the date with each time, and stops with an error if either parse fails. When both
 * succeed it saves through saveCalendarEvent and moves on.
 */
package app.valnorel;

import app.datum.Datum;
import app.datum.TimedDatum;
import app.datum.TypeCodes;
import app.ui.FormScreen;
import valnorel.AppController;
import valnorel.CommandTarget;
import valnorel.DateTimeUtil;
import valnorel.ScreenFactory;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;

public class NewAppointmentScreen extends FormScreen implements ScreenFactory {
    TimedDatum appointment;
    TextField noteField;
    TextField locationField;
    TextField titleField;
    TextField endTimeField;
    TextField startTimeField;
    TextField dateField;

    public void onExit(Command c) throws Exception {
        this.appointment.title = this.titleField.getString();
        // The title also becomes the displayed name.
        this.appointment.setName(this.appointment.title);
        this.appointment.location = this.locationField.getString();
        this.appointment.note = this.noteField.getString();
        // The date and start time combine into one timestamp; a result of 0 is treated as a parse
        // failure, which shows the error and leaves the screen open.
        long t = DateTimeUtil.parseDateTime(this.dateField.getString(), this.startTimeField.getString());
        // Title, location and note have already been copied into the appointment when a date error
        // stops the save.
        if (t == 0L) {
            super.controller.showError(DateTimeUtil.DATE_ERROR_MESSAGE);
            return;
        }
        this.appointment.timestamp = t;
        // The end time is parsed with the same date field, so start and end always share one day.
        t = DateTimeUtil.parseDateTime(this.dateField.getString(), this.endTimeField.getString());
        if (t == 0L) {
            super.controller.showError(DateTimeUtil.DATE_ERROR_MESSAGE);
            return;
        }
        this.appointment.endTime = t;
        // No parent means a new appointment; its previous datum is the calendar folder, and it
        // gets the returned id before it is added there and marked EVENT.
        if (this.appointment.getParent() == null) {
            Long result = (Long) super.controller.invokeServerWithParams2("CLDCMain", "saveCalendarEvent",
                    new Long(this.appointment.getPrevious().getId()), this.appointment);

            this.appointment.setId(result.longValue());
            this.appointment.getPrevious().addChild(this.appointment);
            this.appointment.setState(TypeCodes.EVENT);
        } else {
            // An existing appointment is saved with the same call under its parent's id.
            super.controller.invokeServerWithParams2("CLDCMain", "saveCalendarEvent",
                    new Long(this.appointment.getParent().getId()), this.appointment);
        }
        super.controller.performAction(1);
    }

    public Screen createScreen(Datum e) throws Exception {
        if (e instanceof TimedDatum)
            this.appointment = ((TimedDatum) e);
        else {
            this.appointment = new TimedDatum();
            this.appointment.setPrevious(e.getParent());
        }
        this.titleField.setString(DateTimeUtil.emptyIfNull(this.appointment.title));
        this.locationField.setString(DateTimeUtil.emptyIfNull(this.appointment.location));
        this.noteField.setString(DateTimeUtil.emptyIfNull(this.appointment.note));
        this.dateField.setString(DateTimeUtil.formatDate(this.appointment.timestamp));
        this.startTimeField.setString(DateTimeUtil.formatTime(this.appointment.timestamp));
        this.endTimeField.setString(DateTimeUtil.formatTime(this.appointment.endTime));
        return this;
    }

    public NewAppointmentScreen(AppController controller) {
        super(controller, "New Appointment");
        // In MIDP, constraint 2 is NUMERIC, so the date and both times are entered as digits only.
        this.dateField = new TextField("date (DDMMYY)", "", 8, 2);
        this.startTimeField = new TextField("start (HHMM)", "", 4, 2);
        this.endTimeField = new TextField("end (HHMM)", "", 4, 2);
        this.titleField = new TextField("title", "", 255, 0);
        this.locationField = new TextField("location", "", 255, 0);
        this.noteField = new TextField("note", "", 255, 0);
        addCommand(CommandTarget.home);
        addCommand(CommandTarget.save);
        addCommand(CommandTarget.back);
        append(this.dateField);
        append(this.startTimeField);
        append(this.endTimeField);
        append(this.titleField);
        append(this.locationField);
        append(this.noteField);
    }
}
