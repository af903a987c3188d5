// Stands in for the controlP5 library: a box of text lines.
package controlP5;

import processing.core.PApplet;

public class Textarea extends Controller {

  String text;

  Textarea(ControlP5 c, String n, String t, int x, int y, int w, int h) {
    super(c, c.root, n, x, y, w, h);
    text = t;
  }

  void draw(PApplet p) {
    p.fill(255);
    p.textLeading(10);
    p.text(text, ax(), ay(), w, h);
  }
}
