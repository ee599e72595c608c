package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import app.io.BinaryWritable;
import app.util.EmptyEnumeration;

/*
=====================================================================
== Datum
=====================================================================
Base class of a tree of data nodes that can be written to and read
back from a binary stream.
*/
public abstract class Datum implements TypeCodes,BinaryWritable
  {
  public void setState(int val)
  { state = val ;}
  public int getState()
  { return state ;}

  public static Datum readDatum(DataInput din) throws Exception
    {
    int type= din.readInt() ;
    switch (type)
      {
      case TYPE_RECORD :
        return new RecordDatum(din) ;
      case TYPE_COUNTER :
        return new CounterDatum(din) ;
      case TYPE_FLAG :
        return new FlagDatum(din) ;
      case TYPE_TIMED :
        return new TimedDatum(din) ;
      case TYPE_TEXT :
        return new TextDatum(din) ;
      }
    throw new Exception("Unknown CLDCDatum type: " + type) ;
    }

  protected static final int TYPE_TIMED= 4 ;
  protected static final int TYPE_TEXT= 3 ;
  protected static final int TYPE_FLAG= 2 ;
  protected static final int TYPE_RECORD= 1 ;
  protected static final int TYPE_COUNTER= 0 ;

  protected abstract int typeCode() ;

  private boolean modified= false ;
  private Datum previous ;
  private Datum parent ;
  private Vector children ;
  private String name ;
  private long id ;
  private int state;

  //
  // Datum Public Methods
  //

  public void setModified(boolean flag)
    {
    modified= flag ;
    }

  public boolean isModified() { return modified; }
  public Datum getPrevious() { return previous; }
  public void setPrevious(Datum previous) { this.previous = previous; }
  public Datum getParent() { return parent;}
  public void setParent(Datum parent) { this.parent = parent; }
  public void setName(String name)  { this.name = name; }
  public void setId(long id) { this.id = id; }
  
  public void reset() { 
    children = null;
    modified = false;
  }

  public void removeChild(Datum child) {
    if (children != null)
      { 
        children.removeElement(child);
      }
  }

  //! Adds a child datum to this datum, replacing any child of the same name.
  //  @param child the child to add
  //
  public void addChild(Datum child) {
    if (child == null)
      {
      return ;
      }
    modified= true ;
    Datum other= findChildByName(child.getName()) ;
    if (other != null)
      removeChild(other) ;
    // First child? Instantiate the child vector
    if (children == null)
      children= new Vector() ;
    children.addElement(child) ;
    child.setParent(this) ;
  } 

  //! Returns the ids on the path from the top of the tree down to this
  //  datum. A datum whose parent has the same id is skipped.
  //
  //  @return the ids of the path, outermost first
  //
  public long[] getIdPath() {

    int len = depth();
    if (len == 0) {
      throw new Error("Can't calculate the IdPath of the root node");
    }
    long[] ppath = new long[len];
    // Run backward from the bottom up so we get them in order
    Datum parent = this;
    for (int i = len-1; i >= 0;) {
      if (parent.getId() != parent.getParent().getId()) {
        ppath[i--] = parent.getId();
      }
      parent = parent.getParent();
    }
    return ppath;
  }

  private int depth() {

    if (parent == null) {
      return 0;
    } else {
      if (parent.id == id) {
        return parent.depth();
      } else { 
        return parent.depth() + 1;
      }
    }
  }

  /** Returns the child of this node that has the given name.
   * @param name the name to look for
   * @return the Datum object that has the name specified
   */
  public Datum findChildByName(String name) {
    Enumeration list = children();
    while (list.hasMoreElements()) {
      Datum cur = (Datum)list.nextElement();
      if (cur.getName().equals(name)) {
        return cur;
      }
    }
    return null;
  }

  public Datum findChildById(long id) {
    Enumeration list = children();
    while (list.hasMoreElements()) {
      Datum cur = (Datum)list.nextElement();
      if (cur.getId() == id) {
        return cur;
      }
    }
    return null;
  }

  //! Enumerates the children of the node. If there are no Children then it
  //  returns an empty enumeration
  //
  //  @return an enumeration of this node's children
  //
  public Enumeration children() {
    if (children == null) {
      return EmptyEnumeration.getInstance();
    } else {
      return children.elements();
    }
  }

  //! Returns the number of children of this node
  //
  //  @return the number of children belonging to this node
  //
  public int childCount() {
    if (children == null) {
      return 0;
    } else {
      return children.size();
    }
  }

  //
  // Public I/O Routines
  //

  public void writeTo(DataOutput dout) throws IOException
    {
    // Write the type code 
    dout.writeInt(typeCode()) ;
    dout.writeInt(childCount()) ;
    // Save the kids
    Enumeration children= children() ;
    while (children.hasMoreElements())
      ((Datum) children.nextElement()).writeTo(dout) ;
    dout.writeLong(getId()) ;
    dout.writeUTF(getName()) ;
    dout.writeInt(getState()) ;
    }
  

  protected static void writeString(String s, DataOutput dout) throws IOException
    {
    if (s == null)
      s= "" ;
    dout.writeUTF(s) ;
    }

  //! Returns the display label of the node
  //  @return string representation of the object
  //
  public String getLabel() {
    return name;
  }
  
  //! Returns the name of this datum
  //
  //  @return the name of this datum
  //
  public String getName() {
    return name;
  }

  //! Returns the ID of this node
  //
  //  @return the 64 bit long id of this node
  //
  public long getId() {
    return id;
  }
  

  public Datum(long id, String name, int state)
    {
    this.id= id ;
    this.name= name ;
    this.state= state;
    }

  public Datum(DataInput din) throws Exception
    {
    int childCount= din.readInt() ;
    for (int i= 0 ; i < childCount ; i++)
      addChild(readDatum(din)) ;
    id= din.readLong() ;
    name= din.readUTF() ;
    state= din.readInt();
    }

  }
