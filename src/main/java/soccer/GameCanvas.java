/*
 * Full-screen Nokia canvas that runs a fixed-rate repaint loop, turns key events into a bit mask,
 * caches images loaded from the resource folder and supplies a small pseudo-random generator and
 * logging. The run loop repaints about every 50 ms until exitRequested is set, then asks the
 * static midlet to exit. keyPressed and keyReleased set and clear bits in keyState, and each press
 * copies it into heldKeys, which isKeyHeld tests. Images are cached by name in imageCache, with
 * optional 4444 ARGB pixel arrays in pixelCache keyed by the Image object.
 */
package soccer;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, CommandListener {
   /**
    * One bit per key: digit, star, hash and the three negative-code keys are matched by key code
    * in keyPressed, while the ACTION_ bits come from the key's MIDP game action.
    */
   public static final int KEY_0 = 512;
   public static final int KEY_1 = 1024;
   public static final int KEY_2 = 2048;
   public static final int KEY_3 = 4096;
   public static final int KEY_4 = 8192;
   public static final int KEY_5 = 16384;
   public static final int KEY_6 = 32768;
   public static final int KEY_7 = 65536;
   public static final int KEY_8 = 131072;
   public static final int KEY_9 = 262144;
   public static final int FLAG_32 = 32;
   public static final int FLAG_64 = 64;
   public static final int FLAG_128 = 128;
   public static final int FLAG_256 = 256;
   public static final int ACTION_DOWN = 2;
   public static final int ACTION_FIRE = 16;
   public static final int ACTION_LEFT = 4;
   public static final int KEY_HASH = 1048576;
   public static final int ACTION_RIGHT = 8;
   public static final int KEY_STAR = 524288;
   public static final int KEY_LEFT_SOFT = 2097152;
   public static final int KEY_RIGHT_SOFT = 4194304;
   public static final int KEY_MENU = 8388608;
   public static final int ACTION_UP = 1;
   public static midlet midlet;
   // The camera: the field point drawn at the screen's top left corner.
   public static int viewX = 0;
   public static int viewY = 0;
   public static int speed = 2;
   public static int keyState = 0;
   /**
    * Snapshot of keyState taken at the end of every keyPressed; releases do not update it, so a
    * released key still reads as held here until the next press or clearKeys.
    */
   public static int heldKeys = 0;
   public static Thread gameThread;
   public static Hashtable pixelCache = new Hashtable();
   public static final String resourcePath = "/soccer/resource/";
   public static Hashtable imageCache = new Hashtable();
   public static int screenHeight;
   public static int screenWidth;
   public static boolean exitRequested = false;
   public static boolean initialized = false;
   /**
    * How many entries of cheatKeys have been matched in a row; reset to 0 on a mismatch or after
    * the fifth match.
    */
   public static int sequenceIndex = 0;
   public static int[] cheatKeys = new int[]{51, 51, 50, 56, 52};
   public static int randomSeed = 14535;


   public GameCanvas() {
      gameThread = new Thread(this);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
   }

   public static int distanceSquared(int x1, int y1, int x2, int y2) {
      return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
   }

   /**
    * True only when every bit of keyMask is set, since the masked value can equal but never exceed
    * a non-negative mask; with mask 3 and only bit 2 held, 2 >= 3 is false.
    */
   public static boolean isKeyHeld(int keyMask) {
      return (heldKeys & keyMask) >= keyMask;
   }

   /**
    * Both tables are dropped and a collection requested before new ones are made, so cached images
    * and pixel arrays held nowhere else become unreachable.
    */
   public static void clearImageCache() {
      pixelCache = null;
      imageCache = null;
      runGc();
      SoccerGame.log("Images Cleared");
      imageCache = new Hashtable();
      pixelCache = new Hashtable();
   }

   public static void clearKeys() {
      heldKeys = 0;
      keyState = 0;
   }

   public static void runGc() {
      try {
         System.gc();
      } catch (Exception ignored) {
         ;
      }

   }

   public void draw(Graphics g) {}

   public void commandAction(Command command, Displayable displayable) {}

   public static void tick() {}

   public static Image loadImage(String name) {
      SoccerGame.log("OK7");
      DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(resourcePath + name + ".png"));
      SoccerGame.log("OK8");
      return readPngImage(stream);
   }

   /**
    * One short per pixel in 4444 ARGB form, row by row with the image width as stride; under MIDP
    * getGraphics needs a mutable image.
    */
   public static short[] getPixelData(Image image) {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(image.getGraphics());
      short[] pixels = new short[image.getWidth() * image.getHeight()];
      directGraphics.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight(), DirectGraphics.TYPE_USHORT_4444_ARGB);
      return pixels;
   }

   public static Image getCachedImage(String name, boolean withPixels) {
      ensureImageLoaded(name, withPixels);
      return (Image)imageCache.get(name);
   }

   public static boolean ensureImageLoaded(String name, boolean withPixels) {
      if(imageCache.get(name) != null) {
         return true;
      } else {
         SoccerGame.log("Loading Image:" + name);

         Image image;
         try {
            // createImageSafe returns null on failure, and Hashtable.put rejects a null value with
            // NullPointerException, so a missing file lands in the catch and the method returns
            // false.
            image = createImageSafe(resourcePath + name + ".png");
            imageCache.put(name, image);
         } catch (Exception e) {
            log("Error Loading Image: " + resourcePath + name + ".png");
            return false;
         }

         if(withPixels) {
            SoccerGame.log("Pixel Data added:" + name);
            // Pixels come from a second decode made by loadImage, not from the cached image,
            // because MIDP's getGraphics rejects immutable images such as those from
            // Image.createImage; the array is keyed by the cached Image.
            short[] pixelData = getPixelData(loadImage(name));
            pixelCache.put(image, pixelData);
         }

         return true;
      }
   }

   protected void keyPressed(int keyCode) {
      try {
         // MIDP game actions: 1 up, 6 down, 2 left, 5 right, 8 fire; getGameAction may throw for
         // an invalid code, hence the catch.
         if(this.getGameAction(keyCode) == 2) {
            keyState |= 4;
         }

         if(this.getGameAction(keyCode) == 5) {
            keyState |= 8;
         }

         if(this.getGameAction(keyCode) == 1) {
            keyState |= 1;
         }

         if(this.getGameAction(keyCode) == 6) {
            keyState |= 2;
         }

         if(this.getGameAction(keyCode) == 8) {
            keyState |= 16;
         }
      } catch (Exception ignored) {
         ;
      }

      // 48 to 57 are the character codes of '0' to '9', 42 is '*' and 35 is '#'.
      if(keyCode == 48) {
         keyState |= 512;
      }

      if(keyCode == 49) {
         keyState |= 1024;
      }

      if(keyCode == 50) {
         keyState |= 2048;
      }

      if(keyCode == 51) {
         keyState |= 4096;
      }

      if(keyCode == 52) {
         keyState |= 8192;
      }

      if(keyCode == 53) {
         keyState |= 16384;
      }

      if(keyCode == 54) {
         keyState |= 32768;
      }

      if(keyCode == 55) {
         keyState |= 65536;
      }

      if(keyCode == 56) {
         keyState |= 131072;
      }

      if(keyCode == 57) {
         keyState |= 262144;
      }

      if(keyCode == 42) {
         keyState |= 524288;
      }

      if(keyCode == 35) {
         keyState |= 1048576;
      }

      if(keyCode == -6) {
         keyState |= 2097152;
      }

      if(keyCode == -7) {
         keyState |= 4194304;
      }

      if(keyCode == -10) {
         keyState |= 8388608;
      }

      // track progress through the cheatKeys sequence
      if(cheatKeys[sequenceIndex] == keyCode) {
         ++sequenceIndex;
         if(sequenceIndex == 5) {
            sequenceIndex = 0;
            onCheatSequence();
         }
      } else {
         // A mismatch restarts from the first entry without testing this key against it, so with
         // the sequence 51, 51, 50 the presses 51, 51, 51 leave the index at 0 rather than 1.
         sequenceIndex = 0;
      }

      heldKeys = keyState;
   }

   protected void keyReleased(int keyCode) {
      if(this.getGameAction(keyCode) == 2) {
         // Each negative constant is the complement of one bit (-5 is ~4), so the and clears only
         // that key's bit.
         keyState &= -5;
      }

      if(this.getGameAction(keyCode) == 5) {
         keyState &= -9;
      }

      if(this.getGameAction(keyCode) == 1) {
         keyState &= -2;
      }

      if(this.getGameAction(keyCode) == 6) {
         keyState &= -3;
      }

      if(this.getGameAction(keyCode) == 8) {
         keyState &= -17;
      }

      if(keyCode == 48) {
         keyState &= -513;
      }

      if(keyCode == 49) {
         keyState &= -1025;
      }

      if(keyCode == 50) {
         keyState &= -2049;
      }

      if(keyCode == 51) {
         keyState &= -4097;
      }

      if(keyCode == 52) {
         keyState &= -8193;
      }

      if(keyCode == 53) {
         keyState &= -16385;
      }

      if(keyCode == 54) {
         keyState &= -32769;
      }

      if(keyCode == 55) {
         keyState &= -65537;
      }

      if(keyCode == 56) {
         keyState &= -131073;
      }

      if(keyCode == 57) {
         keyState &= -262145;
      }

      if(keyCode == 42) {
         keyState &= -524289;
      }

      if(keyCode == 35) {
         keyState &= -1048577;
      }

      if(keyCode == -6) {
         keyState &= -2097153;
      }

      if(keyCode == -7) {
         keyState &= -4194305;
      }

      if(keyCode == -10) {
         keyState &= -8388609;
      }

   }

   public static Image createImageSafe(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         log(e.toString());
         log(path);
         return null;
      }
   }

   public static int nextRandom() {
      // Linear congruential step; the seed stays in 0..65425 and 65425 * 10421 + 1 is below 2^31,
      // so nothing overflows. From 14535 the first value is 151469236 mod 65426 = 8046.
      randomSeed = (randomSeed * 10421 + 1) % 65426;
      return randomSeed;
   }

   protected void paint(Graphics g) {
      this.draw(g);
   }

   /**
    * Reads the stream to its end and decodes the bytes with DirectUtils.createImage; a read error
    * is logged and whatever was read so far is decoded.
    */
   public static Image readPngImage(DataInputStream dataInputStream) {
      byte[] data;
      Image image;
     
         data = new byte[4096];
         // A read can return less than the file, so the file is read in 4096-byte pieces to its end.
         ByteArrayOutputStream file = new ByteArrayOutputStream();

         try {
            int count;
            while ((count = dataInputStream.read(data)) != -1) {
               file.write(data, 0, count);
            }
            dataInputStream.close();
         } catch (Exception e) {
             SoccerGame.log("Exception in readPNG");
         } finally {
            dataInputStream = null;
         }

         data = file.toByteArray();
         image = DirectUtils.createImage(data, 0, data.length);
         data = null;


      return image;
   }

   public void run() {
      exitRequested = false;

      while(!exitRequested) {
         // Frame pacing: the sleep tops each frame up to 50 ms, at most 20 frames a second; a
         // slower frame starts the next at once.
         long startTime = System.currentTimeMillis();
         this.repaint();
         this.serviceRepaints();
         long elapsed = System.currentTimeMillis() - startTime;
         if(elapsed < 50L) {
            synchronized(this) {
               try {
                  Thread.sleep(50L - elapsed);
               } catch (Exception ignored) {
                  ;
               }
            }
         }
      }

      midlet.exitGame();
   }

   public static void onCheatSequence() {
   }

   public static void log(Object message) {
      System.out.println(System.currentTimeMillis() + " " + message.toString());
   }


}
