package app.account3;
public final class CommentStateHolder { public androidx.lifecycle.MutableLiveData liveData; }
