/*
 * Checks that UltraStar turns a small relative-mode file into lines, words and syllables at the
 * expected frames, writing the file to a temporary path and parsing it through a bare PApplet.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

import org.junit.Test;

import processing.core.PApplet;

public class UltraStarTest {

	@Test
	public void relativeSongLaysOutLinesWordsAndSyllablesInFrames() throws Exception {
		// BPM 300 gives 1.5 frames a beat; GAP 1000 ms starts at frame 30.
		File file = File.createTempFile("song", ".txt");
		Files.write(file.toPath(), ("#TITLE:Test\n#BPM:300\n#GAP:1000\n#RELATIVE:YES\n"
				+ ": 0 2 0 Hel\n* 2 2 0 lo\nF 4 2 0  world\n- 8 10\n"
				+ ": 0 2 0 Next \n: 2 2 0 line\nE\n: 0 2 0 after\n").getBytes());
		PApplet applet = new PApplet();
		applet.sketchPath();
		Song song = new UltraStar(applet).parseUS(file.getAbsolutePath());

		TreeMap lines = song.getLines();
		// E ends parsing, so the row after it adds no line.
		assertEquals("[30, 45]", lines.keySet().toString());
		Line first = (Line) lines.get(30);
		assertEquals(39, first.getEndFrame());
		assertEquals("Hello world", first.getLetters());
		// The text after "F 4 2 0" keeps a leading space, so "world" starts a new word at frame
		// 36.
		assertEquals("[30, 36]", first.getWords().keySet().toString());
		Word hello = (Word) first.getWords().get(30);
		assertEquals("[30, 33]", hello.getSyllables().keySet().toString());
		assertEquals(36, ((Syllable) hello.getSyllables().get(33)).getEndFrame());
		// The break "- 8 10" runs from frame 42 (8 × 1.5 + 30) to 45 (10 × 1.5 + 30).
		assertEquals(45, song.getBreakAt(42).endFrame);

		// The break moved the offset, and a syllable ending in a space ends its word.
		Line second = (Line) lines.get(45);
		assertEquals("[45, 48]", second.getWords().keySet().toString());
		assertEquals(51, second.getEndFrame());
	}
}
