package com.Player.web.websocket;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a named public key; the private half is kept by the cloud server only.
 */
public class RSAUtils2 {
    private static final String CLOUD_SERVICE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5kQQaDedFMHBq/Ii2GqHX3XIHetDinHCcO16eb+nAJfq"
            + "MiJi7HCxLRcIVjpDMFd59Wbn0Xav+/ijsKkm61aZ1Bq+ggpkMctXUYqKoL9O7l83/UX0R02UE2x/BtavbkKTs695"
            + "M1Ac2LgEm6PGvOpcRfqXMW52ZJunCJOZ2plnVk7bIh6rlTWmJ+hAI0RrjRQQqNX55TCSzsPwbxxilpNeiJiYkltB"
            + "iizrK+tCIvkSJbq7aJdY8FR6R492llqZdYS27+iWlSfzzg77RjfOugicOdhhUyAqe/hDLM3687uX9wcUgYmV8O57"
            + "Wa36R+qp0dnA3KMU4pDmUEZ3xUBb0/5EgQIDAQAB";

    /**
     * Encrypts text block by block with the public key named keyName and returns Base64 text.
     * @param keyName name of the public key, e.g. "GetCloudServiceDataRsaPublicKey"
     * @param publicKey a public key to use instead (Base64 of its X.509 encoding); empty means the named key
     * @param text plain text
     */
    public static String encryptRSAForBase64(String keyName, String publicKey, String text) throws Exception {
        // An empty or null publicKey picks a built-in key by name. Only
        // "GetCloudServiceDataRsaPublicKey" is known, and any other name throws here, so no text
        // is ever encrypted under a key it was not meant for.
        if (TextUtils.isEmpty(publicKey)) {
            if (!"GetCloudServiceDataRsaPublicKey".equals(keyName)) {
                throw new IllegalArgumentException("unknown public key: " + keyName);
            }
            publicKey = CLOUD_SERVICE_PUBLIC_KEY;
        }
        // A key string that is not Base64 of an X.509 public key fails here with an exception,
        // before any of the text is used.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance(RSAUtils.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The text is encrypted as UTF-8 bytes, so RSAUtils.PLAIN_BLOCK counts bytes, not
        // characters. The result is one Base64 string with no line breaks.
        return Base64.encodeToString(RSAUtils.doBlocks(cipher, text.getBytes(StandardCharsets.UTF_8), RSAUtils.PLAIN_BLOCK), Base64.NO_WRAP);
    }
}
