import java.util.Iterator;
import java.util.TreeMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PMatrix3D;

class pluginLines extends pluginTower {

  /**
   * Lays out the song as pluginTower does, with one font for all syllables.
   */
  pluginLines(PApplet _myPApplet, Song song, PFont font, int iLineWidth) {
    super(_myPApplet, song, font, font, iLineWidth);
  }

  /**
   * Draws every started line up to the first unstarted one. Each line is stepped on from the one
   * before where transformationPos (x, y, z) is 1. bBard underlines the sung part of a syllable,
   * bWave bobs syllables, bBeam flies them in along Z, bCountdown shows a pie emptying clockwise
   * over the last 30 frames before the next line.
   */
  void draw(int animationFrame, int colour, PMatrix3D mCanvasTranslate, PMatrix3D mPaneTranslate, boolean bBard, boolean bWave, boolean bBeam, boolean bCountdown, int transformationPos[])
  {
    TreeMap tmLines = mySong.getLines();
    Iterator iLines = tmLines.keySet().iterator();

    float fLineSkip = 0;
    myPApplet.pushMatrix();
    myPApplet.applyMatrix(mCanvasTranslate);
    myPApplet.textFont(myFont);
    while (iLines.hasNext()) {

      Line workingLine = ((Line) tmLines.get(iLines.next()));

      // Never popped per line, so each line is placed relative to the one before.
      step(transformationPos, fLineSkip);
      fLineSkip = workingLine.getHeight();
      myPApplet.applyMatrix(mPaneTranslate);

      if(workingLine.getStartFrame() > animationFrame) {
        // First unstarted line: the next aim, and the countdown to it.
        nextTarget.set(myPApplet.modelX(0,0,0), myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
        nextEye.set(myPApplet.modelX(0,0,500), myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));
        nextAimFrame = workingLine.getStartFrame();
        float fLeft = (workingLine.getStartFrame() - animationFrame) / 30.f;
        if(bCountdown && fLeft <= 1) {
          // Angles grow clockwise on screen; the sector from the moving edge to twelve o'clock
          // shrinks as the start frame comes near.
          myPApplet.fill(colour, 192);
          myPApplet.arc(0, 0, targetWidth / 4, targetWidth / 4, PApplet.TWO_PI * (1 - fLeft) - PApplet.HALF_PI, PApplet.PI + PApplet.HALF_PI, PApplet.PIE);
        }
        break;
      }

      target.set(myPApplet.modelX(0,0,0), myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
      eye.set(myPApplet.modelX(0,0,500), myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));
      aimFrame = workingLine.getStartFrame();

      TreeMap tmWords = workingLine.getWords();
      Iterator iWords = tmWords.keySet().iterator();
      myPApplet.pushMatrix();
      while (iWords.hasNext()) {

        Word workingWord = ((Word) tmWords.get(iWords.next()));
        if(workingWord.getStartFrame() > animationFrame) continue;

        PMatrix3D workingWordMatrix = new PMatrix3D();
        workingWordMatrix.set(workingWord.getMatrix());
        myPApplet.applyMatrix(workingWordMatrix);

        TreeMap tmSyllables = workingWord.getSyllables();
        Iterator iSyllables = tmSyllables.keySet().iterator();
        myPApplet.pushMatrix();
        while (iSyllables.hasNext()) {

          Syllable workingSyllable = ((Syllable) tmSyllables.get(iSyllables.next()));
          int iAge = animationFrame - workingSyllable.getStartFrame();
          if(iAge < 0) continue;

          PMatrix3D workingSyllableMatrix = new PMatrix3D();
          workingSyllableMatrix.set(workingSyllable.getMatrix());
          myPApplet.applyMatrix(workingSyllableMatrix);

          // Effects are popped, so they do not carry onto later syllables.
          myPApplet.pushMatrix();
          if(bWave) myPApplet.translate(0.f, PApplet.sin(iAge / 4.f) * myPApplet.textAscent() / 8);
          if(bBeam && iAge < 8) myPApplet.translate(0.f, 0.f, targetWidth * (1 - iAge / 8.f));

          myPApplet.fill(colour, (float)((workingLine.getStartFrame() + 1) * 1.0 / (animationFrame + 1)) * 255.0f);
          myPApplet.text(workingSyllable.getLetters(), 0, 0);
          if(bBard) {
            float fSung = PApplet.constrain(iAge / (float)PApplet.max(1, workingSyllable.getEndFrame() - workingSyllable.getStartFrame()), 0, 1);
            myPApplet.rect(0, myPApplet.textDescent() / 4, myPApplet.textWidth(workingSyllable.getLetters()) * fSung, myPApplet.textAscent() / 16);
          }
          myPApplet.popMatrix();
        }
        myPApplet.popMatrix();
      }
      myPApplet.popMatrix();

      // After the last line, the next aim is one more step ahead, reached at its end frame.
      if(!iLines.hasNext()) {
        myPApplet.pushMatrix();
        step(transformationPos, fLineSkip);
        nextTarget.set(myPApplet.modelX(0,0,0), myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
        nextEye.set(myPApplet.modelX(0,0,500), myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));
        nextAimFrame = workingLine.getEndFrame();
        myPApplet.popMatrix();
      }
    }
    myPApplet.popMatrix();
  }

  /**
   * Steps on from the previous line along X by the line width, along Y by the previous line's
   * height and along Z by minus half the line width, where transformationPos (x, y, z) is 1.
   */
  void step(int transformationPos[], float fLineSkip)
  {
    if(transformationPos[0] == 1) myPApplet.translate(targetWidth, 0.f);
    if(transformationPos[1] == 1) myPApplet.translate(0.f, fLineSkip);
    if(transformationPos[2] == 1) myPApplet.translate(0.f, 0.f, -targetWidth / 2);
  }
}
