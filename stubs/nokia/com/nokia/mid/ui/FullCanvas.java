// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which is not served for the emulator:
// a Canvas that takes the whole screen, as the phone's FullCanvas does.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
