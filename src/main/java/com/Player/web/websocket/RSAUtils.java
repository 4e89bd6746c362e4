/*
 * Turns device list text into Base64 RSA cipher text and back, using a key pair held in the class
 * itself. Encryption cuts the UTF-8 bytes into pieces of at most PLAIN_BLOCK bytes, encrypts each
 * piece under the public key and Base64-encodes the joined 256-byte blocks. Decryption reverses
 * this with the private key, cutting the decoded bytes every KEY_BYTES. Both directions share
 * doBlocks, so the two block sizes must stay matched to the key size.
 */
package com.Player.web.websocket;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the local device list with the library's own RSA key pair (2048 bit): block by block,
 * at most 245 bytes of plain text giving 256 bytes of cipher text each, all of it kept as Base64 text.
 */
public class RSAUtils {
    /**
     * Used in both directions, so decryption strips exactly the padding that encryption added.
     */
    static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Block length of a 2048-bit key: 2048 / 8 = 256 bytes, so the cipher text length is always a
     * multiple of 256.
     */
    static final int KEY_BYTES = 256;
    /**
     * 245 = 256 - 11, the most plain bytes one PKCS#1 v1.5 block can hold; a longer piece would
     * make doFinal throw.
     */
    static final int PLAIN_BLOCK = KEY_BYTES - 11;

    /**
     * Base64 of an X.509 SubjectPublicKeyInfo encoding, the form X509EncodedKeySpec reads.
     */
    private static final String LOCAL_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvvP/EEBRy5EaExqKNIAgQr2u7E2erbojpB5BhNZvSHcl"
            + "p2T7LdUp5nqAVDGYGh1DTJaB22trtRZq0PKuwjGw2dD0H/qHc2RipGpTX3DjH5dYyPHZwyvL/rr6VHTaRxvxCj1X"
            + "m+Ek77DD4wryk1oMX2hRUbPYufpa0RC4nmT7yTl/C+yMXFDfQMIc05aK5xa5nDHwRgIFlE/dvuaEEe6jJM+wCq1+"
            + "+ZH5o8otnITaiDpvWk/wosbtv12CD7QxEAxpuKzamUhSgkacDcsXHBJkItEfD4m5mTHM+PlQfoiarq8WCF6aae6T"
            + "A7RSrx297ChmK/BLTsDpwy22gnh1fm6PSQIDAQAB";
    /**
     * Base64 of a PKCS#8 encoding of the private key; it must pair with LOCAL_PUBLIC_KEY, or
     * decryption fails.
     */
    private static final String LOCAL_PRIVATE_KEY = "MIIEcFORZWOTZspmhjzF5f8UUILPFHEPNKDtpdLiWpIEXkCSDXA+1/7PQSLSpIlTCsk0uMWSjm6uSY7kfqVjRoOZ"
            + "1m9IeuFhLTbc2GltdjNZDEnuOBZMyzXim7b6VpnT7p2GPxVL2XQc+cbxOUKqkvQlbJAce1bB9mmZH4z+krdCmKyD"
            + "G/EKBUqr7YCyoVPcWqNKWveuqVGPa6s8+tyENMwfXPsTHZ8L8CtoDF8MdzqNpckpBmqkAfCTCnBAJ95+5iSQ0yCo"
            + "z7AKnP57zzxous9zuRzJUh3kI/Ahmh1/LETZeHHVPRw4lOjGCPQPTefEpuieAmJu3H9HnliTQpb0+QK+iIsynrVC"
            + "Xppp7tGVsWPeSl8gVULv8PlOeBfUCsrVcLR+dl8VLqEVSVWOqyJZKMEJApvTvNZtE59V0ThihcHuU7mZ1RFyidFI"
            + "rCt0vOgp5zN1WTS5k6BeuepzriCFk6EXuohaRe1Yj5RCbMKmAB8Qv3OdquYOzAoZxBLJh8wPKOwtDvM9R7Zugwbg"
            + "T8BXMi3ytI9QC2KKjV09UBSjNaZoVJfN33zRruJFLYnDGR82Z+z4bAX3D5iQhGHGvepWv7ZETZ7qQ9z4D3m45kYN"
            + "qkfc5fAodLmHjt5pwYQrZcTEsmJR9c0SdumYYgAAy2sRTJMS49w87DrvfLpDdZrdEElP6Eq7c0My11ABa2u0OaNH"
            + "z5hiyGZT72IaAiWxwjg3d257CVMZgJBFfhx7dBONJYMFrTJMzN86bv5fwVVlnuDvGNetNVlXSJUk5EbqTR8iK3kB"
            + "gdH/02mJ09Y9pa8stQlN38Ih66gNOIdjqd/X8CZ7RSxiMazFvsoWfihjf32fgtzUoRlyd/uZixr2p4xZ8SkqgpvD"
            + "8dYZCqL2H3YobqPXBw/gJTcJscoXLGRNYD2QC8GSiyHTdHX3KLDlViNhgdweBl3XUOi/IAizf1SckaqIuYCB8YF0"
            + "u0wLob4kBhhztboBiQzdgx8g8eCJYbMF15L4Oe2jjqknLbhM1jfeOYZnKbPNXprwI2eAnW0om5NXlmCIM9Djxphh"
            + "r3QWj8w2jz4c7FJCROYX8rFBnnGIla+/XlKcJOr6SwSBjUFlSjgTwXIqdprqhputPUWDP/BPPNvFWYBq0vAZcHtw"
            + "28e9ctHHWTPnMsK3vSN9ss/yuuP/7LUSuEq/C8iEWHDhQdOapU6rjoJb5qswj/Q2u9PlKJvzl2BT68PB5y9moS2J"
            + "vaFWH+PB8vsKZ6Z51/RWmcioG0yGn5O+PPBuF3hlBgSRX/McasbSOP6wMVnEhhRohbM/Kazub4snEuitQL3UQeBQ"
            + "FQPHXaTKqHsTclg2pRYMu4nCdXRYA3tfNLxvGItXKxJdVWx07v99wfG8uQkK9tvnPx/znHHG/QoL1emxOyCOu3IK"
            + "T0xwTPVDrloNh45SyJErVWgt1DBhFQweG9vJCwuYtZG7pZLAzd+GWrfsVqm/1qrQefLWo6D8m4gItujPoF2m6E+F"
            + "FCBNHsAMXVl8Mtf30POcgVdo2YenMxhi+iyuk5h3eoQQPlLoXWE6WnH81L37Ln2d9IS214qsQ/NWqv4sOrmiE9hj"
            + "5O9uzIK6M9Blr/riX1hSWvnzqs/lrtO6Gm6iOS==";

