/*
 * Decodes one UTF-8 sequence of one to four bytes into a char array, checking lead and trail bytes
 * and throwing CodingException on malformed input. The decode and is methods delegate to the write
 * and value helpers. All byte comparisons are on signed Java bytes, so thresholds such as (byte)
 * 0xE0 are negative numbers.
 */
package unnamed;

public final class Utf8Utils2 {

    public static void decode4Bytes(byte b1, byte b2, byte b3, byte b4, char[] dst,
                                    int dstIndex) throws CodingException {
        writeFourByteChar(b1, b2, b3, b4, dst, dstIndex);
    }

    public static void decode3Bytes(byte b1, byte b2, byte b3, char[] dst, int dstIndex)
            throws CodingException {
        writeThreeByteChar(b1, b2, b3, dst, dstIndex);
    }

    public static void decode2Bytes(byte b1, byte b2, char[] dst, int dstIndex) throws CodingException {
        writeTwoByteChar(b1, b2, dst, dstIndex);
    }

    public static void decode1Byte(byte b1, char[] dst, int dstIndex) {
        writeOneByteChar(b1, dst, dstIndex);
    }

    public static boolean isAsciiByte(byte b) {
        return isAsciiValue(b);
    }

    public static void writeFourByteChar(byte b1, byte b2, byte b3, byte b4, char[] dst, int dstIndex)
            throws CodingException {
        // The shift test keeps the lead byte's low nibble in the top bits and adds the second
        // byte, accepting only in-range planes. For F0 8F the sum is 0 + (-113 + 112) = -1, which
        // shifts to -1 and is rejected. Two chars are written, so dst needs room at dstIndex + 1;
        // for F0 9F 98 80 the code point 0x1F600 becomes D83D DE00.
        if (!isInvalidTrailByte(b2)
                && (((b1 << 28) + (b2 + 112)) >> 30) == 0
                && !isInvalidTrailByte(b3)
                && !isInvalidTrailByte(b4)) {
            int codePoint =
                    (b1 & 0x7) << 18 | (b2 & 0x3F) << 12 | (b3 & 0x3F) << 6 | (b4 & 0x3F);
            // split the supplementary code point into a surrogate pair
            dst[dstIndex] = (char) ((codePoint >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
            dst[dstIndex + 1] = (char) ((codePoint & 0x3ff) + Character.MIN_LOW_SURROGATE);
        } else {
            throw CodingException.invalidUtf8();
        }
    }

    public static void writeThreeByteChar(byte b1, byte b2, byte b3, char[] dst, int dstIndex)
            throws CodingException {
        // Rejects E0 followed by a second byte below A0 (overlong) and ED followed by A0 or above
        // (surrogate range).
        if (isInvalidTrailByte(b2)
                || (b1 == (byte) 0xE0 && b2 < (byte) 0xA0)
                || (b1 == (byte) 0xED && b2 >= (byte) 0xA0)
                || isInvalidTrailByte(b3)) {
            throw CodingException.invalidUtf8();
        }
        dst[dstIndex] = (char) (((b1 & 0xF) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F));
    }

    public static void writeTwoByteChar(byte b1, byte b2, char[] dst, int dstIndex)
            throws CodingException {
        // The signed compare rejects leads 0x80 through 0xC1; the pair C3 A9 gives (3 << 6) | 0x29
        // = 0xE9.
        if (b1 < (byte) 0xC2 || isInvalidTrailByte(b2)) {
            throw CodingException.invalidUtf8();
        }
        dst[dstIndex] = (char) ((b1 & 0x1F) << 6 | (b2 & 0x3F));
    }

    public static void writeOneByteChar(byte b, char[] dst, int dstIndex) {
        // The cast gives the byte's value only for non-negative bytes.
        dst[dstIndex] = (char) b;
    }

    public static boolean isTwoByteLead(byte b) {
        return isTwoByteLeadValue(b);
    }


    public static boolean isThreeByteLead(byte b) {
        return isThreeByteLeadValue(b);
    }

    public static boolean isAsciiValue(byte b) {
        return b >= 0;
    }

    /**
     * ASCII bytes also pass these signed tests, so they only tell lead kinds apart once
     * isAsciiValue is false.
     */
    public static boolean isTwoByteLeadValue(byte b) {
        return b < (byte) 0xE0;
    }

    public static boolean isThreeByteLeadValue(byte b) {
        return b < (byte) 0xF0;
    }


    /**
     * Valid trail bytes are 0x80 to 0xBF; as signed bytes, anything above -65, including ASCII,
     * counts as invalid.
     */
    public static boolean isInvalidTrailByte(byte b) {
        return b > (byte) 0xBF;
    }
}
