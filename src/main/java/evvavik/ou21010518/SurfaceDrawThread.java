package evvavik.ou21010518;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the activity's frames: locks the holder's canvas, hands it to doDraw and posts it, about
 * every FRAME_MS, until free is called. While the surface gives no canvas nothing is drawn.
 */
public class SurfaceDrawThread extends Thread {
    private static final int FRAME_MS = 30;

    private final SurfaceHolder holder;
    private final SurfaceDrawActivity activity;
    /**
     * volatile, so the loop sees free()'s write without a lock.
     */
    private volatile boolean running = true;

    public SurfaceDrawThread(SurfaceHolder holder, SurfaceDrawActivity activity) {
        super("Surface Draw");
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Code that synchronizes on the same holder waits until this frame is drawn.
                    synchronized (holder) {
                        activity.doDraw(canvas);
                    }
                }
            } catch (Exception e) {
                // An exception from doDraw is printed and the loop goes on. finally still posts
                // the canvas, since a locked canvas must be unlocked before the next lockCanvas.
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // The pause comes after the post, so one frame takes draw time plus 30 ms.
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                // free() interrupts the wait; the loop test ends the thread
            }
        }
    }

    /**
     * Stops the loop and waits for the frame in progress, so nothing draws on a destroyed surface.
     */
    public void free() {
        running = false;
        // interrupt cuts the sleep short, so the loop ends within one frame.
        interrupt();
        // A join from the draw thread itself would wait forever.
        if (Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }
}
