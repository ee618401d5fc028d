package app.scroll;

/** Remembers when its owner last ran a throttled scroll pass (ArticleScrollListener mode 0). */
public final class ScrollThrottle {
    private final Object owner;
    private long lastTime;

    public ScrollThrottle(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
