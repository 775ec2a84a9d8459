/*
 * Implements MeasureInterface with methods that do nothing, and its button-area getters return
 * null, so a measurement page can override only the parts it needs. scalePos converts one row of
 * an unscaled layout table into screen pixels.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public class MeasurePage implements MeasureInterface{
	protected Context mContext;
	/**
	 * Static, so one value is shared by every page instance.
	 */
	public static int noDataTime = 0;
	public MeasurePage(Context mctx){
		mContext = mctx;
	}
	// even indices are scaled by x_scale, odd indices by y_scale
	protected int[] scalePos(int[][] pos, int type, float x_scale,
			float y_scale) {
		// The output has the same length as pos[type], which must be a valid row; e.g. {90, 160}
		// with x_scale 1.5 and y_scale 2 gives {135, 320}, and the int cast cuts fractions toward
		// zero.
		int[] dsc_pos = new int[pos[type].length];
		for (int i = 0; i < pos[type].length; i++) {
			dsc_pos[i] = (int) (pos[type][i] * ((i % 2 == 0) ? x_scale : y_scale));
		}
		return dsc_pos;
	}
	
	@Override
	public void POSInit(int type, float x_scale, float y_scale,
			int digtalRectTop, int extra) {
	}
	@Override
	public void paintInit(Typeface font) {
		
	}
	@Override
	public void doDraw(Activity act, Canvas canvas) {
		
	}
	@Override
	public Rect speakBtnRccts() {
		// Null means this page defines no such button area.
		return null;
	}

	@Override
	public Rect startStopBtnRccts() {
		return null;
	}

	@Override
	public Rect smsBtnRccts() {
		return null;
	}

	@Override
	public Rect emailBtnRccts() {
		return null;
	}

	@Override
	public Rect modeBtnRccts() {
		return null;
	}

	@Override
	public void handsetDetectFunction(EvvaVikActivity act, Message msg) throws RemoteException {

	}

	@Override
	public void busIdelFunction(EvvaVikActivity act, Message msg) throws RemoteException {

	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity act, Message msg) throws RemoteException {

	}

	@Override
	public void audioErrFunction(EvvaVikActivity act, Message msg) {

	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

}
