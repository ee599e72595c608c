/*
 * Walks a first start: an Info notice that mentions a FREE account, then Settings with a default
 * server URL and a time zone of +1, then Login. Changes made in Settings are checked to survive a
 * restart; only the server URL is set back by Reset default, while the time zone set to -2 stays.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static valnorel.Phone.*;

import org.junit.Test;

public class StartTest
{
    @Test
    public void firstStartShowsNoticeThenSettingsThenLogin() throws Exception
    {
        start();
        press("Start");
        assertTrue(alert("Info").indexOf("FREE account") >= 0);
        shows("Settings");
        assertEquals("http://localhost:8765/CLDCMain", read("Server URL:"));
        assertEquals("+1", read("Time Zone:"));
        type("Time Zone:", "-2");
        type("Server URL:", "http://localhost:1/CLDCMain");
        press("OK");
        shows("ValnoRel Login");
        assertEquals("", read("Username"));
        assertEquals("", read("Password"));

        press("Settings");
        shows("Settings");
        assertEquals("-2", read("Time Zone:"));
        assertEquals("http://localhost:1/CLDCMain", read("Server URL:"));
        // Reset default restores the URL in the form but leaves the time zone alone.
        press("Reset default");
        assertEquals("http://localhost:8765/CLDCMain", read("Server URL:"));
        press("OK");
        shows("ValnoRel Login");

        restart();
        press("Start");
        alert("Info");
        shows("ValnoRel Login");
        press("Settings");
        assertEquals("http://localhost:8765/CLDCMain", read("Server URL:"));
        // The kept time zone is -2 hours.
        assertEquals(-2, DateTimeUtil.getTimeOffsetHours());
    }
}
