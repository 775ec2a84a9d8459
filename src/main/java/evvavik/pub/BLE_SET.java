/*
 * Shows a Bluetooth on/off setting panel and a product image, keeping their state in static fields
 * that the methods share. POSInit scales a base icon rectangle into typeIconPOS, which doDraw and
 * modeBtnRccts then read. setView inflates the panel, stores the activity and the checkbox view,
 * and sets the first switch state from BLE support, scan ability, the GPS provider and the
 * adapter. A click on the switch only broadcasts the requested state; setCheckBox redraws it, and
 * checkChangedEvent turns BLE on or off. setView must run before setCheckBox or any click, since
 * both use curActivity.
 */
package evvavik.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.evvavik.dev.R;

import evvavik.PID;
import evvavik.com.bluetooth.BLEProcessor;
import evvavik.com.bluetooth.BluetoothBuilder;
import evvavik.com.bluetooth.BluetoothScan;
import evvavik.com.bluetooth.CheckBLEScan;
import evvavik.com.bluetooth.MyBluetoothLeService;
import evvavik.com.filter.UiTodo;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;

public class BLE_SET {
	/**
	 * Scaled x, y, width and height of the product icon. All zero until POSInit fills them.
	 */
	private static int[] typeIconPOS = new int[4];
	/**
	 * Unscaled {x, y, width, height} rectangles, one row per layout. POSInit's first argument
	 * picks the row, so only 0 and 1 are valid.
	 */
	private static final int[][] typeIconPos = {
			{ 16, 192, 125, 113 },
			{ 108, 88, 123, 113 },
	};

