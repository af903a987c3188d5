// Stands in for the controlP5 library: a horizontal slider set by a click or a drag.
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller {

  float min, max;

  Slider(ControlP5 c, String n, float min, float max, int x, int y, int w, int h) {
    super(c, c.root, n, x, y, w, h);
    this.min = min;
    this.max = max;
    value = min;
  }

  // Kept within min and max; NaN becomes min.
  public void setValue(float v) {
    value = !(v > min) ? min : v > max ? max : v;
    cp5.send(this);
  }

  boolean press(int mx, int my) {
    if (!inside(mx, my)) return false;
    cp5.active = this;
    drag(mx, my);
    return true;
  }

  void drag(int mx, int my) {
    setValue(PApplet.map(mx, ax(), ax() + w, min, max));
  }

  void draw(PApplet p) {
    p.fill(0xff2a3440);
    p.rect(ax(), ay(), w, h);
    p.fill(0xff0b4f7a);
    p.rect(ax(), ay(), w * (value - min) / (max - min), h);
    p.fill(255);
    p.text(label + "  " + PApplet.nf(value, 0, 1), ax() + 4, ay() + h - 1);
  }
}
