/*
 * A growable sequence of bits packed into int words, 32 bits per word, with bit i stored at bit
 * position i mod 32 of word i / 32. Bits are appended one at a time or as the low bits of an int,
 * and are read back by index. The public fields size (bits in use) and bits (storage) are shared
 * by every method, and clone copies both.
 */
package app.bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {
  public int[] bits;
  public int size;

  public BitArray() {
    this.size = 0;
    this.bits = new int[1];
  }

  // Leaves the fields unset; clone() fills them in.
  public BitArray(int unused) {
  }

  public final void appendBit(boolean bit) {
    int n = this.size;
    size = n + 1;
    ensureCapacity(n + 1);
    if (bit) {
      // Example: appending the bit at index n = 37 sets bit 5 of word 1.
      bits[n / 32] |= 1 << (n & 0x1F);
    }
  }

  public final void appendBits(int value, int count) {
    if (count < 0 || count > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }
    ensureCapacity(size + count);
    // Bits are taken from the most significant of the count bits down, so value 0b101 with count 3
    // appends 1, 0, 1.
    for (--count; count >= 0; count--) {
      appendBit(((value >> count) & 1) == 1);
    }
  }

  @Override
  public final Object clone() {
    BitArray copy = new BitArray(0);
    copy.bits = bits.clone();
    copy.size = size;
    return copy;
  }

  public final void ensureCapacity(int size) {
    // Capacity in bits is the word count times 32; growth rounds up to whole words, so 33 bits
    // needs 2 words.
    if (size > bits.length << 5) {
      int[] newBits = new int[(size + 31) / 32];
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      bits = newBits;
    }
  }

  public final boolean getBit(int i) {
    return ((1 << (i & 0x1F)) & (bits[i / 32])) != 0;
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof BitArray)) {
      return false;
    }
    BitArray bitArrayObj = (BitArray) other;
    // The whole word arrays are compared, so equal sizes with different array lengths compare
    // unequal.
    return size == bitArrayObj.size && Arrays.equals(bits, bitArrayObj.bits);
  }

  public final int getByteCount() {
    // Rounds up: 9 bits need 2 bytes.
    return (size + 7) / 8;
  }

  @Override
  public final int hashCode() {
    return (size * 31) + Arrays.hashCode(bits);
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder(size);
    for (int i = 0; i < size; i++) {
      // A space goes before every group of eight bits, including the first.
      if ((i & 7) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
