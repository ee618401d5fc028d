package app.account3;
public final class PostStateHolder { public androidx.lifecycle.MutableLiveData liveData; }
