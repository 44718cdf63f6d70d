package unnamed;

/** Utilities for the UTF-8 protocol. */
public final class Utf8Utils {
  /**
   * Chosen once at class load: the Unsafe-based processor needs Unsafe, unaligned access and a
   * non-Android runtime, and otherwise the portable codec is used.
   */
  public static final ByteTranscoder PROCESSOR =
      PlatformInfo.isUnsafeAvailable() && PlatformInfo.hasUnalignedAccess() && !PlatformDetector.isAndroidRuntime()
          ? new UnsafeUtf8Processor() : new Utf8Codec();

  public static int encodeOneByteTail(final int b) {
    return oneByteTail(b);
  }

  public static int encodeTwoByteTail(final int b1, final int b2) {
    return twoByteTail(b1, b2);
  }

  public static int encodeThreeByteTail(final int b1, final int b2, final int b3) {
    return threeByteTail(b1, b2, b3);
  }

  /** Returns the number of bytes in the UTF-8 encoding of the given sequence. */
  public static int encodedLength(final CharSequence seq) {
    final int utf16Length = seq.length();
    int utf8Length = utf16Length;
    int i = 0;

    // Skip the leading ASCII characters
    for (; i < utf16Length && seq.charAt(i) < 0x80; ++i) {
    }
    // This loop runs at most once for chars at or above 0x800; the inner loop consumes the rest
    // and the break ends the scan.
    for (; i < utf16Length; ++i) {
      final char c = seq.charAt(i);
      if (c < 0x800) {
        // One extra byte for chars from 0x80 up to 0x800
        utf8Length += (0x7f - c) >>> 31; // branch free!
        continue;
      }
      final int minRadix = seq.length();
      for (int lim = minRadix; i < lim; i++) {
        final char c1 = seq.charAt(i);
        if (c1 < 0x800) {
          utf8Length += (0x7f - c1) >>> 31; // branch free!
        } else {
          // Two extra bytes per char at or above 0x800. A surrogate pair is two chars plus two,
          // for four bytes total.
          utf8Length += 2;
          if ('\ud800' <= c1 && c1 <= '\udfff') {
            // An unpaired surrogate cannot be encoded
            if (Character.codePointAt(seq, i) < (1 << 16)) {
              throw new IndexOverflowException(i, lim);
            }
            // Skip the low surrogate of the pair
            i++;
          }
        }
      }
      break;
    }

    if (utf8Length < utf16Length) {
      // Necessary and sufficient condition for overflow because of maximum 3x expansion
      throw new IllegalArgumentException("UTF-8 length does not fit in int: "
          + (utf8Length + (1L << 32)));
    }
    return utf8Length;
  }

  public static int encodeUtf8(CharSequence in, byte[] out, int offset, int length) {
    return PROCESSOR.encodeChars(in, out, offset, length);
  }

  /** Determines if {@code data} is a well-formed UTF-8 byte sequence. */
  public static boolean isValidUtf8(final byte[] data) {
    return PROCESSOR.matches(data, 0, data.length);
  }

  /**
   * Determines if the relevant portion of the {@code data} byte array is a well-formed UTF-8 byte
   * sequence.
   */
  public static boolean isValidUtf8Range(final byte[] data, final int index, final int size) {
    return PROCESSOR.matches(data, index, size);
  }

  /**
   * byte1 is a sign-extended byte and (byte) 0xF4 is -12, so any value from -11 up returns -1;
   * that covers 0xF5 to 0xFF and also 0x00 to 0x7F.
   */
  public static int oneByteTail(final int byte1) {
    return (byte1 > (byte) 0xF4) ? -1 : byte1;
  }

  public static int twoByteTail(final int byte1, final int byte2) {
    // (byte) 0xBF is -65, so byte2 is accepted only as a continuation byte 0x80 to 0xBF. The
    // result packs byte1 low and byte2 in the next byte.
    return ((byte1 > (byte) 0xF4) || (byte2 > (byte) 0xBF)) ? -1 :
      (byte1 ^ (byte2 << 8));
  }

  public static int threeByteTail(final int byte1, final int byte2, final int byte3) {
    return (byte1 > (byte) 0xF4 || (byte2 > (byte) 0xBF || byte3 > (byte) 0xBF)) ?
      -1 : ((byte1) ^ (byte2 << 8) ^ (byte3 << 16));
  }

  public static String decodeUtf8(byte[] bytes, int num1, int num2) throws CodingException {
    return PROCESSOR.decodeBytes(bytes, num1, num2);
  }

  /** Returns the partial-sequence state for the trailing bytes of {@code data}. */
  public static int partialTail(byte[] data, int i, int index) {
    return partialTailAt(data, i, index);
  }

  /**
   * The lead byte is data[offset - 1], so offset must be at least 1, and at most two bytes may
   * follow it before limit.
   */
  public static int partialTailAt(byte[] data, int offset, int limit) {
    final byte byte1 = data[offset - 1];
    switch (limit - offset) {
      case 0: return oneByteTail(byte1);
      case 1: return twoByteTail(byte1, data[offset]);
      case 2: return threeByteTail(byte1, data[offset], data[offset + 1]);
      default:
        throw new AssertionError();
    }
  }
}
