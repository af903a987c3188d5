// Stands in for the controlP5 library: a group under a header bar that opens and closes it.
package controlP5;

import java.util.ArrayList;

import processing.core.PApplet;

public class ControlGroup extends Controller {

  ArrayList<Controller> children = new ArrayList<Controller>();
  ControlCanvas canvas;
  boolean open = true;

  ControlGroup(ControlP5 c, ControlGroup g, String n, int x, int y, int w, int h) {
    super(c, g, n, x, y, w, h);
  }

  public void addCanvas(ControlCanvas c) { canvas = c; }

  public void close() { open = false; }

  void draw(PApplet p) {
    // The root group has no header and is never closed.
    if (parent != null) {
      p.fill(open ? 0xff0b4f7a : 0xff2a3440);
      p.rect(ax(), ay() - 10, w, 10);
      p.fill(255);
      p.text(label, ax() + 4, ay() - 2);
    }
    if (!open) return;
    if (canvas != null) {
      p.pushMatrix();
      p.translate(ax(), ay());
      canvas.draw(p);
      p.popMatrix();
    }
    for (Controller c : children) c.draw(p);
  }

  boolean press(int mx, int my) {
    if (parent != null && mx >= ax() && mx < ax() + w && my >= ay() - 10 && my < ay()) {
      open = !open;
      return true;
    }
    if (open) for (Controller c : children) if (c.press(mx, my)) return true;
    return false;
  }

  boolean wheel(int mx, int my, int n) {
    if (open) for (Controller c : children) if (c.wheel(mx, my, n)) return true;
    return false;
  }
}
