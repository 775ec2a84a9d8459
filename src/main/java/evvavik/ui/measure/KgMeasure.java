/*
 * Provides a measure page that does no work: every override is empty, so nothing is positioned or
 * drawn and all three message handlers return at once.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Message;
import android.os.RemoteException;

import evvavik.com.mainpage.EvvaVikActivity;

public class KgMeasure extends MeasurePage {
    /**
     * Only passes the context up to MeasurePage. There is no state here, so calls may come in any
     * order.
     */
    public KgMeasure(Context context) {
        super(context);
    }

    @Override
    public void POSInit(int baseW, float wRatio, float hRatio, int buttonH, int type) {

    }

    @Override
    public void paintInit(Typeface LCD) {

    }

    @Override
    public void doDraw(Activity Activity, Canvas canvas) {

    }

    @Override
    public void busIdelFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {

    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {

    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity Activity, Message msg) throws RemoteException {

    }
}
