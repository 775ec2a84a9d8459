package evvavik.ou21010518;

import android.os.HandlerThread;

/**
 * A background thread with its own looper, started by the constructor. getLooper waits until the
 * looper is prepared, so a handler can be built on it as soon as the constructor returns.
 */
public class WorkerThread extends HandlerThread {

    public WorkerThread(String name) {
        super(name);
        // Already started, so calling start() again throws IllegalThreadStateException.
        start();
    }
}
