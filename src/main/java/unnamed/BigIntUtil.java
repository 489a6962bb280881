/*
 * Converts between BigInteger and unsigned big-endian byte arrays, and writes a value
 * right-aligned and zero-padded into a fixed-size buffer.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

final class BigIntUtil {

  static BigInteger toUnsignedBigInteger(byte[] bytes) {
    return new BigInteger(1, bytes);
  }

  static void serialize256(byte[] buffer, BigInteger key) {
    if (key.bitLength() > buffer.length * 8) {
      throw new RuntimeException("ser256 failed, cannot fit integer in buffer");
    }

    byte[] keyBytes = key.toByteArray();
    Arrays.fill(buffer, (byte) 0x00);
    copyRightAligned(keyBytes, buffer);
    Arrays.fill(keyBytes, (byte) 0x00);
  }

  /**
   * toByteArray may add a leading 0x00 sign byte, for example 33 bytes for a 256-bit value, so any
   * surplus leading bytes are dropped.
   */
  private static void copyRightAligned(byte[] source, byte[] target) {
    if (source.length < target.length) {
      System.arraycopy(source, 0, target, target.length - source.length, source.length);
    } else {
      System.arraycopy(source, source.length - target.length, target, 0, target.length);
    }
  }
}
