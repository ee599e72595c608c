/*
 * Drives the MIDlet: it calls the server through one shared HTTP client, keeps the logged-in
 * user's data tree, and picks the screen for each item and navigation action. Server calls prepend
 * the session credentials and show a connecting title while waiting. showTypedScreen records a
 * back target, trims cached data when returning to the main menu, builds a screen through a
 * pending or normal factory, and shows it behind any pending alert. performAction maps navigation
 * actions to those calls and then resets the last item to the user. The constructor reads
 * /res/prop.cfg for the time offset, row count, server address and plm flag.
 */
package valnorel;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.DatumException;
import app.datum.StringPair;
import app.datum.TextDatum;
import app.valnorel.ComposeMessageScreen;
import app.valnorel.ContactActionScreen;
import app.valnorel.ContactScreen;
import app.valnorel.ContactsScreen;
import app.valnorel.EditContactScreen;
import app.valnorel.EmailViewScreen;
import app.valnorel.EventScreen;
import app.valnorel.CalendarDayScreen;
import app.valnorel.ItemListScreen;
import app.valnorel.LoginScreen;
import app.valnorel.MailFolderScreen;
import app.valnorel.MessageBoardScreen;
import app.valnorel.MessageViewScreen;
import app.valnorel.NewAppointmentScreen;
import app.valnorel.NewEmailScreen;
import app.store.ConfigReader;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

public class ValnoRelController implements AppController
{
    /**
     * Created once in the static initializer and shared by every controller; setServerUrl changes
     * its url for all of them.
     */
    static HttpClient httpClient;
    public static boolean isSiemensDevice;

    private CounterDatum user;
    private Datum lastItem;

    private MIDlet midlet;
    /**
     * Set through setPendingScreen; when an item in state CONTACT is shown next, this factory
     * builds its screen instead of the normal one, and the previous and back-to-menu actions can
     * return to the pending item.
     */
    private ScreenFactory pendingFactory;
    private Datum pendingItem;
    private Datum backItem;
    private Datum currentItem;
    /**
     * Shown in front of the next screen, then cleared after every showTypedScreen, whether or not
     * the screen was built.
     */
    private Alert pendingAlert;
    private static Session session = new Session();

    /**
     * Each invokeServer variant puts the session credentials first in the argument array, followed
     * by its own parameters in order.
     */
    public Object invokeServer(
        String className,
        String method)
        throws Exception
    {
        return invokeServerArray(className, method, new Object[]{session.getCredentials()});
    }

    public Object invokeServerWithParam(
        String className,
        String method,
        Object param)
        throws Exception
    {
        return invokeServerArray(className, method, new Object[]{session.getCredentials(), param});
    }

    public Object invokeServerWithParams2(
        String className,
        String method,
        Object param1,
        Object param2)
        throws Exception
    {
        return invokeServerArray(className, method, new Object[]{session.getCredentials(), param1, param2});
    }

    public Object invokeServerWithParams3(
        String className,
        String method,
        Object param1,
        Object param2,
        Object param3)
        throws Exception
    {
        return invokeServerArray(className, method, new Object[]{session.getCredentials(), param1, param2, param3});
    }

    /**
     * Sets the current screen's title to "Connecting..." during the request and restores it
     * afterwards; displayables that are not a Screen are left alone. A DatumException returned as
     * the result is thrown to the caller instead of returned.
     */
    Object invokeServerArray(
        String className,
        String method,
        Object[] args)
        throws Exception
    {
        Displayable current = Display.getDisplay(midlet).getCurrent();
        Screen cs = null;
        String originalTitle = null;
        if (current instanceof Screen)
        {
            cs = (Screen)current;
            originalTitle = cs.getTitle();
            cs.setTitle("Connecting...");
        }

        Object result = httpClient.sendRequest(1, className, method, args);

        if (cs != null)
        {
            cs.setTitle(originalTitle);
        }

        if (result instanceof DatumException)
            throw (DatumException)result;
        else
            return result;
    }