	/**
	 * Set by setView. setCheckBox and the click listener call through it, so both need setView to
	 * have run first.
	 */
	private static Activity curActivity = null;
	public static void POSInit(int xxx, float scale, float mainScale, int swidth, int sheight) {
		// The smaller of the two scales is used. For example, scale 1.5, mainScale 1.2 and row 0
		// give x 19 (19.2 truncated), y 230, width 150 and height 135.
		scale = (scale < mainScale) ? scale : mainScale;
		typeIconPOS[0] = (int) (scale * typeIconPos[xxx][0]);
		typeIconPOS[1] = (int) (scale * typeIconPos[xxx][1]);
		typeIconPOS[2] = (int) (scale * typeIconPos[xxx][2]);
		typeIconPOS[3] = (int) (scale * typeIconPos[xxx][3]);
	}
	public static View setView(Activity activity, int width, int height, int x, int y){
		curActivity = activity;
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The panel is placed at absolute coordinates through AbsoluteLayout params rather than by
		// a parent layout.
		View viewLayout = inflater.inflate(R.layout.ble_setting, null);
		viewLayout.setLayoutParams(lp);	

		// This must be assigned before initSetting, which attaches the listener to the view and
		// sets its image.
		acCheckBox = (ImageView) viewLayout.findViewById(R.id.checkBoxAC);

		initSetting(activity.getApplicationContext());

		return viewLayout;
	}
	public static void doDraw(Activity activity, Canvas canvas){
		// This image is kept when "ouwatch_mode" is true, and when the product type is NULL or has
		// no case below.
		int mdRes = R.drawable.ouwatch;
		if (!SharedPrefsUtil.getValue(activity, "ouwatch_mode", false))
		{
			// ProductRef.select_type is used as a PID ordinal, so it must lie within PID.values().
			switch(PID.values()[ProductRef.select_type])
			{
				case NULL:  break;
				case KB:	mdRes = R.drawable.function_empty; 				break;
				case KP:	mdRes = R.drawable.main_kp;									break;
				case KD:	
				{
					// Among KD products only BBT gets main_kd; every other KdRef product falls to
					// main_kd122.
					switch (KdRef.getProduct())
					{
						case BBT:		mdRes = R.drawable.main_kd;			break;
						default:		mdRes = R.drawable.main_kd122;	break;
					}
					break;
				}
				case KG: 	mdRes = R.drawable.main_kg;					break;
				case KI:	mdRes = R.drawable.main_ki_8160;	break;
			    default: break;
			}

		}

		// The drawable is loaded scaled to the icon's width and height, then drawn with its
		// top-left corner at the icon's x and y.
		Bitmap bm = AsyncBitmapLoader.loadZoomDrawable(activity, mdRes, typeIconPOS[2], typeIconPOS[3]);
		canvas.drawBitmap(bm, (float)typeIconPOS[0], (float)typeIconPOS[1], paintIcon);
	}
	////////////////////////////
	// mode change
	////////////////////////////
	static View.OnClickListener myCheckImageViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click does not change isCheck or the image. It broadcasts "ui.change.action"
			// with the BLE_CHECKBOX_CLICK ordinal and the requested state, and leaves the change
			// to whatever receives it.
			Intent intent2 = new Intent("ui.change.action");
			Bundle bundle2 = new Bundle();
			bundle2.putInt("do.thing.uiprocessor", UiTodo.BLE_CHECKBOX_CLICK.ordinal());
			// The value is read at click time, so the request is always the opposite of the state
			// last stored by initSetting or setCheckBox.
			bundle2.putBoolean("isCheck", !isCheck);
			intent2.putExtras(bundle2);
			curActivity.sendBroadcast(intent2);
		}
	};

	/**
	 * Mirrors the switch image that is shown. Written by initSetting and setCheckBox.
	 */
	private static boolean isCheck = false;
	/**
	 * Stays null until setView runs; bleStateChanged and locationStateChanged do nothing while it
	 * is null.
	 */
	private static ImageView acCheckBox = null;
	public static Rect modeBtnRccts() {
		// Right and bottom are the left or top edge plus the size. With the POSInit example this
		// gives Rect(19, 230, 169, 365).
		return new Rect(typeIconPOS[0], typeIconPOS[1],  typeIconPOS[0] + typeIconPOS[2], typeIconPOS[1] + typeIconPOS[3]);
    }
	////////////////////////////
	// paint
	////////////////////////////
	private static Paint paintLCD = new Paint();
	private static Paint paintSmallLCD = new Paint();
	/**
	 * doDraw draws with this paint. It is created when the class loads, so drawing works before
	 * paintInit runs; paintInit replaces it with a fresh default Paint.
	 */
	private static Paint paintIcon = new Paint();
	public static void paintInit(Typeface tf) {
		// The two LCD paints come out the same: brown, anti-aliased, in the given typeface and
		// right-aligned.
		paintLCD = new Paint();
		paintLCD.setColor(Color.argb(255, 104, 77, 0));
		paintLCD.setAntiAlias(true);
		paintLCD.setTypeface(tf);
		paintLCD.setTextAlign(Paint.Align.RIGHT);

		paintSmallLCD = new Paint();
		paintSmallLCD.setColor(Color.argb(255, 104, 77, 0));
		paintSmallLCD.setAntiAlias(true);
		paintSmallLCD.setTypeface(tf);
		paintSmallLCD.setTextAlign(Paint.Align.RIGHT);

		paintIcon = new Paint();
		Paint paint = new Paint();
	}

	/**
	 * The state starts false. Without BLE support no click listener is attached and the switch
	 * shows off. With support the switch is off when scanning is not possible, or when the GPS
	 * provider is off on API 30 or lower. Otherwise it follows the adapter's enabled state.
	 */
	private static void initSetting(Context context){
		boolean statusOfBluetooth = false ;

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (ProductRef.BLEsupport){
			acCheckBox.setOnClickListener(myCheckImageViewOnClickListener);
			if (!CheckBLEScan.ability(context)) {
				statusOfBluetooth = false;
			} else {
				// The location check applies only up to SDK 30, matching Android's need for
				// location services during BLE scans there. From 31 on, only scan ability and the
				// adapter decide.
				if(Build.VERSION.SDK_INT <= 30 && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					statusOfBluetooth=false;
				} else {
					// without an adapter the previous state is kept
					if (BluetoothBuilder.mBluetoothAdapter == null)
						statusOfBluetooth=isCheck;
					else
						statusOfBluetooth=BluetoothBuilder.mBluetoothAdapter.isEnabled();
				}
			}

			isCheck = statusOfBluetooth;
		} else {
			isCheck = statusOfBluetooth;
		}

		// Even when nothing changed, the image is still refreshed so the new view matches isCheck.
		setCheckBox(isCheck);
	}

	/**
	 * Both callbacks just show the value they receive, without checking BLE support. Either one is
	 * ignored until setView has set acCheckBox.
	 */
	public static void bleStateChanged(boolean ble) {
		if (acCheckBox != null) {
			setCheckBox(ble);
		}
	}
	public static void locationStateChanged(boolean loc) {
		if (acCheckBox != null) {
			setCheckBox(loc);
		}
	}

	/**
	 * isCheck is stored at once, but the image change is posted to the UI thread. The runnable
	 * reads isCheck when it runs, so quick calls in a row show the latest value.
	 */
	public static void setCheckBox(boolean is) {
		isCheck = is;
		curActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(isCheck){
					acCheckBox.setImageResource(R.drawable.slide_on);
				}
				else{
					acCheckBox.setImageResource(R.drawable.slide_off);
				}
			}
		});
	}

	/**
	 * The parameter hides the field isCheck, which this method leaves as it was.
	 * ProductRef.bleStatus is recorded even when BLE is not supported.
	 */
	public static void checkChangedEvent(Context context, boolean isCheck) {
		ProductRef.bleStatus = isCheck;
		if (ProductRef.BLEsupport) {
			if (isCheck) {
				BLEProcessor.enableBLE(context);
				Log.d("testEnableBLE", "8");
			} else {
				// turn Bluetooth off and forget the bound device
				new Thread(new Runnable() {
					public void run() {
						ProductRef.stillReading = false;
						MyServiceWithBle.setmBluetoothDeviceAddress1("null");
                        MyBluetoothLeService.mBluetoothDeviceAddress = "";
						BluetoothBuilder.mBluetoothAdapter.disable();

						try {
							BluetoothScan.mLeDevices.clear();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				// This reset runs on the calling thread right after the thread starts, so it can
				// happen before the adapter is disabled.
				if (ProductRef.RealtimeTaskRun)
					ProductRef.curPID = PID.NULL;
			}
		}
	}
}
