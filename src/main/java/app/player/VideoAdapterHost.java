package app.player;

/**
 * A list adapter whose rows share one inline player: currentPosition is the row the player is
 * attached to, lastPosition the row that had it before.
 */
public interface VideoAdapterHost {
    int getLastPosition();

    int getCurrentPosition();

    void setCurrentPosition(int position);
}
