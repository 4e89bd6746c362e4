/*
 * Feeds DisplayHandler frames as the player does, with pixels in pRGBBuffer and then message 1
 * carrying width and height, and reads back the Bitmap the ImageView shows. NATIVE graphics mode
 * gives Robolectric bitmaps real pixel storage, so getPixel values can be compared. The tests
 * cover keeping and recycling bitmaps across sizes, how FMT_RGB and DisplayMode choose the config
 * and height, the 1 to 4500 size bounds, and what ThreadisTrue, bCleanLastView and Stop change.
 * Every send idles the main looper, so the handler has run before any assertion.
 */
package com.video.h264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayHandlerTest {

    /**
     * The handler reads FMT_RGB, DisplayMode, ThreadisTrue and bCleanLastView from this player, so
     * tests steer it by setting these fields.
     */
    private final PlayerCore player = new PlayerCore();
    private ImageView view;
    private DisplayHandler display;

    @Before
    public void setUp() {
        view = new ImageView(RuntimeEnvironment.getApplication());
        display = new DisplayHandler(player, view);
        // Marks the player as running; tests clear the flag to check what happens when it is
        // stopped.
        player.ThreadisTrue = true;
    }

    // As the player does: decode a frame into pRGBBuffer, then send its size in arg1/arg2.
    // 4 bytes a pixel: seed, pixel index, seed, 0xFF (R and B alike: the host's Skia may keep BGRA);
    // 2 bytes (RGB_565): red and blue alternately.
    private void frame(int w, int h, int bytesPerPixel, int seed) {
        // Little-endian so each RGB_565 short is stored low byte first.
        ByteBuffer buf = ByteBuffer.allocate(w * h * bytesPerPixel).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < w * h; i++) {
            if (bytesPerPixel == 2) {
                // 0xF800 sets all red bits of RGB_565 and 0x001F all blue bits, so pixels with an
                // even index read back pure red and odd ones pure blue.
                buf.putShort((short) (i % 2 == 0 ? 0xF800 : 0x001F));
            } else {
                // The pixel index is cut to one byte; pixel() matches this with index & 0xFF.
                buf.put((byte) seed).put((byte) i).put((byte) seed).put((byte) 0xFF);
            }
        }
        display.pRGBBuffer = buf;
        send(1, w, h);
    }

    private void send(int what, int w, int h) {
        display.sendMessage(display.obtainMessage(what, w, h));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Expected colour of the pixel at a given index: pixel(10, 7) is argb(255, 10, 7, 10).
     */
    private static int pixel(int seed, int index) {
        return Color.argb(0xFF, seed, index & 0xFF, seed);
    }

    @Test
    public void playerFramesOfTwoSizesAreShownFromTheBuffer() {
        frame(4, 2, 4, 10);
        Bitmap first = shown();
        assertEquals(4, first.getWidth());
        assertEquals(2, first.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, first.getConfig());
        assertEquals(pixel(10, 0), first.getPixel(0, 0));
        // Index is y * width + x: (3, 1) in a 4-wide frame is 1 * 4 + 3 = 7.
        assertEquals(pixel(10, 7), first.getPixel(3, 1));

        frame(3, 5, 4, 20);
        Bitmap second = shown();
        assertNotSame(first, second);
        assertTrue(first.isRecycled());
        assertEquals(3, second.getWidth());
        assertEquals(5, second.getHeight());
        // A new size gives a new bitmap and recycles the old one; (2, 4) in a 3-wide frame is 4 *
        // 3 + 2 = 14.
        assertEquals(pixel(20, 14), second.getPixel(2, 4));

        // same size again: the bitmap is kept and gets the new pixels
        frame(3, 5, 4, 30);
        assertSame(second, shown());
        // (2, 1) in the kept 3-wide bitmap is 1 * 3 + 2 = 5.
        assertEquals(pixel(30, 5), second.getPixel(2, 1));

        // a new size while the player is stopped: the recycled bitmap leaves the view
        player.ThreadisTrue = false;
        // While stopped, a new size still recycles the old bitmap, but the view is left showing
        // nothing.
        frame(4, 4, 4, 40);
        assertTrue(second.isRecycled());
        assertNull(shown());
    }

    @Test
    public void formatAndSizeFollowFmtRgbAndDisplayMode() {
        player.FMT_RGB = 1;
        frame(2, 2, 2, 0);
        assertEquals(Bitmap.Config.RGB_565, shown().getConfig());
        // In a 2-wide frame, (0, 0) is index 0 and reads red; (1, 1) is index 3 and reads blue.
        assertEquals(0xFFFF0000, shown().getPixel(0, 0));
        assertEquals(0xFF0000FF, shown().getPixel(1, 1));

        // height 242 is drawn as 240, while VideoHeight keeps 242
        player.FMT_RGB = 0;
        frame(2, 242, 4, 1);
        assertEquals(Bitmap.Config.ARGB_8888, shown().getConfig());
        assertEquals(240, shown().getHeight());
        assertEquals(242, display.VideoHeight);
        // (1, 239) is index 239 * 2 + 1 = 479, and pixel() masks it to 479 & 0xFF, the same byte
        // the buffer stored.
        assertEquals(pixel(1, 479), shown().getPixel(1, 239));

        // DisplayMode 1: sized from VideoWidth/VideoHeight (242 kept), RGB_565 whatever FMT_RGB
        player.DisplayMode = 1;
        frame(6, 242, 2, 0);
        assertEquals(Bitmap.Config.RGB_565, shown().getConfig());
        assertEquals(6, shown().getWidth());
        assertEquals(242, shown().getHeight());
        // (5, 241) is index 241 * 6 + 5 = 1451, which is odd, so it reads blue.
        assertEquals(0xFF0000FF, shown().getPixel(5, 241));
    }

    @Test
    public void sizesOutsideOneTo4500AreRefused() {
        // 4500 is the largest width accepted; the loop below shows every size outside 1 to 4500 is
        // ignored.
        frame(4500, 1, 4, 3);
        Bitmap bm = shown();
        assertEquals(4500, bm.getWidth());
        // Zero, negative and 4501 in either dimension; each must leave both the handler's bitmap
        // and the view unchanged.
        int[][] refused = {{0, 2}, {2, 0}, {-1, 2}, {4501, 1}, {1, 4501}};
        for (int[] size : refused) {
            send(1, size[0], size[1]);
            assertSame(bm, display.bm);
            assertSame(bm, shown());
            assertEquals(4500, bm.getWidth());
        }
    }

    @Test
    public void stoppedPlayerShowsNothingAndMessageZeroClearsOnlyWhenAsked() {
        // With the player stopped, a frame of the right size still shows nothing.
        player.ThreadisTrue = false;
        frame(2, 2, 4, 5);
        assertNull(shown());

        player.ThreadisTrue = true;
        frame(2, 2, 4, 6);
        Bitmap bm = shown();
        // Message 0 keeps the last picture unless bCleanLastView is set.
        send(0, 0, 0);
        assertSame(bm, shown());

        player.bCleanLastView = true;
        // With bCleanLastView set, message 0 empties the view and recycles the bitmap.
        send(0, 0, 0);
        assertNull(shown());
        assertTrue(bm.isRecycled());

        // After player.Stop(), new frames are no longer shown.
        player.Stop();
        frame(2, 2, 4, 7);
        assertNull(shown());
    }
}
