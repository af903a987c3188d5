// Stands in for the oscP5 library: listens for OSC messages on a UDP port (javaosc does the socket and decoding).
package oscP5;

import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.OSCMessageListener;
import com.illposed.osc.messageselector.OSCPatternAddressMessageSelector;
import com.illposed.osc.transport.OSCPortIn;
import java.lang.reflect.Method;

public class OscP5 {

  // Calls the parent's public oscEvent(OscMessage) for each message that arrives on the port.
  public OscP5(Object parent, int port) {
    try {
      Method oscEvent = parent.getClass().getMethod("oscEvent", OscMessage.class);
      OSCPortIn in = new OSCPortIn(port);
      // "//*" matches every address.
      in.getDispatcher().addListener(new OSCPatternAddressMessageSelector("//*"), new OSCMessageListener() {
        public void acceptMessage(OSCMessageEvent e) {
          try {
            oscEvent.invoke(parent, new OscMessage(e.getMessage()));
          } catch (Exception x) {
            x.printStackTrace();
          }
        }
      });
      in.setDaemonListener(true);
      in.startListening();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
