/*
 * A tree node with start and end times plus title, note and location strings, written after the
 * shared node fields and read back in the same order.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import valnorel.DateTimeUtil;

/*
 * TimedDatum
 * 
 * Anything that happens at a specific time.
 * 
 */
public class TimedDatum extends Datum
  {
// Fields
  public long timestamp ;
  public long endTime ;
  public String title ;
  public String note ;
  public String location ;
  
  public void writeTo(DataOutput dout) throws IOException
    {
    super.writeTo(dout) ;
    // The stream constructor reads timestamp, endTime, title, note and location in this order;
    // null strings are stored as empty.
    dout.writeLong(timestamp) ;
    dout.writeLong(endTime) ;
    Datum.writeString(title, dout) ;
    Datum.writeString(note, dout) ;
    Datum.writeString(location, dout) ;
    }
  
  public String getLabel() {
    // DateTimeUtil.adjustedNow is called on each request, so the label is not cached; the title is
    // appended with no separator.
    return DateTimeUtil.formatRange(timestamp, DateTimeUtil.adjustedNow()) + title ;
  }

  protected int typeCode() { return TYPE_TIMED ; }
  
  public TimedDatum()
    {
    super(0, "new", EVENT) ;
    }

  public TimedDatum(long id, long timestamp, long endTime,
                    String title, String note, String location, int state)
    {
    // The title also serves as the node name.
    super(id, title, state) ;
    this.title= title ;
    this.note= note ;
    this.location= location ;
    this.timestamp= timestamp ;
    this.endTime= endTime ;
    }

  public TimedDatum(DataInput din) throws Exception
    {
    super(din) ;
    timestamp= din.readLong() ;
    endTime= din.readLong() ;
    title= din.readUTF() ;
    note= din.readUTF() ;
    location= din.readUTF() ;
    }

  }
