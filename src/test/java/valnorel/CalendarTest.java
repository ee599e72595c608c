/*
 * Tests the calendar screens. Ann's events are created from a second phone through Phone.other,
 * then read, created, edited and deleted through the emulated phone's own screens. Dates are
 * always written as formatDate renders them on the app's adjusted clock, so typed dates and
 * expected rows match what the app produces.
 */
package valnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static valnorel.DateTimeUtil.DAY_MILLIS;
import static valnorel.DateTimeUtil.adjustedNow;
import static valnorel.DateTimeUtil.formatDate;
import static valnorel.DateTimeUtil.formatDateTime;
import static valnorel.DateTimeUtil.parseDateTime;
import static valnorel.Phone.*;

import org.junit.Test;

import app.datum.Datum;
import app.datum.TimedDatum;
import app.datum.TypeCodes;

public class CalendarTest
{
    /** The date in some days, as the app writes it. */
    static String day(int days)
    {
        // For example, day(0) is today's date on the adjusted clock, and day(1) is tomorrow's.
        return formatDate(adjustedNow() + days * DAY_MILLIS);
    }

    /** Ann's event at 10:00 in some days, made from another phone. */
    static long event(int days, String title) throws Exception
    {
        Datum user = (Datum) other("ann", "login", null, null);
        // The first child of Ann's Calendars folder is the calendar the tests use; openCalendar
        // checks it is the only one and that it is named Ann Archer.
        Long calendar = new Long(((Datum) user.findChildByName("Calendars").children().nextElement()).getId());
        // Every event starts at 10:00 on the given day and lasts 3600000 ms, one hour. Id 0 makes
        // a new event.
        long t = parseDateTime(day(days), "1000");
        other("ann", "saveCalendarEvent", calendar, new TimedDatum(0, t, t + 3600000L, title, "a note", "a room", TypeCodes.EVENT));
        return t;
    }

    static void openCalendar() throws Exception
    {
        login("ann", "ann123");
        select("Calendars");
        assertArrayEquals(new String[] {"Ann Archer"}, items());
        select("Ann Archer");
    }

    @Test
    public void calendarListsTheNextTenEventsByTime() throws Exception
    {
        firstStart();
        // A past event plus eleven future ones, made in reverse order, so the list must sort by
        // time and drop the past event.
        event(-1, "Past");
        for (int i = 11; i >= 1; i--)
            event(i, "E" + i);
        openCalendar();
        String[] items = items();
        // Eleven rows: the SET NEW APPOINTMENT row and ten events, which leaves the eleventh day's
        // event out.
        assertEquals(11, items.length);
        assertEquals("SET NEW APPOINTMENT", items[0]);
        for (int i = 1; i <= 10; i++)
            assertEquals(formatDateTime(parseDateTime(day(i), "1000")) + "E" + i, items[i]);
    }

    @Test
    public void newAppointmentIsSavedAndShown() throws Exception
    {
        firstStart();
        openCalendar();
        select("SET NEW APPOINTMENT");
        shows("New Appointment");
        // The date goes in as formatDate writes it, so that output must be the DDMMYY form this
        // field parses.
        type("date (DDMMYY)", day(2));
        type("start (HHMM)", "1000");
        type("end (HHMM)", "1130");
        type("title", "Dentist");
        type("location", "Main St");
        type("note", "Bring card");
        press("Save");
        shows("Main Menu");
        select("Calendars");
        select("Ann Archer");
        // Select matches by prefix, so the date picks the row whose start time begins with it.
        select(day(2));
        // The event screen is titled with its date and its start and end times.
        shows(day(2) + " 1000-1130");
        assertEquals("Dentist\nLocation: Main St\nNote: Bring card", text());
    }

    @Test
    public void eventIsEditedAndDeleted() throws Exception
    {
        firstStart();
        event(1, "Dentist");
        openCalendar();
        select(day(1));
        press("Edit");
        // Edit opens a form filled from the stored title, location and note.
        assertEquals("Dentist", read("title"));
        assertEquals("a room", read("location"));
        assertEquals("a note", read("note"));
        type("title", "Doctor");
        press("Save");
        select("Calendars");
        select("Ann Archer");
        select(day(1));
        assertEquals("Doctor\nLocation: a room\nNote: a note", text());
        // Delete returns to an empty list, and reopening the calendar shows the server dropped the
        // event too.
        press("Delete");
        assertArrayEquals(new String[] {"SET NEW APPOINTMENT"}, items());
        press("Back");
        select("Ann Archer");
        assertArrayEquals(new String[] {"SET NEW APPOINTMENT"}, items());
    }

    @Test
    public void unreadableDateSavesNothing() throws Exception
    {
        firstStart();
        openCalendar();
        select("SET NEW APPOINTMENT");
        // Day 32 of month 13 cannot be read as a date.
        type("date (DDMMYY)", "321326");
        type("start (HHMM)", "1000");
        type("end (HHMM)", "1100");
        type("title", "Never");
        press("Save");
        // After the alert is dismissed, the form is still open; Back shows that nothing was saved.
        assertEquals("Date Format Error!", alert("Error"));
        shows("New Appointment");
        press("Back");
        shows("Ann Archer");
        assertArrayEquals(new String[] {"SET NEW APPOINTMENT"}, items());
    }

    @Test
    public void goToDateListsThatDaysEvents() throws Exception
    {
        firstStart();
        event(3, "Third");
        event(4, "Fourth");
        openCalendar();
        press("Go to Date");
        // A date that cannot be read is refused, and the go-to field is filled in again.
        type("go to date: (DDMMYY)", "991299");
        press("OK");
        assertEquals("Data format error.", alert("Error"));
        type("go to date: (DDMMYY)", day(4));
        press("OK");
        // The list is titled with the calendar name and the date, and holds only that day's
        // events.
        shows("Ann Archer " + day(4));
        assertArrayEquals(new String[] {formatDateTime(parseDateTime(day(4), "1000")) + "Fourth"}, items());
    }
}
