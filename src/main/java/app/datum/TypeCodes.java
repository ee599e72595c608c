package app.datum;

public interface TypeCodes
{
  public final static int CODE_17= 17;
  public final static int CODE_1000= 1000;
  public final static int CODE_16= 16;
  public final static int CODE_15= 15;
  public final static int CODE_14= 14;
  public final static int CODE_13= 13;
  public final static int CODE_12= 12;
  public final static int CODE_11= 11;
  public final static int CODE_10= 10;
  public final static int CODE_9= 9;
  public final static int CODE_8= 8;
  public final static int CODE_7= 7;
  public final static int CODE_6= 6;
  public final static int CODE_5= 5;
  public final static int CODE_4= 4;
  public final static int CODE_3= 3;
  public final static int CODE_2= 2;
  public final static int CODE_1= 1;
  public final static int CODE_0= 0;
}
