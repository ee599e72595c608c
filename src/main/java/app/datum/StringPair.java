/*
 * Holds two public strings and writes them to a stream as consecutive UTF records, first then
 * second.
 */
package app.datum;

import java.io.DataOutput;
import java.io.IOException;
import app.io.BinaryWritable;

public class StringPair implements BinaryWritable
{
  public void writeTo(DataOutput dou) throws IOException
    {
    // The record has no field labels, so whatever reads it must take the strings in this order.
    dou.writeUTF(first) ;
    dou.writeUTF(second) ;
    }

  public StringPair(String first, String second)
    {
    this.first= first ;
    this.second= second ;
    }

  public String first, second ;
}
