package app.player.internal;

public abstract class ResourceIds {
    /**
     * These are fixed numeric resource ids and must match the ids of the built resources.
     */
    public static final int[] toolbarAttrs = {2130969069, 2130969307, 2130969309, 2130969310};
    public static final int[] controlBarAttrs = {2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113,
            2130970114, 2130970115};
}
