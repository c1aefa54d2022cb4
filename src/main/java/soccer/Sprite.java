package soccer;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The Sprite is the basic drawable object
// It draws one frame of an image, or draws the image's cached pixel array directly

public class Sprite {
  /** The position of the sprite */
  public int posX = 0;
  public int posY = 0;
  public int subX = 0;
  public int subY = 0;
  public boolean finished = false;
  /** The width of a single frame */
  public int frameWidth;
  /** The height of a single frame */
  public int frameHeight;
  /** The number of horizontal frames in the image */
  public int frameColumns;
  /** The number of vertical frames in the image */
  public int frameRows = 4;
  /** The current frame (horizontal) that needs to be drawn */
  public int column;
  /** The current vertical position in the sprite sheet - a sprites can have multiple rows of frames */
  public int row;
  /** A variable to track how long since the last frame update */
  public int tickCount;
  /** The number of ticks (updates) between frame changes */
  public int frameDelay = 10;
  /** The image used to paint the sprites frames */
  public Image image;
  /** The x coord of the sprites center */
  public int centerX = 0;
  /** The y coord of the sprites center */
  public int centerY = 0;
  /** A radius to allow a good guess at collision detection */
  public int radius = 0;
  public boolean mirrored = false;
  public int frameOffset = 0;
  /** If this variable is set to a number other than -1, then we will stop animating after this many frames */
  public int stopTick = -1;
  private int animSeed = 0;
  private int animOffset = 0;
  /** If true (default), then the animation will restart after the last frame is reached (instead of stopping at the last frame) */
  public boolean looping = true;
  /** The sprite is normally drawn from first to last frame. If reverse is set, then draw from last frame to first. */
  public boolean reverse = false;
  /** If true, then the sprite will be drawn */
  public boolean visible = true;
  public boolean enabled = true;

  public int spawnX = 0;
  public int spawnY = 0;
  /** The step applied on each animation tick while impulseFrames is above zero */
  public int impulseX = 0;
  public int impulseY = 0;
  /** The speed of the impulse and the amount it drops on each tick */
  public int impulseSpeed = 0;
  public int impulseDecay = 0;
  /** The count of how many frames the sprite has to travel for */
  public int impulseFrames = 0;

  public boolean hasPixels = false;
  public short [] pixels;
  /** The direct graphics object used to paint individual pixel if the image has its own data array */
  DirectGraphics directGraphics = null;

  /** Use this contructor as most sprites can be looped, and counted from the top left without any offset */
  public Sprite (Image image, int rows, int columns) {
    load (image, rows, columns);
  }

  /** Loads the image and recolours the cached pixels that carry the two key colours */
  public Sprite (Image image, int rows, int columns, short c1, short c2) {
    loadRecolored (image, rows, columns, c1, c2);
  }

  public Sprite (Image image, int r, int c, int cx, int cy, int rad) {
    initOffset (image, r, c, cx, cy, rad);
  }

  public Sprite () {
  }

  void initOffset (Image i, int r, int c, int cx, int cy, int rad) {
    // load resets the centre to the frame middle, so the given centre must be set after it.
    load (i, r, c);
    column = 0;
    tickCount = 0;
    stopTick = -1;
    centerX = cx;
    centerY = cy;
    radius = rad;
  }

  public void loadRecolored (Image i, int rows, int columns, short c1, short c2) {
		image = i;
		frameRows = rows;
		frameColumns = columns;
		column = 0;
		tickCount = 0;
		stopTick = -1;
		// Integer division: rows and columns must be non-zero. A sheet 64 pixels wide with 4
		// columns gives 16-pixel frames.
		frameWidth = i.getWidth() / columns;
		frameHeight = i.getHeight() / rows;
    centerX = frameWidth / 2;
    centerY = frameHeight / 2;

    if (SoccerGame.pixelCache.get (image) != null) {
      hasPixels = true;
      // Each sprite recolours its own copy, so the cached pixels keep their keys for the next team.
      short[] keyed = (short[])SoccerGame.pixelCache.get (image);
      pixels = new short[keyed.length];
      System.arraycopy (keyed, 0, pixels, 0, keyed.length);
      for (int i2 = 0; i2 < pixels.length; i2++)
      {
        // A pixel replaced by the first test keeps only its top nibble, so the second test can no
        // longer match it. Where both keys match, c1 wins.
        if ((pixels[i2] & 0x000f) == 0x000f) pixels[i2] = (short)(c1 & 0xf000);
        if ((pixels[i2] & 0x0f00) == 0x0f00) pixels[i2] = (short)(c2 & 0xf000);
      }
    }
  }
  
