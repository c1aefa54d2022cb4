/*
 * Paints one frame of the pitch and the overlays on top of it. paintField fills the screen with
 * grass, then passes each design-space rectangle and arc through drawRectAt and drawArcAt, which
 * scale by the static scaleNum/scaleDen, subtract the per-instance camera offset, skip shapes
 * wholly off screen and clip before drawing. The goal images are placed from the scaled goal-area
 * rectangles, and the minute clock is drawn last. The scale is static and so shared by every
 * instance, while the camera is per instance and must be set with setCameraOffset before
 * paintField. paintScoreboard is static and keeps its own slide state, which markTime restarts.
 */
package soccer;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the pitch lines, the goals, the match clock and the sliding scoreboard.
 * Field coordinates are scaled by scaleNum / scaleDen and shifted by the camera offset.
 */
public class FieldPainter {

    // Field rectangles: x, y, width, height
    public static final int[] rectData = new int[]{
        0, 0, 512, 640,
        115, 0, 282, 86,
        195, 0, 122, 28,
        0, 0, 512, 320,
        115, 554, 282, 86,
        195, 612, 122, 28
    };

    // Field arcs: x, y, width, height, start angle, arc angle
    public static final int[] arcData = new int[]{
        196, 270, 120, 100, 0, 360,
        201, 63, 105, 46, 180, 180,
        201, 531, 105, 46, 0, 180
    };
    /**
     * Time of the last markTime call; paintScoreboard compares against it to pick the slide
     * direction, and because it starts at 0 the board slides out from the very first frame until
     * markTime is called.
     */
    public static long lastMarkMillis = 0L;
    /**
     * Vertical slide state shared by all callers; the board's top edge is drawn at 100 -
     * scoreOffset, so 0 puts it at y 100 and the starting -50 at y 150.
     */
    public static int scoreOffset = -50;

    /**
     * Scale numerator and denominator, static so every painter shares them; 15/20 maps the 512 x
     * 640 design field to 384 x 480 pixels.
     */
    private static int scaleNum = 15;

    private static int scaleDen = 20;

    /**
     * Inverse of scaleValue, and integer division loses precision: with 15/20, 115 scales to 86,
     * but 86 maps back to 114, not 115.
     */
    public static final int scaleFromDesign(int v) {
        return v * scaleDen / scaleNum;
    }

    /**
     * Design units to screen pixels, rounding toward zero; with 15/20, 282 becomes 211.
     */
    public static final int scaleValue(int v) {
        return v * scaleNum / scaleDen;
    }

    /**
     * Restarts the 7-second window in which the scoreboard slides in.
     */
    public static void markTime() {
        lastMarkMillis = System.currentTimeMillis();
    }

    // The scoreboard slides in after markTime() and slides back out after 7 seconds.
    public static void paintScoreboard(int scoreLeft, int scoreRight, Graphics g) {
        // Moves 2 pixels per call, so the slide speed follows the frame rate: inside the window
        // the offset climbs toward 0, and after it the offset falls.
        if (System.currentTimeMillis() - lastMarkMillis > 7000L) {
            scoreOffset -= 2;
        } else {
            scoreOffset += 2;
        }
        // After the window the offset keeps stepping down and wraps from -102 back to -50 rather
        // than stopping.
        if (scoreOffset < -100) {
            scoreOffset = -50;
        }
        // Clamp at fully shown; from -50, 25 calls bring the board all the way in.
        if (scoreOffset > 0) {
            scoreOffset = 0;
        }
        g.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);

        // Anchor 20 is Graphics.TOP | Graphics.LEFT, the same anchor used for every image and
        // string in this class.
        g.drawImage(SoccerGame.getCachedImage("scoreboard", false), 6, 100 - scoreOffset, 20);

        g.setClip(6, 100 - scoreOffset + 5, 12, 13);

        g.setClip(27, 100 - scoreOffset + 3, 17, 11);

        // flags-small is a vertical strip with one flag every 12 pixels; shifting the image up by
        // 12 times the team index inside the 17 x 11 clip shows only that team's flag, so team
        // index 2 shifts it up 24 pixels.
        g.drawImage(SoccerGame.getCachedImage("flags-small", false), 27, 100 - scoreOffset + 3 - 12 * SoccerGame.currentMatch.firstTeam, 20);

        g.setClip(88, 100 - scoreOffset + 3, 17, 11);

        g.drawImage(SoccerGame.getCachedImage("flags-small", false), 88, 100 - scoreOffset + 3 - 12 * SoccerGame.currentMatch.secondTeam, 20);

