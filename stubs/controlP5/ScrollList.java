// Stands in for the controlP5 library: a list of items under a header, scrolled by the mouse wheel.
package controlP5;

import processing.core.PApplet;

public class ScrollList extends ControlGroup {

  int top;

  ScrollList(ControlP5 c, String n, int x, int y, int w, int h) {
    super(c, c.root, n, x, y, w, h);
  }

  // An item is a plain controller whose parent is this list.
  public Controller addItem(String s, float v) {
    Controller c = new Controller(cp5, this, null, 0, 0, w, 12);
    c.label = s;
    c.value = v;
    return c;
  }

  int rows() { return h / 13; }

  void draw(PApplet p) {
    super.draw(p);
    if (!open) return;
    for (int i = top; i < children.size() && i < top + rows(); i++) {
      int iy = ay() + (i - top) * 13;
      p.fill(0xff003652);
      p.rect(ax(), iy, w, 12);
      p.fill(255);
      p.text(children.get(i).label, ax() + 4, iy, w - 8, 12);
    }
  }

  boolean press(int mx, int my) {
    if (super.press(mx, my)) return true;
    if (!open || !inside(mx, my)) return false;
    int i = top + (my - ay()) / 13;
    if (i < children.size() && i < top + rows()) cp5.send(children.get(i));
    return true;
  }

  boolean wheel(int mx, int my, int n) {
    if (!open || !inside(mx, my)) return false;
    top = PApplet.constrain(top + n, 0, PApplet.max(0, children.size() - rows()));
    return true;
  }
}
