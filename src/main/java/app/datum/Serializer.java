/*
 * Writes and reads tagged values on a binary stream: each value is an int tag followed by its
 * payload, and a tag names a boxed primitive, a string, a string pair, a node tree, an exception,
 * null or an array. Arrays carry a second tag for the element kind and a length. Datum payloads go
 * through the node's own writeTo and Datum.readDatum. Readers allocate arrays in steps rather than
 * all at once from the declared length.
 */
package app.datum;

import java.io.DataInput;
import java.io.DataOutput;

public class Serializer
{
  /**
   * Reads the element tag and length that writeArray writes, then fills the array one element at a
   * time; the first allocation is at most INITIAL_CAPACITY however large the declared length.
   */
  public static Object readArray(DataInput din) throws Exception
    {
    int type= din.readInt() ;
    int len= din.readInt() ;
    // A zero length gives an empty array of the element type.
    if (len < 0)
      throw new Exception("Invalid length: " + len) ;
    int capacity= Math.min(len, INITIAL_CAPACITY) ;
    Object a= newArray(type, capacity) ;
    for (int i= 0 ; i < len ; i++)
      {
      if (i == capacity)
        {
        // Double while the doubled size still fits within len, otherwise jump to len: for len 3000
        // the capacity goes 1024, 2048, then 3000, so the final array is exactly len long.
        capacity= (capacity > len - capacity) ? len : capacity * 2 ;
        Object b= newArray(type, capacity) ;
        // Only the i elements read so far are copied.
        System.arraycopy(a, 0, b, 0, i) ;
        a= b ;
        }
      readElement(type, a, i, din) ;
      }
    return a ;
    }

  /**
   * TAG_ARRAY maps to Object[], whose elements are nested arrays; an unknown tag throws.
   */
  private static Object newArray(int type, int len) throws Exception
    {
    switch (type)
      {
      case TAG_ARRAY :
        return new Object[len] ;
      case TAG_BOOLEAN :
        return new boolean[len] ;
      case TAG_BYTE :
        return new byte[len] ;
      case TAG_CHAR :
        return new char[len] ;
      case TAG_DATUM :
        return new Datum[len] ;
      case TAG_INT :
        return new int[len] ;
      case TAG_LONG :
        return new long[len] ;
      case TAG_SHORT :
        return new short[len] ;
      case TAG_STRING :
        return new String[len] ;
      default :
        throw new Exception("Unknown type: " + type) ;
      }
    }

  private static void readElement(int type, Object a, int i, DataInput din)
      throws Exception
    {
    switch (type)
      {
      // A nested array carries its own element tag and length.
      case TAG_ARRAY :
        ((Object[]) a)[i]= readArray(din) ;
        break ;
      case TAG_BOOLEAN :
        ((boolean[]) a)[i]= din.readBoolean() ;
        break ;
      case TAG_BYTE :
        ((byte[]) a)[i]= din.readByte() ;
        break ;
      case TAG_CHAR :
        ((char[]) a)[i]= din.readChar() ;
        break ;
      case TAG_DATUM :
        ((Datum[]) a)[i]= Datum.readDatum(din) ;
        break ;
      case TAG_INT :
        ((int[]) a)[i]= din.readInt() ;
        break ;
      case TAG_LONG :
        ((long[]) a)[i]= din.readLong() ;
        break ;
      case TAG_SHORT :
        ((short[]) a)[i]= din.readShort() ;
        break ;
      case TAG_STRING :
        ((String[]) a)[i]= din.readUTF() ;
        break ;
      default :
        throw new Exception("Unknown type: " + type) ;
      }
    }

