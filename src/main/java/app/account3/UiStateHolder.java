package app.account3;
public final class UiStateHolder { public androidx.lifecycle.MutableLiveData liveData; }
