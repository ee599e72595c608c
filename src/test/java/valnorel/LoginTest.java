/*
 * Tests the login screen and how the username and password are remembered across restarts, which
 * keep the phone's record store. It also covers errors for a wrong password and an unreachable
 * server, unread counts on the main menu, and an IOException when the record store rejects a save.
 */
package valnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static valnorel.Phone.*;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.store.RecordStoreStorage;


public class LoginTest
{
    /**
     * The Info notice appears on some starts, so it is dismissed only when it is on the screen.
     */
    static void startAgain() throws Exception
    {
        restart();
        press("Start");
        if (current().getTitle().equals("Info"))
            alert("Info");
        shows("ValnoRel Login");
    }

    @Test
    public void notRememberedKeepsTheUsernameOnly() throws Exception
    {
        firstStart();
        type("Username", "ann");
        type("Password", "ann123");
        press("Login");
        shows("Remember Your Password?");
        // The answer leads straight to the main menu, whose four rows carry no unread counts here.
        select("No, don't remember");
        assertArrayEquals(new String[] {"Mail", "Message Boards", "Contacts", "Calendars"}, items());

        startAgain();
        assertEquals("ann", read("Username"));
        // After a restart, the username is kept but the password field is empty.
        assertEquals("", read("Password"));
    }

    @Test
    public void rememberedPasswordLogsStraightIn() throws Exception
    {
        firstStart();
        type("Username", "bob");
        type("Password", "bob123");
        press("Login");
        select("Remember my Pwd");
        shows("Main Menu");

        startAgain();
        assertEquals("bob", read("Username"));
        // With a saved password, the login form has no Password field at all, since read returns
        // null where there is no field.
        assertNull(read("Password"));
        press("Login");
        shows("Main Menu");

        press("Logout");
        shows("ValnoRel Login");
        // Unsave password brings back an empty Password field. Unsave all, below, also forgets the
        // username.
        press("Unsave password");
        assertEquals("", read("Password"));
        startAgain();
        assertEquals("bob", read("Username"));
        press("Unsave all");
        startAgain();
        assertEquals("", read("Username"));
    }

    @Test
    public void dontAskAnymoreIsNotAskedAgain() throws Exception
    {
        firstStart();
        type("Username", "ann");
        type("Password", "ann123");
        press("Login");
        select("Don't ask anymore");
        shows("Main Menu");

        startAgain();
        login("ann", "ann123");
    }

    @Test(expected = IOException.class)
    public void aSaveTheRecordStoreRejectsIsReported() throws Exception
    {
        // A new phone only, with no stub server, since only the record store is used.
        start();
        RecordStore store = RecordStore.openRecordStore("Rejects", true);
        store.addRecord(new byte[1], 0, 1);
        store.addRecord(new byte[1], 0, 1);
        // Leaves the store with record 1 and a deleted record 2; the test expects writing through
        // RecordStoreStorage to end in an IOException.
        store.deleteRecord(2);
        DataOutputStream out = new RecordStoreStorage("Rejects").openOutput();
        out.writeUTF("ann");
        out.close();
    }

    @Test
    public void wrongPasswordAndNoServerShowErrors() throws Exception
    {
        firstStart();
        type("Username", "ann");
        type("Password", "wrong");
        press("Login");
        assertEquals("Invalid username or password", alert("Error"));

        press("Settings");
        // Port 1 is where the test expects nothing to answer, so the next login fails with a
        // network error rather than a login error.
        type("Server URL:", "http://localhost:1/CLDCMain");
        press("OK");
        type("Password", "ann123");
        press("Login");
        assertEquals("Network Error", alert("Error"));
    }

    @Test
    public void mainMenuShowsUnreadCountsRefreshAndLogout() throws Exception
    {
        firstStart();
        MailTest.mail("ann", "bob@valnorel.test", "Hello", 0);
        login("bob", "bob123");
        assertArrayEquals(new String[] {"Mail (1)", "Message Boards", "Contacts", "Calendars"}, items());
        MailTest.mail("ann", "bob@valnorel.test", "Hello", 0);
        // Refresh fetches the counts again, so a second mail raises Mail to 2.
        press("Refresh");
        assertEquals("Mail (2)", items()[0]);
        press("Logout");
        shows("ValnoRel Login");
    }
}
