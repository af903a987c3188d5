// Stands in for the controlP5 library: builds the controllers, draws them and feeds them the mouse.
package controlP5;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.event.MouseEvent;

public class ControlP5 {

  PApplet p;
  PFont font;
  Method handler;
  ControlGroup root;
  Controller active;
  HashMap<String, Controller> names = new HashMap<String, Controller>();
  boolean auto, hidden;

  public ControlP5(PApplet theParent) {
    p = theParent;
    root = new ControlGroup(this, null, null, 0, 0, 0, 0);
    try {
      handler = p.getClass().getMethod("controlEvent", ControlEvent.class);
    } catch (NoSuchMethodException e) { }
    p.registerMethod("mouseEvent", this);
    setAutoDraw(true);
  }

  public void setAutoDraw(boolean b) {
    if (b && !auto) p.registerMethod("draw", this);
    if (!b && auto) p.unregisterMethod("draw", this);
    auto = b;
  }

  public void hide() { hidden = true; active = null; }

  public void show() { hidden = false; }

  public Controller controller(String name) { return names.get(name); }

  public ControlGroup group(String name) { return (ControlGroup) names.get(name); }

  public ScrollList addScrollList(String n, int x, int y, int w, int h) {
    return new ScrollList(this, n, x, y, w, h);
  }

  public ControlGroup addGroup(String n, int x, int y, int w) {
    return new ControlGroup(this, root, n, x, y, w, 0);
  }

  public Toggle addToggle(String n, boolean v, int x, int y, int w, int h) {
    return new Toggle(this, n, v, x, y, w, h);
  }

  public Textarea addTextarea(String n, String text, int x, int y, int w, int h) {
    return new Textarea(this, n, text, x, y, w, h);
  }

  // The value starts at min.
  public Slider addSlider(String n, float min, float max, int x, int y, int w, int h) {
    return new Slider(this, n, min, max, x, y, w, h);
  }

  /**
   * In this stub the only callback is the sketch's public controlEvent(ControlEvent), if it has
   * one; controlP5 also sets a field or calls a method that shares the controller's name, which
   * this stub never does.
   */
  void send(Controller c) {
    if (handler == null) return;
    try {
      handler.invoke(p, new ControlEvent(c));
    } catch (InvocationTargetException e) {
      e.getCause().printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void draw() {
    if (hidden) return;
    if (font == null) font = p.createFont("SansSerif", 10);
    p.pushStyle();
    p.pushMatrix();
    p.hint(PApplet.DISABLE_DEPTH_TEST);
    p.colorMode(PApplet.RGB, 255);
    p.rectMode(PApplet.CORNER);
    p.noStroke();
    p.textFont(font);
    p.textAlign(PApplet.LEFT, PApplet.BASELINE);
    root.draw(p);
    p.hint(PApplet.ENABLE_DEPTH_TEST);
    p.popMatrix();
    p.popStyle();
  }

  public void mouseEvent(MouseEvent e) {
    if (hidden) return;
    int a = e.getAction();
    if (a == MouseEvent.PRESS) root.press(e.getX(), e.getY());
    if (a == MouseEvent.DRAG && active != null) active.drag(e.getX(), e.getY());
    if (a == MouseEvent.RELEASE) active = null;
    if (a == MouseEvent.WHEEL) root.wheel(e.getX(), e.getY(), e.getCount());
  }
}
