/*
 * A tree node with a reference number, key, value, title and active flag, serialised after the
 * shared node fields; its label is the value, prefixed with an asterisk when inactive.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FlagDatum extends Datum
  {
  public long ref ;
  public String key ;
  public String title ;
  public String value ;
  public boolean active ;
  
  public void writeTo(DataOutput dout) throws IOException
    {
    super.writeTo(dout) ;
    // The order ref, key, value, title, active must match the stream constructor; writeString
    // stores a null string as an empty one.
    dout.writeLong(ref) ;
    writeString(key, dout) ;
    writeString(value, dout) ;
    writeString(title, dout) ;
    dout.writeBoolean(active) ;
    }
  
  public String getLabel() {
    return active ? value : "*" + value ;
  }
  protected int typeCode() { return TYPE_FLAG ; }

  public FlagDatum(long ref, String key, String value, String title)
    {
    // A new flag gets id 0, name "new" and state COMPOSE_MESSAGE; active stays false, so its label
    // is starred.
    super(0, "new", COMPOSE_MESSAGE) ;
    this.ref= ref ;
    this.key= key ;
    this.value= value ;
    this.title= title ;
    }

  public FlagDatum(long id, long ref, String key, String value, String title,
      boolean active, int state)
    {
    // The name is the decimal id, so id 42 gives name "42".
    super(id, Long.toString(id), state) ;
    this.ref= ref ;
    this.key= key ;
    this.value= value ;
    this.title= title ;
    this.active= active ;
    }

  public FlagDatum(DataInput din) throws Exception
    {
    super(din) ;
    ref= din.readLong() ;
    key= din.readUTF() ;
    value= din.readUTF() ;
    title= din.readUTF() ;
    active= din.readBoolean() ;
    }
  }
