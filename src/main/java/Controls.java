/*
 * Builds the whole ControlP5 interface in one static call: a track list, a fixed visualizer list,
 * a Controls group of three toggles, an About group with key help, and a bottom position slider.
 * Panels share the top row at y 11 and split the sketch width 40/20/20/20.
 */
import controlP5.ControlGroup;
import controlP5.ControlP5;
import controlP5.ScrollList;
import controlP5.Slider;
import controlP5.Textarea;
import controlP5.Toggle;

import java.util.ArrayList;

import processing.core.PApplet;

// ----------------------------------------------------------------------------

public class Controls {

  /**
   * Only static use; the private constructor blocks instances.
   */
  private Controls() { }

  // ------------------------------------------------------------------------
  // Build the GUI components
  // ------------------------------------------------------------------------

  public static ControlP5 createGUI(PApplet parent, ControlP5 controlP5, ArrayList songs) {
    // With auto-draw off, ControlP5 no longer renders itself each frame, so the sketch must draw
    // these controllers explicitly.
    controlP5.setAutoDraw(false);
    // Scrollable song list
    ScrollList songList = controlP5.addScrollList("songList", 1, 11, PApplet.round(parent.width * 0.4f - 1), PApplet.round(parent.height * 0.8f));
    songList.setLabel("Choose A Track");
    songList.setId(101);
    // Add our songs to the tracklist:
    for (int j = 0; j < songs.size(); j++) {
      // Each songs entry must be a String array whose first element is the display name; any other
      // type fails this cast.
      String songName = ((String[]) songs.get(j))[0];
      // Use ellipses for long song names:
      if (songName.length() > 80) {
        // Names over 80 characters are cut to their first 40, trimmed, plus an ellipsis, so a
        // 100-character name shows as at most 43 characters; names of 41 to 80 characters stay
        // whole.
        songName = songName.substring(0, 40).trim() + "...";
      }
      // Both the item value and id are the song's index in songs, linking a selection back to its
      // entry.
      songList.addItem(songName, j).setId(j);
    }
    
    // Create Visualizer List
    int defaultHeight = 200;
    // Starts one pixel right of the song list; with width 1000 it is 401, putting Controls at 601
    // and About at 801.
    int visLeftSide = PApplet.round((parent.width * 0.4f + 1));
    ScrollList visList = controlP5.addScrollList("visList", visLeftSide, 11, PApplet.round(parent.width * 0.2f - 1), defaultHeight);   
    visList.setLabel("Choose A Visualizer");
    visList.setId(102);
    // Add visualization options
    visList.addItem("Tower", 0).setId(0);        
    visList.addItem("Block Spin", 1).setId(1);        
    visList.addItem("Box Tower", 2).setId(2);
    visList.addItem("Block Spiral", 3).setId(3);
    visList.addItem("Wave Spin", 4).setId(4);    
    visList.addItem("Meander", 5).setId(5);   
    visList.addItem("Tangle", 6).setId(6);
    visList.addItem("Helix", 7).setId(7);   
    visList.addItem("Burst", 8).setId(8);
    visList.addItem("City", 9).setId(9);   
    visList.addItem("Flip", 10).setId(10);
    visList.addItem("Stairs", 11).setId(11);  
    visList.addItem("Fence", 12).setId(12);    
        
    // Create Control Panel Group
    int controlLeftSide = visLeftSide + PApplet.round(parent.width * 0.2f);   
    ControlGroup controlGroup = controlP5.addGroup("myGroup2", controlLeftSide , 11, PApplet.round(parent.width * 0.2f - 1));
    // The canvas paints the group's panel background, 100 pixels high to cover the three toggles.
    controlGroup.addCanvas(new MyCanvas(PApplet.round(parent.width * 0.2f - 1), 100));       
    controlGroup.setLabel("Controls");
           
    // Create buttons
    Toggle toggle = controlP5.addToggle("Auto Pilot", true, 4, 4, 10, 10);
    toggle.setGroup(controlGroup);
    toggle.setId(200);
    
    Toggle toggle2 = controlP5.addToggle("Auto Visualizer", true, 4, 30, 10, 10);
    toggle2.setGroup(controlGroup); 
    toggle2.setId(201);
    
    Toggle toggle3 = controlP5.addToggle("Sudden Motion Sensor", false, 4, 56, 10, 10);
    toggle3.setGroup(controlGroup);
    toggle3.setId(202);
    
    // About Group
    int aboutLeftSide = controlLeftSide + PApplet.round(parent.width * 0.2f); 
    ControlGroup aboutGroup = controlP5.addGroup("myGroup3", aboutLeftSide , 11, PApplet.round(parent.width * 0.2f - 2));
    aboutGroup.addCanvas(new MyCanvas(PApplet.round(parent.width * 0.2f - 2), 300));       
    aboutGroup.setLabel("About");
        
    // Controls Textarea:
    Textarea text = controlP5.addTextarea("label1", "TypeStar 1.0 by Alex Sample\n\nSong Controls:\n\n"
    + "n:                Next Song\n"
    + "p:                Previous Song\n"
    + "SPACE:           Play/Pause\n"
    + "<,>:               Seek Back/Forward\n\n\n"
    + "Camera Controls:\n\n"
    + "MOUSE 1:         Tumble Camera\n"
    + "SHIFT-MOUSE 1:   Dolly Camera\n\n"
    + "UP, DOWN:        Boom Camera\n"
    + "LEFT, RIGHT:      Truck Camera    \n"
    + "1,3:               Dolly Camera\n"
    + "4,6:              Circle Camera\n"
    + "2,8:              Arc Camera\n" 
    + "7,9:              Roll Camera\n"
    + "5:                Center Camera\n\n"
    + "General Controls:\n\n"
    + "a:                 Enable Autopilot\n"
    + "s:                 Save Frame\n"
    + "TAB:              Cycle Visualizer",1,1, 200, 300);
    // Attaching to aboutGroup makes the text area's 1,1 position relative to that group.
    text.setGroup(aboutGroup);
    
    // Slider
    Slider slider = controlP5.addSlider("Position", 0, 100, 1, parent.height - 11, parent.width - 2, 10);
    slider.setId(302);
    
    return controlP5;    
  }
}

// ----------------------------------------------------------------------------