        // The clip is widened again so the score digits are not cut off by the second flag's clip
        // window.
        g.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);

        g.setColor(0);
        g.setFont(SoccerGame.boldFont);
        g.drawString("" + scoreLeft, 15, 104 - scoreOffset, 20);
        g.drawString("" + scoreRight, 112, 104 - scoreOffset, 20);

    }
    /**
     * Each of x, y, w and h is scaled on its own, so rounding can make the scaled far edge differ
     * by a pixel from scaling x + w together.
     */
    private final void drawArcAt(int rawX, int rawY, int rawW, int rawH, int startAngle, int arcAngle, Graphics g) {
        int x2 = rawX * scaleNum / scaleDen;
        int y2 = rawY * scaleNum / scaleDen;
        int w2 = rawW * scaleNum / scaleDen;
        int h2 = rawH * scaleNum / scaleDen;
        // The four tests skip the arc when its scaled box lies entirely left of, above, right of
        // or below the screen.
        if (x2 - cameraX + w2 < 0) {
            return;
        }
        if (y2 - cameraY + h2 < 0) {
            return;
        }
        if (x2 - cameraX > SoccerGame.screenWidth) {
            return;
        }
        if (y2 - cameraY > SoccerGame.screenHeight) {
            return;
        }
        // The clip is one pixel wider and taller because MIDP outlines cover w + 1 by h + 1
        // pixels.
        g.setClip(x2 - cameraX, y2 - cameraY, w2 + 1, h2 + 1);
        g.drawArc(x2 - cameraX, y2 - cameraY, w2, h2, startAngle, arcAngle);
    }

    /**
     * Same scaling, off-screen skip and clipping as drawArcAt, for an outlined rectangle.
     */
    private final void drawRectAt(int rawX, int rawY, int rawW, int rawH, Graphics g) {
        int x2 = rawX * scaleNum / scaleDen;
        int y2 = rawY * scaleNum / scaleDen;
        int w2 = rawW * scaleNum / scaleDen;
        int h2 = rawH * scaleNum / scaleDen;
        if (x2 - cameraX + w2 < 0) {
            return;
        }
        if (y2 - cameraY + h2 < 0) {
            return;
        }
        if (x2 - cameraX > SoccerGame.screenWidth) {
            return;
        }
        if (y2 - cameraY > SoccerGame.screenHeight) {
            return;
        }
        g.setClip(x2 - cameraX, y2 - cameraY, w2 + 1, h2 + 1);
        g.drawRect(x2 - cameraX, y2 - cameraY, w2, h2);
    }
    /**
     * Camera offset in screen pixels, subtracted after scaling, so it is not affected by setScale.
     */
    public int cameraX;
    public int cameraY;
    private int rectW;
    private int rectH;
    private int rectX;
    private int rectY;
    private int spareA;
    private int spareB;


    /**
     * Must be called before paintField each frame for the field to scroll.
     */
    public final void setCameraOffset(int cx, int cy) { this.cameraX = cx; this.cameraY = cy; }
    public final void setRect(int rx, int ry, int rw, int rh) {
        this.rectX = rx; this.rectY = ry; this.rectW = rw; this.rectH = rh;
    }
    /**
     * Writes the static scale, so it changes the result of every painter and of scaleValue and
     * scaleFromDesign.
     */
    public final void setScale(int num, int den) {
        scaleNum = num;
        scaleDen = den;
    }

    public final void paintField(Graphics g) {
        g.setClip(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);
        // Each frame first fills the whole screen with grass green, because the lines are only
        // outlines.
        g.setColor(54, 0x7e, 54);
        g.fillRect(0, 0, SoccerGame.screenWidth, SoccerGame.screenHeight);

        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        // 24 is six rectangles of four values each in rectData.
        for (int i = 0; i < 24; i += 4) {
            drawRectAt(rectData[i], rectData[i + 1], rectData[i + 2], rectData[i + 3], g);
        }
        // 18 is three arcs of six values each in arcData.
        for (int i = 0; i < 18; i += 6) {
            drawArcAt(arcData[i], arcData[i + 1], arcData[i + 2], arcData[i + 3], arcData[i + 4], arcData[i + 5], g);
        }

        // North goal sits centred above the top goal area
        g.setClip(rectData[8] * scaleNum / scaleDen - cameraX + (rectData[10] * scaleNum / scaleDen - SoccerGame.getCachedImage("goalN", false).getWidth()) / 2, 0
                + rectData[9] * scaleNum / scaleDen - cameraY - SoccerGame.getCachedImage("goalN", false).getHeight(), SoccerGame.getCachedImage("goalN", false).getWidth(), SoccerGame.getCachedImage("goalN", false).getHeight());
        // Uses the top goal-area entry (rectData 8 to 11): with 15/20, x 195 scales to 146 and
        // width 122 to 91, so a 51-pixel-wide image starts at 146 + 20 - cameraX, and its bottom
        // edge sits on the field's top line.
        g.drawImage(SoccerGame.getCachedImage("goalN", false), rectData[8] * scaleNum / scaleDen - cameraX + (rectData[10] * scaleNum / scaleDen - SoccerGame.getCachedImage("goalN", false).getWidth()) / 2, 0
                + rectData[9] * scaleNum / scaleDen - cameraY - SoccerGame.getCachedImage("goalN", false).getHeight(), 20);

        // South goal sits centred below the bottom goal area
        g.setClip(rectData[20] * scaleNum / scaleDen - cameraX + (rectData[22] * scaleNum / scaleDen - SoccerGame.getCachedImage("goalS", false).getWidth()) / 2, 0
                + rectData[21] * scaleNum / scaleDen - cameraY + rectData[23] * scaleNum / scaleDen, SoccerGame.getCachedImage("goalS", false).getWidth(), SoccerGame.getCachedImage("goalS", false).getHeight());
        // Uses the bottom goal-area entry (rectData 20 to 23): 612 scales to 459 and 28 to 21, so
        // the image's top edge sits at 480 - cameraY, the scaled bottom line.
        g.drawImage(SoccerGame.getCachedImage("goalS", false), rectData[20] * scaleNum / scaleDen - cameraX + (rectData[22] * scaleNum / scaleDen - SoccerGame.getCachedImage("goalS", false).getWidth()) / 2, 0
                + rectData[21] * scaleNum / scaleDen - cameraY + rectData[23] * scaleNum / scaleDen, 20);

        // Match clock in minutes
        g.setClip(0, 0, 128, 50);
        g.setFont(SoccerGame.menuFont);
        // Whole minutes by integer division; for instance 4550 ticks at 100 ticks per minute shows
        // 45'.
        g.drawString("" + SoccerGame.gameTicks / SoccerGame.ticksPerMinute + "'", 110, 2, 20);

    }
}
