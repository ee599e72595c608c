/*
 * Tests the mail screens. Mail is sent from a second phone of the account through Phone.other; the
 * tests then check folder counts, paging, reading, deleting, replying and forwarding, picking
 * addresses from contacts, saving drafts, and refusing a bad To field.
 */
package valnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valnorel.Phone.*;

import org.junit.Test;

import app.datum.RecordDatum;
import app.ui.FormScreen;
import app.ui.SortedListScreen;

public class MailTest
{
    static void mail(String from, String to, String subject, long date) throws Exception
    {
        // The body is "Text of " plus the subject; the date is the mail's time in ms.
        other(from, "sendEmail", new RecordDatum(date, "", to, "", "", subject, null), "Text of " + subject);
    }

    static void openMail(String user) throws Exception
    {
        login(user, user + "123");
        select("Mail");
    }

    @Test
    public void foldersListMailsNewestFirstPageByPage() throws Exception
    {
        firstStart();
        // Nine mails one minute apart, M1 oldest.
        for (int i = 1; i <= 9; i++)
            mail("ann", "bob@valnorel.test", "M" + i, i * 60000L);
        openMail("bob");
        assertArrayEquals(new String[] {"Inbox (9)", "Sent", "Drafts", "New Email"}, items());
        select("Inbox");
        shows("Inbox (9)");
        // Unlike a board, the inbox has no first row for a new item: eight mails, then More...
        assertArrayEquals(new String[] {"*M9", "*M8", "*M7", "*M6", "*M5", "*M4", "*M3", "*M2", "More..."}, items());
        select("More...");
        assertArrayEquals(new String[] {"*M1"}, items());
        // Back from the second page skips the first page and returns to the Mail folder list.
        press("Back");
        shows("Mail");

        select("Inbox");
        mail("ann", "bob@valnorel.test", "M10", 600000L);
        // M10 at 600000 ms is the newest, so after Refresh it is the first row.
        press("Refresh");
        assertEquals("*M10", items()[0]);
    }

    @Test
    public void readingLowersUnreadCountsAndDeleteRemoves() throws Exception
    {
        firstStart();
        // Two recipients separated by ";", the second with a display name, which the To line shows
        // without its address.
        mail("ann", "bob@valnorel.test;\"Ann Archer\" <ann@valnorel.test>", "Hello", DateTimeUtil.adjustedNow());
        openMail("bob");
        select("Inbox");
        select("*Hello");
        assertTrue(current().getTitle().startsWith("date: "));
        assertEquals("From: Ann Archer\nTo: bob@valnorel.test;Ann Archer\nSubject: Hello\nText of Hello", text());
        press("Back");
        assertArrayEquals(new String[] {"Hello"}, items());
        press("Back");
        // Reading removes the unread mark, the Inbox count, and then the Mail count on the main
        // menu.
        assertEquals("Inbox", items()[0]);
        press("Back");
        assertEquals("Mail", items()[0]);

        select("Mail");
        select("Inbox");
        select("Hello");
        press("Delete");
        // An empty folder shows a single "empty" row, both after Delete and after a fresh fetch.
        assertArrayEquals(new String[] {"empty"}, items());
        press("Refresh");
        assertArrayEquals(new String[] {"empty"}, items());
    }

    @Test
    public void replyAndForwardOpenANewMail() throws Exception
    {
        firstStart();
        mail("ann", "bob@valnorel.test", "Plans", 1000L);
        openMail("bob");
        select("Inbox");
        select("*Plans");
        press("Reply");
        shows("New Email");
        // Reply addresses the sender's full address, with the quoted name in front; the subject
        // gets "RE: ".
        assertEquals("\"Ann Archer\" <ann@valnorel.test>", read("To"));
        assertEquals("RE: Plans", read("Subject"));
        press("Back");
        press("Forward");
        shows("New Email");
        // Forward leaves To empty and prefixes "FW: ".
        assertEquals("", read("To"));
        assertEquals("FW: Plans", read("Subject"));
        ((FormScreen) current()).controller.showItem(new RecordDatum(0, "", null, "", "", "Note", null));
        // Handing a record to the form's controller directly refills the form with that record's
        // subject.
        shows("New Email");
        assertEquals("Note", read("Subject"));
    }

    @Test
    public void newEmailSendsSavesAndPicksAddresses() throws Exception
    {
        firstStart();
        login("ann", "ann123");
        select("Contacts");
        select("New Contact");
        type("first", "Bob");
        type("last", "Baker");
        type("email", "bob@valnorel.test");
        press("Save");
        shows("Main Menu");
        select("Mail");
        select("New Email");
        press("Pick To");
        shows("Contacts");
        select("Bob Baker");
        shows("New Email");
        // Picking a contact fills To with the contact's email and returns to the form.
        assertEquals("bob@valnorel.test", read("To"));
        type("Subject", "Lunch");
        type("Text", "At noon?");
        press("Send");
        shows("Main Menu");
        select("Mail");
        select("Sent");
        assertArrayEquals(new String[] {"Lunch"}, items());
        press("Back");
        select("New Email");
        type("To", "bob@valnorel.test");
        type("Subject", "Draft");
        // Save puts the mail under Drafts instead of sending it.
        press("Save");
        select("Mail");
        select("Drafts");
        assertArrayEquals(new String[] {"Draft"}, items());
        press("Menu");
        press("Logout");

        openMail("bob");
        select("Inbox");
        // Bob gets the sent mail unread.
        assertArrayEquals(new String[] {"*Lunch"}, items());
        select("*Lunch");
        assertTrue(text().endsWith("At noon?"));
    }

    @Test
    public void backFromAPickBringsTheFormBack() throws Exception
    {
        firstStart();
        openMail("ann");
        select("New Email");
        type("To", "bob@valnorel.test");
        type("Cc", "ann@valnorel.test");
        type("Subject", "Lunch");
        type("Text", "At noon?");
        press("Pick To");
        shows("Contacts");
        press("Back");
        shows("New Email");
        // Back from a pick keeps all four fields as typed.
        assertArrayEquals(new String[] {"bob@valnorel.test", "ann@valnorel.test", "Lunch", "At noon?"},
                new String[] {read("To"), read("Cc"), read("Subject"), read("Text")});
        press("Pick Cc");
        ((SortedListScreen) current()).controller.performAction(0);
        // Running action 0 of the pick list's controller directly ends at the Login screen.
        shows("ValnoRel Login");
    }

    @Test
    public void shortToIsRefusedAndNothingIsSent() throws Exception
    {
        firstStart();
        openMail("ann");
        select("New Email");
        type("To", "bob@x");
        type("Subject", "Short");
        press("Send");
        // The form stays open after the alert, and Sent stays empty, so nothing went out.
        assertEquals("Field To is invalid.", alert("Error"));
        shows("New Email");
        press("Back");
        select("Sent");
        assertArrayEquals(new String[] {"empty"}, items());
    }
}
