/*
 * Turns the last BLE packet into measurement values stored in ProductRef. When
 * ProductRef.getUARTData is set, doInBackground copies the first 20 bytes of bleRecData and
 * records cuff pressure or result-frame fields. It publishes only the first result frame found,
 * then clears the flag; otherwise it polls UartCmd.Read and waits 160 ms. The write and read
 * helpers use the same bleCmdFinished and bleRecData handshake as BLE4UartInitTask. testUARTBus
 * stays false from construction until onPostExecute.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import evvavik.NFCV;
import evvavik.com.background.MyTask;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;

public class BLE4UartMeasureTask extends AsyncTask<Void, Byte, Void> {

	BluetoothDevice bleDevice;
	EPromInfoBLE device = null;
	boolean isReadMem = true;
	boolean isTaskErr = false;
	String readMSg;
	int type_mode;


	UiListFrame context;
	Messenger mServiceMessenger =null;

	public BLE4UartMeasureTask(UiListFrame activity,Messenger Mes) {
		context = activity;
		ProductRef.testUARTBus=false;
		mServiceMessenger =Mes;
	}

	/**
	 * Parses the last received UART packet.
	 *
	 * 0xFE  followed by the current cuff pressure
	 * 0x2D  result frame: +1 systolic, +2 diastolic, +4 pulse,
	 *       +6 mode (0x41), +8 bit 0 cleared = IPD, bits 1..7 = temperature
	 * @param params
	 * @return
	 */
	@Override
	protected Void doInBackground(Void... params) {

		if(ProductRef.getUARTData) {

			byte[] rcvPkt = new byte[20];

			try {
				// If bleRecData is null or shorter than 20 bytes, the copy throws before writing
				// anything and the error is swallowed. rcvPkt then stays all zeros, which match
				// neither marker, so no field is updated.
				System.arraycopy(ProductRef.bleRecData, 0, rcvPkt, 0, 20);
			} catch (Exception e) {
			}
			int x=0;
			boolean press=true;
			for (int r = 0; r < rcvPkt.length; r++) {
				// 0xFE reads as -2 in a signed byte; the byte after it is the pressure, and r
				// steps past it so it is not scanned again as a marker.
				if (rcvPkt[r]==-2 && r+2<rcvPkt.length){
					ProductRef.value_pressure=((int) rcvPkt[++r]) & 0xFF;
					r++;
					x=r;
				}else if (rcvPkt[r] == 0x2d && r+8<rcvPkt.length && rcvPkt[r + 6] == 0x41) {
					ProductRef.Systolic = (int) rcvPkt[++r] & 0xFF;
					ProductRef.Diastolic = (int) rcvPkt[++r] & 0xFF;
					r += 2;
					ProductRef.Pulse = (int) rcvPkt[r] & 0xFF;

					r += 4;
					ProductRef.IPD = (rcvPkt[r] & 1) == 0;
					ProductRef.temperatureF = (rcvPkt[r] >> 1) & 0x7F;
					// A temperature counts as present only when the 7-bit value is above 38.
					ProductRef.haveTemp = (ProductRef.temperatureF > 38) ? true : false;
					// only the first result frame in the packet is reported
					if (press) {
						UiListFrame.isSpeaking = false;
						// Published bytes: the NFCV ordinal, an IPD flag (0x80 or 0), then the raw
						// systolic, diastolic and pulse bytes.
						publishProgress((byte) NFCV.GET_RESULT.ordinal()
								, ProductRef.IPD ? (byte) 0x80 : (byte) 0x00
								, rcvPkt[r - 7]
								, rcvPkt[r - 6]
								, rcvPkt[r - 4]);
					}
					press=false;
					x = r;
				}
			}
			if (rcvPkt.length - x != 0 && rcvPkt.length - x <= 80) {
				byte[] rqtPtk = new byte[rcvPkt.length - x];
				System.arraycopy(rcvPkt, x, rqtPtk, 0, rqtPtk.length);
			}

			// Cleared so the next run polls the UART instead of parsing the same packet again.
			ProductRef.getUARTData = false;
		}
		else {
			UartCmd.Read(0x14);
			SystemClock.sleep(160);
		}

		return null;
	}


	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		ProductRef.testUARTBus=true;
	}

	@Override
	protected void onProgressUpdate(Byte... values) {
		// Only these two keys produce a toast; the GET_RESULT progress from doInBackground matches
		// no case here.
		NFCV key = NFCV.values()[values[0]];
		switch (key) {


			case KEY_INIT_OK:
				Toast.makeText(context,"Failure !!",Toast.LENGTH_SHORT).show();
				break;
			case BLE_SUCCESS:
				Toast.makeText(context,"Successful !!",Toast.LENGTH_SHORT).show();
				break;

		}
	}

	/**
	 * Same handshake as BLE4UartInitTask.WriteUartCmd: a 500 ms busy-wait, true only when reply
	 * byte 0 is 0x21, false with bleRecData cleared on timeout.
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
	 * Sends {0x02, size, 0, 0} and returns bleRecData, or null after 200 ms without
	 * bleCmdFinished.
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
	 * Sends {0x10, size, index} to read size bytes at offset index, with the same 200 ms timeout
	 * and null on failure.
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
	 * Logs 80 bytes as four 20-byte reads at offsets 0, 20, 40 and 60; a read that times out
	 * leaves an empty row.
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
