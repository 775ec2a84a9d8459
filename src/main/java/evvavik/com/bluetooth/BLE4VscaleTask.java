/*
 * Sends one four-byte command to a Bluetooth LE scale off the UI thread. It starts a scan when
 * Bluetooth is on, waits for ProductRef.bleDevice and connects. Once BLEDeviceInit is set, it
 * writes the command, prints the reply bytes in hex and asks for disconnect.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import evvavik.STATUS;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;

public class BLE4VscaleTask  extends AsyncTask<Void, Byte, Void>{
	Messenger mServiceMessenger;
	BluetoothDevice bleDevice;
	
	EPromInfoBLE device;
	
	UiListFrame context;
	
	public BLE4VscaleTask(UiListFrame c ,Messenger mService, BluetoothDevice device) {
		this.mServiceMessenger = mService;
		this.bleDevice = device;
		this.context = c;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		while(ProductRef.bleTEST){
			
		}
		
		if(ProductRef.bleStatus){
			
				try {
					mServiceMessenger.send(Message.obtain(null,STATUS.BLE_SCAN_START.ordinal()));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				 
		}
			
			// Gives up only when Bluetooth is off and no device is known; a device left from an
			// earlier scan is used even with Bluetooth off.
			if(!ProductRef.bleStatus && ProductRef.bleDevice==null){
				return null;
			}
			// Spins with no timeout until the scan sets bleDevice.
			while(ProductRef.bleDevice==null){
				
			}
			
			ProductRef.BLEDeviceInit = false;
			try {
				mServiceMessenger.send(Message.obtain(null,STATUS.BLE_CONNECT.ordinal(),ProductRef.bleDevice));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			// Also spins with no timeout, until the connection reports initialised.
			while(!ProductRef.BLEDeviceInit){
				
			}
			
			byte buffer[] = new byte[4];
			
			buffer[0]= (byte)0x02;   //Parameter length
			
			buffer[1]= (byte)0x09;
			
			buffer[2]= (byte)0x00;  //Tare weight LSB 
			
			buffer[3]= (byte)0x80;  //Tare weight MSB
			
			VscaleCmd.Write(mServiceMessenger, buffer);
			
			byte revice[] = VscaleCmd.Read(mServiceMessenger);
			
			// Reply bytes are only logged; nothing is stored or returned.
			for(int i=0;i<revice.length;i++){
				System.out.println(String.format("0X%2X",revice[i]));
			}
			
			try {
				System.out.println("BLE_DISCONNECT 31");
				mServiceMessenger.send(Message.obtain(null,STATUS.BLE_DISCONNECT.ordinal()));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