  /**
   * Reads the tag, then exactly the payload that tag implies: TAG_NULL has no payload and yields
   * null, TAG_PAIR reads two strings, and TAG_UNKNOWN falls to the default and throws.
   */
  public static Object readObject(DataInput din) throws Exception
    {
    int type= din.readInt() ;
    switch (type)
      {
      case TAG_ARRAY :
        return readArray(din) ;
      case TAG_BOOLEAN :
        return new Boolean(din.readBoolean()) ;
      case TAG_BYTE :
        return new Byte(din.readByte()) ;
      case TAG_CHAR :
        return new Character(din.readChar()) ;
      case TAG_DATUM :
        // readDatum reads the node's own type code, which Datum.writeTo writes first.
        return Datum.readDatum(din) ;
      case TAG_INT :
        return new Integer(din.readInt()) ;
      case TAG_LONG :
        return new Long(din.readLong()) ;
      case TAG_SHORT :
        return new Short(din.readShort()) ;
      case TAG_STRING :
        return din.readUTF() ;
      case TAG_PAIR :
        return new StringPair(din.readUTF(), din.readUTF()) ;
      case TAG_NULL :
        return null ;
      case TAG_EXCEPTION :
        return new DatumException(din) ;
      default :
        throw new Exception("Unknown type: " + type) ;
      }
    }

  /**
   * Order matters: String[], Datum[] and StringPair[] are all Object[] subtypes, so they are
   * tested before the final Object[] check, which would otherwise report them as TAG_ARRAY.
   */
  private static int arrayTypeCode(Object o) throws Exception
    {
    if (o instanceof boolean[])
      return TAG_BOOLEAN ;
    if (o instanceof byte[])
      return TAG_BYTE ;
    if (o instanceof char[])
      return TAG_CHAR ;
    if (o instanceof int[])
      return TAG_INT ;
    if (o instanceof long[])
      return TAG_LONG ;
    if (o instanceof short[])
      return TAG_SHORT ;
    if (o instanceof String[])
      return TAG_STRING ;
    if (o instanceof Datum[])
      return TAG_DATUM ;
    if (o instanceof StringPair[])
      return TAG_PAIR ;
    if (o instanceof Object[])
      return TAG_ARRAY ;
    return TAG_UNKNOWN ;
    }

  /**
   * null is checked first because instanceof cannot classify it; any array, primitive or not,
   * becomes TAG_ARRAY and is refined by arrayTypeCode. Unmatched types give TAG_UNKNOWN, which
   * writeObject rejects.
   */
  private static int typeCodeOf(Object o) throws Exception
    {
    if (o == null)
      return TAG_NULL ;
    if (o.getClass().isArray())
      return TAG_ARRAY ;
    if (o instanceof Boolean)
      return TAG_BOOLEAN ;
    if (o instanceof Byte)
      return TAG_BYTE ;
    if (o instanceof Character)
      return TAG_CHAR ;
    if (o instanceof Datum)
      return TAG_DATUM ;
    if (o instanceof Integer)
      return TAG_INT ;
    if (o instanceof Long)
      return TAG_LONG ;
    if (o instanceof Short)
      return TAG_SHORT ;
    if (o instanceof String)
      return TAG_STRING ;
    if (o instanceof StringPair)
      return TAG_PAIR ;
    if (o instanceof DatumException)
      return TAG_EXCEPTION ;
    return TAG_UNKNOWN ;
    }

  /**
   * Writes the element tag, the length, then each element. Only long, short and Datum arrays have
   * a case; any other kind throws after its tag is written.
   */
  public static void writeArray(Object o, DataOutput dout) throws Exception
    {
    int typeCode= arrayTypeCode(o) ;
    dout.writeInt(typeCode) ;
    switch (typeCode)
      {
      case TAG_LONG :
        dout.writeInt(((long[]) o).length) ;
        for (int i= 0 ; i < ((long[]) o).length ; i++)
          dout.writeLong(((long[]) o)[i]) ;
        break ;
      case TAG_SHORT :
        dout.writeInt(((short[]) o).length) ;
        for (int i= 0 ; i < ((short[]) o).length ; i++)
          dout.writeShort(((short[]) o)[i]) ;
        break ;
      // Each node writes its own type code first, which is what readDatum expects.
      case TAG_DATUM :
        dout.writeInt(((Object[]) o).length) ;
        for (int i= 0 ; i < ((Object[]) o).length ; i++)
          ((Datum[]) o)[i].writeTo(dout) ;
        break ;
      default :
        throw new Exception("Unknown type: " + typeCode) ;
      }
    }

