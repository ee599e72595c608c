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
  public long duration ;
  public String suffix ;
  public String prefix ;
  public String note ;
  
  public void writeTo(DataOutput dout) throws IOException
    {
    super.writeTo(dout) ;
    dout.writeLong(timestamp) ;
    dout.writeLong(duration) ;
    Datum.writeString(suffix, dout) ;
    Datum.writeString(prefix, dout) ;
    Datum.writeString(note, dout) ;
    }
  
  public String getLabel() {
    return DateTimeUtil.formatRange(timestamp, DateTimeUtil.adjustedNow()) + suffix ;
  }

  protected int typeCode() { return TYPE_TIMED ; }
  
  public TimedDatum()
    {
    super(0, "new", 15) ;
    }

  public TimedDatum(long id, long timestamp, long duration,
                    String action, String note, String pack, int state)
    {
    super(id, action, state) ;
    this.suffix= action ;
    this.prefix= note ;
    this.note= pack ;
    this.timestamp= timestamp ;
    this.duration= duration ;
    }

  public TimedDatum(DataInput din) throws Exception
    {
    super(din) ;
    timestamp= din.readLong() ;
    duration= din.readLong() ;
    suffix= din.readUTF() ;
    prefix= din.readUTF() ;
    note= din.readUTF() ;
    }

  }
