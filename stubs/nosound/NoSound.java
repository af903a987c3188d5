// Stands in for a sound card: an output mixer whose lines take PCM sound at real-time rate and drop it.
package nosound;

import javax.sound.sampled.*;
import javax.sound.sampled.spi.MixerProvider;

public class NoSound extends MixerProvider {

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] { Mix.INFO };
  }

  public Mixer getMixer(Mixer.Info info) {
    if (info != null && info != Mix.INFO) throw new IllegalArgumentException();
    return new Mix();
  }

  // Members of both the mixer and its lines: no controls, no listeners.
  static class Base {
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type t) { return false; }
    public Control getControl(Control.Type t) { throw new IllegalArgumentException(); }
    public void addLineListener(LineListener l) {}
    public void removeLineListener(LineListener l) {}
  }

  // Gives a new line for each SourceDataLine asked for in PCM.
  static class Mix extends Base implements Mixer {
    static final Mixer.Info INFO = new Mixer.Info("No sound", "", "Drops the sound", "1") {};
    public Mixer.Info getMixerInfo() { return INFO; }
    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public Line.Info[] getSourceLineInfo() { return new Line.Info[] { new Line.Info(SourceDataLine.class) }; }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
    public Line.Info[] getSourceLineInfo(Line.Info i) { return isLineSupported(i) ? getSourceLineInfo() : getTargetLineInfo(); }
    public Line.Info[] getTargetLineInfo(Line.Info i) { return getTargetLineInfo(); }
    public int getMaxLines(Line.Info i) { return isLineSupported(i) ? AudioSystem.NOT_SPECIFIED : 0; }
    public Line[] getSourceLines() { return new Line[0]; }
    public Line[] getTargetLines() { return new Line[0]; }
    public void synchronize(Line[] l, boolean b) { throw new IllegalArgumentException(); }
    public void unsynchronize(Line[] l) { throw new IllegalArgumentException(); }
    public boolean isSynchronizationSupported(Line[] l, boolean b) { return false; }
    public void open() {}
    public void close() {}
    public boolean isOpen() { return true; }

    public boolean isLineSupported(Line.Info i) {
      if (!i.getLineClass().isAssignableFrom(SourceDataLine.class)) return false;
      if (i instanceof DataLine.Info) {
        for (AudioFormat f : ((DataLine.Info) i).getFormats()) {
          if (!f.getEncoding().toString().startsWith("PCM")) return false;
        }
      }
      return true;
    }

    public Line getLine(Line.Info i) {
      if (!isLineSupported(i)) throw new IllegalArgumentException();
      return new Out();
    }
  }

  // While started, the play head moves on at the frame rate, up to the frames written.
  static class Out extends Base implements SourceDataLine {
    AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
    int size; // in frames
    long written, time; // frames since open; System.nanoTime() at the last update
    double played; // frames since open
    boolean open, running;

    void update() {
      long now = System.nanoTime();
      if (running) played = Math.min(written, played + (now - time) * format.getFrameRate() / 1e9);
      time = now;
    }

    // Waits a little for the play head; false if interrupted.
    boolean nap() {
      try {
        wait(5);
        return true;
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }

    // Without a size, the buffer holds half a second.
    public synchronized void open(AudioFormat f, int bytes) {
      if (open) return;
      format = f;
      size = Math.max(1, bytes > 0 ? bytes / f.getFrameSize() : (int) f.getFrameRate() / 2);
      written = 0;
      played = 0;
      open = true;
    }

    public void open(AudioFormat f) { open(f, 0); }
    public void open() { open(format, 0); }
    public synchronized void close() { open = running = false; }
    public boolean isOpen() { return open; }
    public synchronized void start() { update(); running = open; }
    public synchronized void stop() { update(); running = false; }
    public synchronized void flush() { update(); played = written = (long) played; }
    public synchronized void drain() { while (isActive() && nap()) {} }
    public boolean isRunning() { return running; }
    public synchronized boolean isActive() { update(); return running && written > played; }
    public synchronized int available() { update(); return (size - (int) (written - (long) played)) * format.getFrameSize(); }
    public int getBufferSize() { return size * format.getFrameSize(); }
    public AudioFormat getFormat() { return format; }
    public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    public synchronized long getLongFramePosition() { update(); return (long) played; }
    public int getFramePosition() { return (int) getLongFramePosition(); }
    public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }

    // While started, blocks until all whole frames are in the buffer; returns early once stopped or closed.
    public synchronized int write(byte[] b, int off, int len) {
      int fs = format.getFrameSize(), done = 0;
      while (open) {
        int n = Math.min(len / fs - done, available() / fs);
        written += n;
        done += n;
        if (done == len / fs || !running || !nap()) break;
      }
      return done * fs;
    }
  }
}
