/*
 * Sends alarm and clock settings over the BLE-to-UART link from a background task. It then either
 * hands off to BLE4UartTask for a memory read or clear, or reports the outcome itself.
 * doInBackground fills two resource command templates from ProductRef values, wraps each with
 * RayCRC and sends it through WriteUartCmd. WriteUartCmd writes via MyTask and spins until
 * ProductRef.bleCmdFinished is set. The read helpers use the same handshake: clear the flag, write
 * a request, then take ProductRef.bleRecData as the reply. ProductRef.testUARTBus stays false from
 * construction until onPostExecute.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;
import evvavik.data.fromat.KpFormat_uart;
import evvavik.misc.RayCRC;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;

public class BLE4UartInitTask extends AsyncTask<Void, Byte, Void> {

	BluetoothDevice bleDevice;
	EPromInfoBLE device = null;
	boolean isReadMem = true;
	boolean isTaskErr = false;
	String readMSg;
	int type_mode;

	ArrayList<KpFormat_uart> kpSaveData;

	UiListFrame context;

	public BLE4UartInitTask(UiListFrame activity) {
		context = activity;
		ProductRef.testUARTBus=false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.d("BLE4UartInitTask","doInBackground");
		MyDialog.cancel();
		publishProgress((byte) NFCV.BLE_WRITE.ordinal());
		// Snapshot of local time; the year gets 1900 added and the month 1 because Date counts
		// years from 1900 and months from 0.
		Date dt = new Date();

		ProductRef.YEAR = dt.getYear()+ 1900;
		ProductRef.MONTH = dt.getMonth()+1;
		ProductRef.DAY = dt.getDate();
		ProductRef.HOURS = dt.getHours();
		ProductRef.MINS = dt.getMinutes();


		// Slot 0 keeps the value defined in the resource template; only slots 1 to 8 are
		// overwritten below.
		int command[] = context.getResources().getIntArray(R.array.UartSetAlarmCmd);

		// Each alarm's hour and minute go into consecutive slots, starting at index 1.
		command[1] = ProductRef.ALARM1_HR;
		command[2] = ProductRef.ALARM1_MIN;

		command[3] = ProductRef.ALARM2_HR;
		command[4] = ProductRef.ALARM2_MIN;

		command[5] = ProductRef.ALARM3_HR;
		command[6] = ProductRef.ALARM3_MIN;

		command[7] = ProductRef.ALARM4_HR;
		command[8] = ProductRef.ALARM4_MIN;


		RayCRC cmd =  new RayCRC((byte)0x03,command);
		Log.d("BLE4UartInitTask","first command:" + Helper.getHexStr(cmd.getCmd()));
		// The ack result of the alarm command is not checked; a 100 ms pause separates it from the
		// time command.
		WriteUartCmd(new RayCRC((byte)0x03,command).getCmd());
		SystemClock.sleep(100);



		command = context.getResources().getIntArray(R.array.UartSetTimeCmd);

		// The year goes as an offset from 1999 so it fits one slot; month, day, hour, minute and
		// second go unchanged.
		command[1] = ProductRef.YEAR - 1999;
		command[2] = ProductRef.MONTH;
		command[3] = ProductRef.DAY;
		command[4] = ProductRef.HOURS;
		command[5] = ProductRef.MINS;
		command[6] = dt.getSeconds();
		// Slot 7 is a flag byte built from ALARM_ON_OFF. It gets 0x20 for KI products when Scale
		// is false and 0x40 when 12-hour display is on, so ALARM_ON_OFF 0x01 on a 12-hour non-KI
		// device sends 0x41.
		command[7] = ProductRef.ALARM_ON_OFF;
		if(ProductRef.select_type==PID.KI.ordinal()){
			command[7] = ! ProductRef.Scale ? command[7] | 0x20 : command[7] ;
		}

		command[7] = ProductRef.is12Hour ? command[7] | 0x40:  command[7]  ;

		Log.d("BLE4UartInitTask","ProductRef.ALARM_ON_OFF:"+ ProductRef.ALARM_ON_OFF );

		cmd =  new RayCRC((byte)0x03,command);
		Log.d("BLE4UartInitTask","second command:" + Helper.getHexStr(cmd.getCmd()));
		boolean isCmdOk = WriteUartCmd(new RayCRC((byte) 0x03, command).getCmd());
		SystemClock.sleep(100);

		// Both preferences are keyed per product type ("read_mem" or "clear_mem" plus
		// select_type); reading defaults to on, clearing to off.
		boolean isReadM = SharedPrefsUtil.getValue( EvvaVikActivity.activity,"read_mem"+ProductRef.select_type, true);
		boolean isClear = SharedPrefsUtil.getValue(EvvaVikActivity.activity,"clear_mem"+ProductRef.select_type, false);

		// KEY_INIT_OK has no case in onProgressUpdate, so a missing ack shows the default "Failure
		// !!" toast.
		final NFCV nfcStatus = isCmdOk ? NFCV.BLE_SUCCESS : NFCV.KEY_INIT_OK;

		Log.i("CurryCmd ", "ReadN: " + isReadM);
		Log.i("CurryCmd ", "isClear: " + isClear);

		SystemClock.sleep(1000);
		// When a read or clear follows, BLE4UartTask is started from the UI thread on the thread
		// pool, and this task publishes no status of its own.
		if (isReadM || isClear){
			EvvaVikActivity.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new BLE4UartTask((UiListFrame) ProductRef.cur_activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			);
		}
			else {
			MyDialog.cancel();
			publishProgress((byte) nfcStatus.ordinal());
		}
		return null;
	}

	/**
	 * Returns an 11-byte frame that starts with 0x2D, has 0x41 at offset 6 and whose bytes sum to
	 * 0 modulo 256, or null. Non-Gen2 modules first get recMemSize and the RayCRC-wrapped chg
	 * written through UartCmd, then are polled with UartCmd.Read. Gen2 modules get one combined
	 * write-and-read of a 14-byte request after waitTime ms.
	 */
	public byte[] ReadDataByUart(int[] chg,int waitTime){
		byte[] recMemSize = new byte[]{9, 0, 0, 0};//CMD
		final String TAG = "BLE UART";

		byte[] beforCmd = null;
		Log.i(TAG, "--- 1 uart cmdsend");
		byte[] getPropData = new byte[14];

		if(!ProductRef.isGen2BTModule) {
			///SYNC
			boolean isReset = false;
			int retry = 0;
			do {
				SystemClock.sleep(150);
				isReset = UartCmd.Write(recMemSize);
				if (!isReset) {
					retry++;
				}
			} while (!isReset && retry < 3);
			if (retry > 3)
				return null;
			Log.i(TAG, "--- 1 uart reset OK");
		}

		//ReadProp
		int retry = 0;
		boolean isSetDate;
		if(!ProductRef.isGen2BTModule) {
			do {
				RayCRC value = new RayCRC((byte) 0x03, chg);
				byte[] tmp1 = value.getCmd();
				isSetDate = UartCmd.Write(tmp1);
				if (!isSetDate) {
					retry++;
				}
			} while (!ProductRef.isGen2BTModule && !isSetDate && retry < 3);
			if (retry > 3)
				return null;

			Log.i(TAG, "--- 2 uart setMEM OK");
		}
		else{
			// The Gen2 request is 0x03 followed by RayCRC output from index 4 onward, so that
			// output must be at least 17 bytes long.
			RayCRC value = new RayCRC((byte) 0x03, chg);
			byte[] tmp1 = value.getCmd();
			getPropData[0] = (byte) 0x03;
			for (int i = 1; i < getPropData.length; i++) {
				getPropData[i] = tmp1[i +3 ];
			}
			SystemClock.sleep(waitTime);
		}


		int num = 0;
		boolean isGetNum=false;
		byte[] uartNum=new byte[11] ;
		retry = 0;
		do {
			num = 0;
					if(!ProductRef.isGen2BTModule) {
						beforCmd = UartCmd.Read(20, 0);
					}
					else {
						beforCmd = UartCmd.Write(getPropData,1300);
						// Pushing retry past the loop limit makes the Gen2 path a single attempt.
						retry = 5;
					}

				Log.d("DADADO",ProductRef.isGen2BTModule+"ReadDataByUart: read --" +Helper.getHexStr(beforCmd) +"  /  "+Helper.getHexStr(getPropData) );
				if (beforCmd != null) {
					// data
					for (int i = 0; i < beforCmd.length; i++) {
						// A 0x2D marker only counts when the reply holds at least 11 bytes.
						if (beforCmd[i] == 0x2d && beforCmd.length >= uartNum.length) {

							// Bytes after the marker fill the frame first; when the reply runs
							// out, the rest come from just before the marker. For a 20-byte reply
							// with 0x2D at index 15, frame bytes 0–4 come from indices 15–19 and
							// bytes 5–10 from indices 9–14.
							for (int j = 0; j < uartNum.length; j++) {
								if (j <= (beforCmd.length - 1 -i)) {
									uartNum[j] = beforCmd[i+j];
								} else {
									uartNum[j] = beforCmd[i -(11-j)];
								}
							}

							if (uartNum[0] != 0) {
								if ((uartNum[6]) == (byte) 0x41) {
									num = 0;
									// Checksum: the low 8 bits of the sum of all 11 bytes must be
									// zero.
									for (int j = 0; j < uartNum.length; j++) {
										num += uartNum[j] & 0xFF;
									}
									if ((num & 0xFF) == 0) {
										isGetNum = true;
									} else {
										isGetNum = false;
									}
									if (isGetNum)
										return  uartNum;

								}//header
							}
						}//uart start
					}//all cmd
				}
			retry++;

				Log.i(TAG,  retry+" --- 3 uart setMEM OK " + num);

				Log.v("ROB","resPonds-----------------------------------------------------------------------------");
				Log.v("ROB","resPonds final: "+Helper.getHexStr(uartNum)+" isV: "+isGetNum+" retry: "+retry);
				Log.v("ROB","resPonds: "+Helper.getHexStr(beforCmd)+" isV: "+isGetNum+" retry: "+retry);

		} while ( beforCmd==null && retry < 2 && !isGetNum) ;

		return null;
	}


	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		ProductRef.testUARTBus=true;
	}

	@Override
	protected void onProgressUpdate(Byte... values) {
		// The progress byte is an NFCV ordinal and indexes values() directly, so ordinals must
		// stay below 128.
		NFCV key = NFCV.values()[values[0]];
		switch (key) {
		case NO_DATA_TO_MAIN:

			Toast.makeText(context, context.getResources()
					.getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
			break;
		case BLE_DATA_READ:
			MyDialog.setProgressPercent("Read...\n"+readMSg);
			break;
		case BLE_SUCCESS:
			Toast.makeText(context,"Successful !!",Toast.LENGTH_SHORT).show();
			break;
		case BLE_WRITE:
			context.errDialog(POP.PROGRESS_BAR1.ordinal());
			MyDialog.setProgressPercent("Writting ...");

			// The cancel button also clears ProductRef.isTransfer before closing the dialog.
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductRef.isTransfer=false;
					MyDialog.cancel();
				}
			});
			break;
		case BLE_SCAN:
			context.errDialog(POP.PROGRESS_BAR.ordinal());
			MyDialog.setProgressPercent("Scanning ...");

			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProductRef.isTransfer=false;
					MyDialog.cancel();
				}
			});
			break;
		// With no break here, MEMORY_ERROR shows this toast and then the default failure toast.
		case MEMORY_ERROR:
			Toast.makeText(context,"Memory Error !!",Toast.LENGTH_SHORT).show();
		default:
			Toast.makeText(context,"Failure !!",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Writes cmd, then busy-waits up to 500 ms for ProductRef.bleCmdFinished. On timeout it clears
	 * bleRecData and returns false; otherwise it returns true only when reply byte 0 is 0x21. A
	 * write that throws is only logged, so the wait still runs.
	 */
	public boolean WriteUartCmd(byte[] cmd){
		ProductRef.bleCmdFinished = false;
		try {
			MyTask.Companion.bleWrite(context,cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		long endtime = System.currentTimeMillis() + 500 ;
		while (!ProductRef.bleCmdFinished){
			if((System.currentTimeMillis())>endtime) {
				ProductRef.bleRecData = null;
				Log.i("BLE UART","timeOut");
				return false;
			}
		}
		return (ProductRef.bleRecData[0]==(byte)0x21)?true:false;
	}

	/**
	 * Requests size bytes with {0x02, size, 0, 0} and returns bleRecData, or null after 200 ms
	 * without bleCmdFinished. size is cast to a byte, so only its low 8 bits are sent.
	 */
	public byte[] ReadUartCmd(int size){
		ProductRef.bleCmdFinished = false;
		byte[] getUartData = new byte[] {0x02, 0, 0, 0};
		getUartData[1] = (byte)size;
		try {
			MyTask.Companion.bleWrite(context,getUartData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long endtime = System.currentTimeMillis() + 200 ;
		while (!ProductRef.bleCmdFinished){
			if((System.currentTimeMillis())>endtime) {
				ProductRef.bleRecData = null;
				Log.i("BLE UART","timeOut");
				return null;
			}
		}

		return ProductRef.bleRecData;
	}

	/**
	 * Same 200 ms handshake as ReadUartCmd, but sends {0x10, size, index} to read size bytes at
	 * offset index; both values are cast to bytes.
	 */
	public byte[] ReadUartCmd1(int size,int index){
		ProductRef.bleCmdFinished = false;
		byte[] getUartData = new byte[] {0x10, 0, 0};
		getUartData[1] = (byte)size;
		getUartData[2] = (byte)index;
		try {
			MyTask.Companion.bleWrite(context,getUartData);

		} catch (Exception e) {
			e.printStackTrace();

		}

		long endtime = System.currentTimeMillis() + 200 ;
		while (!ProductRef.bleCmdFinished){
			if((System.currentTimeMillis())>endtime) {
				ProductRef.bleRecData = null;
				Log.i("BLE UART","timeOut");
				return null;
			}
		}

		return ProductRef.bleRecData;
	}

	/**
	 * Logs 80 bytes as four 20-byte reads at offsets 0, 20, 40 and 60. A read that times out
	 * (null) logs an empty line.
	 */
	public  void dumpBuffer(){
		byte[] recData ;
		StringBuilder building = new StringBuilder();
		recData = ReadUartCmd1(20,0);
		for(int i=0;recData != null && i<recData.length;i++ ) building.append( String.format("%2x ",recData[i]) );
		building.append("\n");
		recData = ReadUartCmd1(20,20);
		for(int i=0;recData != null && i<recData.length;i++ ) building.append( String.format("%2x ",recData[i]) );
		building.append("\n");
		recData = ReadUartCmd1(20,40);
		for(int i=0;recData != null && i<recData.length;i++ ) building.append( String.format("%2x ",recData[i]) );
		building.append("\n");
		recData = ReadUartCmd1(20,60);
		for(int i=0;recData != null && i<recData.length;i++ ) building.append( String.format("%2x ",recData[i]) );
		building.append("\n");
		Log.i("BLE UART", building.toString() );
	}
}
