/*
 * Integer codes that Datum and its subclasses inherit; the shown constructors pass some of them as
 * a node's initial state, which writeTo stores in the stream.
 */
package app.datum;

public interface TypeCodes
{
  public final static int CODE_17= 17;
  public final static int HIDDEN= 1000;
  public final static int NEW_APPOINTMENT= 16;
  public final static int EVENT= 15;
  public final static int CALENDAR= 14;
  public final static int CALENDARS= 13;
  public final static int EDIT_CONTACT= 12;
  public final static int CONTACT= 11;
  public final static int CONTACTS= 10;
  public final static int COMPOSE_MESSAGE= 9;
  public final static int MESSAGE= 8;
  public final static int MESSAGE_BOARD= 7;
  public final static int MESSAGE_BOARDS= 6;
  public final static int NEW_EMAIL= 5;
  public final static int EMAIL= 4;
  public final static int MAIL_FOLDER= 3;
  public final static int MAIL= 2;
  public final static int MAIN_MENU= 1;
  /**
   * These values reach saved streams as the state int, so renumbering them changes how stored
   * nodes are read.
   */
  public final static int LOGIN= 0;
}
