/*
 * A tree node holding a serial number, several text fields and an active flag, which it writes
 * after the shared node fields and reads back in the same order. Its label is the label field,
 * with an asterisk in front when the record is inactive.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RecordDatum extends Datum
  {
  public long serial ;
  public String code ;
  public String title ;
  public String owner ;
  public String description ;
  public String label ;
  public String reference ;
  public boolean active ;
  
public void writeTo(DataOutput dout) throws IOException
  {
  super.writeTo(dout) ;
  // This field order must stay in step with the stream constructor; writeString stores a null
  // string as an empty one.
  dout.writeLong(serial) ;
  writeString(code, dout) ;
  writeString(title, dout) ;
  writeString(owner, dout) ;
  writeString(description, dout) ;
  writeString(label, dout) ;
  dout.writeBoolean(active) ;
  }

public String getLabel() {
  return active ? label : "*" + label ;
}

protected int typeCode() {
  return TYPE_RECORD;
}

  public RecordDatum(long serial, String code, String title,
                     String owner, String description,
                     String label, String reference)
    {
    // A new record starts with id 0, name "new", state NEW_EMAIL and active true, so its label has
    // no asterisk.
    super(0, "new", NEW_EMAIL) ;
    this.serial= serial ;
    this.code= code ;
    this.title= title ;
    this.owner= owner ;
    this.description= description ;
    this.label= label ;
    this.reference= reference ;
    active= true ;
    }

  public RecordDatum(long id, long serial, String code, String title,
                     String owner, String description,
                     String label, boolean active, int state)
    {
    // The name is the id in decimal.
    super(id, Long.toString(id), state) ;
    this.serial= serial ;
    this.code= code ;
    this.title= title ;
    this.owner= owner ;
    this.description= description ;
    this.label= label ;
    this.active= active ;
    }


public RecordDatum(DataInput din) throws Exception
  {
  super(din) ;
  serial= din.readLong() ;
  code= din.readUTF() ;
  title= din.readUTF() ;
  owner= din.readUTF() ;
  description= din.readUTF() ;
  label= din.readUTF() ;
  active= din.readBoolean() ;
  }
}
