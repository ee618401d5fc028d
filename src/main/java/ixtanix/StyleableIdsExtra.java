package ixtanix;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableIdsExtra {
    public static final int[] attrsExtra = {
        0x7f0401f4
    };
}
