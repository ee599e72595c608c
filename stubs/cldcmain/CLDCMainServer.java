/*
 * Serves the app's calls from memory: start reads "account USER PASSWORD EMAIL NAME" and "board
 * TITLE" lines from the accounts file, then handle answers each request. handle skips a leading
 * int and string, reads a method name and an argument array whose first element holds username and
 * password, and calls the public method of that name that takes an Account and the arguments. Any
 * failure, including a bad login or an unknown call, is sent back as a serialized DatumException
 * with status 200. One counter, nextId, numbers accounts, folders and stored items alike. handle
 * is synchronized, so calls on the shared maps run one at a time.
 */
package cldcmain;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.DatumException;
import app.datum.FlagDatum;
import app.datum.RecordDatum;
import app.datum.Serializer;
import app.datum.StringPair;
import app.datum.TextDatum;
import app.datum.TimedDatum;
import app.datum.TypeCodes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import valnorel.DateTimeUtil;

/**
 * Stub server: a small working replacement for the ValnoRel groupware server "CLDCMain",
 * which can't be had. It answers the app's HTTP POST calls in the binary format of
 * app.datum.Serializer and keeps all data in memory while it runs.
 * Start: java cldcmain.CLDCMainServer PORT ACCOUNTS_FILE
 */
public class CLDCMainServer implements TypeCodes
{
    static final int PAGE = 8;
    static final long DAY = 24L * 60 * 60 * 1000;

    static class Account
    {
        String username, password, email, name;
        long id, mail, inbox, sent, drafts, boards, contacts, calendars, calendar;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<Long, String> boards = new LinkedHashMap<Long, String>();
    /** folder, board or calendar id: its mails, messages, contacts or events */
    final Map<Long, List<Datum>> items = new HashMap<Long, List<Datum>>();
    /** message id: the accounts that have read it */
    final Map<Long, Set<String>> readBy = new HashMap<Long, Set<String>>();
    long nextId = 1;
    HttpServer http;

    public static void main(String[] args) throws Exception
    {
        CLDCMainServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("CLDCMain stub server on http://localhost:" + server.port() + "/CLDCMain");
    }

