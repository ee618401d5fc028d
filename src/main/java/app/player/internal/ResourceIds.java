package app.player.internal;

public abstract class ResourceIds {
    /**
     * These are fixed numeric resource ids and must match the ids of the built resources.
     * Attribute ids can't be fixed here (Debian's aapt puts attributes first): CustomPlayerView's are its styleable's.
     */
    public static final int[] toolbarAttrs = com.lorlevex.news.R.styleable.CustomPlayerView;
    public static final int[] controlBarAttrs = {2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113,
            2130970114, 2130970115};
}
