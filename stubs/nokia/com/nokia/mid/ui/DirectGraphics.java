// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui): only the members the game calls.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** 16-bit pixels, 4 bits each of alpha, red, green and blue. */
    int TYPE_USHORT_4444_ARGB = 4444;

    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
            int format);
}
