/*
 * An exception whose only state is its message, which round-trips through a binary stream: writeTo
 * writes it with writeUTF, and the DataInput constructor reads it back with readUTF.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import app.io.BinaryWritable;

public class DatumException extends Exception implements BinaryWritable
  {
  public void writeTo(DataOutput dou) throws IOException
    {
    dou.writeUTF(getMessage()) ;
    }
  public DatumException(DataInput din) throws IOException
    {
    super(din.readUTF()) ;
    }
  public DatumException(String x)
    {
    super(x) ;
    }
  }
