/*
 * Turns a byte array into lower-case hex text, two digits per byte, high nibble first.
 */
package com.zenrarel.module.download.util;

/**
 * Encoders for checksums.
 */
public class EncodeUtils {

    public static class Hex {

        /** Two lower-case hex digits per byte. */
        public static String toHexString(byte[] data) {
            StringBuilder builder = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // The mask drops the sign bits of the shift: byte -91 (0xA5) gives 'a' then '5'.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        }
    }
}
