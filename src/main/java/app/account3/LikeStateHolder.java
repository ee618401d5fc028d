package app.account3;
public final class LikeStateHolder { public androidx.lifecycle.MutableLiveData liveData; }
