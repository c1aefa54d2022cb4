// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui): only the members the game calls, done
// with plain MIDP 2.0 (pixels in the 4444 ARGB format only).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Maps Nokia's calls onto MIDP 2.0: a decoded picture is copied onto a mutable image, and pixels
 * pass between 4444 ARGB shorts and int ARGB through drawRGB and getRGB.
 */
public class DirectUtils {

    /** A mutable image holding the picture decoded from the bytes. */
    public static Image createImage(byte[] data, int offset, int length) {
        Image decoded = Image.createImage(data, offset, length);
        Image image = Image.createImage(decoded.getWidth(), decoded.getHeight());
        image.getGraphics().drawImage(decoded, 0, 0, Graphics.TOP | Graphics.LEFT);
        return image;
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {

            // Here format and manipulation are ignored, so every array is handled as 4444 ARGB,
            // without flips or rotation, unlike Nokia's API, which honours the other formats and
            // manipulation flags.
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                // Only the part inside the clip is drawn.
                int left = Math.max(x, g.getClipX());
                int top = Math.max(y, g.getClipY());
                int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
                int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
                if (left >= right || top >= bottom) {
                    return;
                }
                int w = right - left;
                int[] argb = new int[w * (bottom - top)];
                for (int row = top; row < bottom; row++) {
                    for (int col = left; col < right; col++) {
                        int p = pixels[offset + (row - y) * scanlength + col - x];
                        int a = transparency ? (p >> 12) & 0xf : 0xf;
                        argb[(row - top) * w + col - left] = a * 0x11 << 24 | ((p >> 8) & 0xf) * 0x11 << 16
                                | ((p >> 4) & 0xf) * 0x11 << 8 | (p & 0xf) * 0x11;
                    }
                }
                g.drawRGB(argb, 0, w, left, top, w, bottom - top, true);
            }

            public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
                    int height, int format) {
                int[] argb = new int[width * height];
                try {
                    // The emulator's Graphics of a mutable image hands out that image.
                    Image image = (Image) g.getClass().getMethod("getImage").invoke(g);
                    image.getRGB(argb, 0, width, x, y, width, height);
                } catch (Exception e) {
                    throw new RuntimeException(e.toString());
                }
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = argb[row * width + col];
                        pixels[offset + row * scanlength + col] = (short) ((p >>> 28) << 12
                                | ((p >> 20) & 0xf) << 8 | ((p >> 12) & 0xf) << 4 | ((p >> 4) & 0xf));
                    }
                }
            }
        };
    }
}
