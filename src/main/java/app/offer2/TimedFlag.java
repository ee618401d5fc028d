/*
 * Pairs a time in milliseconds with an enabled flag.
 */
package app.offer2;

public final class TimedFlag {
    public final long timeMillis;
    public final boolean enabled;

    /**
     * The int argument widens to the long field, so a stored time never exceeds Integer.MAX_VALUE.
     */
    public TimedFlag(int timeMillis, boolean enabled) {
        this.timeMillis = timeMillis;
        this.enabled = enabled;
    }
}
