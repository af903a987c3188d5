// Stands in for the laptop sudden motion sensor reader: the tilt is read from -Dsms.x, -Dsms.y and -Dsms.z.
package sms;

public class Unimotion {

  // Returns {x, y, z}; each unset value is 0, as for a laptop at rest.
  public static int[] getSMSArray() {
    return new int[] { Integer.getInteger("sms.x", 0), Integer.getInteger("sms.y", 0), Integer.getInteger("sms.z", 0) };
  }
}
