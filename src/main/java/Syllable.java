/*
 * Holds one syllable's text, start and end frames and an optional float matrix, all set and read
 * through plain accessors and serializable with the rest of the song.
 */
import java.io.Serializable;

// ----------------------------------------------------------------------------

class Syllable implements Serializable {

  String letters = "";
  int startFrame;
  /**
   * End frame keeps this default until setEndFrame is called.
   */
  int endFrame = 19800318;
  float[] syllableMatrix;

  Syllable(int sf, String l) {
    letters = l;
    startFrame = sf;
  }

  void setLetters(String l) {
    letters = l;
  }

  String getLetters() {
    return letters;
  }

  void setMatrix(float[] matrix) {
    syllableMatrix = matrix;
  }

  float[] getMatrix() {
    return syllableMatrix;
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
}

// ----------------------------------------------------------------------------
