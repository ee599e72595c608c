/*
 * Tests the message-board screens against the stub server that Phone.firstStart launches. Messages
 * are posted as Ann through Phone.other, which acts as a second phone of the same account, while
 * the emulated phone is driven through its own screens. General looks up the board id on every
 * call, so each post works on a freshly fetched folder tree. The checks cover unread markers,
 * paging, refresh, reading, replying and deleting.
 */
package valnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valnorel.Phone.*;

import org.junit.Test;

import app.datum.Datum;
import app.datum.FlagDatum;

public class BoardsTest
{
    static Long general() throws Exception
    {
        // Logs Ann in from the other phone and walks the returned folder tree, Message Boards then
        // General, to get the board id the server expects.
        Datum user = (Datum) other("ann", "login", null, null);
        return new Long(user.findChildByName("Message Boards").findChildByName("General").getId());
    }

    /** Ann posts to General from another phone. */
    static Long post(String subject, long time) throws Exception
    {
        FlagDatum message = new FlagDatum(time, "\"Ann Archer\"<ann@valnorel.test>", subject, "Text of " + subject);
        // The server answers with the new message's id, which the reading test later passes to
        // deleteMessage.
        return (Long) other("ann", "postMessage", general(), message);
    }

    static void openGeneral(String user) throws Exception
    {
        // The stub accounts use the username plus "123" as the password, the same rule Phone.other
        // assumes.
        login(user, user + "123");
        select("Message Boards");
        select("General");
    }

    @Test
    public void boardsListMessagesNewestFirstPageByPage() throws Exception
    {
        firstStart();
        // Nine posts one minute apart, at 60000 to 540000 ms, so their order by time is S1 to S9.
        for (int i = 1; i <= 9; i++)
            post("S" + i, i * 60000L);
        login("bob", "bob123");
        // Row 1 of the main menu is Message Boards, and it carries the count of unread posts.
        assertEquals("Message Boards (9)", items()[1]);
        select("Message Boards");
        assertArrayEquals(new String[] {"General (9)", "Announcements"}, items());
        select("General");
        // The first page holds the New Message row, the eight newest posts (an asterisk marks
        // unread), and More... for the rest.
        assertArrayEquals(new String[] {"New Message", "*S9", "*S8", "*S7", "*S6", "*S5", "*S4", "*S3", "*S2", "More..."}, items());
        select("More...");
        assertArrayEquals(new String[] {"New Message", "*S1"}, items());
        // Back from the second page skips the first page and returns to the list of boards.
        press("Back");
        shows("Message Boards");

        select("General");
        // At 600000 ms this post is newer than all nine, so after Refresh it heads the list.
        post("S10", 600000L);
        press("Refresh");
        assertEquals("*S10", items()[1]);
    }

    @Test
    public void readingAMessageFetchesItsBodyOnceAndLowersCounts() throws Exception
    {
        firstStart();
        Long message = post("Hi all", DateTimeUtil.adjustedNow());
        openGeneral("bob");
        select("*Hi all");
        // A post dated now gets a title starting with "sent: ". The body joins From with the
        // sender's display name, Subject, and the text.
        assertTrue(current().getTitle().startsWith("sent: "));
        assertEquals("From: Ann Archer\nSubject: Hi all\nText of Hi all", text());
        press("Back");
        assertArrayEquals(new String[] {"New Message", "Hi all"}, items());

        // The post is deleted on the server, yet opening it again still shows its text, so the
        // body was kept from the first read.
        other("ann", "deleteMessage", general(), message);
        select("Hi all");
        assertTrue(text().endsWith("Text of Hi all"));
        press("Back");
        // After the read, neither the General row nor the main menu's Message Boards row shows an
        // unread count.
        press("Back");
        assertEquals("General", items()[0]);
        press("Back");
        assertEquals("Message Boards", items()[1]);
    }

    @Test
    public void newMessageIsPostedAndUnreadForTheOthers() throws Exception
    {
        firstStart();
        openGeneral("ann");
        select("New Message");
        shows("Compose Message");
        type("Subject", "Lunch");
        type("Text", "Noon?");
        // Send ends on the Main Menu, not on the board.
        press("Send");
        shows("Main Menu");
        press("Logout");

        openGeneral("bob");
        select("*Lunch");
        assertEquals("From: Ann Archer\nSubject: Lunch\nNoon?", text());
    }

    @Test
    public void replyPostsToTheSameBoardAndDeleteRemoves() throws Exception
    {
        firstStart();
        post("Plans", 1000L);
        openGeneral("bob");
        select("*Plans");
        // Reply opens the compose form with the subject already prefixed by "RE: ".
        press("Reply");
        shows("Compose Message");
        assertEquals("RE: Plans", read("Subject"));
        type("Text", "Count me in");
        press("Send");
        select("Message Boards");
        select("General");
        // The reply is the newest post on the same board, so it sits right under New Message,
        // without an asterisk for its own author.
        assertEquals("RE: Plans", items()[1]);
        select("RE: Plans");
        assertTrue(text().startsWith("From: Bob Baker\n"));
        // Delete returns to the board without the reply, and Refresh shows the server dropped it
        // too.
        press("Delete");
        assertArrayEquals(new String[] {"New Message", "Plans"}, items());
        press("Refresh");
        assertArrayEquals(new String[] {"New Message", "Plans"}, items());
    }
}
