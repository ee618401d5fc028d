/*
 * Runs as a task that wraps its item and flag in a new CountDownEvent and posts it through the
 * view model's mutex. The event type comes from kind, and each run builds a fresh event rather
 * than reusing one.
 */
package app.offer2;

import android.util.Log;

/**
 * Posts a count down event of the given kind to the view model.
 */
public final class StickyCountDownTask implements Runnable {
    /**
     * Read only in run: 0, 1 and 2 map to event types 5, 4 and 3, and any other value maps to type
     * 1.
     */
    public final int kind;
    public final PipaActionParameters item;
    public final boolean flag;
    public final PipaViewModel viewModel;

    public StickyCountDownTask(PipaActionParameters item, boolean flag, PipaViewModel viewModel, int kind) {
        this.kind = kind;
        this.item = item;
        this.flag = flag;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        // For example, kind 1 posts an event of type 4, while kind 7 or -1 falls to the default
        // branch and posts type 1.
        switch (kind) {
            case 0: {
                CountDownEvent event = new CountDownEvent(5);
                event.item = item;
                event.flag = flag;
                viewModel.mutex.postValue(event);
                return;
            }
            case 1: {
                CountDownEvent event = new CountDownEvent(4);
                event.item = item;
                event.flag = flag;
                viewModel.mutex.postValue(event);
                return;
            }
            case 2: {
                CountDownEvent event = new CountDownEvent(3);
                event.item = item;
                event.flag = flag;
                viewModel.mutex.postValue(event);
                return;
            }
            // Only this branch writes a debug log before posting.
            default: {
                Log.d("PipaViewModel", "AAA onShowStickyCountDown");
                CountDownEvent event = new CountDownEvent(1);
                event.item = item;
                event.flag = flag;
                viewModel.mutex.postValue(event);
                return;
            }
        }
    }
}
