package com.Player.Core;

/**
 * Stand-in for the native video player: only the state com.video.h264.DisplayHandler reads
 * (whether to clear the last view, display mode, pixel format, whether playback runs) and Stop().
 */
public class PlayerCore {

    // message 0 clears the ImageView only when this is set
    public boolean bCleanLastView = false;
    // 1: the bitmap is sized from the reported frame size and is RGB_565
    public int DisplayMode = 0;
    // 1: the RGB buffer holds 2 bytes per pixel (RGB_565), otherwise 4 (ARGB_8888)
    public int FMT_RGB = 0;
    // true while playback runs; frames are shown only then
    public volatile boolean ThreadisTrue = false;

    /**
     * Ends playback.
     */
    public void Stop() {
        ThreadisTrue = false;
    }
}
