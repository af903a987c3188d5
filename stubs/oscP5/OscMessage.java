// Stands in for oscP5's OscMessage: one received message, its address, typetag and arguments.
package oscP5;

import com.illposed.osc.OSCMessage;
import java.util.List;

public class OscMessage {

  String address;
  String typetag;
  List<Object> arguments;

  OscMessage(OSCMessage m) {
    address = m.getAddress();
    typetag = m.getInfo().getArgumentTypeTags().toString();
    arguments = m.getArguments();
  }

  public boolean checkAddrPattern(String pattern) {
    return address.equals(pattern);
  }

  // The typetag has one letter per argument: "fff" for three floats, "i" for one int.
  public boolean checkTypetag(String tag) {
    return typetag.equals(tag);
  }

  // Numbers only (int, float and the like), read with floatValue() or intValue().
  public Number get(int index) {
    return (Number) arguments.get(index);
  }
}
