/*
 * Tests the contact screens, contact data writing, and calling and texting. Contacts are created
 * as Ann from a second phone; the rest runs on the emulated phone. The calling and texting tests
 * capture System.out to see what the app sends to the phone. They also change the static
 * ValnoRelController.isSiemensDevice flag, so an @After method puts back the console and the flag
 * for the tests that follow.
 */
package valnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valnorel.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import app.datum.Datum;
import app.datum.Serializer;
import app.datum.TextDatum;
import app.datum.TypeCodes;

public class ContactsTest
{
    /**
     * Collects what the app prints while System.out points here.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real console, kept so it can be put back after each test.
     */
    PrintStream console = System.out;

    @After
    public void phoneAsBuilt()
    {
        System.setOut(console);
        // The flag is static, so the value set to false in otherPhonesCanNotCallOrText would
        // otherwise hold for later tests.
        ValnoRelController.isSiemensDevice = true;
    }

    /** Ann's contact, made from another phone. */
    static void contact(String first, String last, String email, String phone, String mobile) throws Exception
    {
        Datum user = (Datum) other("ann", "login", null, null);
        // The Contacts folder id, passed as a one-element long array.
        long[] folder = {user.findChildByName("Contacts").getId()};
        // The display name is first and last joined by a space; fields not given are empty
        // strings.
        other("ann", "createContact", folder, new TextDatum(0, first + " " + last, first, "", last, email, phone, "", mobile, TypeCodes.CONTACT));
    }

    static void openContact(String name) throws Exception
    {
        login("ann", "ann123");
        select("Contacts");
        select(name);
        shows(name);
    }

    @Test
    public void contactsAreSortedByNamePageByPage() throws Exception
    {
        firstStart();
        // Made from C9 down to C1 so the list must sort by name; eight contacts fit a page after
        // New Contact.
        for (int i = 9; i >= 1; i--)
            contact("C" + i, "Smith", "", "", "");
        login("ann", "ann123");
        select("Contacts");
        assertArrayEquals(new String[] {"New Contact", "C1 Smith", "C2 Smith", "C3 Smith", "C4 Smith", "C5 Smith",
            "C6 Smith", "C7 Smith", "C8 Smith", "More..."}, items());
        select("More...");
        assertArrayEquals(new String[] {"New Contact", "C9 Smith"}, items());
    }

    @Test
    public void newContactIsSavedAndEdited() throws Exception
    {
        firstStart();
        login("ann", "ann123");
        select("Contacts");
        select("New Contact");
        shows("New contact");
        type("first", "Bob");
        type("middle", "B.");
        type("last", "Baker");
        type("email", "bob@valnorel.test");
        type("phone", "030 1");
        type("mobile", "0170 2");
        type("fax", "030 3");
        press("Save");
        shows("Main Menu");
        select("Contacts");
        assertArrayEquals(new String[] {"New Contact", "Bob Baker"}, items());
        select("Bob Baker");
        // The details screen shows name, phone, mobile, fax and email, one per line.
        assertEquals("Bob Baker\n030 1\n0170 2\n030 3\nbob@valnorel.test", text());

        press("Edit");
        // The edit form also brings back the middle name, which the details screen does not show.
        assertEquals("B.", read("middle"));
        assertEquals("bob@valnorel.test", read("email"));
        type("phone", "030 9");
        press("Save");
        select("Contacts");
        select("Bob Baker");
        assertEquals("Bob Baker\n030 9\n0170 2\n030 3\nbob@valnorel.test", text());
    }

    @Test
    public void contactSendsEmailAndIsDeleted() throws Exception
    {
        firstStart();
        contact("Bob", "Baker", "bob@valnorel.test", "", "");
        openContact("Bob Baker");
        press("Send Email");
        shows("New Email");
        // Send Email opens a new mail with the contact's address in To.
        assertEquals("bob@valnorel.test", read("To"));
        press("Back");
        // Back returns to the contact, and Delete then leaves the list empty, which a fresh fetch
        // confirms.
        press("Delete");
        assertArrayEquals(new String[] {"New Contact"}, items());
        press("Back");
        select("Contacts");
        assertArrayEquals(new String[] {"New Contact"}, items());
    }

    @Test
    public void arraysAreWrittenAsTheyAreRead() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A short array, including a negative value, must read back equal after a write.
        Serializer.writeObject(new short[] {1, -2}, new DataOutputStream(bytes));
        Object read = Serializer.readObject(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertArrayEquals(new short[] {1, -2}, (short[]) read);
    }

    @Test
    public void siemensPhoneSendsSmsAndCalls() throws Exception
    {
        firstStart();
        // Bob has two numbers with spaces, a dash and parentheses; Eve has only a phone number.
        contact("Bob", "Baker", "", "030 123-4", "(0170) 555 1");
        contact("Eve", "Early", "", "040 5", "");
        openContact("Bob Baker");
        // Capture starts only after login, so only the texting and calling lines are caught.
        System.setOut(new PrintStream(out, true));
        press("Send SMS");
        shows("SMS to Bob Baker");
        type("", "See you");
        press("Send");
        shows("Bob Baker");
        press("Call");
        shows("Call Bob Baker");
        // With two numbers, Call first asks which one, labelling each by its kind.
        assertArrayEquals(new String[] {"Phone 030 123-4", "Mobile (0170) 555 1"}, items());
        select("Mobile");
        shows("Bob Baker");
        press("Back");
        select("Eve Early");
        // Eve's single number is called at once, with no choice list.
        press("Call");
        // Numbers are printed with only their digits kept: "(0170) 555 1" becomes 01705551 and
        // "040 5" becomes 0405. The text goes to the mobile number. Removing \r makes the check
        // independent of the line separator.
        assertEquals("SMS to 01705551: See you\nCall 01705551\nCall 0405\n", out.toString().replace("\r", ""));
    }

    @Test
    public void callWithoutNumbersSaysNoNumber() throws Exception
    {
        firstStart();
        contact("Bob", "Baker", "", "", "");
        openContact("Bob Baker");
        press("Call");
        // With every number empty, Call gives an alert instead of a list.
        assertEquals("No number", alert("Error"));
    }

    @Test
    public void otherPhonesCanNotCallOrText() throws Exception
    {
        firstStart();
        // Set after firstStart, so startup runs with the default flag.
        ValnoRelController.isSiemensDevice = false;
        contact("Bob", "Baker", "", "030 1", "0170 2");
        openContact("Bob Baker");
        press("Send SMS");
        assertEquals("Not available on this device", alert("Error"));
        press("Call");
        assertEquals("Not available on this device", alert("Error"));
    }
}
