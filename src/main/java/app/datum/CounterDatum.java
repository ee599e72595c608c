/*
 * A tree node holding an unread number and a count, serialised after the shared node fields and
 * read back in the same order; its label shows the unread number when it is positive.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CounterDatum extends Datum {
  int count = 0;
  int unread;
  protected int typeCode() { return TYPE_COUNTER; }
  public void writeTo(DataOutput dout) throws IOException {
    super.writeTo(dout); 
    // Unread goes before count, the order the stream constructor reads them in.
    dout.writeInt(unread);
    dout.writeInt(count);
  }
  //! Return the name of the datum with the unread count appended to the
  // string if it's positive.
  public String getLabel() {
    if (unread > 0) {
      // Name "Inbox" with unread 3 gives "Inbox (3)"; zero or negative gives the bare name.
      return getName() + " (" + unread + ")" ;
    } else {
      return getName();
    }

  }
  public int getCount() { return count;}
  public void setCount(int i) { count = i;}
  public int getUnread() { return unread;}
  public void setUnread(int i) { unread = i;}
  /**
   * Count is not set here and stays 0.
   */
  public CounterDatum(long id, String name, int unread, int state) throws Exception {
    super(id, name, state);
    this.unread = unread;
  }
  public CounterDatum(DataInput din) throws Exception {
    super(din);
    unread = din.readInt();
    count = din.readInt();
  }
}
