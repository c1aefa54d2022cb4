/*
 * Shared helpers: sine, cosine and tangent lookups in 15-degree steps scaled by 1000, a
 * bitmap-font text drawer, a pixel-width word wrapper, a random player-record builder, tactic file
 * loading and a vertical-bar screen transition. The transition is begun by startBars, which resets
 * the bar arrays, then driven by calling updateBars once per frame until it returns false.
 */
package soccer;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameUtils {
   /**
    * Entries are the value times 1000 for 0, 15, ..., 360 degrees; tanTable caps 90 and 270
    * degrees at 10000.
    */
   public static int[] sinTable = new int[]{0, 258, 500, 707, 866, 965, 1000, 965, 866, 707, 500, 258, 0, -259, -500, -708, -867, -966, -1000, -966, -867, -708, -500, -259, 0};
   public static int[] cosTable = new int[]{1000, 965, 866, 707, 500, 258, 0, -259, -500, -708, -867, -966, -1000, -966, -867, -708, -500, -259, -1, 258, 500, 707, 866, 965, 1000};
   public static int[] tanTable = new int[]{0, 268, 577, 1000, 1732, 3732, 10000, -3732, -1732, -1000, -577, -268, 0, 268, 577, 1000, 1732, 3732, 10000, -3732, -1732, -1000, -577, -268, 0};
   public static int[] barWidths = new int[11];
   public static int[] barX = new int[11];
   public static int barSpacing = 16;
   public static int barSpeed = 1;
   public static boolean barsActive = false;


   /**
    * Angles are floored to a multiple of 15 and must lie in 0..374: sine(44) uses index 2 and
    * returns 500, the value for 30 degrees; a negative angle gives a negative index and throws.
    */
   public static final int sine(int angle) {
      return sinTable[angle / 15];
   }

   public static final int cosine(int angle) {
      return cosTable[angle / 15];
   }

   public static final int tangent(int angle) {
      return tanTable[angle / 15];
   }

   public static void startBars() {
      SoccerGame.log("trans");
      barsActive = true;

      for(int outerIdx = 0; outerIdx < barWidths.length; ++outerIdx) {
         barWidths[outerIdx] = 0;
         barX[outerIdx] = outerIdx * barSpacing + barSpacing / 2;
      }

   }

   /**
    * Pads a space onto each side until the text is at least field characters, keeping it centered,
    * then draws letters and digits from the fonts strip through a 7 by 13 clip at a 6 px advance;
    * other characters are skipped, and baseLine picks an 8 px column of the strip.
    */
   public static void drawText(Graphics g, int x, int y, String text, int field, int baseLine) {
      for(; text.length() < field; text = " " + text + " ") {
         ;
      }

      g.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);

      for(int i = 0; i < text.length(); ++i) {
         int c = text.charAt(i);
         int lineOffset;
         if(c > 64 && c < 91) {
            lineOffset = c - 64;
            g.setClip(x + i * 6, y, 7, 13);
            // Letters A to Z are rows 1 to 26 of 13 px, and the image is raised so that row lands
            // in the clip: 'C' is row 3, drawn at y - 26. Anchor 20 is TOP | LEFT.
            g.drawImage(SoccerGame.getCachedImage("fonts", false), x + i * 6 - baseLine * 8, y - lineOffset * 13 + 13, 20);
         }

         if(c > 47 && c < 58) {
            lineOffset = c - 47;
            c = lineOffset + 33;
            g.setClip(x + i * 6, y, 7, 13);
            g.drawImage(SoccerGame.getCachedImage("fonts", false), x + i * 6 - baseLine * 8, y - c * 13 + 13, 20);
         }
      }
   }

   /**
    * Greedy wrap by pixel width: lastLine holds the line up to its latest space, and on overflow
    * that text is emitted and the scan resumes after the space. The appended space means the final
    * word ends with one, and lines keep their trailing space.
    */
   public static Vector wrapText(String text, Font font, int width) {
      Vector vector = new Vector();
      String paddedText = text + " ";
      String word = "";
      String lastLine = "";
      int lineWidth = 0;
      int lastCharacter = 0;
      
      for (int charIndex = 0; charIndex < paddedText.length(); charIndex++) {
         char currentChar = paddedText.charAt(charIndex);
         word = word + currentChar;
         lineWidth += font.charWidth(currentChar);
         
         if (lineWidth > width || currentChar == '|') {
            lineWidth = 0;
            if (currentChar == '|') {
               // the marker ends the line where it stands, and the next line starts after it
               lastLine = word.substring(0, word.length() - 1);
               lastCharacter = charIndex;
            }
            charIndex = lastCharacter;
            vector.addElement(lastLine);
            word = "";
            lastLine = "";
         } else if (currentChar == ' ') {
            lastLine = word;
            lastCharacter = charIndex;
         }
      }
      
      vector.addElement(word);
      return vector;
   }

   /**
    * Fills ten 8-field records, entries 0 to 79: number, name, position type 1 to 3, both colors,
    * slot 1 to 6 (0 for type 3), speed at 91% to 110% and skill; entries 80 to 87 stay null.
    */
   public static String[] buildPlayerList(int primaryColor, int secondaryColor, int speed, int skill) {
      String[] playerData = new String[88];

      for(int playerIndex = 0; playerIndex < 80; playerIndex += 8) {
         int positionType = SoccerGame.nextRandom() % 3 + 1;
         int positionSlot = 0;
         if(positionType != 3) {
            positionSlot = SoccerGame.nextRandom() % 6 + 1;
         }

         playerData[playerIndex + 0] = "" + (playerIndex / 8 + 1);
         playerData[playerIndex + 1] = "Player" + (playerIndex / 8 + 2);
         playerData[playerIndex + 2] = "" + positionType;
         playerData[playerIndex + 3] = "" + primaryColor;
         playerData[playerIndex + 4] = "" + secondaryColor;
         playerData[playerIndex + 5] = "" + positionSlot;
         playerData[playerIndex + 6] = "" + speed * (110 - SoccerGame.nextRandom() % 20) / 100;
         playerData[playerIndex + 7] = "" + skill;
      }

      return playerData;
   }

   /**
    * Always returns 370 bytes; if the file is missing or shorter, the error is logged and the
    * buffer keeps zeros or a partial read.
    */
   public static byte[] loadTactic(String fileName) {
      byte[] tacticBytes = new byte[370];

      try {
         DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(GameCanvas.resourcePath + fileName));
         stream.readFully(tacticBytes, 0, 370);
         stream.close();
      } catch (Exception e) {
         SoccerGame.log("Error Loading Tactic: " + fileName + " : " + e.toString());
      }

      return tacticBytes;
   }

   /**
    * Advances the shared generator 0 to 99 steps by the millisecond clock, so the sequence does
    * not start at the fixed seed.
    */
   public static void burnRandom() {
      for(int count = 0; (long)count < System.currentTimeMillis() % 100L; ++count) {
         SoccerGame.nextRandom();
      }

   }

   /**
    * Each call sleeps 150 ms, draws the bars, then widens each by 2 * barSpeed and shifts it left
    * by barSpeed so it grows about its center. With speed 1 and spacing 16, the ninth call draws
    * 16 px bars at x = 0, 16, ..., 160, covering 176 px, then widths reach 18 and the effect ends.
    */
   public static boolean updateBars(Graphics g) {
      if(!barsActive) {
         return false;
      } else {
         int barStartX = 0;
         g.setColor(0, 0, 0);

         try {
            Thread.sleep(150L);
         } catch (Exception ignored) {
            ;
         }

         for(int index = 0; index < barWidths.length; ++index) {
            g.fillRect(barX[index], 0, barWidths[index], GameCanvas.screenHeight);
            barWidths[index] += barSpeed * 2;
            barX[index] -= barSpeed;
         }

         if(barWidths[0] > barSpacing) {
            barsActive = false;
         }

         return true;
      }
   }
}
