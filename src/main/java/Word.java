/*
 * Holds one word of a song: its syllables ordered by start frame, the text they spell, and a
 * matrix that layout code stores with setMatrix for drawing to apply.
 */
import java.io.Serializable;
import java.util.TreeMap;

// ----------------------------------------------------------------------------

class Word implements Serializable {

  TreeMap syllables;
  String letters = "";
  int startFrame;
  float[] wordMatrix;

  Word(int sf) {
    syllables = new TreeMap();
    startFrame = sf;
  }

  void addSyllable(Syllable s) {
    // Syllables are keyed by start frame, as Line keys its words.
    syllables.put(s.getStartFrame(), s);
    // Letters grow in call order, so a syllable with an already used start frame replaces the
    // earlier one in the map while both stay in the letters.
    letters += s.getLetters();
  }

  void setMatrix(float[] matrix) {
    wordMatrix = matrix;
  }

  float[] getMatrix() {
    return wordMatrix;
  }

  int getStartFrame() {
    return startFrame;
  }

  void setLetters(String l) {
    letters = l;
  }

  String getLetters() {
    return letters;
  }

  TreeMap getSyllables() {
    return syllables;
  }
}

// ----------------------------------------------------------------------------
