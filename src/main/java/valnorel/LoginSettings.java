/*
 * Loads and saves login preferences in the record store named "Login": time zone, server address,
 * a mode and, depending on the mode, a username and password. The constructor reads the record and
 * saveLogin rewrites it in the same field order. Both pass the stored time zone to DateTimeUtil so
 * the shared offset follows it. saveCredentials and logout pick the mode and delegate to
 * saveLogin.
 */
package valnorel;

import app.store.RecordStoreStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LoginSettings
{
    /**
     * The mode decides what follows it in the record: nothing for MODE_NONE and MODE_RESET, a
     * username for MODE_USERNAME_ONLY, a username and password for MODE_USER_AND_PASSWORD.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_USERNAME_ONLY = 1;
    public static final int MODE_USER_AND_PASSWORD = 2;
    public static final int MODE_RESET = 3;

    public int mode;
    public boolean hasSavedLogin;
    public String username;
    public String password;
    /**
     * Copied from the controller's static serverUrl, which the controller's constructor assigns;
     * an instance created before that gets null here unless a saved record supplies a value.
     */
    public String serverUrl = ValnoRelController.serverUrl;
    public String timeZone;
    private final String loginRecordName;

    /**
     * The fields are updated before writing, so they change even if the write fails; failures are
     * only printed. The time-zone string is applied to DateTimeUtil during the write.
     */
    public void saveLogin(int mode, String username, String password)
    {
        this.mode = mode;
        this.username = username;
        this.password = password;

        RecordStoreStorage rs = null;
        try
        {
            rs = new RecordStoreStorage(loginRecordName);
            DataOutputStream os = rs.openOutput();
            if (os != null)
            {
                os.writeUTF(timeZone);
                DateTimeUtil.setTimeOffset(timeZone);
                os.writeUTF(serverUrl);
                os.writeInt(mode);
                // Must mirror the read in the constructor exactly; a change in order or conditions
                // here needs the same change there, or later loads read the wrong fields.
                if (mode != MODE_NONE && mode != MODE_RESET)
                {
                    os.writeUTF(username);
                    if (mode != MODE_USERNAME_ONLY)
                        os.writeUTF(password);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
                rs = null;
            }
        }
    }

    /**
     * Keeps the time zone and server address but writes MODE_RESET, so no username or password is
     * stored and both fields become null.
     */
    public void logout()
    {
        saveLogin(MODE_RESET, null, null);
    }

    /**
     * A null username gives MODE_NONE; otherwise a null password gives MODE_USERNAME_ONLY; only
     * both present give MODE_USER_AND_PASSWORD.
     */
    public void saveCredentials(String username, String password)
    {
        int mode = MODE_USER_AND_PASSWORD;
        if (username == null)
            mode = MODE_NONE;
        else if (password == null)
            mode = MODE_USERNAME_ONLY;

        saveLogin(mode, username, password);
    }

    /**
     * hasSavedLogin starts true and is cleared only when the store offers no input to read.
     */
    public LoginSettings()
    {
        mode = MODE_NONE;
        hasSavedLogin = true;
        loginRecordName = "Login";

        RecordStoreStorage rs = null;
        try
        {
            rs = new RecordStoreStorage(loginRecordName);
            DataInputStream is = rs.openInput();
            if (is != null)
            {
                timeZone = is.readUTF();
                DateTimeUtil.setTimeOffset(timeZone);
                serverUrl = is.readUTF();
                mode = is.readInt();
                if (mode != MODE_NONE && mode != MODE_RESET)
                {
                    username = is.readUTF();
                    if (mode != MODE_USERNAME_ONLY)
                        password = is.readUTF();
                }
            }
            else
            {
                hasSavedLogin = false;
            }
        }
        catch (Exception e)
        {
            // Fields read before a failure keep their values, while the server address and mode
            // fall back to defaults.
            serverUrl = ValnoRelController.serverUrl;
            mode = MODE_NONE;
            e.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
                rs = null;
            }
        }
    }
}
