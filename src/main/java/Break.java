/*
 * Serializable pair of start and end frames marking one song break.
 */
import java.io.Serializable;

class Break implements Serializable {
  int startFrame, endFrame;

  Break(int sf, int ef) {    
    startFrame = sf;
    endFrame = ef;
  }
}
