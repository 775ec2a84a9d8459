/*
 * Sets the device clock once from the phone's current time before the background work starts, then
 * polls ProductRef.bleRecData every second while ProductRef.bleConnected stays true, logging and
 * consuming each 20-byte packet whose byte 6 is 65.
 */
package evvavik.com.bluetooth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.misc.RayCRC;

public class BLEKP7860Task extends AsyncTask {
	private static final String TAG = BLEKP7860Task.class.getSimpleName();
	private Activity activity;

	private Messenger mServiceMessenger;
	public BLEKP7860Task(Activity activity, Messenger mService) {
		this.activity = activity;
		mServiceMessenger = mService;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "SetTime");
		Date date = new Date();
		int[] timeCmd = activity.getResources().getIntArray(R.array.UartSetTimeCmd);
		// Date.getYear counts from 1900, so subtracting 99 sends the year minus 1999; getMonth is
		// zero-based, hence the +1.
		timeCmd[1] = date.getYear()-99 ;
		timeCmd[2] = date.getMonth()+1;
		timeCmd[3]= date.getDate();
		timeCmd[4] = date.getHours();
		timeCmd[5] = date.getMinutes();
		timeCmd[6] = date.getSeconds();
		timeCmd[7] = 0;

		UartCmd.Write(new RayCRC((byte)3,timeCmd).getCmd());

	}

	@Override
	protected Object doInBackground(Object[] objects) {
		do {
			try {
				if (ProductRef.bleRecData != null && ProductRef.bleRecData.length ==20 && ProductRef.bleRecData[6] ==65) {
					Log.d(TAG, ProductRef.bleConnected+" " + "bleRecData: " + Helper.getHexStr(ProductRef.bleRecData));
					// Clearing the shared buffer consumes the packet so it is not logged again on
					// the next pass.
					ProductRef.bleRecData = null;
				}
				SystemClock.sleep(1000);
				Log.d(TAG, ProductRef.bleDevice.getName() + "");
			} catch (Exception e) {
				Log.d(TAG, "Exception: " + e);
			}
		} while (ProductRef.bleConnected);
		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		Log.d(TAG, "onPostExecute");

	}
}