  public void load (Image i, int rows, int columns) {
		image = i;
		frameRows = rows;
		frameColumns = columns;
		column = 0;
		tickCount = 0;
		stopTick = -1;
		frameWidth = i.getWidth() / columns;
		frameHeight = i.getHeight() / rows;
    centerX = frameWidth / 2;
    centerY = frameHeight / 2;
    // check for a cached array of pixels for the image object
    if (SoccerGame.pixelCache.get (image) != null) {
      hasPixels = true;
      pixels = (short[])SoccerGame.pixelCache.get (image);      
    }
  }

  public boolean containsPoint (int x, int y) {
    int ox = posX + centerX;
    int oy = posY + centerY;
    int or = radius;
    // Squares avoid a root. A point on the circle counts as inside.
    if ((((ox - x) * (ox - x)) + ((oy - y) * (oy - y))) <= (or * or)) {
      return true;
    } else {
      return false;
    }
  }

  /** Determine if an overlap exists between this sprite's circular hit area and the parameter circular hit area */
  public boolean overlaps (Sprite compare) {

    int ox = posX + centerX;
    int oy = posY + centerY;
    int or = radius;

    int cx = compare.posX + compare.centerX;
    int cy = compare.posY + compare.centerY;
    int cr = compare.radius;

    // compare the squared distance between the centres with the squared sum of the radii
    if ((((ox - cx) * (ox - cx)) + ((oy - cy) * (oy - cy))) <= ((or + cr) * (or + cr))) {
      return true;
    } else {
      return false;
    }

  }

  public boolean intersectsBox (Sprite compare) {

    int ox = compare.posX;
    int oy = compare.posY;

    // posX and posY are the bottom-right corner of the frame, since drawing starts at posX -
    // frameWidth. Touching edges count as intersecting.
    if (posX < ox - compare.frameWidth) return false;
    if (posX - frameWidth > ox) return false;

    if (posY < oy - compare.frameHeight) return false;
    if (posY - frameHeight > oy) return false;


    return true;
  }

  public void addVelocity (int x, int y, int speed) {
    if ((x == 0) && (y == 0)) return;

    // The step is scaled by 9/10 or 11/10 until its squared length crosses speed squared, so the
    // result is near speed, not exact. For (3000, 4000) and speed 4000 the lengths go 5000, 4500,
    // 4050, 3645. A component from -9 to 9 is unchanged by 11/10, so while both are, they are
    // doubled instead.
    if ((((long) x * x) + ((long) y * y)) > ((long) speed * speed)) {
      // above required limit
      while ((((long) x * x) + ((long) y * y)) > ((long) speed * speed)) {
        x = x * 9 / 10; y = y * 9 / 10;
      }
    } else if ((((long) x * x) + ((long) y * y)) < ((long) speed * speed)) {
      // under required limit
      while ((((long) x * x) + ((long) y * y)) < ((long) speed * speed)) {
        x = x * 11 / 10; y = y * 11 / 10;
        if ((x > -10) && (x < 10) && (y > -10) && (y < 10)) { x = x * 2; y = y * 2; }
      }
    }
    
    subX = subX + x; subY = subY + y;
    // subX and subY are in thousandths of a pixel: 12500 gives posX 12. The division truncates
    // toward zero.
    posX = subX / 1000; posY = subY / 1000;
  }

  /**
   * The first argument sets the tick count and the fourth the starting speed.
   */
  public void setImpulse (int speed, int dx, int dy, int length, int decay) {
    impulseFrames = speed;
    impulseX = dx;
    impulseY = dy;
    impulseSpeed = length;
    impulseDecay = decay;
  }
  
