package app.account3;

/**
 * Holds one L_2 reference. It is null until assigned.
 */
public final class LikeStateHolder {
    public androidx.lifecycle.L_2 liveData;
}
