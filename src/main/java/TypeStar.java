/*
 * Plays the songs listed in content/songs.xml, each parsed by UltraStar into a Song, and animates
 * one of thirteen visualizer layouts from the tower and lines plugins in time with the audio.
 * setup reads the song list and builds the GUI, the OSC listener, the fonts and Minim. setSong and
 * buildSong load a song, pick a background colour from its cover, create the plugins and start
 * playback. Each draw turns the player position into a frame index, fades and lights the
 * background, then picks a layout by visualizerIndex modulo visualizerCount; under autopilot it
 * points the camera at the plugin's getAim point. Keyboard, mouse, OSC and ControlP5 events move
 * the camera or switch songs and layouts, and manual camera moves turn autopilot off; draw and
 * oscEvent are both synchronized on the sketch, so an OSC camera change never runs in the middle
 * of a frame.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.Slider;
import controlP5.Toggle;

import damkjer.ocd.Camera;

import ddf.minim.AudioOutput;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.analysis.FFT;

import java.text.DecimalFormat;
import java.util.ArrayList;

import oscP5.OscMessage;
import oscP5.OscP5;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PMatrix3D;
import processing.core.PVector;
import processing.data.XML;

import sms.Unimotion;

public class TypeStar extends PApplet {

	/**
	 * Replaced by a freshly built Camera when the '5' key resets the view.
	 */
	Camera viewCamera;
	OscP5 oscP5;
	ControlP5 controlP5;

	Song mySong;
	UltraStar myUS;

	PImage cover;
	PImage backTexture;

	/**
	 * backColor fades toward nextBackColor in draw; lastColorFrame is the frameCount at which the
	 * current fade began.
	 */
	int backColor;
	int nextBackColor;
	int lastColorFrame;

	int lmu_left;
	int lmu_right;
	float multi;

	Minim minim;
	AudioPlayer player;
	AudioOutput out;

	FFT fftLog;

	PGraphics pg;
	PFont myFont;
	PFont myFontEm;

	/**
	 * Index on a 30-per-second timeline; taken from the audio position, or counted up one per draw
	 * in movie mode.
	 */
	int currentFrame;
	/**
	 * -1 means no song yet, so the first setSong(currentSong + 1) loads entry 0.
	 */
	int currentSong = -1;

	int cameraOffsetX = 0;
	int cameraOffsetY = 0;
	int cameraOffsetZ = 0;

	boolean keyPressShift = false;

	// Declare plugins
	pluginTower myPluginTower;
	pluginLines myPluginLines;

	//Song List
	ArrayList songList; 

	/**
	 * Set by the 's' key and cleared by the draw that saves the image.
	 */
	boolean snapshot = false;
	/**
	 * While true, draw dollies and booms the camera from the motion sensor on every frame.
	 */
	boolean enableSMS = false;
	boolean enableALS = false;

	/**
	 * Random picks fall in 0 to visualizerCount - 1, and draw reduces visualizerIndex modulo this
	 * count, so it must equal the number of switch cases.
	 */
	int visualizerCount = 13; // add one when adding a case in draw
	/**
	 * Not kept in range: TAB adds one each time, and draw applies the modulo.
	 */
	int visualizerIndex = 0;
	/**
	 * frameCount at the last layout change; the automatic switch counts 240 frames from here.
	 */
	int visualizerOffset = 0;

	boolean autoPilot = true;
	boolean paused = false;
	boolean movieMode = false;
	boolean autoVisualize = true;

	/**
	 * Fills the whole display with the OPENGL renderer and 4x anti-aliasing.
	 */
	public void settings() {
		size(displayWidth, displayHeight, OPENGL); 
		smooth(4); 
	}

	// Set up scene
	public void setup() {

		// Must stay at 30, because draw converts milliseconds to frames with the same factor of 30
		// that the plugins are driven by.
		frameRate(30); 

		// A single noise octave gives the slow, smooth drift used for camera distance and light
		// strength.
		noiseDetail(1, .5f);

		// Each entry is a String[2] of {display name, file name}.
		songList = new ArrayList();

		XML element = loadXML("content/songs.xml");
		// Trimming drops whitespace text nodes, so every remaining child holds one song file name.
		element.trim();
		for (int i = 0; i < element.getChildCount(); i++) {
			String song = element.getChild(i).getContent();
			String[] newEntry = new String[2]; 
			// Example: "Some_Song.txt" shows as "Some Song", while entry 1 keeps the real file
			// name.
			newEntry[0] = song.replace('_', ' ').replace(".txt", "");
			newEntry[1] = song;
			songList.add(newEntry);
		}

		controlP5 = new ControlP5(this);
		// The controller returned by createGUI is the one every later lookup uses.
		controlP5 = Controls.createGUI(this, controlP5, songList);

		// Messages arriving on port 8000 are handled by oscEvent.
		oscP5 = new OscP5(this, 8000);

		myFont = loadFont("Archer-Bold-192.vlw");
		myFontEm = loadFont("Archer-BoldItalic-192.vlw");

		minim = new Minim(this);

		// The same construction is repeated by the '5' reset key, so both give the same starting
		// view.
		viewCamera = new Camera(this, 0, 0, height / 2, 1, width * 100);

		noStroke();

	}

	/**
	 * Called from setSong, which closes the previous player first; this method loads the next
	 * song, its colours, plugins and audio, and returns the sketch to autopilot.
	 */
	public void buildSong(String fileName) {

		myUS = new UltraStar(this);
		mySong = myUS.parseUS("content/songs/" + fileName);
		

		if (mySong.coverFile != null) {
			cover = loadImage("content/songs/" + mySong.coverFile);
			// Four levels per channel leave a small palette for the colour search below.
			cover.filter(POSTERIZE, 4);
			// pick a cover pixel that is neither too light nor too dark
			int tries = 0;
			do {
				// Samples random pixels until one falls strictly between the two grays. The test
				// compares packed ARGB ints, not separate channels. The cover is posterized first,
				// so the candidates come from a small palette. A cover without such a colour keeps
				// the last pixel tried after as many tries as it has pixels.
				backColor = color(cover.pixels[floor(random(cover.width) * random(cover.height))]);
			} while ((backColor >= color(0xFFCCCCCC) || backColor <= color(0xFF333333)) && ++tries < cover.pixels.length);

			// Setting both colours equal means draw starts the new song with no fade.
			lastColorFrame = 0;
			nextBackColor = backColor;

		} else {
			// Without a cover the background is a fixed blue.
			backColor = 0xFF336699;
			nextBackColor = backColor;
		}

		// Load plugins
		myPluginTower = new pluginTower(this, mySong, myFont, myFontEm, round(width / 2));
		myPluginLines = new pluginLines(this, mySong, myFont, round(width / 2));
		
		// The audio file is resolved in the same songs folder as the text file.
		player = minim.loadFile("content/songs/" + mySong.mp3File);

		currentFrame = 0;
		paused = false;
		player.play();
		
		autoPilot = true;
		autoVisualize = true;
		enableSMS = false;
		enableALS = false;
		
		// Restarts the eight-second automatic layout timer at the song's start.
		visualizerOffset = frameCount;
		
	}

	// Draw scene, update to frames
	public synchronized void draw() {

		// Until a song is loaded only a gray background and the GUI are drawn.
		if (player != null) {

			pushMatrix();

			if (movieMode) {
				// Movie mode ignores the audio clock, so each saved image advances the timeline by
				// exactly one frame.
				currentFrame++;
			} else {
				
				if (player.isPlaying()) {
					// Milliseconds to frames at 30 per second: a position of 12345 ms gives
					// 370.35, rounded to frame 370.
					currentFrame = round(player.position() / 1000f * 30f);
				} else if (!paused) {
					// When the song has played to its end, the next song in the list is loaded.
					setSong(currentSong + 1);
				}

			}

			((Slider)controlP5.controller("Position")).setValue(1f * player.position() / player.length() * 100f);

			// adjust backcolor
			if (!hex(backColor).equals(hex(nextBackColor))) {
				// The amount grows by 0.1 per frame since lastColorFrame and is applied to the
				// already-moved backColor, so the fade speeds up and reaches the target after
				// about ten frames; three frames in, it moves 30% of the remaining distance.
				float mLerpAmt = (frameCount - lastColorFrame) / 10.0f;
				backColor = lerpColor(backColor, nextBackColor, mLerpAmt);
			}

			// Default camera so the background rect is drawn in screen space before viewCamera
			// takes over.
			camera();

			// One light tinted by the background colour and one gray light, both scaled by the
			// same noise value; the gray one ranges from 128 up to just under 384 per channel.
			pointLight(red(backColor) * noise(currentFrame / 100f), green(backColor) * noise(currentFrame / 100f), blue(backColor) * noise(currentFrame / 100f), width * .8f, height * .8f, width / 2);
			pointLight(noise(currentFrame / 100f) * 256 + 128, noise(currentFrame / 100f) * 256 + 128, noise(currentFrame / 100f) * 256 + 128, width * .2f, height * .2f, height / 2);

			// With depth testing off, the background and the plugins layer in draw order rather than
			// by z. Depth testing is turned back on before the GUI is drawn.
			hint(DISABLE_DEPTH_TEST);

			fill(backColor);
			shininess(5f);
			// A full-screen rect serves as the background, so it is shaded by the lights above.
			rect(0, 0, width, height);

			popMatrix();

			// From here on the plugins are drawn through the user- or autopilot-controlled camera.
			viewCamera.feed();
			
			if (enableSMS) {
			
				// The sensor values are added on every frame, so a held tilt keeps moving the
				// camera.
				int[] smsArray = Unimotion.getSMSArray(); 
			
				viewCamera.dolly(smsArray[0] / 2);
				viewCamera.boom(smsArray[1] / 2);
			}
			
			float[] cameraPos = viewCamera.position();
			// This white light is offset from the camera position, so it moves along with the
			// view.
			pointLight(255, 255, 255, width / 4 + cameraPos[0], width / 4 + cameraPos[1], 300 + cameraPos[2]);

			// Put contents of plugins on screen

			switch (visualizerIndex % visualizerCount) {

			// bM and tM are the two matrices handed to the plugin; under autopilot the camera aims
			// height/8 above the plugin's aim point and sits width/4 to 5/4 width in front of it,
			// 480 to 2400 units for a 1920-wide screen.
			case 12:
				// Both static, facing right, fixed left x 4
				{
					PMatrix3D bM = new PMatrix3D();
					bM.rotateY(radians(-45));
					PMatrix3D tM = new PMatrix3D();

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							false,
							false,
							new int[] {0,1,0},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.aim(cP.x, cP.y+height/8, cP.z);
						viewCamera.jump(cP.x, cP.y+height/8, cP.z + (width / 4 + noise(currentFrame / 100f) * width));
						popMatrix();
					}
				}
				break;

			case 0:
				// Face forward, left
				{
					PMatrix3D bM = new PMatrix3D();
					bM.translate(-((width/2)/2),0,0);
					PMatrix3D tM = new PMatrix3D();

					myPluginTower.draw(currentFrame,
							-1, 
							bM,
							tM,
							false, // strip 
							true, // enableColor
							true, // circle
							new int[] {0,0,0}, // maskPos
							new int[] {0,0,1} // maskNeg
							);
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						// x is held at 0, so the camera follows the aim point only in y and z.
						viewCamera.aim(0, cP.y, cP.z);
						viewCamera.jump(0, cP.y, cP.z + (width / 4 + noise(currentFrame / 100f) * width));
						popMatrix();
					}
				}
				break;

			case 11:
				// Face right
				{
					PMatrix3D bM = new PMatrix3D();
					
					bM.translate(-((width/2)/2),0,0);
					bM.rotateX(radians(-45));
					
					PMatrix3D tM = new PMatrix3D();

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							false,
							true,
							false,
							new int[] {1,0,0},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.aim(0, cP.y, cP.z);
						viewCamera.jump(0, cP.y, cP.z + (width / 4 + noise(currentFrame / 100f) * width));
						popMatrix();
					}
				}
				break;

			case 1:
				// Spinning center, left
				{
					PMatrix3D bM = new PMatrix3D();
					
					PMatrix3D tM = new PMatrix3D();

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							true,
							true,
							new int[] {0,0,1},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width / 4 + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 2:
				// Spinning right, left 4
				{
					PMatrix3D bM = new PMatrix3D();
					// currentFrame / 96 radians makes one full turn in about 603 frames, roughly
					// 20 seconds at 30 per second.
					bM.rotateY(currentFrame / 96f);
					bM.translate(-((width/2)/2),0,(width/2)/2);
					PMatrix3D tM = new PMatrix3D();
					tM.rotateY(radians(90));

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							true,
							false,
							new int[] {0,0,0},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.jump(0, cP.y, cP.z + (width + noise(currentFrame / 100f) * width));
						viewCamera.aim(0, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 10:
				// Static clockwise countdown
				{
					PMatrix3D bM = new PMatrix3D();
					PMatrix3D tM = new PMatrix3D();
					myPluginLines.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							false,
							false,
							true,
							new int[] {0,1,0}); // bard, wave, beam, posX, posY, posZ
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginLines.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 9:
				// Facing right fixed left, fixed left x 4
				{
					PMatrix3D bM = new PMatrix3D();
					bM.rotateY(radians(-45));
					PMatrix3D tM = new PMatrix3D();

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							true,
							false,
							new int[] {0,1,1},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						// The noise term moves the camera sideways by -150 to just under 100 in x
						// and y, and the aim moves by the same amount.
						viewCamera.jump(cP.x + (250 * noise(currentFrame / 100f) - 150), cP.y + (250 * noise(currentFrame / 100f) - 150), cP.z + (width / 2 + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x + (250 * noise(currentFrame / 100f) - 150), cP.y + (250 * noise(currentFrame / 100f) - 150), cP.z);
						popMatrix();
					}
				}
				break;

			case 5:
				// Spinning y, left, left x 4
				{
					PMatrix3D bM = new PMatrix3D();
					PMatrix3D tM = new PMatrix3D();
					// These rotate by 25, 35 and 45 radians, because PMatrix3D takes radians and
					// no radians() conversion is applied here.
					tM.rotateX(25);
					tM.rotateZ(35);
					tM.rotateY(45);

					myPluginLines.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							false,
							false,
							false,
							new int[] {0,0,1}); // bard, wave, beam, posX, posY, posZ
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginLines.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 6:
				// Zoomed, left 4
				{
					PMatrix3D bM = new PMatrix3D();
					PMatrix3D tM = new PMatrix3D();

					myPluginLines.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							true,
							false,
							true,
							false,
							new int[] {0,1,1}); // bard, wave, beam, posX, posY, posZ
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginLines.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 3:
				// Spinning outside, left
				{
					PMatrix3D bM = new PMatrix3D();
					// Spins about Z at one full turn per about 628 frames; the camera stays on the
					// Z axis and follows only the aim point's depth.
					bM.rotateZ(currentFrame / 100f);
					PMatrix3D tM = new PMatrix3D();
					tM.translate(0, 0, 50);
					tM.rotateZ(radians(33));

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							false,
							false,
							true,
							new int[] {0,0,0},
							new int[] {1,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.jump(0, 0, cP.z + (width / 2 + noise(currentFrame / 100f) * width));
						viewCamera.aim(0, 0, cP.z);
						popMatrix();
					}
				}
				break;

			case 8:
				// Static rotating, left 4
				{
					PMatrix3D bM = new PMatrix3D();
					bM.rotateY(currentFrame / 96f);
					bM.rotateX(currentFrame / 128f);
					PMatrix3D tM = new PMatrix3D();

					myPluginLines.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							false,
							false,
							true,
							false,
							new int[] {0,0,1}); // bard, wave, beam, posX, posY, posZ
					if (autoPilot) {
						pushMatrix();
						// This layout ignores getAim and keeps the camera on the Z axis, between 4
						// and 8 screen widths from the origin.
						viewCamera.aim(0, 0, 0);
						viewCamera.jump(0, 0, width * 4 + noise(currentFrame / 100f) * width * 4);
						popMatrix();
					}
				}
				break;

			case 7:
				// Spinning x, wave, left
				{
					PMatrix3D bM = new PMatrix3D();
					bM.rotateY(currentFrame / 100f);
					PMatrix3D tM = new PMatrix3D();
					tM.rotateY(45);

					myPluginLines.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							false,
							true,
							false,
							false,
							new int[] {0,1,1}); // bard, wave, beam, posX, posY, posZ
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginLines.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width * 4 + noise(currentFrame / 100f) * width * 4));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;

			case 4:
				// Spinning on X
				{
					PMatrix3D bM = new PMatrix3D();
					bM.rotateX(-currentFrame / 100f);
					PMatrix3D tM = new PMatrix3D();
					// Shifts the text a fifth of the plugin size (width / 10) along X before
					// tilting it by 24 degrees.
					tM.translate(width / 2 / 5, 0f, 0f);
					tM.rotateX(radians(24));

					myPluginTower.draw(currentFrame,
							color(255, 255, 255),
							bM,
							tM,
							false,
							false,
							false,
							new int[] {0,0,0},
							new int[] {0,0,1});
					if (autoPilot) {
						pushMatrix();
						PVector cP = myPluginTower.getAim(currentFrame);
						viewCamera.jump(cP.x, cP.y, cP.z + (width + noise(currentFrame / 100f) * width));
						viewCamera.aim(cP.x, cP.y, cP.z);
						popMatrix();
					}
				}
				break;
				
			} // end switch

			if (snapshot) {
				controlP5.hide();
				// The timestamped name gives each snapshot its own file unless two land in the
				// same second.
				save("images/typeStar-" + smartDate() + ".png");
				controlP5.show();
				snapshot = false;
			}

			if (movieMode) {

				// The GUI is hidden and not shown again while movie mode lasts; one numbered PNG
				// is written per frame.
				controlP5.hide();

				save("images/song-" + currentFrame + ".png");

			}

			// Every 240 frames (8 s at 30 fps) after visualizerOffset a random layout is chosen;
			// setVisualizer moves the offset, so an offset of 100 switches at 340, then at 580.
			if ((frameCount - visualizerOffset) % (30 * 8) == 0 && autoVisualize) {
				setVisualizer(floor(random(visualizerCount)));
			}

			// Depth test back on, default camera and no lights, so the GUI draws flat in screen
			// space on top.
			hint(ENABLE_DEPTH_TEST);

			camera();

			noLights();

			controlP5.draw();

		} else {

			background(128);

			noLights();

			controlP5.draw();

		}
	}

	/**
	 * The player is closed before Minim is stopped, and only then does the sketch itself shut
	 * down.
	 */
	public void dispose() {
		if (player != null) {
			player.close();
		}
		minim.stop();
		super.dispose();
	}

	public void setSong(int index) {
		// The modulo wraps past the end of the list; an empty list makes it throw an
		// ArithmeticException, and a negative index would leave a negative position, so callers
		// stay non-negative.
		currentSong = index % songList.size();
		String[] song = (String[]) songList.get(currentSong);
		// The old player is paused and closed before its reference is dropped, so it does not keep
		// playing under the new song.
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
			player.close();
			player = null;
		}
		buildSong(song[1]);
	}

	/**
	 * Picks a new target colour from the current cover, then restarts both the colour fade and the
	 * automatic-switch timer.
	 */
	public void setVisualizer(int index) {

		if (cover != null) {
			int tries = 0;
			do {
				nextBackColor = color(cover.pixels[floor(random(cover.width) * random(cover.height))]);
			} while ((nextBackColor >= color(0xFFCCCCCC) || nextBackColor <= color(0xFF333333)) && ++tries < cover.pixels.length);
		}

		visualizerIndex = index;
		lastColorFrame = frameCount;
		visualizerOffset = frameCount;
	}

	/**
	 * Each key repeat adds 10 to the step, so holding a key moves 50, 60, 70 and so on;
	 * keyReleased resets it to 50.
	 */
	int boomStep = 50;
	int dollyStep = 50;
	int truckStep = 50;

	public void keyPressed() {

		if (keyCode == TAB) {
			setVisualizer(visualizerIndex + 1);
		} else if (key == ' ') {
			if (player != null) {
				// paused becomes true exactly when playback was running, which stops draw from
				// treating the silent player as a finished song.
				paused = player.isPlaying();
				if (paused) {
					player.pause();
				} else {
					player.play();
				}
			}
		} else if (keyCode == UP) {
			// boom up
			disableAutoPilot();
			viewCamera.boom(-1 * boomStep);
			boomStep += 10;
		} else if (keyCode == DOWN) {
			// boom down
			disableAutoPilot();
			viewCamera.boom(boomStep);
			boomStep += 10;
		} else if (keyCode == RIGHT) {
			// truck right
			disableAutoPilot();
			viewCamera.truck(truckStep);
			truckStep += 10;
		} else if (keyCode == LEFT) {
			// truck left
			disableAutoPilot();
			viewCamera.truck(-1 * truckStep);
			truckStep += 10;
		} else if (key == '1') {
			// dolly in
			disableAutoPilot();
			viewCamera.dolly(dollyStep);
			dollyStep += 10;
		} else if (key == '3') {
			// dolly out
			disableAutoPilot();
			viewCamera.dolly(-1 * dollyStep);
			dollyStep += 10;
		} else if (key == '4') {
			// circle left
			disableAutoPilot();
			viewCamera.circle(-0.1f);
		} else if (key == '6') {
			// circle right
			disableAutoPilot();
			viewCamera.circle(0.1f);
		} else if (key == '8') {
			// arc up
			disableAutoPilot();
			viewCamera.arc(-0.1f);
		} else if (key == '2') {
			// arc down
			disableAutoPilot();
			viewCamera.arc(0.1f);
		} else if (key == '7') {
			// roll left
			disableAutoPilot();
			viewCamera.roll(0.1f);
		} else if (key == '9') {
			// roll right
			disableAutoPilot();
			viewCamera.roll(-0.1f);
		} else if (key == '5') {
			// reset
			enableAutoPilot();
			viewCamera = new Camera(this, 0, 0, height / 2, 1, width * 100);
		} else if (key == 'a') {
			if (autoPilot) {
				disableAutoPilot();
			} else {
				enableAutoPilot();
			}
		} else if (key == 's') {
			snapshot = true;
		} else if (key == 'n') {
			setSong(currentSong + 1);
		} else if (key == 'p') {
			// Adding size - 1 steps back one song without going negative: with 5 songs and song 0
			// playing, this selects 4.
			setSong(currentSong + songList.size() - 1);
		}

	}

	public void keyReleased() {

		if (keyCode == SHIFT) {
			keyPressShift = false;
		} else if (key == '<') {
			// Skips back or forward one second of audio.
			player.skip(-1000);
		} else if (key == '>') {
			player.skip(1000);
		} else if (keyCode == UP || keyCode == DOWN) {
			boomStep = 50;
		} else if (keyCode == LEFT || keyCode == RIGHT) {
			truckStep = 50;
		} else if (key == '1' || key == '3') {
			dollyStep = 50;
		}

	}

	public synchronized void oscEvent(OscMessage theOscMessage) {

		// Only the first two floats are used, each scaled by 100 into camera moves.
		if (theOscMessage.checkTypetag("fff")) {
			// dolly and boom from the incoming float values
			disableAutoPilot();

			float ldx = theOscMessage.get(0).floatValue();
			float ldy = theOscMessage.get(1).floatValue();

			viewCamera.dolly(ldx * 100f);
			viewCamera.boom(ldy * 100f);

		}

		if (theOscMessage.checkTypetag("i")) {
			// Next visualizer on button press
			if (theOscMessage.checkAddrPattern("/button/A1") == true) {
				// Only a value of 1 advances the layout; any other value on this button does
				// nothing.
				if (theOscMessage.get(0).intValue() == 1) {
					setVisualizer(visualizerIndex + 1);
				}
			}
		}

	}

	public void controlEvent(ControlEvent theEvent) {

		if (theEvent.isController()) {

			// Items in the song-list group (id 101) carry the song index as their value; selecting
			// one also closes the four GUI groups.
			if ((theEvent.controller().parent().id()) == 101) {
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
					}
					player.close();
					player = null;
				}
				setSong(floor(theEvent.controller().value()));
				controlP5.group("myGroup3").close();
				controlP5.group("myGroup2").close();
				controlP5.group("visList").close();
				controlP5.group("songList").close();
			}

			if ((theEvent.controller().parent().id()) == 102) {
				// Items in the visualizer-list group (id 102) carry the layout index.
				setVisualizer(floor(theEvent.controller().value()));
			}

			// Action based on the id of the controller that sent the event
			switch (theEvent.controller().id()) {
			case (200):
				autoPilot = theEvent.controller().value() == 1f;
				break;
			case (201):
				autoVisualize = theEvent.controller().value() == 1f;
				break;
			case (202):
				enableSMS = theEvent.controller().value() == 1f;
				if (enableSMS) {
					disableAutoPilot();
				}
				break;
			case (203):
				enableALS = theEvent.controller().value() == 1f;
				break;
			case (302):
				// draw writes the playback position into this slider every frame, so a value
				// within 2 points of playback leaves the player alone and only a real drag seeks;
				// slider 50 on a 200000 ms song cues to 100000 ms.
				if (player != null && abs(round(theEvent.controller().value()) - round(100f * player.position() / player.length())) > 2) {
					player.cue(round((theEvent.controller().value() / 100f) * player.length()));
				}
				break;
			}
		}

	}

	/**
	 * Clears both flags and their GUI toggles together, so the controls always show the real
	 * state.
	 */
	public void disableAutoPilot() {
		autoPilot = false;
		autoVisualize = false;
		((Toggle)controlP5.controller("Auto Visualizer")).setState(false);
		((Toggle)controlP5.controller("Auto Pilot")).setState(false);
	}

	/**
	 * Also switches the motion sensor off, since its camera moves would fight the autopilot.
	 */
	public void enableAutoPilot() {
		autoPilot = true;
		autoVisualize = true;
		((Toggle)controlP5.controller("Auto Visualizer")).setState(true);
		((Toggle)controlP5.controller("Auto Pilot")).setState(true);
		enableSMS = false;
		((Toggle)controlP5.controller("Sudden Motion Sensor")).setState(false);
	}

	public void mouseDragged() {
		// dolly with a key held, tumble otherwise
		disableAutoPilot();

		if (keyPressed) {
			// With any key held, vertical drag dollies 20 units per pixel; otherwise drag tumbles
			// the camera one degree per pixel.
			viewCamera.dolly((mouseY - pmouseY) * 20);
		} else {
			viewCamera.tumble(radians(mouseX - pmouseX), radians(mouseY - pmouseY));
		}

	}

	public String smartDate() {
		DecimalFormat nf = new DecimalFormat("00"); 

		// Builds year, then two-digit month and day, a dash, then two-digit hour, minute and
		// second.
		return year() + nf.format(month()) + nf.format(day()) + "-" + nf.format(hour()) + nf.format(minute()) + nf.format(second());
	}

	/**
	 * Each of these handlers prints its own number.
	 */
	public void handleButton00Release() {

		println("00");

	}

	public void handleButton01Release() {
		println("01");
	}

	public void handleButton02Release() {
		println("02");
	}

	public void handleButton03Release() {
		println("03");
	}

	/**
	 * Besides printing, 04 and 05 dolly the camera in or out by 20 units.
	 */
	public void handleButton04Release() {
		println("04");
		// dolly in
		viewCamera.dolly(20);

	}

	public void handleButton05Release() {
		println("05");
		// dolly out
		viewCamera.dolly(-20);
	}

	public void handleButton06Release() {
		println("06");
	}

	public void handleButton07Release() {
		println("07");
	}

	public void handleButton08Release() {
		println("08");
	}

	public void handleButton09Release() {
		println("09");
	}

	public void handleButton10Release() {
		println("10");
	}

	public void handleButton11Release() {
		println("11");
	}

	public static void main(String[] args) {
		// Starts the sketch in present mode with a gray surround and no stop button; the last
		// argument must match this class name.
		PApplet.main(new String[] { "--present", "--bgcolor=#666666", "--hide-stop", "TypeStar" });
	}

}
