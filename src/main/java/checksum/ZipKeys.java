/*
 * Implements the key schedule of traditional ZIP encryption. A static CRC-32 table drives three
 * 32-bit keys, which initWithPassword resets to fixed seeds and then advances once per encoded
 * password byte.
 */
package checksum;

import util.TextEncoder;

public final class ZipKeys {

    public static final int[] crcTable = new int[256];

    static {
        // Builds the reflected CRC-32 table for polynomial 0xedb88320: entry i is i shifted right
        // eight times, with the polynomial xored in whenever the dropped bit is 1.
        for (int i = 0; i < 256; i++) {
            int r = i;
            for (int j = 0; j < 8; j++) {
                if ((r & 1) == 1) {
                    r = (r >>> 1) ^ 0xedb88320;
                } else {
                    r >>>= 1;
                }
            }
            crcTable[i] = r;
        }
    }

    public final int[] keys = new int[3];

    public void initWithPassword(char[] password) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;
        for (byte b : TextEncoder.toBytes(password)) {
            updateKeys((byte) (b & 0xff));
        }
    }

    public void updateKeys(byte c) {
        keys[0] = crc32(keys[0], c);
        keys[1] += (keys[0] & 0xff);
        // Int arithmetic wraps, so this step is taken modulo 2^32.
        keys[1] = keys[1] * 134775813 + 1;
        // Only the top byte of keys[1] feeds the third key.
        keys[2] = crc32(keys[2], (byte) (keys[1] >> 24));
    }

    private int crc32(int oldCrc, byte b) {
        // Masking with 0xff drops the sign extension of a negative byte, which keeps the index
        // within 0..255.
        return (oldCrc >>> 8) ^ crcTable[(oldCrc ^ b) & 0xff];
    }
}
