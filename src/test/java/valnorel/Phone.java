package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;

import app.datum.StringPair;
import app.ui.CommandDispatcher;
import cldcmain.CLDCMainServer;
import org.microemu.app.Headless;

/** Test helper: the MIDlet in MicroEmulator's Headless mode, worked through its screens' own CommandListeners. */
public class Phone
{
    /** A new phone: empty record store, the MIDlet started. */
    public static void start() throws Exception
    {
        // Clears the static dispatcher first, so this MIDlet does not take over the previous
        // test's dispatcher.
        newVirtualMachine();
        Headless.main(new String[] {"--usesystemclassloader", "valnorel.ValnoRelMobile"});
        shows("ValnoRel for J2ME");
    }

    public static CLDCMainServer server;

    /** A new stub server, and a new phone set to it at the Login screen. */
    public static void firstStart() throws Exception
    {
        // Port 0 lets the stub server pick a free port. server.port() reads the port back for the
        // URL.
        server = CLDCMainServer.start(0, "stubs/accounts.txt");
        start();
        press("Start");
        // A first start always shows the Info notice before Settings.
        alert("Info");
        type("Server URL:", "http://localhost:" + server.port() + "/CLDCMain");
        press("OK");
        shows("ValnoRel Login");
    }

    /** Logs in from the Login screen, not remembering the password, to the main menu. */
    public static void login(String username, String password) throws Exception
    {
        type("Username", username);
        type("Password", password);
        press("Login");
        if (current().getTitle().equals("Remember Your Password?"))
            select("No, don't remember");
        shows("Main Menu");
    }

    /** A call to the stub server from another phone of the account (password: username + "123"). */
    public static Object other(String username, String method, Object p1, Object p2) throws Exception
    {
        HttpClient client = new HttpClient();
        client.url = "http://localhost:" + server.port() + "/CLDCMain";
        // The account goes first as a username and password pair, then p1 and p2. A returned
        // Exception is thrown here, so the test fails at the call.
        Object result = client.sendRequest(1, "CLDCMain", method, new Object[] {new StringPair(username, username + "123"), p1, p2});
        if (result instanceof Exception)
            throw (Exception) result;
        return result;
    }

    /** The MIDlet started again on the same phone: its record store stays. */
    public static void restart() throws Exception
    {
        newVirtualMachine();
        // Unlike start, this constructs the MIDlet and calls startApp directly, keeping the
        // emulator and its record store.
        new ValnoRelMobile();
        MIDletBridge.getMIDletAccess().startApp();
        shows("ValnoRel for J2ME");
    }

    /** A phone starts the MIDlet in a new VM: forget the dispatcher of the MIDlet before. */
    static void newVirtualMachine() throws Exception
    {
        // CommandDispatcher keeps a static instance. A real new VM would begin without it, so it
        // is nulled here.
        Field f = CommandDispatcher.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static Display display()
    {
        return Display.getDisplay(MIDletBridge.getMIDletAccess().midlet);
    }

    /** Waits until the events queued so far, and those they queue in turn, have run. */
    static void settle() throws Exception
    {
        // Each callSerially runs after the events queued before it. Four rounds wait for chains of
        // events that queue events, up to four deep.
        for (int round = 0; round < 4; round++)
        {
            final CountDownLatch done = new CountDownLatch(1);
            display().callSerially(new Runnable() { public void run() { done.countDown(); } });
            // The 20 s bound makes a blocked event thread fail the test instead of hanging it.
            if (!done.await(20, TimeUnit.SECONDS))
                fail("the phone does not answer");
        }
    }

    public static Displayable current() throws Exception
    {
        settle();
        return display().getCurrent();
    }

    /** The current screen, checked by its title. */
    public static Displayable shows(String title) throws Exception
    {
        Displayable d = current();
        assertNotNull("nothing on the screen", d);
        assertEquals(title, d.getTitle());
        return d;
    }

    static Object call(Object o, Class c, String member) throws Exception
    {
        Method m = c.getDeclaredMethod(member);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** Presses the command with this label, on the event thread, as the phone's soft key does. */
    public static void press(String label) throws Exception
    {
        Displayable d = current();
        // getDeclaredMethod finds only methods the class itself declares, so forms are looked up
        // on Form.class.
        Vector commands = (Vector) call(d, d instanceof Form ? Form.class : Displayable.class, "getCommands");
        for (int i = 0; i < commands.size(); i++)
        {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label))
            {
                fire(d, c);
                return;
            }
        }
        fail("no command " + label + " on " + d.getTitle());
    }

    static void fire(final Displayable d, final Command c) throws Exception
    {
        // The listener is read from Displayable's field and called on the event thread, as a soft
        // key would call it.
        Field f = Displayable.class.getDeclaredField("listener");
        f.setAccessible(true);
        final CommandListener l = (CommandListener) f.get(d);
        display().callSerially(new Runnable() { public void run() { l.commandAction(c, d); } });
        settle();
    }

    /** The lines of the current list. */
    public static String[] items() throws Exception
    {
        List list = (List) current();
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++)
            s[i] = list.getString(i);
        return s;
    }

    /** Chooses the first line of the current list that starts with text. */
    public static void select(String text) throws Exception
    {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++)
        {
            // Matches by prefix, so "General" picks "General (9)". The first match wins, and
            // unread lines need the leading star.
            if (list.getString(i).startsWith(text))
            {
                // The line is made the selection before SELECT_COMMAND fires.
                list.setSelectedIndex(i, true);
                fire(list, List.SELECT_COMMAND);
                return;
            }
        }
        fail("no line " + text + " in " + list.getTitle());
    }

    static TextField field(String label) throws Exception
    {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel()))
                return (TextField) form.get(i);
        return null;
    }

    /** The text of a field, or null where the form has no such field. */
    public static String read(String label) throws Exception
    {
        TextField f = field(label);
        return f == null ? null : f.getString();
    }

    public static void type(String label, String text) throws Exception
    {
        TextField f = field(label);
        assertNotNull("no field " + label, f);
        f.setString(text);
    }

    /** What the current form or alert says. */
    public static String text() throws Exception
    {
        Displayable d = current();
        if (d instanceof Alert)
            return ((Alert) d).getString();
        StringBuffer b = new StringBuffer();
        Form form = (Form) d;
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof StringItem)
                b.append(((StringItem) form.get(i)).getText());
        return b.toString();
    }

    /** Reads the alert on the screen, then dismisses it. */
    public static String alert(String title) throws Exception
    {
        Alert a = (Alert) shows(title);
        String s = a.getString();
        // Dismissal goes through the alert's own listener, the same way as a pressed command.
        fire(a, Alert.DISMISS_COMMAND);
        return s;
    }
}
