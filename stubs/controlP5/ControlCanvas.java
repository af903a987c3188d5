// Stands in for the controlP5 library: a drawing a group shows at its place, under its header.
package controlP5;

import processing.core.PApplet;

public abstract class ControlCanvas {

  public abstract void draw(PApplet theApplet);
}
