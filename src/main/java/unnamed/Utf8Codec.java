package unnamed;

/**
 * Encoder/decoder for UTF-8.
 */
public final class Utf8Codec extends ByteTranscoder {
    /**
     * Checks buffer[offset, limit) as UTF-8 without writing to it. It returns 0 when every
     * sequence is complete and valid, and -1 on malformed input. A trailing sequence cut off by
     * limit returns a state value instead.
     */
    @Override
    public final int encodeBytes(int startPos, byte[] buffer, int offset, int limit) {
        int index = offset;

        // Skip the leading run of ASCII bytes.
        while (index < limit && buffer[index] >= 0) {
            index++;
        }

        // This also covers an empty range (offset == limit).
        if (index >= limit) {
            // Successfully consumed everything.
            return 0;
        }

        while (index < limit) {
            int b = buffer[index++];
            if (b < 0) {
                // b is the signed byte widened to int, so 0x80-0xFF compare as -128..-1. Against
                // (byte) constants the order still matches the unsigned order. Here b is
                // 0x80-0xDF.
                if (b < (byte) 0xE0) {
                    // Two-byte character
                    if (index >= limit) {
                        // Incomplete sequence: the lead byte is returned as state
                        return b;
                    }
                    if (b < (byte) 0xC2) {
                        // An "overlong" two-byte sequence (lead byte 0xC0 or 0xC1) or a stray continuation byte.
                        return -1;
                    }

                    // Continuation bytes 0x80-0xBF are -128..-65 when signed. Anything greater,
                    // ASCII included, fails this test.
                    if (buffer[index++] > (byte) 0xBF) {
                        // Not a continuation byte
                        return -1;
                    }
                } else if (b < (byte) 0xF0) {
                    // Three-byte character
                    if (index >= limit - 1) {
                        // State of the incomplete sequence
                        return Utf8Utils.partialTail(buffer, index, limit);
                    }

                    byte b2 = buffer[index++];
                    // The || chain stops at the first failing test, so the third byte is read only
                    // after b2 passed.
                    if (b2 > (byte) 0xBF
                            // Overlong three-byte sequence
                             || ((b == (byte) 0xE0) && (b2 < (byte) 0xA0))
                            // Encoded surrogate code point
                             || ((b == (byte) 0xED) && (b2 >= (byte) 0xA0))
                            // Check the third byte
                             || (buffer[index++] > (byte) 0xBF)) {
                        // Not a continuation byte
                        return -1;
                    }
                } else {
                    // Four-byte character
                    if (index >= limit - 2) {
                        // State of the incomplete sequence
                        return Utf8Utils.partialTail(buffer, index, limit);
                    }

                    byte b2 = buffer[index++];
                    // b << 28 keeps only the low nibble of the lead byte in bits 28-31. For 0xF0
                    // with b2 = 0x90: 0 + (-112 + 0x70) = 0, and >> 30 gives 0, so it passes. With
                    // b2 = 0x8F the sum is -1 and it is rejected as overlong. For 0xF4 with b2 =
                    // 0x90: 0x40000000 >> 30 = 1, rejected as above U+10FFFF. Lead bytes 0xF5-0xFF
                    // also give a nonzero result.
                    if (b2 > (byte) 0xBF
                            // (0x70 added to cover overlong sequences and code points above U+10FFFF)
                             || (((b << 28) + (b2 + 0x70)) >> 30 != 0)
                            // Not a continuation byte
                             || (buffer[index++] > (byte) 0xBF)
                            // Not a continuation byte
                             || (buffer[index++] > (byte) 0xBF)) {
                        return -1;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Writes chars as UTF-8 into buffer from offset, using at most length bytes. It returns the
     * position just after the last byte written. An unpaired surrogate throws
     * IndexOverflowException, and lack of room throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final int encodeChars(CharSequence chars, byte[] buffer, int offset, int length) {
        final int charCount = chars.length();
        int written = 0;
        final int maxIndex = offset + length;

        // Figure out how much we can write with one byte per character.
        char ch;

        // The ASCII fast path stops at the first char >= 0x80 or when the buffer is full.
        while (written < charCount && written + offset < maxIndex && (ch = chars.charAt(written)) < 0x80) {
            buffer[offset + written++] = (byte) ch;
        }

        if (written == charCount) {
            // Successfully encoded the entire string.
            return offset + charCount;
        }

        // Set the index offset
        offset += written;

        // Encode all the remaining characters.
        for (; written < charCount; ++written) {

            ch = chars.charAt(written);

            // Each branch checks its own byte count against maxIndex. A char that does not fit
            // falls through to the final else, whatever its range.
            if (ch < 0x80 && offset < maxIndex) {

                // One byte (0xxxxxxx)
                buffer[offset++] = (byte) ch;

            } else if (ch < 0x800 && offset <= maxIndex - 2) {

                // Two bytes (110xxxxx 10xxxxxx)
                buffer[offset++] = (byte) ((ch >>> 6) | 0xC0);
                // Example: 'é' U+00E9 gives (0xE9 >>> 6) | 0xC0 = 0xC3 and (0xE9 & 0x3F) | 0x80 =
                // 0xA9.
                buffer[offset++] = (byte) ((ch & 0x3F) | 0x80);

            } else if ((ch < Character.MIN_SURROGATE || Character.MAX_SURROGATE < ch) && offset <= maxIndex - 3) {

                // Three bytes (1110xxxx 10xxxxxx 10xxxxxx)
                // Maximum single-char code point is 0xFFFF, 16 bits.
                buffer[offset++] = (byte) ((ch >>> 12) | 0xE0);
                buffer[offset++] = (byte) (((ch >>> 6) & 0x3F) | 0x80);
                buffer[offset++] = (byte) ((ch & 0x3F) | 0x80);

            } else if (offset <= maxIndex - 4) {

                // Four bytes (11110xxx 10xxxxxx 10xxxxxx 10xxxxxx)
                // Minimum code point represented by a surrogate pair is 0x10000, 17 bits. So
                // this will have 11110xxx as its initial byte.
                final char low;
                // ++written consumes the low surrogate, so the loop increment then moves past the
                // whole pair.
                if (written + 1 == chars.length() || !Character.isSurrogatePair(ch, (low = chars.charAt(++written)))) {
                    throw new IndexOverflowException(written - 1, charCount);
                }

                int codePoint = Character.toCodePoint(ch, low);

                // Example: U+1F600 (D83D DE00) gives F0 9F 98 80.
                buffer[offset++] = (byte) ((codePoint >>> 18) | 0xF0);
                buffer[offset++] = (byte) (((codePoint >>> 12) & 0x3F) | 0x80);
                buffer[offset++] = (byte) (((codePoint >>> 6) & 0x3F) | 0x80);
                buffer[offset++] = (byte) ((codePoint & 0x3F) | 0x80);
            } else {
                // An unpaired surrogate is reported in preference to the lack of room.
                if (Character.isSurrogate(ch) && ((written + 1) == chars.length()
                        || !Character.isSurrogatePair(ch, chars.charAt(written + 1)))) {
                    throw new IndexOverflowException(written, charCount);
                }
                throw new ArrayIndexOutOfBoundsException("Failed writing " + ch + " at index " + offset);
            }
        }

        return offset;
    }

    @Override
    public final String decodeBytes(byte[] buffer, int offset, int length) throws CodingException {
        // The bitwise OR combining the results here combines the sign bit so that any negative
        // values fail the check.
        if ((offset | length | buffer.length - offset - length) < 0) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("buffer length=%d, index=%d, size=%d", buffer.length, offset, length));
        }

        int offsetLimit = offset + length;

        // Each output char uses at least one input byte, and a four-byte sequence yields two
        // chars. So length chars always suffice.
        char[] resultArr = new char[length];
        int resultPos = 0;

        // Fast path for a leading run of ASCII bytes.
        while (offset < offsetLimit) {
            byte b = buffer[offset];
            if (!Utf8Utils2.isAsciiByte(b)) {
                break;
            }

            offset++;
            Utf8Utils2.decode1Byte(b, resultArr, resultPos++);
        }

        // Long utf-8 sequence found
        while (offset < offsetLimit) {
            byte byte1 = buffer[offset++];

            if (Utf8Utils2.isAsciiByte(byte1)) {
                Utf8Utils2.decode1Byte(byte1, resultArr, resultPos++);

                // Consume the following run of ASCII bytes.
                while (offset < offsetLimit) {
                    byte byte2 = buffer[offset];
                    if (!Utf8Utils2.isAsciiByte(byte2)) {
                        break;
                    }
                    offset++;
                    Utf8Utils2.decode1Byte(byte2, resultArr, resultPos++);
                }
            } else if (Utf8Utils2.isTwoByteLead(byte1)) {
                // 2-byte form.
                if (offset >= offsetLimit) {
                    // The sequence is cut off by the end of the range.
                    throw CodingException.invalidUtf8();
                }

                Utf8Utils2.decode2Bytes(byte1, buffer[offset++], resultArr, resultPos++);
            } else if (Utf8Utils2.isThreeByteLead(byte1)) {
                // 3-byte form.
                if ((offset + 1) >= offsetLimit) {
                    // Two more bytes are needed inside the range.
                    throw CodingException.invalidUtf8();
                }

                Utf8Utils2.decode3Bytes(byte1, buffer[offset++], buffer[offset++], resultArr, resultPos++);
            } else {
                // 4-byte form.
                if ((offset + 2) >= offsetLimit) {
                    // Three more bytes are needed inside the range.
                    throw CodingException.invalidUtf8();
                }
                final byte byte2 = buffer[offset++];
                final byte byte3 = buffer[offset++];

                Utf8Utils2.decode4Bytes(byte1, byte2, byte3, buffer[offset++], resultArr, resultPos++);

                // Increment `resultPos` by `2` because the 4 UTF-8 bytes we just decoded become two Java chars
                // (surrogate pair)
                resultPos++;
            }
        }

        // Only the filled prefix of resultArr becomes the String.
        return new String(resultArr, 0, resultPos);
    }
}
