import processing.core.PApplet;

// ----------------------------------------------------------------------------

// Reads the ULTRASTAR txt format described in Song into a Song of lines, words and syllables

class UltraStar {

  PApplet myPApplet;

  UltraStar(PApplet _myPApplet) {
    myPApplet = _myPApplet;
  }

  Song parseUS(String path) {
    Song song = new Song();
    String[] rows = myPApplet.loadStrings(path);
    Line workingLine = null;
    Word workingWord = null;
    Syllable workingSyllable = null;

    for (int i = 0; i < rows.length; i++) {
      String row = rows[i];

      if (row.startsWith("#") && row.indexOf(':') > 0) {
        // Header, e.g. #BPM:300
        song.setKey(row.substring(1, row.indexOf(':')).trim(), row.substring(row.indexOf(':') + 1).trim());
      }
      else if (row.startsWith(":") || row.startsWith("*") || row.startsWith("F")) {
        // Note: type beat length pitch text; the text keeps its leading space
        String[] note = row.substring(2).split(" ", 4);
        int beat = Integer.parseInt(note[0].trim());
        String text = note.length > 3 ? note[3] : "";
        Syllable s = new Syllable(frame(song, beat), text);
        s.setEndFrame(frame(song, beat + Integer.parseInt(note[1].trim())));

        if (workingLine == null) {
          workingLine = new Line(s.getStartFrame());
        }
        // A new word starts a line, follows a syllable ending in a space or begins with one
        if (workingWord == null || text.startsWith(" ") || workingSyllable.getLetters().endsWith(" ")) {
          if (workingWord != null) {
            workingLine.addWord(workingWord);
          }
          workingWord = new Word(s.getStartFrame());
        }
        workingWord.addSyllable(s);
        workingSyllable = s;
      }
      else if (row.startsWith("-") || row.startsWith("E")) {
        if (workingLine != null) {
          workingLine.addWord(workingWord);
          workingLine.setEndFrame(workingSyllable.getEndFrame());
          song.addLine(workingLine);
          workingLine = null;
          workingWord = null;
        }
        if (row.startsWith("E")) {
          break;
        }
        // Break: - beat, or - beat newOffset in relative mode
        String[] beats = PApplet.splitTokens(row.substring(1));
        int sf = frame(song, Integer.parseInt(beats[0]));
        int ef = beats.length > 1 ? frame(song, Integer.parseInt(beats[1])) : sf;
        song.addBreak(sf, ef);
      }
    }
    return song;
  }

  // Frame of a beat with the song's current frames per beat and offset
  int frame(Song song, int beat) {
    return PApplet.round(beat * song.getFPB() + song.getOffset());
  }
}

// ----------------------------------------------------------------------------
