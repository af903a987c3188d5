/*
 * Paints a plain rectangle of fixed size as the background of a ControlP5 group; Controls sizes it
 * to each panel's width and height.
 */
import controlP5.ControlCanvas;

import processing.core.PApplet;

// ----------------------------------------------------------------------------

class MyCanvas extends ControlCanvas {

  int canvasWidth = 0;
  int canvasHeight = 0;

  MyCanvas(int cw, int ch) {
    super();
    canvasWidth = cw;
    canvasHeight = ch;
  }

  public void draw(PApplet theApplet) {
    // Background color for control panels
    theApplet.fill(0.0f, 54.0f, 82.0f);
    theApplet.rect(0, 0, canvasWidth, canvasHeight);
  }
}

// ----------------------------------------------------------------------------
