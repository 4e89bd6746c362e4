package com.Player.web.websocket;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives the user id, password texts and device ids sent to the server. Each text is the AES
 * encryption (hex) of some inputs under a key made from the others, with no random part, so the
 * same inputs always give the same text and any other input gives another one.
 */
public class AesEncryptionUtil {

    /**
     * The label "user" is part of the key, so this text never equals a password or device text
     * built from the same inputs.
     */
    public static String encryptUser(String custom_flag, int client_type, String client_id) {
        return encrypt(join("user", custom_flag, client_type), join(client_id));
    }

    public static String encryptPassword(String custom_flag, int client_type, String client_id, String password) {
        return encrypt(join("password", custom_flag, client_type, client_id), join(password));
    }

    public static String encryptPasswordSCS(String user_id, String password) {
        return encrypt(join("scs", user_id), join(password));
    }

    /**
     * channel_num is part of the text, so each channel of one device gets its own id.
     */
    public static String encryptDevId(String custom_flag, int client_type, String client_id, String node_id, String dev_umid, int channel_num) {
        return encrypt(join("dev", custom_flag, client_type, client_id), join(node_id, dev_umid, channel_num));
    }

    /** Each part as its length, ':' and its text, so different parts never give the same string. */
    private static String join(Object... parts) {
        // Example: join("user", "ab", 3) gives "4:user2:ab1:3". A null part becomes "4:null", the
        // same as the text "null".
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            String s = String.valueOf(part);
            sb.append(s.length()).append(':').append(s);
        }
        return sb.toString();
    }

    /** AES-128 (ECB, PKCS5 padding) of text under the first 16 bytes of SHA-256(keyText), as hex. */
    private static String encrypt(String keyText, String text) {
        try {
            // Only the first 16 of SHA-256's 32 bytes are kept, giving a 128-bit AES key whatever
            // the length of the key text.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding rounds up to the next 16 bytes: 15 bytes of text give 16 bytes, and 16
            // give 32.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) {
                // Two lowercase hex digits per byte, so the result is twice the cipher length: 32
                // bytes give 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // JCE exceptions become unchecked, so callers have nothing to catch.
            throw new IllegalStateException("AES unavailable", e);
        }
    }
}
