/*
 * A tree node holding seven string fields, written after the shared node fields and read back in
 * the same order; its label is the inherited name.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextDatum extends Datum
  {

  public String firstName ;
  public String middleName ;
  public String lastName ;
  public String email ;
  public String phone ;
  public String fax ;
  public String mobile ;
  

  public void writeTo(DataOutput dout) throws IOException
    {
    super.writeTo(dout) ;
    // The order must match the stream constructor; these go straight to writeUTF rather than
    // writeString, so no null-to-empty substitution happens.
    dout.writeUTF(firstName) ;
    dout.writeUTF(middleName) ;
    dout.writeUTF(lastName) ;
    dout.writeUTF(email) ;
    dout.writeUTF(phone) ;
    dout.writeUTF(fax) ;
    dout.writeUTF(mobile) ;
    }

protected int typeCode() {
  return TYPE_TEXT;
}

  public TextDatum()
    {
    // Id 0, name "new", state EDIT_CONTACT; all string fields stay null.
    super(0, "new", EDIT_CONTACT) ;
    }

  public TextDatum(long id, String name, String firstName,
                     String middleName,
                     String lastName,
                     String email, String phone, String fax,
                     String mobile, int state)
    {
    // The name is passed separately and is not derived from the other fields.
    super(id, name, state) ;
    this.firstName= firstName ;
    this.middleName= middleName ;
    this.lastName= lastName ;
    this.email= email ;
    this.phone= phone ;
    this.fax= fax ;
    this.mobile= mobile ;
    }

  public TextDatum(DataInput din) throws Exception
    {
    super(din) ;
    firstName= din.readUTF() ;
    middleName= din.readUTF() ;
    lastName= din.readUTF() ;
    email= din.readUTF() ;
    phone= din.readUTF() ;
    fax= din.readUTF() ;
    mobile= din.readUTF() ;
    }
}
