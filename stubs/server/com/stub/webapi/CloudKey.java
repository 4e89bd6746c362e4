// Stand-in for the cloud server's key: the private half of the public key RSAUtils2 names
// "GetCloudServiceDataRsaPublicKey". Only the web API stand-in uses it, to read cloud-file tokens.
package com.stub.webapi;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class CloudKey {
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDmRBBoN50UwcGr8iLYaodfdcgd60OKccJw7Xp5"
            + "v6cAl+oyImLscLEtFwhWOkMwV3n1ZufRdq/7+KOwqSbrVpnUGr6CCmQxy1dRioqgv07uXzf9RfRHTZQTbH8G1q9u"
            + "QpOzr3kzUBzYuASbo8a86lxF+pcxbnZkm6cIk5namWdWTtsiHquVNaYn6EAjRGuNFBCo1fnlMJLOw/BvHGKWk16I"
            + "mJiSW0GKLOsr60Ii+RIlurtol1jwVHpHj3aWWpl1hLbv6JaVJ/PODvtGN866CJw52GFTICp7+EMszfrzu5f3BxSB"
            + "iZXw7ntZrfpH6qnR2cDcoxTikOZQRnfFQFvT/kSBAgMBAAECggEASUOWxNINFLGhYYglNh6O+/yJs5tLXh1b9Hpa"
            + "4antBO9RAKqYNwqUFPijGmxnPFZY44/eanMNA2rVCjyHuZFQWIA55T5RKta77aHbAdJc1tNNCTTcyGMSniuDLzXX"
            + "k4lzXVSTh5QR2ZKTRMITVcBro4hb2sp+uPwdZUkxRrBQhNDvu5dyiCTe6JpcbfDvihW9BumjBM88CDPhmj/sili0"
            + "7KP9xr4zwA75xXZ8BXXs0BoUyzhNpNjPFul9RAiJFR6rhVDP9jLlXr9YigCwRPReMaF/ya1zwEj3tU0x/YUupmth"
            + "bMARu3DQXenSK28Wa6aaCeoZEjUJCO0nPxt4abfp0QKBgQDvSHqP5fn+TbKjB1e+cCr0XimbgJTRLmEPP47lkLtg"
            + "Rd81JcfGWbwuRQrDlCDgD2zztNE8tyndKQC8iYpBNd38121Fwb7GAax4WSrBCjNhN+btX2EKC7MX8zYJhftbojju"
            + "odHqcDWkZt/enAlEQRzj5lM4Uzliowa4JgfueWQBnwKBgQD2WlBm7EgXdO7isP/oi667ZMQdAA6C7Ck0ZcxciNk6"
            + "1+ctLOIfIhE/3hVdjt6mZirBTV7GwuJgbOCvkkRsHfdaumL92G8TwD8QcE01sI/NX75D1h6GqPspxeJNIQ3sJI5o"
            + "XVE/0KN64vcpTtq+kIddILDDm/xhFKTC9UX8ou9F3wKBgAKcTNIDFU4j9N34d4mZWa6e1F9g8L6zfdWXwOxaPuEX"
            + "Ag9nYR2V3wq2MB7gH9ex82NZRqsd6HQEPYDRE1QQzWIzy3pmWbl5TTNm7aN7hAH8hSVz0/AzHnoVajKCZrKiO3LH"
            + "Cy4+mSc5BBo+o48+Ep2d5qyHo+mik7EwoQeGBYRLAoGACNlBnhDKnh0TH41gA8hQpGaALNJ9svIsoLcvWfuIYfaz"
            + "VQoRrTCaEgM2HUAueyecTYkr6FPDsdb3Uxcb4g5JfjbHq3qEst7q5PpDq7QF1kikGuer/QZAz0VOVZrkVyERBGql"
            + "qnciCB3y5sbwUHv8gLnV35DQxePp7x7EPsjTc10CgYBkyMxHl0Tg1C/FuqGO0QZ4FJZzNpmFBhotgEO+3e8f5Rz0"
            + "I9VN/eBxJsprf/MAbG2iKQJTpaCCsKZdfdMtfJfVev6ZkK2xCi0jVa37nyE+EQ/b48GJE8wWRl1hfwTcYMY5Xq97"
            + "DzvAdiEl8UR8W3AOTYx0xWPgqpzc8jPP6+mnrA==";

    /**
     * Decrypts a token made by RSAUtils2.encryptRSAForBase64 (256-byte blocks, Base64 text);
     * null when it is not one.
     */
    public static String decrypt(String base64) {
        try {
            return decryptBlocks(base64);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decryptBlocks(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(base64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 256) {
            out.write(cipher.doFinal(data, offset, Math.min(256, data.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