    /**
     * Fetches the user's data tree and takes the name (the item label) and email from each hidden
     * TextDatum child, so with several the last one wins. user is cleared first so a failed call
     * leaves no earlier tree in place.
     */
    public void login() throws Exception
    {
        user = null;
        user = (CounterDatum)invokeServer("CLDCMain", "login");
        Enumeration e = user.children();
        while (e.hasMoreElements())
        {
            Datum item = (Datum)e.nextElement();
            if (item.getState() == HIDDEN)
            {
                if (item instanceof TextDatum)
                    getSession().setSession(item.getLabel(), ((TextDatum)item).email);
            }
        }
    }

    /**
     * MIDP shows an alert and then returns to the screen that was current before it.
     */
    public void showError(String msg)
    {
        Alert a = new Alert("Error");
        a.setString(msg);
        showScreen(a);
        a = null;
    }

    public void showScreen(Displayable screen)
    {
        Display.getDisplay(midlet).setCurrent(screen);
    }

    /**
     * With an alert, the alert shows first and the given screen follows when it is dismissed;
     * without one the screen shows at once.
     */
    public void showAlert(Alert alert, Displayable screen)
    {
        if (alert != null)
        {
            Display.getDisplay(midlet).setCurrent(alert, screen);
        }
        else
            showScreen(screen);
    }

    /**
     * A null item means the login screen before any user is loaded and the main menu afterwards;
     * otherwise the item's state picks the screen type.
     */
    public void showItem(Datum item)
    {
        if (item == null)
        {
            if (user == null)
                showTypedScreen(LOGIN, item);
            else
                showTypedScreen(MAIN_MENU, user);
        }
        else
            showTypedScreen(item.getState(), item);

    }

    public void setAlert(Alert alert)
    {
        pendingAlert = alert;
    }

