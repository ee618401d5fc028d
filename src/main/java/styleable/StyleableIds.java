/*
 * Groups the attribute id arrays used to read styled attributes. Each array lists its ids in
 * ascending order. A value's position in its array is the index that TypedArray getters use, so
 * inserting, removing or reordering an id shifts every index after it.
 */
package styleable;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableIds {
    /**
     * An empty array requests no attributes, so a TypedArray built from it has length zero; emptyB
     * through emptyK behave the same way.
     */
    public static final int[] emptyA = new int[] {};
    /**
     * With a single id, the only valid TypedArray index for this array is 0.
     */
    public static final int[] ActionBarLayout = new int[] {
        0x010100b3
    };
    public static final int[] ActionMenuItemView = new int[] {
        0x0101013f
    };
    /**
     * Indices 0 through 5 follow this order; the ids are ascending, so a new id must go at its
     * sorted position.
     */
    public static final int[] ActionMode = new int[] {
        0x7f040054,
        0x7f04005b,
        0x7f04012f,
        0x7f0402a2,
        0x7f0404fb,
        0x7f04059d
    };
    public static final int[] emptyB = new int[] {};
    public static final int[] AppCompatImageView = new int[] {
        0x01010119,
        0x7f0404d8,
        0x7f04058c,
        0x7f04058d
    };
    public static final int[] AppCompatSeekBar = new int[] {
        0x01010142,
        0x7f040585,
        0x7f040586,
        0x7f040587
    };
    /**
     * Seven ids, read at indices 0 through 6 in this order.
     */
    public static final int[] AppCompatTextHelper = new int[] {
        0x01010034,
        0x0101016d,
        0x0101016e,
        0x0101016f,
        0x01010170,
        0x01010392,
        0x01010393
    };
    public static final int[] emptyC = new int[] {};
    public static final int[] emptyD = new int[] {};
    public static final int[] ButtonBarLayout = new int[] {
        0x7f040036
    };
    public static final int[] CompoundButton = new int[] {
        0x01010108,
        0x7f0400f3,
        0x7f0400f4,
        0x7f0400f5
    };
    public static final int[] CheckedTextView = new int[] {
        0x01010107,
        0x7f0400a3,
        0x7f0400ad,
        0x7f0400ae
    };
    public static final int[] emptyE = new int[] {};
    public static final int[] ListPopupWindow = new int[] {
        0x010102ac,
        0x010102ad
    };
    /**
     * Six ids, read at indices 0 through 5.
     */
    public static final int[] MenuGroup = new int[] {
        0x0101000e,
        0x010100d0,
        0x01010194,
        0x010101de,
        0x010101df,
        0x010101e0
    };
    public static final int[] emptyF = new int[] {};
    public static final int[] emptyG = new int[] {};
    public static final int[] PopupWindow = new int[] {
        0x01010176,
        0x010102c9,
        0x7f040416
    };
    public static final int[] RecycleListView = new int[] {
        0x7f040418,
        0x7f04041f
    };
    public static final int[] emptyH = new int[] {};
    /**
     * Five ids, read at indices 0 through 4.
     */
    public static final int[] Spinner = new int[] {
        0x010100b2,
        0x01010176,
        0x0101017b,
        0x01010262,
        0x7f040441
    };
    public static final int[] emptyI = new int[] {};
    public static final int[] emptyJ = new int[] {};
    public static final int[] emptyK = new int[] {};
    /**
     * Five ids, read at indices 0 through 4; the last three sit above every id before them, in
     * ascending order.
     */
    public static final int[] View = new int[] {
        0x01010000,
        0x010100da,
        0x7f04041a,
        0x7f04041d,
        0x7f040571
    };
    public static final int[] ViewBackgroundHelper = new int[] {
        0x010100d4,
        0x7f04005d,
        0x7f04005e
    };
    /**
     * Three ids, read at indices 0 through 2; the first value also appears in MenuGroup, so the
     * same id can belong to more than one array.
     */
    public static final int[] ViewStubCompat = new int[] {
        0x010100d0,
        0x010100f2,
        0x010100f3
    };
}
