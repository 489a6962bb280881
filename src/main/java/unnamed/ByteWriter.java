/*
 * Writes bytes one after another into a caller-owned array, moving an offset cursor forward, and
 * splits arrays into their first 32 bytes and the rest.
 */
package unnamed;

import java.util.Arrays;

final class ByteWriter {

  private final byte[] buffer;
  private int offset = 0;

  ByteWriter(byte[] outputBuffer) {
    this.buffer = outputBuffer;
  }

  void write(byte[] bytes, int length) {
    System.arraycopy(bytes, 0, buffer, offset, length);
    offset += length;
  }

  void write(byte[] bytes) {
    write(bytes, bytes.length);
  }

  void writeInt(int intValue) {
    // Big-endian order: 0x01020304 is written as 01 02 03 04.
    writeByte((byte)(intValue >> 24));
    writeByte((byte)(intValue >> 16));
    writeByte((byte)(intValue >> 8));
    writeByte((byte)intValue);
  }

  void writeByte(byte byteValue) {
    // Only the array's own bounds check applies, so writing past the end throws
    // ArrayIndexOutOfBoundsException.
    buffer[offset++] = byteValue;
  }

  static byte[] skipFirst32(byte[] original) {
    byte[] shiftedBytes = new byte[original.length - 32];
    System.arraycopy(original, 32, shiftedBytes, 0, shiftedBytes.length);
    return shiftedBytes;
  }

  static byte[] firstBytes32(byte[] original) {
    return Arrays.copyOf(original, 32);
  }
}
