import java.io.Serializable;
import java.util.TreeMap;

// ----------------------------------------------------------------------------

// The song class is formatted around the original format of ULTRASTAR txt files

class Song implements Serializable {
  // Song constants
  String mp3File = null;
  String coverFile = null;
  float bpm = 0;
  float gap = 0; // In mSecs originally, could be negative!
  float fpb = 0; // Defined as (60/BPM)/resolution * frame rate  
  boolean relative = false; // Define whether we should subtract the offset from beat values of subsequent lines
  int resolution = 4; // Fixed at what ultrastar seems to be fixed at - 1/16ths
  float offset = 0; // This will start at gap and be reset at each break if relative = true, frames
  
  // Breaks
  TreeMap breaks = new TreeMap();
  
  // Song lines
  public TreeMap lines = new TreeMap();  

  Song() {
  }

  // This is where we assign values for the txt keys
  void setKey(String key, String value) {
    // Any value other than exactly "YES" turns relative off.
    if (key.equals("RELATIVE")) {
      if (value.equals("YES")) { 
        relative = true;
      } else {
        relative = false;
      }
    }
    if (key.equals("GAP")) {
      gap = Float.valueOf(value.replace(',', '.'));
      // Milliseconds to frames at 30 frames per second; GAP 2000 gives 60 frames.
      gap = (gap / 1000) * 30.0f; // Convert to units user in this program - frames
      // A later GAP key discards any offset set by breaks.
      offset = gap; // Set initial value for offset
    }
    if (key.equals("BPM")) {
      bpm = Float.valueOf(value.replace(',', '.'));
      // With BPM 300: 60/300 = 0.2, /4 = 0.05, *30 = 1.5 frames per beat. BPM 0 gives infinity.
      fpb = 60f / bpm / resolution * 30.0f;
    }
    if (key.equals("MP3")) {
      mp3File = value;
    }
    if (key.equals("COVER")) {
      coverFile = value;
    }
  }

  void addLine(Line l) {
    lines.put(l.getStartFrame(), l);
  }

  void addBreak(int sf, int ef) {
    if (relative) {
      // Only takes effect if RELATIVE was set before this break was added.
      offset = ef; // Reset offset if this feature is turned on
    }    
    // Keyed by start frame; a second break at the same start replaces the first.
    breaks.put(sf, new Break(sf, ef));
  }
  
  Break getBreakAt(int s) {
    // Only an exact start-frame match is found.
    if (breaks.containsKey(s)) {
      return (Break) breaks.get(s);
    } else {
      return null;
    }
  }
  
  float getOffset() {
    return offset;
  }
  
  float getFPB() {
    return fpb;
  }
  
  TreeMap getLines() {
    return lines;
  }
  
  boolean isRelative() {
    return relative;
  }
}

// ----------------------------------------------------------------------------
