/*
 * Downloads stored readings from a connected device over the UART command channel in the
 * background and saves them. The constructor writes a stop command first. doInBackground then may
 * switch a KP-6525 into the mode of the selected product type (KP, KI or KG) and reads a record
 * count. It reads each record index through ReadDataByUart, parses it with the format class for
 * that type, and saves each valid record through SaveResult. Progress and final status reach
 * onProgressUpdate as NFCV ordinals cast to byte, with readMSg carrying the "current/total" text
 * between threads. onPostExecute copies the last collected record into ProductRef for the result
 * screen.
 */
package evvavik.com.bluetooth;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.ArrayList;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.KgFormat_uart;
import evvavik.data.fromat.KiFormat_uart;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.data.fromat.KpUartInfoFormat;
import evvavik.ki.KiRef;
import evvavik.misc.RayCRC;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;

public class BLE4UartTask extends AsyncTask<Void, Byte, Void> {
    UiListFrame context ;
	/**
	 * Records that parsed as valid, in the order their indices were read; onPostExecute uses only
	 * the last element of the list for the selected type.
	 */
	ArrayList<KpFormat_uart> kpSaveData;
	ArrayList<KiFormat_uart> kiSaveData;
	ArrayList<KgFormat_uart> kgSaveData;
	/**
	 * True only when a connected BLE device reports the name KP-6525; it makes ReadDataByUart
	 * expect 12-byte frames and skip the checksum test, and is passed on to KpFormat_uart.
	 */
	private boolean isKP6525;
	/**
	 * Written by the worker thread and read by onProgressUpdate to show read progress.
	 */
	String readMSg;
	public BLE4UartTask(UiListFrame context) {
		this.context = context;
		isKP6525 = false;

		// Stays false while the download runs; onPostExecute sets it back to true.
		ProductRef.testUARTBus = false;
		RayCRC raycrc = new RayCRC((byte) 3,context.getResources().getIntArray(R.array.UartStopCmd));
		UartCmd.Write(raycrc.getCmd());
		if (ProductRef.bleConnected && ProductRef.bleDevice != null)
			isKP6525 = ProductRef.bleDevice.getName().equals("KP-6525");
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Switch the KP-6525 into the mode of the selected product type
		if (ProductRef.deviceName.equals("KP-6525")) {
			byte[] cmd = new RayCRC((byte) 3,
					context.getResources()
							.getIntArray(R.array.UartChangeModeCmd))
					.getCmd();

			// Byte 7 of the built command selects the mode: 0 for KP, 1 for KI, 2 for KG.
			switch (PID.values()[ProductRef.select_type]) {

			case KP:
				cmd[7] = 0;
				break;
			case KI:
				cmd[7] = 1;
				break;
			case KG:
				cmd[7] = 2;
				break;
			}
			context.ReadBackData(cmd,false);
		}
		MyDialog.cancel();
		// Closing and reopening through BLE_SCAN shows the progress dialog whose cancel button
		// clears ProductRef.isTransfer, the flag the read loop polls.
		publishProgress((byte)NFCV.BLE_SCAN.ordinal());
		SystemClock.sleep(300);
		kpSaveData = new ArrayList<KpFormat_uart>();
		kiSaveData = new ArrayList<KiFormat_uart>();
		kgSaveData = new ArrayList<KgFormat_uart>();
		KpUartInfoFormat maxData ;
		int attempt=0;
		// Requests the record count up to 5 times, 500 ms apart, until KpUartInfoFormat reports it
		// valid; on a Gen2 module the condition fails at once, so only one request is made.
		do {
			SystemClock.sleep(500);
			maxData = new KpUartInfoFormat(
					ReadDataByUart(context.getResources().getIntArray(
							R.array.UartUserNumberCmd),300));
			attempt++;
		}while(!ProductRef.isGen2BTModule && attempt<5 && !maxData.isVailed());
		SystemClock.sleep(200);



		// Changes only to NO_DATA_TO_MAIN when nothing valid was collected, and is published once
		// at the end.
		NFCV status = NFCV.SUCCESS;

		Log.d("KPData123", "getMax_user: " + maxData.getMax_user());
		Log.d("KPData123", "getPoint: " + maxData.getPoint());
		Log.d("KPData123", "getMax: " + maxData.getMax());
		MyDialog.cancel();
		publishProgress((byte)NFCV.BLE_SCAN.ordinal());
		int[] cmd = context.getResources().getIntArray(R.array.UartReadMemCmd);

		// With getPoint() equal to 8, the dialog first shows "1/8".
		readMSg ="1/"+maxData.getPoint();
		if (maxData.getPoint() != 0) {
			boolean isV = false;
			publishProgress((byte)NFCV.BLE_DATA_READ.ordinal());
			// Records are requested by index 0 to getPoint()-1, with the same command array reused
			// and only cmd[1] changed to the index.
			for (int i=0; i<maxData.getPoint(); i++) {
				int retry = 0;
				// Each index is retried up to 5 times until its record parses as valid; a Gen2
				// module breaks after one try, and an index that never validates is skipped.
				do {
					isV =false;
					cmd[1] = i;
					// Gen2 modules get a 1000 ms gap before each request, others 150 ms.
					SystemClock.sleep( ProductRef.isGen2BTModule ? 1000:150  );
					switch (PID.values()[ProductRef.select_type]) {
							case KP:
								KpFormat_uart kpDataTmp = new KpFormat_uart( ReadDataByUart(cmd,100), ProductRef.tempSecond,isKP6525);
								Log.v("BLE", "DADADA: KP read byte:i: " + i +" "+maxData.getMax()+" "+maxData.getPoint()+" "+kpDataTmp.isValided());
								if (kpDataTmp.isValided())
								{
									kpSaveData.add(kpDataTmp);
									isV =true;
								}
								break;
							case KI:
								KiFormat_uart 	kiDataTmp = new KiFormat_uart( ReadDataByUart(cmd,100), ProductRef.tempSecond);
								Log.v("BLE", "DADADA: KI read byte:i: " + i+" "+maxData.getMax()+" "+maxData.getPoint()+" "+kiDataTmp.isValided());
								if (kiDataTmp.isValided()) {
                                    Log.i("CurryReadKI","i: "+i+"--------------------------------------");
                                    Log.i("CurryReadKI"," getDate: "+kiDataTmp.getDate());
                                    Log.i("CurryReadKI"," getpType: "+kiDataTmp.getpType());
                                    Log.i("CurryReadKI"," getTempC: "+kiDataTmp.getTempC());
                                    Log.i("CurryReadKI"," getTempF: "+kiDataTmp.getTempF());
                                    kiSaveData.add(kiDataTmp);
									isV =true;
								}
								break;
							case KG:
								KgFormat_uart kgDataTmp = new KgFormat_uart( ReadDataByUart(cmd,100), ProductRef.tempSecond);
								Log.v("BLE", "DADADA: KG read byte:i: " + i+" "+maxData.getMax()+" "+maxData.getPoint()+" "+kgDataTmp.isValided());
								if (kgDataTmp.isValided())
								{
									kgSaveData.add(kgDataTmp);
									isV =true;
								}
								break;
					}
					// Progress counts attempts, so after index 2 of 8 it shows "3/8" whether or
					// not that record was valid.
					readMSg =(i+1)+"/"+maxData.getPoint();
					publishProgress((byte)NFCV.BLE_DATA_READ.ordinal());
					retry++;
					// On cancel all collected records are discarded and the task returns without
					// saving or publishing a final status, so onPostExecute finds empty lists and
					// changes nothing.
					if (ProductRef.isTransfer==false)
					{
						Log.v("BLE", "clear");
						kpSaveData.clear();
						kiSaveData.clear();
						kgSaveData.clear();
						status = NFCV.KEY_INIT_OK;
						return null;
					}
					if (ProductRef.isGen2BTModule)
						break;
				}while(!isV && retry<5);
			}


			// SaveResult reports each save through ProductRef.RESULT_ID; a positive ID counts in
			// num and anything else in err, and the two counts are only logged.
			int err=0,num=0;
			switch (PID.values()[ProductRef.select_type]) {
				case KP:
					for (int i=0; i<kpSaveData.size(); i++) {
						new SaveResult(context).Data(kpSaveData.get(i));
						if (ProductRef.RESULT_ID > 0)
							num++;
						else
							err++;
					}
					Log.v("BLE","DADADA: KP success write in db num: "+num+", err: "+err );
					// A non-zero count with no valid record still ends as NO_DATA_TO_MAIN.
					if (kpSaveData.size() < 1)
						status = NFCV.NO_DATA_TO_MAIN;
					break;
				case KI:
					for (int i=0; i<kiSaveData.size(); i++) {

						new SaveResult(context).Data(kiSaveData.get(i));
						if (ProductRef.RESULT_ID > 0)
							num++;
						else
							err++;
					}
					Log.v("BLE","DADADA: KI success write in db num: "+num+", err: "+err );
					if (kiSaveData.size() < 1)
						status = NFCV.NO_DATA_TO_MAIN;

					break;
				case KG:
					for (int i=0; i<kgSaveData.size(); i++) {

						new SaveResult(context).Data(kgSaveData.get(i));
						if (ProductRef.RESULT_ID > 0)
							num++;
						else
							err++;
					}
					Log.v("BLE","DADADA: KI success write in db num: "+num+", err: "+err );
					if (kgSaveData.size() < 1)
						status = NFCV.NO_DATA_TO_MAIN;

					break;
			}
		} else
			status = NFCV.NO_DATA_TO_MAIN;
		Log.i("BLE UART", maxData.getMax() + " " + maxData.getPoint() + " "
				+ maxData.getMax_user());
		// NO_DATA_TO_MAIN shows the no-memory toast, while SUCCESS shows "Successful !!".
		publishProgress((byte)status.ordinal());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.d("KgFormat_uart", "onPostExecute ");
		ProductRef.testUARTBus = true;
		MyDialog.cancel();
		Log.d("KgFormat_uart", "ProductRef.curPID: " + ProductRef.curPID);
		// Only the newest record, the one with the highest index read, fills ProductRef; the
		// result screen and voice output are triggered only when at least one record was
		// collected.
		switch (PID.values()[ProductRef.select_type]) {
			case KP:
				if (kpSaveData.size() > 0) {
					ProductRef.Systolic = kpSaveData.get(kpSaveData.size() - 1).getSystolic();
					ProductRef.Diastolic = kpSaveData.get(kpSaveData.size() - 1).getDiastolic();
					ProductRef.Pulse = kpSaveData.get(kpSaveData.size() - 1).getPulse();
					ProductRef.IPD = kpSaveData.get(kpSaveData.size() - 1).isIPD();
					ProductRef.AFIB = kpSaveData.get(kpSaveData.size() - 1).isAfib();
					ProductRef.temperatureF = kpSaveData.get(kpSaveData.size() - 1).getTemperature();
					ProductRef.haveTemp = kpSaveData.get(kpSaveData.size() - 1).isHaveTemp();

					ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
					try {
						new SpeakVoice(context).send(STATUS.VOICE_RESULT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case KI:
                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

				if (kiSaveData.size() > 0) {
					// For KI the shared Systolic and Diastolic fields carry the Celsius and
					// Fahrenheit temperatures.
					ProductRef.Systolic = kiSaveData.get(kiSaveData.size() - 1).getTempC();
					ProductRef.Diastolic = kiSaveData.get(kiSaveData.size() - 1).getTempF();


					// For a KP-6525 the unit is not taken from the record, but the current
					// ProductRef.Scale is still stored under "ki_unit".
					if(!ProductRef.deviceName.equals("KP-6525")) {
						ProductRef.Scale = kiSaveData.get(kiSaveData.size() - 1).isTempC();
					}

					KiRef.SelectMode = kiSaveData.get(kiSaveData.size() - 1).getpType();
					SharedPrefsUtil.putValue(BLE4UartTask.this.context,"ki_unit",ProductRef.Scale);

                    Log.d("KgFormat_uart", "ProductRef.SelectMode: " + KiRef.SelectMode);


					ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
					try {
						new SpeakVoice(context).send(STATUS.VOICE_RESULT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case KG:
				if (kgSaveData.size() > 0) {
					// For KG the shared fields carry the mg/dL and mmol/L values.
					ProductRef.Systolic = kgSaveData.get(kgSaveData.size() - 1).getMG_DL();
					ProductRef.Diastolic = kgSaveData.get(kgSaveData.size() - 1).getMMOL_L();

					if(!ProductRef.deviceName.equals("KP-6525")) {
						// For a KP-6525 ProductRef.KGUNIT keeps its current value, which is still
						// stored under "kgunit".
						ProductRef.KGUNIT = kgSaveData.get(kgSaveData.size() - 1).isMG_DL();
					}

					SharedPrefsUtil.putValue(BLE4UartTask.this.context,"kgunit",ProductRef.KGUNIT);
					ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
					try {
						new SpeakVoice(context).send(STATUS.VOICE_RESULT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
		}

	}
	@Override
	protected void onProgressUpdate(Byte... result) {
		super.onProgressUpdate(result);
		// result[0] is an NFCV ordinal cast to byte, so this lookup holds only while every
		// published ordinal is below 128.
		switch (NFCV.values()[result[0]]) {
		case BLE_SCAN:
			context.errDialog(POP.PROGRESS_BAR.ordinal());
			MyDialog.setProgressPercent("Scanning ...");
			// The cancel handler is the only place in this task that clears isTransfer, which
			// stops the read loop on its next pass.
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductRef.isTransfer = false;
					MyDialog.cancel();
				}
			});
			break;
			case BLE_SCAN1:
				context.errDialog(POP.PROGRESS_BAR1.ordinal());
				MyDialog.setProgressPercent("Scan...");
				MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductRef.isTransfer = false;
						MyDialog.cancel();
					}
				});
				break;
		case BLE_CONNECT:
			MyDialog.setProgressPercent("Connect...");
			break;
		case BLE_DATA_READ:
			MyDialog.setProgressPercent("Read...\n"+readMSg);
			break;
		case BLE_WRITE:
			MyDialog.setProgressPercent("Write...\n");
			break;
		case BLE_SUCCESS:
			Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
			break;
		case SUCCESS:
			Toast.makeText(context, "Successful !!", Toast.LENGTH_SHORT).show();
			break;

		case NO_DATA_TO_MAIN:
			Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();

			break;
		}

	}

	/**
	 * Sends readMem as a RayCRC command and returns the first valid reply frame of END bytes, or
	 * null. Other modules get a reset command first and their reply is fetched with UartCmd.Read.
	 * Gen2 modules get a repacked 14-byte command whose write call returns the reply, with time as
	 * the delay before sending it.
	 */
	public byte[] ReadDataByUart(int[] readMem,int time) {
		boolean isV = false;
		int retry = 0;
		byte[] cmdReset = { 9, 0, 0, 0 };
		Log.i("BLE UART", "--- 1 uart cmdsend");
		byte[] writeCmdGen2 = new byte[14];
		{
			if (!ProductRef.isGen2BTModule) {
				retry =0;
				// The reset is written up to 3 times, 150 ms apart, until UartCmd.Write reports
				// success.
				do {
					SystemClock.sleep(150);
					isV = UartCmd.Write(cmdReset);
					if (!isV)
						retry++;
				} while(!isV && retry<3);
				if (retry>3)
					return null;

					Log.i("BLE UART", "--- 1 uart reset OK");

				retry =0;
				// The read command is then written up to 3 times until a write succeeds.
				do {
					isV = UartCmd.Write(new RayCRC((byte) 3, readMem).getCmd());
					if (!isV)
						retry++;
				} while(!ProductRef.isGen2BTModule && !isV && retry<3);
				if (retry>3)
					return null;

				Log.i("BLE UART", "--- 2 uart setMEM OK");
			}
			else {
				// The Gen2 command puts 3 in byte 0 and bytes 4 to 16 of the RayCRC command in
				// bytes 1 to 13, so getCmd must return at least 17 bytes.
				byte[] tmP = new RayCRC((byte) 3, readMem).getCmd();
				writeCmdGen2[0] = 3;
				for (int i=1; i<14; i++){
					writeCmdGen2[i] = tmP[i+3];
					Log.d("writeCmdGen2", "writeCmdGen2: "+Helper.getHexStr(writeCmdGen2));
				}
				SystemClock.sleep(time);
			}
		}

		// KP-6525 frames are 12 bytes long; all other frames are 11.
		int END = (isKP6525) ? 12 : 11;
		byte[] resPonds = new byte[END];
		retry = 0;
		isV = false;
		byte[] tt = null;
		// Repeats only while no bytes came back, up to 2 reads; Gen2 sets retry to 5, so it makes
		// a single write-and-read pass.
		while (tt == null && retry<2 && !isV) {
			if (!ProductRef.isGen2BTModule)
				tt = UartCmd.Read(20, 0);
			else {
				tt = UartCmd.Write(writeCmdGen2,1300);
				Log.d("resPonds", "resPonds: "+ Helper.getHexStr(tt));
				retry =5;
			}
			Log.d("DADADO", ProductRef.isGen2BTModule+"ReadDataByUart: read --"+Helper.getHexStr(tt)+"  /  "+Helper.getHexStr(writeCmdGen2));
			int chk =0;
			if (tt != null) {
				for (int i = 0; i < tt.length; i++) {
					// Each byte 45 marks a possible frame start, provided the buffer holds at
					// least END bytes.
					if (tt[i] == 45 && tt.length >= END) {
						// Copy the frame starting at the marker, wrapping around to the bytes before it
						int NN = tt.length - 1 - i;
						for (int j = 0; j < END; j++) {
							if (j <= NN)
								resPonds[j] = tt[i + j];
							else
								resPonds[j] = tt[i - (END - j)];
						}

						// A candidate counts only when position 6 holds 0x41; for devices other
						// than a KP-6525, the unsigned sum of all END bytes must also be a
						// multiple of 256.
						if (resPonds[0] != 0 && resPonds[6] == 0x41) {
						for (int j = 0; j < END; j++) {
							chk += (resPonds[j] & 0xff);
						}
							if (isKP6525){
								isV = true;
								return resPonds;
							}
							else{
							if ((chk & 0xff) == 0)
							{
								isV = true;
								return resPonds;
							} else
								isV = false;
							}
						}

					}
				}
			}

			retry++;
			Log.i("BLE UART", retry + " --- 3 uart setMEM OK " + chk);
			Log.v("ROB","resPonds-----------------------------------------------------------------------------");
			Log.v("ROB","resPonds final: "+Helper.getHexStr(resPonds)+" isV: "+isV+" retry: "+retry);
			Log.v("ROB","resPonds: "+Helper.getHexStr(tt)+" isV: "+isV+" retry: "+retry);
			}
		// Reached when no candidate frame passed in any read.
		return null;
	}

}
