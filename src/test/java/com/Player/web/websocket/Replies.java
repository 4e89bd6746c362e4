package com.Player.web.websocket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The Handler a test hands to ClientCore, as an app would: it keeps a copy of every message, and
 * next() idles the main looper until one arrives (replies are posted from background threads).
 */
public class Replies extends Handler {
    public final List<Message> messages = new ArrayList<>();
    private int taken;

    public Replies() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // The looper recycles msg once handleMessage returns, so a copy is kept; storing msg
        // itself would leave a reused, emptied object in the list.
        messages.add(Message.obtain(msg));
    }

    /** The next message not yet taken, or null when none came within timeoutMs. */
    public Message next(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Replies are posted to the main looper from background threads, and under Robolectric
            // they only run when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (messages.size() > taken) {
                return messages.get(taken++);
            }
            if (System.currentTimeMillis() > deadline) {
                return null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    public Message next() {
        return next(10000);
    }

    /**
     * Saved server answers hold for the clock's hour: a test of them waits out the last minute of
     * an hour, so that the hour does not turn while it runs.
     */
    public static void awayFromTheHourTurn() throws InterruptedException {
        long intoHour = System.currentTimeMillis() % 3600000L;
        // 3540000 ms is 59 minutes. For example, 3570000 ms into the hour sleeps 31000 ms, which
        // ends one second past the turn.
        if (intoHour > 3540000L) {
            Thread.sleep(3600000L - intoHour + 1000L);
        }
    }
}
