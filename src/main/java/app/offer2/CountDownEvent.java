/*
 * Holds an event type code, plus an item and flag set after construction.
 */
package app.offer2;

public final class CountDownEvent {
    public final int type;
    public PipaActionParameters item;
    public boolean flag;

    public CountDownEvent(int type) {
        this.type = type;
    }
}
