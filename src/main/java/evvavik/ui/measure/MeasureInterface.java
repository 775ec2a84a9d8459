/*
 * Declares what a measurement screen supplies: layout scaling and paint setup, per-frame drawing
 * on a Canvas, touch handling, and hit rectangles for its buttons. It also supplies handlers for
 * handset, data, idle-bus and audio-error messages, each given the activity and the Message to act
 * on.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public interface MeasureInterface {
    public void paintInit(Typeface face);
    public void doDraw(Activity activity, Canvas canvas);
    public void POSInit(int id, float scaleX, float scaleY, int value1, int value2);
    public Rect modeBtnRccts();
    public Rect startStopBtnRccts();
    public void onTouchEvent(MotionEvent event);
    public void handsetDetectFunction(EvvaVikActivity activity, Message msg) throws RemoteException;
    public void dataEncoderFunction(EvvaVikActivity activity, Message msg) throws RemoteException;
    public void busIdelFunction(EvvaVikActivity activity, Message msg) throws RemoteException;
    public void audioErrFunction(EvvaVikActivity activity, Message msg);
    public Rect speakBtnRccts();
    public Rect smsBtnRccts();
    public Rect emailBtnRccts();
}
