package rs.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import rs.lib.event.LibEvent;
import rs.lib.event.Signal;

/**
 * A repeating timer on the main thread: onTick comes every delay ms until stop(); getDelta() is
 * the time since the tick before. A repeat count stops it after that many ticks.
 */
public class LibTimer {
    public final Signal<LibEvent> onTick = new Signal<>();
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final long myDelay;
    private final int myRepeatCount;
    private int myTickCount;
    private long myLastTime;
    private long myDelta;
    private final Runnable myTick = new Runnable() {
        @Override
        public void run() {
            long time = SystemClock.uptimeMillis();
            myDelta = time - myLastTime;
            myLastTime = time;
            if (myRepeatCount == 0 || ++myTickCount < myRepeatCount) myHandler.postDelayed(this, myDelay);
            onTick.dispatch(new LibEvent("tick"));
        }
    };

    public LibTimer(long delay) {
        this(delay, 0);
    }

    public LibTimer(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public void start() {
        myHandler.removeCallbacks(myTick);
        myLastTime = SystemClock.uptimeMillis();
        myTickCount = 0;
        myHandler.postDelayed(myTick, myDelay);
    }

    public void stop() {
        myHandler.removeCallbacks(myTick);
    }

    public void reset() {
        stop();
        myTickCount = 0;
    }

    public long getDelta() {
        return myDelta;
    }
}
