package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextDatum extends Datum
  {

  public String name ;
  public String author ;
  public String summary ;
  public String publisher ;
  public String edition ;
  public String language ;
  public String url ;
  

  public void writeTo(DataOutput dout) throws IOException
    {
    super.writeTo(dout) ;
    dout.writeUTF(name) ;
    dout.writeUTF(author) ;
    dout.writeUTF(summary) ;
    dout.writeUTF(publisher) ;
    dout.writeUTF(edition) ;
    dout.writeUTF(language) ;
    dout.writeUTF(url) ;
    }

protected int typeCode() {
  return TYPE_TEXT;
}

  public TextDatum()
    {
    super(0, "new", 12) ;
    }

  public TextDatum(long timestamp, String name, String title,
                     String description,
                     String author,
                     String user, String summary, String author2,
                     String type, int code)
    {
    super(timestamp, name, code) ;
    this.name= title ;
    this.author= description ;
    this.summary= author ;
    this.publisher= user ;
    this.edition= summary ;
    this.language= author2 ;
    this.url= type ;
    }

  public TextDatum(DataInput din) throws Exception
    {
    super(din) ;
    name= din.readUTF() ;
    author= din.readUTF() ;
    summary= din.readUTF() ;
    publisher= din.readUTF() ;
    edition= din.readUTF() ;
    language= din.readUTF() ;
    url= din.readUTF() ;
    }
}
