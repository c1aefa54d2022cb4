/*
 * Runs the game's own classes directly in the test JVM. The lock is started once so the emulator
 * supplies a display, images and fonts. Tests set statics of SoccerGame and GameCanvas and call
 * single methods. They cover the aim window, the cup draw and pairing in Deck and Selector, and
 * the camera step. They also cover sprite recolouring, hiding, speed and frame order, PNG reading
 * through short reads, and line breaks at a marker.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on the game's classes; the emulator only provides the device. */
public class RulesIT {

    @BeforeClass
    public static void device() {
        // The Image, Font and Graphics calls below need a running emulator device.
        Emulator.startLock();
    }

    /**
     * Sets up aiming with window min..max and the current direction, then feeds one key through
     * keyState into updateAim. The key must be consumed, which means keyState is back to 0, and
     * the new direction is returned.
     */
    static int aim(int min, int max, int direction, int key) {
        SoccerGame.gameState = 2;
        SoccerGame.shootAngleMin = min;
        SoccerGame.shootAngleMax = max;
        SoccerGame.shootDirection = direction;
        GameCanvas.keyState = key;
        SoccerGame.updateAim(null);
        assertEquals(0, GameCanvas.keyState);
        return SoccerGame.shootDirection;
    }

    @Test
    public void aimTurnsWithinItsWindow() {
        // a plain window clamps at its edges
        assertEquals(255, aim(195, 255, 225, GameCanvas.ACTION_UP));
        assertEquals(195, aim(195, 255, 225, GameCanvas.ACTION_LEFT));
        // a window across 0 clamps in its gap and wraps below 0
        assertEquals(75, aim(285, 75, 45, GameCanvas.ACTION_RIGHT));
        assertEquals(315, aim(285, 75, 0, GameCanvas.ACTION_DOWN));
        // open play circles freely
        assertEquals(315, aim(0, 360, 0, GameCanvas.ACTION_DOWN));
        assertEquals(135, aim(0, 360, 90, GameCanvas.ACTION_UP));
    }

    @Test
    public void deckDrawsEveryTeamOnceAndPairsWinnersIntoTheNextRound() {
        Deck round = new Deck();
        round.shuffleAndFill();
        // A sorted copy of shuffleTable must read 0..15, so each of the 16 teams is drawn exactly
        // once.
        int[] table = round.shuffleTable.clone();
        Arrays.sort(table);
        for (int i = 0; i < 16; i++) {
            assertEquals(i, table[i]);
        }
        assertEquals(8, round.entries.size());

        // the player's team plays its own result, the other rows are rolled
        Selector own = (Selector) round.entries.elementAt(3);
        // Row 3's own result makes its second team the winner. Every other row must get a rolled
        // result with a winner from the row and no draw.
        round.updateEntries(own.secondTeam, 1, 2);
        assertEquals(own.secondTeam, own.winner);
        for (int i = 0; i < 8; i++) {
            Selector s = (Selector) round.entries.elementAt(i);
            assertTrue(s.winner == s.firstTeam || s.winner == s.secondTeam);
            assertNotEquals(s.firstGoals, s.secondGoals);
        }

        Deck next = new Deck();
        // appendFrom pairs the winners of rows 0 and 1 into the next round's row 0, and so on,
        // giving 4 rows. New rows start with winner -1.
        next.appendFrom(round);
        assertEquals(4, next.entries.size());
        Selector first = (Selector) next.entries.elementAt(0);
        assertEquals(((Selector) round.entries.elementAt(0)).winner, first.firstTeam);
        assertEquals(((Selector) round.entries.elementAt(1)).winner, first.secondTeam);
        assertEquals(-1, first.winner);
    }

    @Test
    public void selectorGivesATieToTheFirstTeam() {
        // A 3-1 result gives team 4 and 0-2 gives team 9, while a 2-2 draw also goes to the first
        // team, 4.
        Selector s = new Selector(4, 9);
        s.setResult(3, 1);
        assertEquals(4, s.winner);
        s.setResult(0, 2);
        assertEquals(9, s.winner);
        s.setResult(2, 2);
        assertEquals(4, s.winner);
    }

