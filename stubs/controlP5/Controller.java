// Stands in for the controlP5 library: the base of every controller, group and list item.
package controlP5;

import processing.core.PApplet;

public class Controller {

  ControlP5 cp5;
  ControlGroup parent;
  String name, label;
  float value;
  int id = -1, x, y, w, h;

  Controller(ControlP5 c, ControlGroup g, String n, int x, int y, int w, int h) {
    cp5 = c;
    name = label = n;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    if (n != null) c.names.put(n, this);
    if (g != null) setGroup(g);
  }

  public int id() { return id; }

  public float value() { return value; }

  public ControlGroup parent() { return parent; }

  public void setId(int i) { id = i; }

  public void setLabel(String s) { label = s; }

  public void setGroup(ControlGroup g) {
    if (parent != null) parent.children.remove(this);
    parent = g;
    g.children.add(this);
  }

  // Place on screen: x and y count from the parent's place.
  int ax() { return parent == null ? x : parent.ax() + x; }

  int ay() { return parent == null ? y : parent.ay() + y; }

  boolean inside(int mx, int my) {
    return mx >= ax() && mx < ax() + w && my >= ay() && my < ay() + h;
  }

  void draw(PApplet p) { }

  boolean press(int mx, int my) { return false; }

  void drag(int mx, int my) { }

  boolean wheel(int mx, int my, int n) { return false; }
}