  /**
   * Writes the tag from typeCodeOf, then the payload; null writes the tag alone. For an unknown
   * type the tag is already on the stream when the exception is thrown.
   */
  public static void writeObject(Object o, DataOutput dout) throws Exception
    {
    int typeCode= typeCodeOf(o) ;
    dout.writeInt(typeCode) ;
    switch (typeCode)
      {
      case TAG_ARRAY :
        writeArray(o, dout) ;
        break ;
      case TAG_BOOLEAN :
        dout.writeBoolean(((Boolean) o).booleanValue()) ;
        break ;
      case TAG_BYTE :
        dout.writeByte(((Byte) o).byteValue()) ;
        break ;
      case TAG_CHAR :
        dout.writeChar(((Character) o).charValue()) ;
        break ;
      case TAG_DATUM :
        ((Datum) o).writeTo(dout) ;
        break ;
      case TAG_INT :
        dout.writeInt(((Integer) o).intValue()) ;
        break ;
      case TAG_LONG :
        dout.writeLong(((Long) o).longValue()) ;
        break ;
      case TAG_SHORT :
        dout.writeShort(((Short) o).shortValue()) ;
        break ;
      case TAG_STRING :
        dout.writeUTF((String) o) ;
        break ;
      case TAG_PAIR :
        ((StringPair) o).writeTo(dout) ;
        break ;
      case TAG_EXCEPTION :
        ((DatumException) o).writeTo(dout) ;
        break ;
      case TAG_NULL :
        break ;
      default :
        throw new Exception("Unknown type: " + typeCode) ;
      }
    }

  /**
   * Writes the count, then each object with its tag; the result is always true, and failures
   * surface as exceptions.
   */
  public static boolean writeObjects(Object[] o, DataOutput dos)
      throws Exception
    {
    dos.writeInt(o.length) ;
    for (int i= 0 ; i < o.length ; i++)
      writeObject(o[i], dos) ;
    return true ;
    }

  /**
   * Reads what writeObjects writes, growing the result in the same steps as readArray, so its
   * length equals the stored count.
   */
  public static Object[] readObjects(DataInput din) throws Exception
    {
    int len= din.readInt() ;
    if (len < 0)
      throw new Exception("Invalid length: " + len) ;
    int capacity= Math.min(len, INITIAL_CAPACITY) ;
    Object[] o= new Object[capacity] ;
    for (int i= 0 ; i < len ; i++)
      {
      if (i == capacity)
        {
        capacity= (capacity > len - capacity) ? len : capacity * 2 ;
        Object[] b= new Object[capacity] ;
        System.arraycopy(o, 0, b, 0, i) ;
        o= b ;
        }
      o[i]= readObject(din) ;
      }
    return o ;
    }

  /**
   * Upper bound on the first allocation made by the array readers.
   */
  private static final int INITIAL_CAPACITY= 1024 ;

  /**
   * Tags are written as ints, so changing a value breaks the reading of streams already written.
   */
  static final int TAG_NULL= 100 ;
  static final int TAG_EXCEPTION= 99 ;
  static final int TAG_UNKNOWN= 12 ;
  static final int TAG_PAIR= 11 ;
  static final int TAG_DATUM= 10 ;
  static final int TAG_STRING= 9 ;
  static final int TAG_BOOLEAN= 8 ;
  static final int TAG_SHORT= 7 ;
  static final int TAG_LONG= 6 ;
  static final int TAG_INT= 5 ;
  static final int TAG_CHAR= 2 ;
  static final int TAG_BYTE= 1 ;
  static final int TAG_ARRAY= 0 ;
}
