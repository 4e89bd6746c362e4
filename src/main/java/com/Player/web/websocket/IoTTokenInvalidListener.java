package com.Player.web.websocket;

/**
 * Called when a reply says the session (IoT token) is no longer valid (code 405 or 451).
 */
public interface IoTTokenInvalidListener {
    /**
     * Carries no code or session, so the caller is not told which of 405 and 451 came.
     */
    void onIoTTokenInvalid();
}