    /**
     * Example: 500 UTF-8 bytes become pieces of 245, 245 and 10 bytes, so 3 * 256 = 768 cipher
     * bytes and 1024 Base64 characters; PKCS#1 v1.5 pads with random bytes, so the same text
     * encrypts differently on each call.
     */
    public static String localDataEncryptWithRSA(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(LOCAL_PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP keeps the output on one line, matching the NO_WRAP decode in
        // localDataDecryptWithRSA.
        return Base64.encodeToString(doBlocks(cipher, data.getBytes(StandardCharsets.UTF_8), PLAIN_BLOCK), Base64.NO_WRAP);
    }

    /**
     * The key and the cipher are rebuilt on every call, as they are in localDataEncryptWithRSA.
     */
    public static String localDataDecryptWithRSA(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(LOCAL_PRIVATE_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Cuts every 256 bytes because each encrypted block is that long; input not made of whole
        // blocks, or made under another key, makes doFinal throw.
        return new String(doBlocks(cipher, Base64.decode(data, Base64.NO_WRAP), KEY_BYTES), StandardCharsets.UTF_8);
    }

    /** Feeds the cipher at most block bytes at a time and joins the results. */
    static byte[] doBlocks(Cipher cipher, byte[] input, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each doFinal resets the cipher for the next piece, so one Cipher serves every block;
        // empty input gives an empty array and so an empty string.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }
}
