// Stands in for the controlP5 library: an on/off box with its name beside it.
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller {

  Toggle(ControlP5 c, String n, boolean v, int x, int y, int w, int h) {
    super(c, c.root, n, x, y, w, h);
    value = v ? 1 : 0;
  }

  public void setState(boolean b) {
    value = b ? 1 : 0;
    cp5.send(this);
  }

  boolean press(int mx, int my) {
    if (!inside(mx, my)) return false;
    setState(value == 0);
    return true;
  }

  void draw(PApplet p) {
    p.fill(value == 0 ? 0xff2a3440 : 0xff2f9be0);
    p.rect(ax(), ay(), w, h);
    p.fill(255);
    p.text(label, ax() + w + 4, ay() + h - 1);
  }
}
