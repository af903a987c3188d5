/*
 * Holds one lyric line: words keyed by start frame, their concatenated letters, its frame span,
 * and display settings (matrix, height, rotation factor) that callers read and write through
 * accessors.
 */
import java.io.Serializable;
import java.util.TreeMap;

// ----------------------------------------------------------------------------

class Line implements Serializable {

  /**
   * TreeMap keyed by word start frame, so iterating getWords yields words in time order.
   */
  TreeMap words;
  String letters = "";
  int startFrame;
  int endFrame = 19800318;
  float[] lineMatrix;
  float lineHeight = 480;
  int rotationFactor = 1;

  Line(int sf) {
    words = new TreeMap();
    startFrame = sf;
  }

  void addWord(Word w) {
    words.put(w.getStartFrame(), w);
    // Letters are appended in call order, not sorted by frame.
    letters += w.getLetters();
  }

  void setMatrix(float[] matrix) {
    lineMatrix = matrix;
  }

  float[] getMatrix() {
    return lineMatrix;
  }

  int getStartFrame() {
    return startFrame;
  }

  int getEndFrame() {
    return endFrame;
  }

  void setEndFrame(int ef) {
    endFrame = ef;
  }

  String getLetters() {
    return letters;
  }

  TreeMap getWords() {
    return words;
  }
  
  void setHeight(float height) {
    lineHeight = height;    
  }
  
  float getHeight() {
    return lineHeight;
  }
  
  void setRotationFactor(int rf) {
    rotationFactor = rf;
  }
  
  int getRotationFactor() {
    return rotationFactor;
  }  
}

// ----------------------------------------------------------------------------