    /**
     * The back target is the item's parent, else its previous item, else the item shown before
     * this one when it differs.
     */
    public void showTypedScreen(int screenType, Datum item)
    {
        backItem = null;

        System.gc();

        if (item != null && item.getParent() != null)
            backItem = item.getParent();
        else if (item != null && item.getPrevious() != null)
            backItem = item.getPrevious();
        else if (currentItem != item)
            backItem = currentItem;

        // Returning to the user's menu drops cached data: the contacts node is reset itself, and
        // every other node has its children reset.
        if (item == user && user != null)
        {
            Enumeration e = user.children();
            while (e.hasMoreElements())
            {
                Datum datum = (Datum)e.nextElement();
                if (datum.getState() == CONTACTS)
                {
                    datum.reset();
                }
                else
                    clearChildren(datum);
            }
        }
        // Clearing currentItem and calling gc before assigning the new item gives the runtime a
        // chance to reclaim the old data before the new screen is built.
        currentItem = null;
        System.gc();
        currentItem = item;
        try
        {
            ScreenFactory screenFactory;
            // The pending factory is tried only for items in state CONTACT; if it returns null,
            // the normal factory for screenType is used and the pending state is kept.
            if (pendingItem != null && item != null && item.getState() == CONTACT)
            {
                Screen screen = pendingFactory.createScreen(item);
                if (screen != null)
                {
                    showAlert(pendingAlert, screen);
                    pendingItem = null;
                    pendingFactory = null;
                    return;
                }
            }
            screenFactory = createScreenFactory(screenType);
            showAlert(pendingAlert, screenFactory.createScreen(item));
        }
        catch (Exception e)
        {
            // A failure building or showing the screen becomes an error alert instead of
            // propagating.
            showError(e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            pendingAlert = null;
        }
    }

    /**
     * After any action lastItem becomes the user, so a later ACTION_BACK_TO_MENU without a pending
     * item goes to the main menu unless setLastItem runs in between.
     */
    public void performAction(int action)
    {
        switch (action)
        {
        case ACTION_PREVIOUS:
            // When the back target is the menu but a pending item exists, the pending item's
            // screen is shown instead and the pending state is dropped.
            if(backItem == user && pendingItem != null)
            {
                showTypedScreen(pendingItem.getState(),pendingItem);
                setPendingScreen(null, null);
            }
            else
                showItem(backItem);
            break;
        case ACTION_BACK_TO_MENU:
            if(pendingItem != null)
            {
                showTypedScreen(pendingItem.getState(),pendingItem);
                setPendingScreen(null, null);
            }
            else
                showItem(lastItem);
                break;
            // Action 0 clears the user and all navigation state and shows the login screen; action
            // 1 returns to the user's menu and drops any pending screen.
            case 0:
                user = null;
                currentItem = null;
                backItem = null;
                lastItem = null;
                showTypedScreen(LOGIN,null);
                pendingItem = null;
                pendingFactory = null;
                break;
            case 1:
                showItem(user);
                pendingItem = null;
                pendingFactory = null;
                break;
            default:
                showItem(user);
                break;
        }
        lastItem = user;
    }

    public CounterDatum getUser()
    {
        return user;
    }

    public Session getSession()
    {
        return session;
    }

    public void setPendingScreen(Datum item, ScreenFactory factory)
    {
        pendingItem = item;
        pendingFactory = factory;
    }

    public void setBackTarget(Datum item)
    {
        backItem = item;
    }

    public static boolean plmEnabled;
    public Datum getLastItem()
    {
        return lastItem;
    }

    public void setLastItem(Datum lastItem)
    {
        this.lastItem = lastItem;
    }

    public void setUser(CounterDatum user)
    {
        this.user = user;
    }

    public void setCredentials(StringPair credentials)
    {
        session.setCredentials(credentials);
    }

    public void setServerUrl(String url)
    {
        httpClient.url = url;

    }

    /**
     * Probes for a Siemens SMS class; Throwable is caught because the class may be absent or fail
     * to link, leaving isSiemensDevice false. The flag picks the contact screen built for CONTACT
     * items.
     */
    static
    {
        try
        {
            if (Class.forName("com.siemens.mp.gsm.SMS") != null)
                isSiemensDevice = true;
        }
        catch (Throwable t)
        {
        }

        httpClient = new HttpClient();
    }

    private void clearChildren(Datum datum)
    {
        // Resets each direct child, leaving the node itself as it is.
        Enumeration e = datum.children();
        while (e.hasMoreElements())
        {
            Datum child = (Datum)e.nextElement();
            child.reset();
        }
    }

    /**
     * Several list types share ItemListScreen with different titles; a type not listed returns
     * null.
     */
    private ScreenFactory createScreenFactory(int screenType) throws Exception
    {
        switch (screenType)
        {
            case LOGIN:
                return new LoginScreen(this);
            case MAIN_MENU:
                return (new ItemListScreen(this, "Main Menu"));
            case MAIL:
                return (new ItemListScreen(this, "Mail"));
            case MAIL_FOLDER:
                return new MailFolderScreen(this);
            case EMAIL:
                return new EmailViewScreen(this);
            case NEW_EMAIL:
                return new NewEmailScreen(this);
            case MESSAGE_BOARDS:
                return (new ItemListScreen(this, "Message Boards"));
            case MESSAGE_BOARD:
                return new MessageBoardScreen(this);
            case MESSAGE:
                return new MessageViewScreen(this);
            case COMPOSE_MESSAGE:
                return new ComposeMessageScreen(this);
            case CONTACTS:
                return (new ContactsScreen(this));
            case CONTACT:
                if (isSiemensDevice)
                    return (new ContactActionScreen(this));
                else
                    return (new ContactScreen(this));
            case EDIT_CONTACT:
                return (new EditContactScreen(this));
            case CALENDARS:
                return (new ItemListScreen(this, "Calendars"));
            case CALENDAR:
                return (new CalendarDayScreen(this));
            case EVENT:
                return (new EventScreen(this));
            case NEW_APPOINTMENT:
                return (new NewAppointmentScreen(this));
        }
        return null;
    }

    /**
     * Reads /res/prop.cfg once; keys tz, rowc, url and plm set the shared time offset, the row
     * count, the default server address and the plm flag. A tz that is not an integer makes the
     * constructor throw.
     */
    public ValnoRelController(MIDlet midlet) throws Exception
    {
        this.midlet = midlet;

        InputStream in = getClass().getResourceAsStream("/res/prop.cfg");
        ConfigReader cfg = new ConfigReader(in);
        in.close();
        in = null;

        DateTimeUtil.setTimeOffset(cfg.getString("tz"));
        DateTimeUtil.rowLength =  cfg.getInt("rowc");

        serverUrl = cfg.getString("url");
        plmEnabled = cfg.getBoolean("plm");
    }

    /**
     * Default server address from the configuration; each new LoginSettings starts from this
     * value.
     */
    public static String serverUrl;
}
