/*
 * Lays out a song's lines, words and syllables as chains of 3D transform matrices, then draws them
 * frame by frame with Processing and supplies a camera path. The constructor deep-copies the song
 * and splits each line into one to four rows by token count. It scales each row to fit the target
 * width and stores per-line, per-word and per-syllable matrices, a random rotation sign and a
 * height back into the copy. draw walks lines in key order, composes those matrices and renders
 * the syllables whose start frame has passed. Along the way it records model-space eye and target
 * points for the current line and the next one. getAim and getEye interpolate between those
 * recorded points, so they read whatever the latest draw call left in the shared fields.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PMatrix3D;
import processing.core.PVector;

class pluginTower {

  PApplet myPApplet;
  Song mySong;
  PFont myFont;
  PFont myFontEm;
  /**
   * Width each row is scaled to fit; it also sets the spacing offsets (divided by 100, 50 and 80)
   * and the step between lines in draw.
   */
  int targetWidth;
  
  /**
   * Captured in draw for the latest started line: target is that line's origin in model space, and
   * eye is 500 units along its local Z axis.
   */
  public PVector eye;
  public PVector target;
  
  /**
   * The same points for the first line not yet started, or for the spot past the final line.
   */
  public PVector nextEye;
  public PVector nextTarget;
  
  /**
   * Frame the current points belong to (line start), and the frame for the next points.
   */
  public float aimFrame;
  public float nextAimFrame;
  
  public float aimRotation;  
  public float nextAimRotation;    
  
  /**
   * Instantiates a new pluginTower and lays out the lines, words and
   * syllables of a deep copy of the given song.
   * 
   * @param song 
   * The Song to copy and lay out.
   * @param font 
   * The PFont used for measuring and for short syllables.
   * @param fontEm 
   * The PFont used for long syllables.
   * @param iLineWidth 
   * The maximum width in 3D space dedicated to the line as it is mapped to the
   * screen.
   */
  pluginTower(PApplet _myPApplet, Song song, PFont font, PFont fontEm, int iLineWidth) {
    
    // If the copy throws, the exception is only printed and mySong stays null, so getLines below
    // fails.
    try{
    mySong = (Song)ObjectCloner.deepCopy(song);
     } catch(Exception e){
       System.out.println("Exception in main = " + e);
      }    
    
    myPApplet = _myPApplet;
    myFont = font;
    myFontEm = fontEm;
    eye = new PVector();
    target = new PVector();
    aimFrame = 0;
    aimRotation = 0;
    nextEye = new PVector();
    nextTarget = new PVector();
    nextAimFrame = 0;
    nextAimRotation = 0;       
    
    int iCount, iRotationFactor, iLast;
    float fSplits;
    
    myPApplet.resetMatrix();
    
    float fPosX = 0;
    float fScale = 1.0f;
    PMatrix3D mWordMatrix;
    PMatrix3D mSyllableMatrix;
    PMatrix3D mLineMatrix;
    int iSplit;
    int iSplitTokens;
    float fLineHeight = 0.0f;
    float fLineWidth;

    
    TreeMap tmLines = mySong.getLines();
    Iterator iLines = tmLines.keySet().iterator();    

    // All textWidth and textAscent measurements below use myFont, so the layout is in myFont units
    // even for syllables later drawn with myFontEm.
    myPApplet.textFont(myFont);
    
    iCount = 0;
    iRotationFactor = 0;
    iLast = 0;
    
    targetWidth = iLineWidth;
    
    // For each line,
    int i3DLineCount = 1;
    
    float fAddedLineHeight = 0.0f;
    
    while (iLines.hasNext()) {
    
      Line workingLine = ((Line) tmLines.get(iLines.next()));
      i3DLineCount++;
      // The line matrix is identity; it is stored as a 16-float array that draw restores with set.
      mLineMatrix = new PMatrix3D();
      fLineHeight = 0.0f;
      float[] mLineMatrixArray = new float[16];
      mLineMatrix.get(mLineMatrixArray);
      workingLine.setMatrix(mLineMatrixArray);
     
      // Whitespace tokens decide the row count: 1 to 3 tokens give one row, 4 to 7 two, 8 to 13
      // three, and more give four.
      int iTokenCount = PApplet.splitTokens(workingLine.getLetters()).length;
      
          if (iTokenCount <= 3) {
            // Single line
            fSplits = 1.0f;
          }
          else if (iTokenCount > 3 && iTokenCount <= 7) {
            // 2 Lines
            fSplits = 2.0f;
          }
          else if (iTokenCount > 7 && iTokenCount <= 13) {
            // 3 lines
            fSplits = 3.0f;
          }
          else {
            // 4 lines
            fSplits = 4.0f;
          }

      // Float division before ceil. For example, 10 tokens give 3 rows and ceil(3.33) = 4 tokens
      // per row, so the rows hold 4, 4 and 2 tokens.
      iSplitTokens = PApplet.ceil(iTokenCount / fSplits);
      
      // Scale that fits each split into the target width.
      ArrayList iSplitScales = new ArrayList();
      // Each row's tokens are joined with spaces and measured, and targetWidth over that width
      // becomes the row's absolute scale, so wider rows get smaller scales.
      for(int i = 0; i < fSplits;i++){
        int iSplitStart = i * iSplitTokens;
        int iSplitEnd = (i * iSplitTokens) + iSplitTokens;
        // Clamp so the last row takes only the tokens that remain.
        if(iSplitEnd > PApplet.splitTokens(workingLine.getLetters()).length) {
          iSplitEnd = PApplet.splitTokens(workingLine.getLetters()).length;
        }
        ArrayList l = new ArrayList(Arrays.asList(PApplet.splitTokens(workingLine.getLetters())).subList(iSplitStart, iSplitEnd)); 
        String sCurrentLine = "";
        // Gather letters to measure for constrained scale.
        for (Iterator k = l.iterator(); k.hasNext();) {
          sCurrentLine += " " + k.next();
        }
        iSplitScales.add(targetWidth/ myPApplet.textWidth(sCurrentLine.trim()));
    
      }
      
      iSplit = 0;
      fLineWidth = 0;
      
      TreeMap tmWords = workingLine.getWords();
      Iterator iWords = tmWords.keySet().iterator();
      fPosX = 0;
      
      boolean bSplitNewLine = false;
      int iWordCount = 0;
      float fYAdvance = 0.f;
      
      while (iWords.hasNext()) {
        
        Word workingWord = ((Word) tmWords.get(iWords.next()));
        
        
        // A word opens a new row when its index is a multiple of the tokens per row.
        if(iWordCount % iSplitTokens == 0) bSplitNewLine = true;
        
        if(bSplitNewLine){
          if(iSplit < iSplitScales.size()){
          // Scale relative to the previous split, since word matrices are applied cumulatively.
          float fLineSplitHeight = 1.0f;
          float fSplitScale = 1.0f;
          // The loop leaves fSplitScale = scale[iSplit] / scale[iSplit-1] (just scale[0] for the
          // first row) and fLineSplitHeight = scale[iSplit]. With scales 2.0 and 1.5, row 0 gets
          // 2.0 and row 1 gets 0.75, and 2.0 × 0.75 = 1.5.
          for(int k=0; k<=iSplit; k++){
            float fNormalise = (1.0f/fLineSplitHeight);
            fSplitScale = Float.valueOf(iSplitScales.get(k).toString()) * fNormalise;
            fLineSplitHeight = Float.valueOf(iSplitScales.get(k).toString());
          }
          fScale = fSplitScale;
          // The line height sums each row's ascent at its absolute scale plus an integer gap of
          // targetWidth/100.
          fLineHeight += 0.95 * myPApplet.textAscent() * fLineSplitHeight + targetWidth / 100;
          iSplit++;
          }
        }
        else {
          // Words inside a row get scale 1, so the row's scale is not compounded again.
          fScale = 1.0f;
        }
        
        if(iWordCount % iSplitTokens == 0) {
            // Word translations are relative to the previous word, so subtracting the row's total
            // width returns to the row's left edge. The Y step then drops one scaled ascent plus
            // targetWidth/50.
            fPosX -= fLineWidth;
            fLineWidth = 0.f;
            fYAdvance = (float)(0.95 * myPApplet.textAscent() * fScale) + targetWidth / 50;
         }
         else{
           fYAdvance  = 0.f;
         }


        mWordMatrix = new PMatrix3D();
        mWordMatrix.translate(fPosX,fYAdvance);
        
        
        mWordMatrix.scale(fScale);
        float[] mWordMatrixArray = new float[16];
        mWordMatrix.get(mWordMatrixArray);
        workingWord.setMatrix(mWordMatrixArray);

       // Strip a leading space from a row's first word before measuring, so the row does not start
       // with a gap.
       if(workingWord.getLetters().charAt(0) == 32 && bSplitNewLine) workingWord.setLetters(workingWord.getLetters().substring(1));
          
        // This word's width becomes the next word's X offset, since draw composes word matrices
        // one after another.
        fPosX = myPApplet.textWidth(workingWord.getLetters()); 

        TreeMap tmSyllables = workingWord.getSyllables();

        Iterator iSyllables = tmSyllables.keySet().iterator();


        float fSyllableX = 0;


        while (iSyllables.hasNext()) {
          
          Syllable workingSyllable = ((Syllable) tmSyllables.get(iSyllables.next()));
        
          mSyllableMatrix = new PMatrix3D();
          // Each syllable is offset by the previous syllable's width, because draw also composes
          // syllable matrices within a word.
          mSyllableMatrix.translate(fSyllableX, 0.f);
          float[] mSyllableMatrixArray = new float[16];
          mSyllableMatrix.get(mSyllableMatrixArray);
          workingSyllable.setMatrix(mSyllableMatrixArray);
          
          if(workingSyllable.getLetters().charAt(0) == 32 && bSplitNewLine) workingSyllable.setLetters(workingSyllable.getLetters().substring(1));

          fSyllableX = myPApplet.textWidth(workingSyllable.getLetters()); 
          // Running width of the row's syllables, used to rewind fPosX at the next row.
          fLineWidth += fSyllableX;

          workingWord.addSyllable(workingSyllable);
        
        }
            workingLine.addWord(workingWord);// will include word with syllables array
        iWordCount++;
        bSplitNewLine = false;
      }

    
      // Calculate rotation factor
      iRotationFactor = ((PApplet.round(myPApplet.random(2)) == 1) ? 1 : -1);
      
      // Trace: +1, +1, +1 sets iCount to 0, 1, 2, so the third line is flipped to -1 and the count
      // resets.
      if(iLast == iRotationFactor) iCount++;
      else iCount = 0;
      
      // Avoid more than two lines in a row rotating the same way.
      if( iCount > 1) {
        iRotationFactor *= -1;
        iCount = 0;
      }
      
      
      workingLine.setRotationFactor(iRotationFactor);
       
      iLast = iRotationFactor;
      // draw uses this height as the Y step before the following line when bY is set.
      workingLine.setHeight(fLineHeight);
      mySong.addLine(workingLine);

    }
  }
  
 
  
  /**
   * bX steps each line right by targetWidth, and bY steps it down by the previous line's height.
   * Each flag array holds three switches, one per rotation axis or per intro effect.
   */
  void draw(int animationFrame, int colour, PMatrix3D mCanvasTranslate, PMatrix3D mPaneTranslate, boolean bX, boolean bY, boolean fillStyle, int lineRotationFactors[], int transformationOffset[])
  {

    int iCount;
  
    TreeMap tmLines = mySong.getLines();
    Iterator iLines = tmLines.keySet().iterator();
    
    iCount = 0;
    
    float fLineSkip = 0;
    // The outer push isolates the canvas transform. The inner push lets line transforms
    // accumulate, so each line builds on all the lines before it.
    myPApplet.pushMatrix();
    myPApplet.applyMatrix(mCanvasTranslate);
    nextAimRotation = 0;
    aimRotation = 0;
    myPApplet.pushMatrix();
    while (iLines.hasNext()) {
      iCount++;
      
      Line workingLine = ((Line) tmLines.get(iLines.next()));
      
    if(bX) myPApplet.translate(targetWidth,0.f);
    // Uses the previous line's height; the first line skips 0.
    if(bY) myPApplet.translate(0.f,fLineSkip);
      fLineSkip = workingLine.getHeight();
      
      myPApplet.applyMatrix(mPaneTranslate);
      
      PMatrix3D workingLineMatrix = new PMatrix3D();
      workingLineMatrix.set(workingLine.getMatrix());
      myPApplet.applyMatrix(workingLineMatrix);
      
      
      // Alternate the X rotation direction per line.
      int iDirection =  ((iCount % 2 == 0)  ? -1:1);
      
      
      if(lineRotationFactors[0] == 1) myPApplet.rotateX(PApplet.radians(90 * iDirection));
      if(lineRotationFactors[1] == 1) myPApplet.rotateY(PApplet.radians(90 * workingLine.getRotationFactor()));
      if(lineRotationFactors[2] == 1) myPApplet.rotateZ(PApplet.radians(90 * workingLine.getRotationFactor()));

    if(workingLine.getStartFrame() <= animationFrame) {
      
      myPApplet.pushMatrix();
      // Recorded for every started line, so the last started line's points win.
      target.set(myPApplet.modelX(0,0,0),myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
      eye.set(myPApplet.modelX(0,0,500),myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));
      aimFrame = workingLine.getStartFrame();
      myPApplet.popMatrix();
      
      
      TreeMap tmWords = workingLine.getWords();
      Iterator iWords = tmWords.keySet().iterator();     
      // Word matrices are composed without popping, so each word is placed relative to the
      // previous one; this push is popped once after the line's words.
      myPApplet.pushMatrix();

  
      while (iWords.hasNext()) {
        
          Word workingWord = ((Word) tmWords.get(iWords.next()));
          
          if(workingWord.getStartFrame() > animationFrame) continue;
  
          PMatrix3D workingWordMatrix = new PMatrix3D();
          workingWordMatrix.set(workingWord.getMatrix());
          myPApplet.applyMatrix(workingWordMatrix);
          
          TreeMap tmSyllables = workingWord.getSyllables();
          
          Iterator iSyllables = tmSyllables.keySet().iterator();

          // Syllable matrices accumulate within one word and are undone here before the next word.
          myPApplet.pushMatrix();
          while (iSyllables.hasNext()) {       
            
            Syllable workingSyllable = ((Syllable) tmSyllables.get(iSyllables.next()));
            
            if(workingSyllable.getStartFrame() > animationFrame) continue;
         
            PMatrix3D workingSyllableMatrix = new PMatrix3D();
            workingSyllableMatrix.set(workingSyllable.getMatrix());
            myPApplet.applyMatrix(workingSyllableMatrix);
      
           myPApplet.pushMatrix();
           // Animate the syllable in over its first 8 frames.
           if(animationFrame - workingSyllable.getStartFrame() < 8) {
              // Progress 0 to 7/8. At 4 frames: z offset 128, tilt round(42.5) = 43 degrees, scale
              // 0.5. They are popped after the syllable, so they do not carry onto later ones.
              float fFade = (float)(animationFrame - workingSyllable.getStartFrame()) / 8;
              if(transformationOffset[0] == 1) myPApplet.translate(0.f,0.f, PApplet.round(256-(256*fFade)));
              if(transformationOffset[1] == 1) myPApplet.rotateX(PApplet.radians(PApplet.round((85-(85 * fFade)))));
              if(transformationOffset[2] == 1) myPApplet.scale(fFade);
           }          
  
    	      // Syllables lasting under 5 frames use myFont; longer ones use myFontEm.
    	      if(workingSyllable.getEndFrame() - workingSyllable.getStartFrame() < 5) {
    	    	 myPApplet.textFont(myFont);
    	      }
    	      else {
    	    	 myPApplet.textFont(myFontEm);
    	      }

    	       // A black shadow copy is drawn first, offset by the integer targetWidth/80 right,
    	       // down and back in Z.
    	       if(fillStyle){
    	          myPApplet.shininess(0f);
    	          // Alpha shrinks as the line ages: start 99 at frame 399 gives 0.25 * 128 = 32.
    	          myPApplet.fill(0,0,0,(float)((workingLine.getStartFrame() + 1) * 1.0 / (animationFrame + 1)) * 128.0f);
    	          myPApplet.pushMatrix();
    	          myPApplet.translate(targetWidth /80,targetWidth /80, -targetWidth /80);
    	          myPApplet.text(workingSyllable.getLetters(),0,0);
    	          myPApplet.popMatrix();
    	         
    	        }
    	        myPApplet.shininess(100f);
    	        // The main text alpha is 255 × (start+1)/(frame+1): full at the start frame, then
    	        // fading.
    	        myPApplet.fill(colour, (float)((workingLine.getStartFrame() + 1) * 1.0 / (animationFrame + 1)) * 255.0f);
           myPApplet.text(workingSyllable.getLetters(),0,0);
           myPApplet.popMatrix();
  
        }
          myPApplet.popMatrix();  
          
      }
    
    // After the final line, the next aim is one step past it (right by targetWidth or down by its
    // own height) at its end frame, so the camera still has a destination.
    if(!iLines.hasNext()) {
      myPApplet.pushMatrix();
      
      if(bX) myPApplet.translate(targetWidth,0.f);
      if(bY) myPApplet.translate(0.f,workingLine.getHeight());
      
         
      nextTarget.set(myPApplet.modelX(0,0,0),myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
      nextEye.set(myPApplet.modelX(0,0,500),myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));      
      nextAimFrame = workingLine.getEndFrame();
      myPApplet.popMatrix();  
    }
    
      myPApplet.popMatrix();
    
    
    }
    else {
      
      // The first unstarted line's transformed origin becomes the next aim at its start frame. The
      // loop then stops, so later lines are neither drawn nor transformed.
      myPApplet.pushMatrix();
      nextTarget.set(myPApplet.modelX(0,0,0),myPApplet.modelY(0,0,0), myPApplet.modelZ(0,0,0));
      nextEye.set(myPApplet.modelX(0,0,500),myPApplet.modelY(0,0,500), myPApplet.modelZ(0,0,500));      
      nextAimFrame = workingLine.getStartFrame();
      myPApplet.popMatrix();
      break;
    }
    
    
    }
    myPApplet.popMatrix();
    myPApplet.popMatrix();

  }
  
  /**
   * Linear interpolation from target to nextTarget over aimFrame..nextAimFrame, floored to whole
   * units. After nextAimFrame it holds nextTarget. For gaps over 300 frames, one end is replaced
   * by the origin and the fraction spans half the gap. With 100 to 500, before frame 300 it moves
   * toward the origin; from 300 on, it moves from the origin.
   */
  PVector getAim(int iFrame)
  {
    // On long gaps, pass through the origin halfway between aims.
    float fFrom = aimFrame, fTo = nextAimFrame;
    // The if/else below belongs to this if; gaps of 300 frames or less keep both ends. Zeroing
    // writes into the shared fields, so the origin stays there until draw sets them again.
    if(nextAimFrame - aimFrame > 300)
      if(iFrame < aimFrame + (nextAimFrame - aimFrame) / 2) {
        nextTarget.set(0,0,0);
        fTo = aimFrame + (nextAimFrame - aimFrame) / 2;
        }
      else {
        target.set(0,0,0);
        fFrom = aimFrame + (nextAimFrame - aimFrame) / 2;
        }
    int iX, iY, iZ;
    // Past nextAimFrame the result holds at nextTarget, which may have been zeroed above. Before
    // fFrom, the fraction is negative and the value extrapolates.
    if(iFrame > nextAimFrame)
    {
      iX = PApplet.floor(nextTarget.x);
      iY = PApplet.floor(nextTarget.y);
      iZ = PApplet.floor(nextTarget.z);      
    }
    else {
      iX = PApplet.floor(target.x+(((nextTarget.x-target.x) *((iFrame-fFrom)/(fTo-fFrom)))));
      iY = PApplet.floor(target.y+(((nextTarget.y-target.y) *((iFrame-fFrom)/(fTo-fFrom)))));
      iZ = PApplet.floor(target.z+(((nextTarget.z-target.z) *((iFrame-fFrom)/(fTo-fFrom)))));      
    }

    return new PVector(iX,iY,iZ);
  }
  
  /**
   * Same scheme as getAim, applied to eye and nextEye. With aims at frames 100 and 200 and X going
   * 0 to 50, frame 150 gives 25 and frame 250 gives 50.
   */
  PVector getEye(int iFrame)
  {
    // On long gaps, pass through the origin halfway between aims.
    float fFrom = aimFrame, fTo = nextAimFrame;
    // Like getAim, the long-gap branch overwrites the shared eye or nextEye field.
    if(nextAimFrame - aimFrame > 300)
      if(iFrame < aimFrame + (nextAimFrame - aimFrame) / 2) {
        nextEye.set(0,0,0);
        fTo = aimFrame + (nextAimFrame - aimFrame) / 2;
        }
      else {
        eye.set(0,0,0);
        fFrom = aimFrame + (nextAimFrame - aimFrame) / 2;
        }
    int iX, iY, iZ;
    if(iFrame > nextAimFrame)
    {
      iX = PApplet.floor(nextEye.x);
      iY = PApplet.floor(nextEye.y);
      iZ = PApplet.floor(nextEye.z);      
    }
    else {
      iX = PApplet.floor(eye.x+(((nextEye.x-eye.x) *((iFrame-fFrom)/(fTo-fFrom)))));
      iY = PApplet.floor(eye.y+(((nextEye.y-eye.y) *((iFrame-fFrom)/(fTo-fFrom)))));
      iZ = PApplet.floor(eye.z+(((nextEye.z-eye.z) *((iFrame-fFrom)/(fTo-fFrom)))));      
    }

    return new PVector(iX,iY,iZ);
  }
  
}
