/*
 * Declares what screens need from the application controller: remote calls named by class and
 * method, login, error and screen display, the current user and session, and navigation state such
 * as a pending screen, a back target and the last shown item.
 */
package valnorel;

import app.datum.CounterDatum;
import app.datum.Datum;
import app.datum.TypeCodes;

import javax.microedition.lcdui.Displayable;

public interface AppController extends TypeCodes
{
    int ACTION_PREVIOUS = 100;
    int ACTION_BACK_TO_MENU = 101;

    /**
     * Each invokeServer variant names the remote class and method as strings, and the suffix gives
     * the argument count, from zero to three.
     */
    Object invokeServerWithParams3(String className, String method, Object param1, Object param2, Object param3) throws Exception;
    Object invokeServerWithParams2(String className, String method, Object param1, Object param2) throws Exception;
    Object invokeServerWithParam(String className, String method, Object param) throws Exception;
    Object invokeServer(String className, String method) throws Exception;
    void login() throws Exception;
    void showError(String msg);
    void showScreen(Displayable screen);
    CounterDatum getUser();
    Session getSession();
    void showTypedScreen(int type, Datum data);
    void showItem(Datum data);
    void performAction(int action);
    void setPendingScreen(Datum item, ScreenFactory factory);
    void setBackTarget(Datum item);
    Datum getLastItem();
    void setLastItem(Datum item);
}
