package app.datum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CounterDatum extends Datum {
  int count = 0;
  int weight;
  protected int typeCode() { return TYPE_COUNTER; }
  public void writeTo(DataOutput dout) throws IOException {
    super.writeTo(dout); 
    dout.writeInt(weight);
    dout.writeInt(count);
  }
  //! Return the name of the datum with the weight appended to the
  // string if it's positive.
  public String getLabel() {
    if (weight > 0) {
      return getName() + " (" + weight + ")" ;
    } else {
      return getName();
    }

  }
  public int getCount() { return count;}
  public void setCount(int i) { count = i;}
  public int getWeight() { return weight;}
  public void setWeight(int i) { weight = i;}
  public CounterDatum(long id, String name, int weight, int state) throws Exception {
    super(id, name, state);
    this.weight = weight;
  }
  public CounterDatum(DataInput din) throws Exception {
    super(din);
    weight = din.readInt();
    count = din.readInt();
  }
}