  public void setRow (int rw) {
    row = rw;
  }

  /**
   * addVelocity recomputes posX from subX, so a position set any other way is lost on the next
   * move.
   */
  public void setPosition(int x, int y) {
    posX = x;
    subX = x * 1000;
    posY = y;
    subY = y * 1000;
  }

  public void animate (Graphics g) {
    
    // A stopTick of -1 never stops. With looping on, tickCount is reset at every frame change, so
    // it only counts the ticks since the last change.
    if (tickCount >= (stopTick * frameDelay)) {      
      if (stopTick != -1) return;
    }
    tickCount++;

    if (impulseFrames > 0) {
      impulseFrames--;
      addVelocity (impulseX, impulseY, impulseSpeed);
      // The speed drops by impulseDecay each tick but never below 1, e.g. 10, 7, 4, 1, 1 for a
      // decay of 3.
      impulseSpeed = impulseSpeed - impulseDecay;
      if (impulseSpeed <= 0) impulseSpeed = 1;
    }

    // frameDelay must not be zero or the modulo throws.
    if ((tickCount % frameDelay) == 0) {
      if (reverse) {
        column = column - 1;
      } else {
        column = column + 1;
      }

      if (column == frameColumns) {
        if (looping) {
          column = 0;          
        } else {
          // A non-looping animation holds its last frame.
          column = frameColumns - 1;
        }
      }
      if (column < 0) {
        if (looping) {
          column = frameColumns - 1;
        } else {
          // A non-looping reverse animation holds its first frame.
          column = 0;
        }
      }
      // if the animation has been set to loop, then reset the count each time a frame changes
      if (looping) {
        tickCount = 0;
      }
    }
  }

  public void draw (Graphics g) {
    if (hasPixels) {
      drawDirect (g);
    } else {
      drawNormal (g);
    }
  }
  
  public void drawNormal (Graphics g) {
    // Drawn only when the frame's left edge, after subtracting SoccerGame.viewX, lies
    // strictly between -frameWidth and the screen width. Rows use viewY the same way.
    if (visible && ((posX - frameWidth) - SoccerGame.viewX > -1 * frameWidth) && ((posX - frameWidth) - SoccerGame.viewX < GameCanvas.screenWidth)) {
      if (visible && ((posY - frameHeight) - SoccerGame.viewY > -1 * frameHeight) && ((posY - frameHeight) - SoccerGame.viewY < GameCanvas.screenHeight)) {
    		g.setClip((posX - frameWidth) - SoccerGame.viewX, (posY - frameHeight) - SoccerGame.viewY, frameWidth, frameHeight);
        // The clip shows one cell, and the whole sheet is shifted left and up by the current
        // column and row.
        g.drawImage (image, (posX - frameWidth) - SoccerGame.viewX - (frameWidth * column), (posY - frameHeight) - SoccerGame.viewY - (frameHeight * row), Graphics.TOP | Graphics.LEFT);
      }
    }  
    
  }

  public void drawDirect (Graphics g) {
    if (!visible) return;
		// drawNormal leaves a one-frame clip on the Graphics, so the clip is widened to the whole
		// canvas before the pixels are drawn.
		g.setClip (0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
    // The DirectGraphics comes from the first Graphics passed in and is reused on later calls.
    if (directGraphics == null) directGraphics = DirectUtils.getDirectGraphics (g);
    // The pixel array holds the whole sheet scanline by scanline, so a scanline is frameWidth *
    // frameColumns long. A frame starts after row * frameHeight full scanlines plus column *
    // frameWidth pixels. With 16x16 frames in 4 columns, row 1 column 2 starts at 64 * 16 + 32 =
    // 1056.
    directGraphics.drawPixels (pixels,
                               true, (frameWidth * frameColumns * frameHeight * row) + (column * frameWidth),
                               frameWidth * (frameColumns),
                               posX - (frameWidth) - SoccerGame.viewX, posY - (frameHeight) - SoccerGame.viewY,
                               frameWidth, frameHeight, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
  }
}
