/*
 * Static md5 and sha256 helpers hash the UTF-8 bytes of the text with MessageDigest and return
 * lowercase hex, 32 or 64 characters long. On any failure, including a null text, they return
 * null.
 */
package com.fenvevan.flowsdk.commom;

import com.fenvevan.flowsdk.api.IHash;

import java.security.MessageDigest;

public class Cryptography {
    private static DigestHasher hash = new DigestHasher();

    public static String md5(String text) {
        return hash.md5(text);
    }

    public static String sha256(String text) {
        return hash.sha256(text);
    }

    static final class DigestHasher implements IHash {
        private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

        private DigestHasher() {
        }

        @Override
        public final String md5(String text) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(text.getBytes("UTF-8"));
                return toHex(md.digest());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        public final String sha256(String text) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                md.update(text.getBytes("UTF-8"));
                return toHex(md.digest());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        /**
         * Each byte is masked to 0–255 and split into its high and low four bits, so -1 becomes
         * "ff" and 10 becomes "0a"; the output is twice as long as the input.
         */
        private static String toHex(byte[] source) {
            char[] hexChars = new char[source.length << 1];
            for (int i = 0; i < source.length; ++i) {
                int x = source[i] & 0x00FF;
                hexChars[(i << 1)] = HEX_DIGITS[(x >>> 4)];
                hexChars[(i << 1) + 1] = HEX_DIGITS[(x & 0x0F)];
            }
            return new String(hexChars);
        }
    }
}
