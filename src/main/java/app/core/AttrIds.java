package app.core;

/**
 * These are fixed-order tables, so any code reading them by position depends on each entry staying
 * where it is.
 */
public abstract class AttrIds {
  public static final int[] navigationAttrs = new int[] {16842948, 16842964, 2130968816, 2130969144, 2130969633, 2130969692, 2130969805, 2130969839, 2130969840};
  // Attribute ids can't be fixed here (Debian's aapt puts attributes first): ReadMoreTextView's are its styleable's.
  public static final int[] shapeAttrs = com.lorlevex.news.R.styleable.ReadMoreTextView;
  public static final int[] chipAttrs = new int[] {2130969232};
}