    @Test
    public void cameraStepGrowsWithTheGap() {
        Camera camera = new Camera(1);
        // Each pair is a gap and the expected step. Gaps of 2 and -3 give 0 and -1, 10 and 15 give
        // 1 and 2, and -25 and 40 give -3 and 6, so the step grows with the gap.
        int[][] gapToStep = {{2, 0}, {-3, -1}, {10, 1}, {15, 2}, {-25, -3}, {40, 6}};
        for (int[] c : gapToStep) {
            // cameraX is reset before setFocus and cameraY after it, so both start at 100 when the
            // step is taken.
            camera.cameraX = 100;
            camera.setFocus(100 + c[0], 100 + c[0]);
            camera.cameraY = 100;
            camera.stepTowardFocus();
            assertEquals(100 + c[1], camera.cameraX);
            assertEquals(100 + c[1], camera.cameraY);
        }
    }

    @Test
    public void recolouredSpritesKeepTheirOwnColoursAndHiddenOnesAreNotPainted() {
        Image sheet = Image.createImage(2, 1);
        // The sheet's two pixels are seeded into pixelCache. Each sprite must end with its own two
        // colours, so building the second sprite leaves the first one's pixels alone.
        GameCanvas.pixelCache.put(sheet, new short[] {0x000f, 0x0f00});
        Sprite first = new Sprite(sheet, 1, 1, (short) 0x7000, (short) 0x6000);
        Sprite second = new Sprite(sheet, 1, 1, (short) 0x5000, (short) 0x4000);
        assertEquals(0x7000, first.pixels[0]);
        assertEquals(0x6000, first.pixels[1]);
        assertEquals(0x5000, second.pixels[0]);
        assertEquals(0x4000, second.pixels[1]);

        Image screen = Image.createImage(2, 1);
        GameCanvas.screenWidth = 2;
        GameCanvas.screenHeight = 1;
        Sprite black = new Sprite(sheet, 1, 1, (short) 0xf000, (short) 0xf000);
        black.setPosition(2, 1);
        // A new mutable image starts white. The hidden sprite must leave pixel 0 white, and once
        // visible it paints it black.
        black.visible = false;
        black.draw(screen.getGraphics());
        int[] rgb = new int[2];
        screen.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        assertEquals(0xffffffff, rgb[0]);
        black.visible = true;
        black.draw(screen.getGraphics());
        screen.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        assertEquals(0xff000000, rgb[0]);
    }

    @Test(timeout = 5000)
    public void spriteStepsReachTheirSpeedAndReverseFramesWrap() {
        Sprite s = new Sprite();
        // A velocity in direction 3, 4 toward speed 5000 must reach at least 5000 in sub-steps,
        // with y larger than x.
        s.addVelocity(3, 4, 5000);
        assertTrue((long) s.subX * s.subX + (long) s.subY * s.subY >= 5000L * 5000);
        assertTrue(s.subY > s.subX);

        // Three columns with a delay of 1, reversed: from column 0 the frame wraps to 2, then
        // steps to 1 and 0, and wraps to 2 again.
        s.frameColumns = 3;
        s.frameDelay = 1;
        s.reverse = true;
        int[] columns = new int[4];
        for (int i = 0; i < 4; i++) {
            s.animate(null);
            columns[i] = s.column;
        }
        assertEquals("[2, 1, 0, 2]", Arrays.toString(columns));
        // Once not looping, column 0 stays at 0 instead of wrapping.
        s.looping = false;
        s.column = 0;
        s.animate(null);
        assertEquals(0, s.column);
    }

    @Test
    public void anImageFileIsReadToItsEndInShortReads() throws Exception {
        // Seeded noise makes the PNG larger than 4096 bytes, and the stream below hands out at
        // most 1000 bytes per read. The last pixel, (59, 59), therefore matches only if
        // readPngImage keeps reading to the end.
        BufferedImage noise = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int i = 0; i < 3600; i++) {
            noise.setRGB(i % 60, i / 60, random.nextInt());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(noise, "png", png);
        assertTrue(png.size() > 4096);
        DataInputStream file = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(png.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1000));
            }
        });

        Image image = GameCanvas.readPngImage(file);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 59, 59, 1, 1);
        assertEquals(noise.getRGB(59, 59) & 0xffffff, rgb[0] & 0xffffff);
    }

    @Test(timeout = 5000)
    public void theLineMarkerEndsALine() {
        // The '|' marker ends the line, so "ab|cd" splits into two lines within 100 pixels. The
        // trim lets the second line keep surrounding spaces.
        Vector lines = GameUtils.wrapText("ab|cd", Font.getDefaultFont(), 100);
        assertEquals(2, lines.size());
        assertEquals("ab", lines.elementAt(0));
        assertEquals("cd", ((String) lines.elementAt(1)).trim());
    }
}
