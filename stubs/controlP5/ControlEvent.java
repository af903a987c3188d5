// Stands in for the controlP5 library: the event sent to the sketch's controlEvent method.
package controlP5;

public class ControlEvent {

  Controller c;

  ControlEvent(Controller c) { this.c = c; }

  public boolean isController() { return !(c instanceof ControlGroup); }

  public Controller controller() { return c; }
}