    public static CLDCMainServer start(int port, String accountsFile) throws Exception
    {
        CLDCMainServer server = new CLDCMainServer();
        BufferedReader in = new BufferedReader(new FileReader(accountsFile));
        for (String line; (line = in.readLine()) != null; )
        {
            String[] w = line.trim().split("\\s+", 5);
            if (w[0].equals("account") && w.length == 5)
                server.addAccount(w[1], w[2], w[3], w[4]);
            else if (w[0].equals("board") && w.length > 1)
                server.boards.put(server.newFolder(), line.trim().substring(6).trim());
        }
        in.close();
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    long newFolder()
    {
        items.put(nextId, new ArrayList<Datum>());
        return nextId++;
    }

    void addAccount(String username, String password, String email, String name)
    {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.email = email;
        a.name = name;
        a.id = nextId++;
        a.mail = nextId++;
        a.inbox = newFolder();
        a.sent = newFolder();
        a.drafts = newFolder();
        a.boards = nextId++;
        a.contacts = newFolder();
        a.calendars = nextId++;
        a.calendar = newFolder();
        accounts.put(username, a);
    }

    synchronized void handle(HttpExchange ex)
    {
        Object result;
        try
        {
            DataInputStream in = new DataInputStream(ex.getRequestBody());
            in.readInt();
            in.readUTF();
            String method = in.readUTF();
            Object[] args = Serializer.readObjects(in);
            StringPair cred = (StringPair) args[0];
            Account a = accounts.get(cred.first);
            if (a == null || !a.password.equals(cred.second))
                throw new DatumException("Invalid username or password");
            result = getClass().getMethod(method, Account.class, Object[].class).invoke(this, a, args);
        }
        catch (InvocationTargetException e)
        {
            result = new DatumException(String.valueOf(e.getCause().getMessage()));
        }
        catch (NoSuchMethodException e)
        {
            result = new DatumException("Unknown call " + e.getMessage());
        }
        catch (Exception e)
        {
            result = new DatumException(String.valueOf(e.getMessage()));
        }
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Serializer.writeObject(result, new DataOutputStream(bytes));
            ex.sendResponseHeaders(200, bytes.size());
            ex.getResponseBody().write(bytes.toByteArray());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ex.close();
    }

    // ---- helpers

    /** The list of a folder of the account (or of a shared board). */
    List<Datum> folder(Account a, long id) throws DatumException
    {
        boolean own = id == a.inbox || id == a.sent || id == a.drafts || id == a.contacts || id == a.calendar;
        if (!own && !boards.containsKey(id))
            throw new DatumException("No such folder");
        return items.get(id);
    }

    static Datum find(List<Datum> list, long id) throws DatumException
    {
        for (Datum d : list)
            if (d.getId() == id)
                return d;
        throw new DatumException("Not found");
    }

    static long id(Object o)
    {
        return ((Long) o).longValue();
    }

    int unreadMail(long folder)
    {
        int n = 0;
        for (Datum d : items.get(folder))
            if (!((RecordDatum) d).active)
                n++;
        return n;
    }

    int unreadMessages(Account a, long board)
    {
        int n = 0;
        for (Datum d : items.get(board))
            if (!readBy.get(d.getId()).contains(a.username))
                n++;
        return n;
    }

    /** One page of a list from the offset; a CounterDatum for the next page where more remain. */
    static CounterDatum page(CounterDatum folder, List<Datum> list, Object offset, Datum entry) throws Exception
    {
        if (entry != null)
            folder.addChild(entry);
        int from = ((Integer) offset).intValue();
        for (int i = from; i < list.size() && i < from + PAGE; i++)
            folder.addChild(list.get(i));
        if (list.size() > from + PAGE)
        {
            CounterDatum more = new CounterDatum(folder.getId(), "More...", 0, folder.getState());
            more.setCount(from + PAGE);
            folder.addChild(more);
        }
        return folder;
    }

    Long store(List<Datum> list, Datum d, String name, int state)
    {
        long id = nextId++;
        d.setId(id);
        d.setName(name == null ? Long.toString(id) : name);
        d.setState(state);
        list.add(0, d);
        return new Long(id);
    }

    // ---- the calls

    public Object login(Account a, Object[] p) throws Exception
    {
        CounterDatum user = new CounterDatum(a.id, a.username, 0, MAIN_MENU);
        user.addChild(new TextDatum(a.id, a.name, a.name, "", "", a.email, "", "", "", HIDDEN));
        int unread = unreadMail(a.inbox) + unreadMail(a.sent) + unreadMail(a.drafts);
        CounterDatum mail = new CounterDatum(a.mail, "Mail", unread, MAIL);
        mail.addChild(new CounterDatum(a.inbox, "Inbox", unreadMail(a.inbox), MAIL_FOLDER));
        mail.addChild(new CounterDatum(a.sent, "Sent", unreadMail(a.sent), MAIL_FOLDER));
        mail.addChild(new CounterDatum(a.drafts, "Drafts", unreadMail(a.drafts), MAIL_FOLDER));
        mail.addChild(new CounterDatum(a.mail, "New Email", 0, NEW_EMAIL));
        user.addChild(mail);
        CounterDatum boardList = new CounterDatum(a.boards, "Message Boards", 0, MESSAGE_BOARDS);
        for (Map.Entry<Long, String> b : boards.entrySet())
        {
            int n = unreadMessages(a, b.getKey());
            boardList.addChild(new CounterDatum(b.getKey(), b.getValue(), n, MESSAGE_BOARD));
            boardList.setUnread(boardList.getUnread() + n);
        }
        user.addChild(boardList);
        user.addChild(new CounterDatum(a.contacts, "Contacts", 0, CONTACTS));
        CounterDatum calendars = new CounterDatum(a.calendars, "Calendars", 0, CALENDARS);
        calendars.addChild(new CounterDatum(a.calendar, a.name, 0, CALENDAR));
        user.addChild(calendars);
        return user;
    }

    // mail

    public Object getMailFolder(Account a, Object[] p) throws Exception
    {
        List<Datum> list = folder(a, id(p[1]));
        return page(new CounterDatum(id(p[1]), "folder", 0, MAIL_FOLDER), list, p[2], null);
    }

    RecordDatum mail(Account a, long id) throws DatumException
    {
        for (long f : new long[] {a.inbox, a.sent, a.drafts})
            for (Datum d : items.get(f))
                if (d.getId() == id)
                    return (RecordDatum) d;
        throw new DatumException("No such mail");
    }

    public Object getMessageBody(Account a, Object[] p) throws Exception
    {
        RecordDatum m = mail(a, id(p[1]));
        m.active = true;
        return m.description;
    }

    public Object deleteEmail(Account a, Object[] p) throws Exception
    {
        RecordDatum m = mail(a, id(p[1]));
        for (long f : new long[] {a.inbox, a.sent, a.drafts})
            items.get(f).remove(m);
        return null;
    }

    RecordDatum copy(Account a, RecordDatum m, String body, boolean read)
    {
        return new RecordDatum(0, m.serial, "\"" + a.name + "\" <" + a.email + ">", m.title, m.owner, body, m.label, read, EMAIL);
    }

    public Object sendEmail(Account a, Object[] p) throws Exception
    {
        RecordDatum m = (RecordDatum) p[1];
        String[] to = (m.title + ";" + m.owner).split(";");
        for (Account b : accounts.values())
            for (String address : to)
                if (DateTimeUtil.extractAngleBracketed(address.trim()).equalsIgnoreCase(b.email))
                {
                    store(items.get(b.inbox), copy(a, m, (String) p[2], false), null, EMAIL);
                    break;
                }
        return store(items.get(a.sent), copy(a, m, (String) p[2], true), null, EMAIL);
    }

    public Object saveEmail(Account a, Object[] p) throws Exception
    {
        return store(items.get(a.drafts), copy(a, (RecordDatum) p[1], (String) p[2], true), null, EMAIL);
    }

    // message boards

    public Object getMessageFolder(Account a, Object[] p) throws Exception
    {
        List<Datum> list = folder(a, id(p[1]));
        for (Datum d : list)
            ((FlagDatum) d).active = readBy.get(d.getId()).contains(a.username);
        return page(new CounterDatum(id(p[1]), "board", 0, MESSAGE_BOARD), list, p[2], new CounterDatum(id(p[1]), "New Message", 0, COMPOSE_MESSAGE));
    }

    public Object getMessageBoardBody(Account a, Object[] p) throws Exception
    {
        FlagDatum m = (FlagDatum) find(folder(a, id(p[1])), id(p[2]));
        readBy.get(m.getId()).add(a.username);
        return m.title;
    }

    public Object postMessage(Account a, Object[] p) throws Exception
    {
        FlagDatum m = (FlagDatum) p[2];
        Long id = store(folder(a, id(p[1])), m, null, MESSAGE);
        readBy.put(id, new HashSet<String>(Collections.singleton(a.username)));
        return id;
    }

    public Object deleteMessage(Account a, Object[] p) throws Exception
    {
        folder(a, id(p[1])).remove(find(folder(a, id(p[1])), id(p[2])));
        return null;
    }

    // contacts

    public Object getContactsFolder(Account a, Object[] p) throws Exception
    {
        List<Datum> list = folder(a, id(p[1]));
        Collections.sort(list, new Comparator<Datum>()
        {
            public int compare(Datum x, Datum y)
            {
                return x.getName().compareToIgnoreCase(y.getName());
            }
        });
        return page(new CounterDatum(id(p[1]), "Contacts", 0, CONTACTS), list, p[2], new CounterDatum(id(p[1]), "New Contact", 0, EDIT_CONTACT));
    }

    public Object createContact(Account a, Object[] p) throws Exception
    {
        long[] path = (long[]) p[1];
        TextDatum c = (TextDatum) p[2];
        return store(folder(a, path[path.length - 1]), c, c.getName(), CONTACT);
    }

    public Object saveContact(Account a, Object[] p) throws Exception
    {
        long[] path = (long[]) p[1];
        List<Datum> list = folder(a, path[path.length - 2]);
        TextDatum c = (TextDatum) p[2];
        list.set(list.indexOf(find(list, path[path.length - 1])), c);
        c.setState(CONTACT);
        return null;
    }

    public Object deleteContact(Account a, Object[] p) throws Exception
    {
        long[] path = (long[]) p[1];
        List<Datum> list = folder(a, path[path.length - 1]);
        list.remove(find(list, id(p[2])));
        return null;
    }

    // calendar

    List<Datum> events(Account a, long calendar, long from, long to, int max) throws Exception
    {
        List<Datum> found = new ArrayList<Datum>();
        for (Datum d : folder(a, calendar))
            if (((TimedDatum) d).timestamp >= from && ((TimedDatum) d).timestamp < to)
                found.add(d);
        Collections.sort(found, new Comparator<Datum>()
        {
            public int compare(Datum x, Datum y)
            {
                return Long.compare(((TimedDatum) x).timestamp, ((TimedDatum) y).timestamp);
            }
        });
        return found.subList(0, Math.min(max, found.size()));
    }

    public Object getCalendarEvents(Account a, Object[] p) throws Exception
    {
        CounterDatum c = new CounterDatum(id(p[1]), a.name, 0, CALENDAR);
        for (Datum d : events(a, id(p[1]), id(p[2]), Long.MAX_VALUE, ((Integer) p[3]).intValue()))
            c.addChild(d);
        return c;
    }

    public Object getCalendarDate(Account a, Object[] p) throws Exception
    {
        CounterDatum c = new CounterDatum(id(p[1]), a.name, 0, CALENDAR);
        for (Datum d : events(a, id(p[1]), id(p[2]), id(p[2]) + DAY, Integer.MAX_VALUE))
            c.addChild(d);
        return c;
    }

    public Object saveCalendarEvent(Account a, Object[] p) throws Exception
    {
        List<Datum> list = folder(a, id(p[1]));
        TimedDatum e = (TimedDatum) p[2];
        if (e.getId() == 0)
            return store(list, e, null, EVENT);
        list.set(list.indexOf(find(list, e.getId())), e);
        e.setName(Long.toString(e.getId()));
        e.setState(EVENT);
        return new Long(e.getId());
    }

    public Object deleteCalendarEvent(Account a, Object[] p) throws Exception
    {
        List<Datum> list = folder(a, id(p[1]));
        list.remove(find(list, id(p[2])));
        return null;
    }
}
