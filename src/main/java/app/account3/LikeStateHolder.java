package app.account3;

/**
 * Holds one MutableLiveData reference. It is null until assigned.
 */
public final class LikeStateHolder {
    public androidx.lifecycle.MutableLiveData liveData;
}
