package galois;

/*
 * A Galois field GF(size) with precomputed exponent / log tables.
 */
public final class GaloisField {

    /**
     * Correspond to the primitive polynomial x^12 + x^6 + x^5 + x^3 + 1
     */
    public static final GaloisField GF4096 = new GaloisField(0x1069, 4096, 1);

    /**
     * Correspond to the primitive polynomial 1 + x^3 + x^10
     */
    public static final GaloisField GF1024 = new GaloisField(0x409, 1024, 1);

    /**
     * Correspond to the primitive polynomial x^6 + x + 1
     */
    public static final GaloisField GF64 = new GaloisField(0x43, 64, 1);

    /**
     * Correspond to the primitive polynomial x^4 + x + 1
     */
    public static final GaloisField GF16 = new GaloisField(0x13, 16, 1);

    /**
     * Correspond to the primitive polynomial x^8 + x^4 + x^3 + x^2 + 1
     */
    public static final GaloisField GF256 = new GaloisField(0x11d, 256, 0);

    /**
     * Correspond to the primitive polynomial x^8 + x^5 + x^3 + x^2 + 1
     */
    public static final GaloisField GF256Alt = new GaloisField(0x12d, 256, 1);

    /**
     * Primitive polynomial of the field
     */
    public final int primitivePoly;

    /**
     * Number of elements in the field
     */
    public final int size;

    /**
     * Generator base
     */
    public final int generatorBase;

    /**
     * Precomputed exponentials
     */
    public final int[] expTable;

    /**
     * Precomputed logarithms
     */
    public final int[] logTable;

    /**
     * The zero polynomial
     */
    public final Polynomial zeroPoly;

    public GaloisField(int primitivePoly, int size, int generatorBase) {
        this.primitivePoly = primitivePoly;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitivePoly) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        int[] zero = {0};
        zeroPoly = new Polynomial(this, zero);
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        int logTableA = logTable[a];
        int logTableB = logTable[b];
        int sumLogTables = (logTableA + logTableB) %
                (this.size - 1);
        return expTable[sumLogTables];
    }

    @Override
    public String toString() {
        return "" + Integer.toHexString(primitivePoly) + ',' + size
                + ')';
    }

}
