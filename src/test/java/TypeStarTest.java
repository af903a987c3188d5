/*
 * Each test acts on the one running sketch and then checks its fields, its camera position or its
 * player. Key and mouse input goes through the sketch's own event queue, and the helpers wait a
 * few frames so the animation thread has handled it before the asserts run. State carries over
 * from test to test: a2 starts the song that later tests seek, pause and switch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.transport.OSCPortOut;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the sketch full screen (under Xvfb) and drives it with the mouse, keys and OSC as a user
 * would. The tests run in name order: the first ones start a song that the later ones use.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TypeStarTest {

	static TypeStar sketch;

	@BeforeClass
	public static void start() throws Exception {
		sketch = new TypeStar();
		// The sketch runs on its own animation thread; the test thread only posts events and polls
		// fields.
		PApplet.runSketch(new String[] { "--present", "TypeStar" }, sketch);
		frames(5);
	}

	static void frames(int count) throws Exception {
		// Returns only after count more frames; frames(0) returns at once, and polling every 10 ms
		// gives up after about ten seconds without a frame.
		int end = sketch.frameCount + count;
		for (int i = 0; sketch.frameCount < end; i++) {
			assertTrue("the sketch stopped drawing", i < 1000);
			Thread.sleep(10);
		}
	}

	static void key(int action, char key, int keyCode) throws Exception {
		// Posted events are handled on the animation thread, so waiting two frames lets the key
		// take effect before the caller reads the sketch.
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode));
		frames(2);
	}

	static void type(char key, int keyCode) throws Exception {
		key(KeyEvent.PRESS, key, keyCode);
		key(KeyEvent.RELEASE, key, keyCode);
	}

	static void mouse(int action, int x, int y) {
		sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
	}

	static void click(int x, int y) throws Exception {
		mouse(MouseEvent.PRESS, x, y);
		mouse(MouseEvent.RELEASE, x, y);
		frames(2);
	}

	static int controlsLeft() {
		// Left edge of the Controls group, to the right of the scene list at round(width × 0.4 +
		// 1); at a width of 1920 this is 769 + 384 = 1153.
		return PApplet.round(sketch.width * 0.4f + 1) + PApplet.round(sketch.width * 0.2f);
	}

	static float distance(float[] a, float[] b) {
		return PApplet.dist(a[0], a[1], a[2], b[0], b[1], b[2]);
	}

	@Test
	public void a1StartShowsTheSongsFullScreenWithoutPlaying() {
		assertEquals(sketch.displayWidth, sketch.width);
		assertEquals(2, sketch.songList.size());
		assertEquals("Paper Lanterns", ((String[]) sketch.songList.get(0))[0]);
		assertEquals("Paper_Lanterns.txt", ((String[]) sketch.songList.get(0))[1]);
		assertEquals(null, sketch.player);
	}

	@Test
	public void a2ClickingATrackPlaysItWithItsLyrics() throws Exception {
		click(40, 17);
		assertEquals(0, sketch.currentSong);
		assertTrue(sketch.player.isPlaying());
		assertEquals(4, sketch.mySong.getLines().size());
		// The cover gives the background colour.
		assertNotEquals(0xFF336699, sketch.backColor);
		Thread.sleep(2000);
		assertTrue(sketch.currentFrame > 45);
		// The lists closed: a click where the second song was does nothing.
		click(40, 30);
		assertEquals(0, sketch.currentSong);
	}

	@Test
	public void a3EveryScenePlacesTheSungLinesAndAimsTheCamera() throws Exception {
		for (int i = 0; i < sketch.visualizerCount; i++) {
			// With the aims at -1 first, the check below passes only if a drawn frame set aimFrame
			// again, to the start frame of a line.
			sketch.myPluginTower.aimFrame = -1;
			sketch.myPluginLines.aimFrame = -1;
			float[] before = sketch.viewCamera.position();
			frames(3);
			// Scenes 5, 6, 7, 8 and 10 are drawn by the lines plugin, the others by the tower
			// plugin.
			pluginTower plugin = Arrays.asList(5, 6, 7, 8, 10).contains(i) ? sketch.myPluginLines : sketch.myPluginTower;
			assertTrue("scene " + i, sketch.mySong.getLines().containsKey((int) plugin.aimFrame));
			assertTrue("scene " + i, distance(before, sketch.viewCamera.position()) > 0);
			type((char) PApplet.TAB, PApplet.TAB);
		}
		assertEquals(0, sketch.visualizerIndex % sketch.visualizerCount);
		// On a gap of over 300 frames the aim passes through the origin halfway.
		sketch.noLoop();
		frames(0);
		Thread.sleep(200);
		pluginTower plugin = sketch.myPluginTower;
		plugin.aimFrame = 0;
		plugin.nextAimFrame = 400;
		plugin.target.set(100, 100, 100);
		// Frame 100 is a quarter of the way from 0 to 400, so the aim is halfway from (100, 100,
		// 100) to the origin, (50, 50, 50); frame 300 is halfway from the origin to (500, 500,
		// 500).
		PVector before = plugin.getAim(100);
		plugin.nextTarget.set(500, 500, 500);
		PVector half = plugin.getAim(200);
		PVector after = plugin.getAim(300);
		sketch.loop();
		assertEquals(new PVector(50, 50, 50), before);
		assertEquals(new PVector(0, 0, 0), half);
		assertEquals(new PVector(250, 250, 250), after);
	}

	@Test
	public void a4SceneListAndTabChangeTheScene() throws Exception {
		int visLeftSide = PApplet.round(sketch.width * 0.4f + 1);
		// The first click opens the scene list by its header; the second presses six pixels into
		// the 13-pixel row with index 7.
		click(visLeftSide + 20, 5);
		click(visLeftSide + 20, 11 + 13 * 7 + 6);
		assertEquals(7, sketch.visualizerIndex);
		type((char) PApplet.TAB, PApplet.TAB);
		assertEquals(8, sketch.visualizerIndex);
		assertEquals(sketch.frameCount, sketch.visualizerOffset, 4);
		// A cover with no colour between the two grays still lets the scene change.
		PImage cover = sketch.cover;
		sketch.cover = sketch.createImage(4, 4, PApplet.RGB);
		type((char) PApplet.TAB, PApplet.TAB);
		assertEquals(9, sketch.visualizerIndex);
		sketch.cover = cover;
	}

	@Test
	public void a5AutopilotFollowsKeysAndToggles() throws Exception {
		type('a', 0);
		assertFalse(sketch.autoPilot || sketch.autoVisualize);
		assertEquals(0, sketch.controlP5.controller("Auto Pilot").value(), 0);
		type('a', 0);
		assertTrue(sketch.autoPilot && sketch.autoVisualize);
		assertEquals(1, sketch.controlP5.controller("Auto Visualizer").value(), 0);
		// Open the Controls group and switch the autopilot off with its toggle.
		click(controlsLeft() + 20, 5);
		click(controlsLeft() + 8, 19);
		assertFalse(sketch.autoPilot);
		type('5', 0);
		assertTrue(sketch.autoPilot);
	}

	@Test
	public void a6CameraKeysStepFurtherUntilReleased() throws Exception {
		type('a', 0);
		float[] start = sketch.viewCamera.position();
		// A second press without a release steps 60 instead of 50; after the release the step is
		// 50 again.
		key(KeyEvent.PRESS, (char) PApplet.CODED, PApplet.UP);
		float[] once = sketch.viewCamera.position();
		key(KeyEvent.PRESS, (char) PApplet.CODED, PApplet.UP);
		float[] twice = sketch.viewCamera.position();
		key(KeyEvent.RELEASE, (char) PApplet.CODED, PApplet.UP);
		key(KeyEvent.PRESS, (char) PApplet.CODED, PApplet.UP);
		assertEquals(50, distance(start, once), 0.1);
		assertEquals(60, distance(once, twice), 0.1);
		assertEquals(50, distance(twice, sketch.viewCamera.position()), 0.1);
		type('5', 0);
		// With the autopilot on again, dragging the mouse must switch it off.
		mouse(MouseEvent.DRAG, 300, 300);
		mouse(MouseEvent.DRAG, 340, 320);
		frames(2);
		assertFalse(sketch.autoPilot);
	}

	@Test
	public void a7SongKeysSeekSwitchWrapAndPause() throws Exception {
		long time = System.currentTimeMillis();
		int position = sketch.player.position();
		type('>', 0);
		type('<', 0);
		type('<', 0);
		// '>' moves one step forward and '<' two back, a net 1000 ms back, plus the time that
		// passed, within 200 ms.
		assertEquals(position - 1000 + System.currentTimeMillis() - time, sketch.player.position(), 200);
		// With a third entry, going back from the first song reaches the last, not the second.
		sketch.songList.add(sketch.songList.get(1));
		// From song 0, 'p' wraps to the last index, 2, and 'n' from 2 wraps back to 0.
		type('p', 0);
		assertEquals(2, sketch.currentSong);
		type('n', 0);
		assertEquals(0, sketch.currentSong);
		// The players of the songs left are closed, and their threads end.
		Thread.sleep(300);
		// Counts live threads whose class is named JSAudioOutput; only the current song's output
		// may be left.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("JSAudioOutput")).count());
		sketch.songList.remove(2);
		// Space pauses, so the position holds for a second; a second space resumes, moving over
		// 300 ms in half a second.
		type(' ', 0);
		position = sketch.player.position();
		Thread.sleep(1000);
		assertEquals(0, sketch.currentSong);
		assertEquals(position, sketch.player.position());
		type(' ', 0);
		Thread.sleep(500);
		assertTrue(sketch.player.position() > position + 300);
	}

	@Test
	public void a8SliderFollowsAndSeeks() throws Exception {
		// Presses the middle of the bottom slider; the player must seek to half the song and the
		// Position slider read about 50.
		mouse(MouseEvent.PRESS, 1 + (sketch.width - 2) / 2, sketch.height - 6);
		mouse(MouseEvent.RELEASE, 1 + (sketch.width - 2) / 2, sketch.height - 6);
		frames(3);
		assertEquals(sketch.player.length() / 2, sketch.player.position(), 500);
		assertEquals(50, sketch.controlP5.controller("Position").value(), 3);
	}

	@Test
	public void a9NextSongStartsWhenOneEnds() throws Exception {
		int song = sketch.currentSong;
		// Cued 200 ms before the end, the song finishes within the 30 frames and the next index
		// starts playing.
		sketch.player.cue(sketch.player.length() - 200);
		frames(30);
		assertEquals(song + 1, sketch.currentSong);
		assertTrue(sketch.player.isPlaying());
	}

	@Test
	public void b1SnapshotSavesTheSceneWithoutTheGui() throws Exception {
		// Expects images to hold only the new snapshot and removes both file and folder
		// afterwards.
		File images = new File("images");
		type('s', 0);
		File[] saved = images.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("typeStar-\\d{8}-\\d{6}\\.png"));
		BufferedImage image = ImageIO.read(saved[0]);
		// The played part of the slider at the bottom is not in the picture.
		assertNotEquals(0x0B4F7A, image.getRGB(2, sketch.height - 5) & 0xFFFFFF);
		saved[0].delete();
		images.delete();
	}

	@Test
	public void b2OscMovesTheCameraAndChangesScenes() throws Exception {
		type('5', 0);
		OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), 8000);
		out.send(new OSCMessage("/accxyz", Arrays.asList(0.5f, 0f, 0f)));
		Thread.sleep(300);
		assertFalse(sketch.autoPilot);
		int scene = sketch.visualizerIndex;
		// A1 with 0 leaves the scene as it is; with 1 it steps it on by one.
		out.send(new OSCMessage("/button/A1", Arrays.asList(0)));
		Thread.sleep(300);
		assertEquals(scene, sketch.visualizerIndex);
		out.send(new OSCMessage("/button/A1", Arrays.asList(1)));
		Thread.sleep(300);
		assertEquals(scene + 1, sketch.visualizerIndex);
		out.close();
	}

	@Test
	public void b3MotionSensorDolliesTheCamera() throws Exception {
		// Sets sms.x before pressing the sensor toggle at y 71 in the Controls group; the camera
		// must then move at least 50 in five frames.
		System.setProperty("sms.x", "20");
		type('5', 0);
		click(controlsLeft() + 8, 71);
		assertTrue(sketch.enableSMS);
		assertFalse(sketch.autoPilot);
		float[] start = sketch.viewCamera.position();
		frames(5);
		assertTrue(distance(start, sketch.viewCamera.position()) >= 50);
		System.clearProperty("sms.x");
	}

	@Test
	public void b4ExitClosesThePlayer() throws Exception {
		// Stops drawing and waits, then after dispose the player position must no longer advance.
		sketch.noLoop();
		frames(0);
		Thread.sleep(200);
		sketch.dispose();
		int position = sketch.player.position();
		Thread.sleep(300);
		assertEquals(position, sketch.player.position());
	}
}
