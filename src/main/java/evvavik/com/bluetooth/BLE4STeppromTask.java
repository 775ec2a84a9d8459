/*
 * Runs a Bluetooth LE session with a device off the UI thread: it scans, connects, reads a 12-byte
 * PID and version block, and for a KP device reads stored readings, writes initial settings and a
 * command byte, then disconnects. It works with the service through Messenger messages and through
 * static ProductRef fields, which the task resets and then polls until they change. Progress goes
 * out as NFCV ordinals through publishProgress, and onProgressUpdate turns them into dialog text
 * on the UI thread. onPostExecute closes the dialog, copies the newest reading into ProductRef for
 * the result screen, and shows an error dialog if any step set isTaskErr.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.POP;

public class BLE4STeppromTask extends AsyncTask<Void, Byte, Void> {
	Messenger mServiceMessenger;
	BluetoothDevice bleDevice;
	int type_mode;
	/**
	 * Stays null until the first PID read; onPostExecute only looks at results once it is set.
	 */
	EPromInfoBLE device = null;
	boolean isReadMem = true;
	/**
	 * Set by any failed step (Bluetooth off, no device found, no connection, invalid PID block or
	 * memory header) and checked in onPostExecute to show the not-found dialog.
	 */
	boolean isTaskErr = false;
	/**
	 * Progress text such as "3/10" (records read / records stored), written on the worker thread
	 * and shown by onProgressUpdate for BLE_DATA_READ.
	 */
	String readMSg;
	ArrayList<KpFromat> kpSaveData;
	KpFromat kpResult;

	ArrayList<KgFormat> kgSaveData;
	KgFormat kgResult;

	ArrayList<KdFormat> kdSaveData;
	KdFormat kdResult;
	Kd168Format kd168Result;
	TptFormat temperature;

	UiListFrame context;

	public BLE4STeppromTask(UiListFrame c, Messenger mServiceMessenger, BluetoothDevice device, int type_mode) {
		this.mServiceMessenger = mServiceMessenger;
		this.bleDevice = device;
		context = c;
		this.type_mode = type_mode;
		// Marks a transfer as running; the dialog cancel buttons set it back to false.
		ProductRef.isTransfer = true;
		isTaskErr = false;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Spins on the worker thread while ProductRef.bleTEST stays true, with no sleep or
		// timeout.
		while (ProductRef.bleTEST) {

		}

		if (ProductRef.bleStatus) {

			switch (type_mode) {
			case 0:
				this.publishProgress((byte) NFCV.BLE_SCAN.ordinal());
				break;
			case 1:
				this.publishProgress((byte) NFCV.BLE_SCAN1.ordinal());
			default:

			}
			try {
				// Cleared before the scan starts so the poll below only sees a device found by
				// this scan.
				ProductRef.bleDevice = null;

				mServiceMessenger.send(Message.obtain(null, STATUS.BLE_SCAN_START.ordinal()));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Polls every 100 ms for up to 100 rounds, so the scan gets about 10 seconds.
			for (int i = 0; i < 100; i++) {
				if (ProductRef.bleDevice != null)
					break;
				SystemClock.sleep(100);
			}

			if (ProductRef.bleDevice != null) {
				System.out.println("Find device" + ProductRef.bleDevice);
				ProductRef.BLEDeviceInit = false;
				try {
					mServiceMessenger.send(Message.obtain(null, STATUS.BLE_CONNECT.ordinal(), ProductRef.bleDevice));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				this.publishProgress((byte) NFCV.BLE_CONNECT.ordinal());
				// The connection gets up to 50 rounds of 100 ms, about 5 seconds, for
				// BLEDeviceInit to turn true.
				for (int i = 0; i < 50; i++) {
					if (ProductRef.BLEDeviceInit)
						break;
					else
						SystemClock.sleep(100);
				}
				if (ProductRef.BLEDeviceInit) {
					System.out.println("connect");
					byte re_cnt = 0;
					// Reads 12 bytes from address 128 up to five times, 100 ms apart, until the
					// block validates.
					do {
						SystemClock.sleep(100);
						device = new EPromInfoBLE(I2CCmd.Read(mServiceMessenger, 128, 12)); // PID, Version
						Log.i("robb", "product:" + device.getCurPID());
						re_cnt++;
					} while (!device.isValided() && re_cnt < 5);

					// With re_cnt < 5, a block that first validates on the fifth read is still
					// treated as a failure.
					if (device.isValided() && re_cnt < 5) {
						System.out.println("PID " + device.getCurPID());

						LastMemFormat memory;

						switch (device.getCurPID()) {
						case KI:

							break;
						case KE:

							break;
						case KP:
							System.out.println("------------- type_mode " + type_mode);

							// The memory header comes from two reads, 12 bytes at 0x6c and 8 bytes
							// at 0x78; an invalid header ends the session as an error.
							memory = new LastMemFormat(I2CCmd.Read(mServiceMessenger, 0x6c, 12),
									I2CCmd.Read(mServiceMessenger, 0x78, 8), device);

							if (!memory.isValided()) {
								isTaskErr = true;
								break;
							}
							// The preference key is per product ("read_mem" plus the PID ordinal)
							// and defaults to reading memory.
							isReadMem = SharedPrefsUtil.getValue(context, "read_mem"+device.getCurPID().ordinal(), true);
							if (isReadMem && type_mode == 0) {
								if (ProductRef.select_type == device.getCurPID().ordinal()) {
									System.out.println(memory.getPointer() + " user isValided " + device.getMax_memory());
									// A stored-record pointer beyond the device's capacity leaves
									// the switch, so nothing is read or written.
									if (memory.getPointer() > device.getMax_memory())
										break;
									
									readDatafromDevice(device, memory);
									setInitData2Device(device);
									sendCmd2Device(device,isReadMem);
								}

							}

							// The initial data and command are also written here, after the read
							// block above, whenever the selected type matches the device.
							if (ProductRef.select_type == device.getCurPID().ordinal()) {
								setInitData2Device(device);
								sendCmd2Device(device,isReadMem);
							}

							break;
						case KD:

							break;
						case KL:

							break;
						case KG:

							break;
						case KN:

							break;

						}


					} else {
						isTaskErr = true;
					}
				} else {
					System.out.println("not connect");
					isTaskErr = true;
				}
			} else {

				System.out.println("exit scan  ");

				isTaskErr = true;
			}

		} else {
			isTaskErr = true;
		}

		// Disconnect is requested on every path, success or error.
		try {
			mServiceMessenger.send(Message.obtain(null, STATUS.BLE_DISCONNECT.ordinal()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Waits 3 seconds after asking for disconnect, here off the UI thread, before
		// onPostExecute closes the dialog.
		SystemClock.sleep(3000);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		MyDialog.cancel();
		// Results are only copied for a normal-mode (type_mode 0) run on the product the user has
		// selected.
		if (device != null)
			if (type_mode == 0 && ProductRef.select_type == device.getCurPID().ordinal()) {
				switch (device.getCurPID()) {
				case KG:
					if (kgSaveData != null && kgSaveData.size() > 0 && isReadMem) {
						// KGUNIT picks the scaling: the value times 10 as is, or otherwise value
						// times 10 divided by 18, rounded to the nearest integer.
						if (ProductRef.KGUNIT)
							ProductRef.Systolic = (kgSaveData.get(kgSaveData.size() - 1).getCLUCOSE() * 10);
						else
							ProductRef.Systolic = (int) Math
									.rint(kgSaveData.get(kgSaveData.size() - 1).getCLUCOSE() * 10 / 18);
						ProductRef.ACPC = kgSaveData.get(kgSaveData.size() - 1).getACPC();
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						try {
							new SpeakVoice(context).send(STATUS.VOICE_RESULT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				case KI:
					break;
				case KD:
					if (kdSaveData != null && kdSaveData.size() > 0 && isReadMem) {
						ProductRef.Scale = kdSaveData.get(kdSaveData.size() - 1).isUnitC();
						SharedPrefsUtil.putValue(context, "kdunit", ProductRef.Scale);
						// SelectMode indexes KdRef.MODE. For a temperature of 360, BASAL gives
						// Systolic 200 and Diastolic 3560, while the default branch gives 20 and
						// 356.
						switch (KdRef.MODE.values()[KdRef.SelectMode]) {

						case BASAL:
							ProductRef.Systolic = (int) Math
									.round(kdSaveData.get(kdSaveData.size() - 1).getTemperature() * 10 / 18.0);
							ProductRef.Diastolic = (kdSaveData.get(kdSaveData.size() - 1).getTemperature() + 3200);
							;
							break;

						default:
							ProductRef.Systolic = (int) Math
									.rint(kdSaveData.get(kdSaveData.size() - 1).getTemperature() / 18.0);
							ProductRef.Diastolic = (int) Math
									.rint((kdSaveData.get(kdSaveData.size() - 1).getTemperature() + 3200) / 10.0);
							break;

						}
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						try {
							new SpeakVoice(context).send(STATUS.VOICE_RESULT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				case KP:
					// The newest record is the last element, because readDatafromDevice appends in
					// address order.
					if (kpSaveData != null && kpSaveData.size() > 0 && isReadMem) {
						ProductRef.Systolic = (kpSaveData.get(kpSaveData.size() - 1).getSystolic());
						ProductRef.Diastolic = (kpSaveData.get(kpSaveData.size() - 1).getDiastolic());
						ProductRef.Pulse = (kpSaveData.get(kpSaveData.size() - 1).getPulse());
						ProductRef.IPD = (kpSaveData.get(kpSaveData.size() - 1).isIPD());
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						try {
							new SpeakVoice(context).send(STATUS.VOICE_RESULT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					break;
				case KL:
					break;
				case KN:
					break;

				default:
					break;

				}
			}
		// The error dialog replaces the progress dialog, and its cancel button also clears the
		// transfer flag.
		if (isTaskErr) {
			context.errDialog(POP.BLE_NOT_FOUND.ordinal());
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProductRef.isTransfer = false;
					MyDialog.cancel();
				}
			});
		}
	}

	/**
	 * Reads KP records from device memory into kpSaveData, saves them through SaveResult and
	 * mirrors the newest reading into ProductRef; other product types do nothing.
	 */
	public void readDatafromDevice(EPromInfoBLE device, LastMemFormat memory) {
		int index, new_add = 0;
		boolean isRead = true;

		int mem_base_add = device.getMem_start_adr();
		int multi_user_offset = 4; // address offset for multi user memory

		// Addresses count 4-byte units: each record takes 2 units (8 bytes) and each user owns
		// max_memory records. E.g. start 256, max 60, user 2 gives 64 + 120 = 184; record 3 sits
		// at unit 190, read from byte 760.
		int MEM_add = mem_base_add / 4 + device.getMax_memory() * (device.getCurUser() - 1) * 2;

		switch (device.getCurPID()) {
		case KI:
			break;
		case KE:
			break;
		case KP:
			// -1 marks that no reading exists until a record is read.
			ProductRef.Systolic = -1;
			ProductRef.Diastolic = -1;
			ProductRef.Pulse = -1;
			byte re_cnt;
			kpSaveData = new ArrayList<KpFromat>();
			ProductRef.select_type = PID.KP.ordinal();
			System.out.println("memory.getPointer() " + memory.getPointer() + " " + device.getMax_memory());

			if (!device.isLastMemoryMode()) {
				System.out.println("Multiple Memory");
				readMSg = "0/" + memory.getPointer();
				this.publishProgress((byte) NFCV.BLE_DATA_READ.ordinal());
				index = 0;
				// Reads records 0 to pointer-1 while reads succeed, and only if the pointer does
				// not exceed capacity.
				while (isRead && index < memory.getPointer() && memory.getPointer() <= device.getMax_memory()) {

					re_cnt = 0;

					// Each record gets up to three reads; one that first validates on the third
					// still counts as failed and stops the loop.
					do {
						new_add = MEM_add + (index * 2);

						kpResult = new KpFromat(I2CCmd.Read(mServiceMessenger, new_add * multi_user_offset, 8),
								2);
						re_cnt++;
					} while (!kpResult.isValided() && re_cnt < 3);
					if (kpResult.isValided() && re_cnt < 3) {
						kpSaveData.add(kpResult);
					} else
						isRead = false;
					index++;

					if (isRead) {
						readMSg = index + "/" + memory.getPointer();
						this.publishProgress((byte) NFCV.BLE_DATA_READ.ordinal());
					}
				}

				// Saving and the optional clearing happen only when every record was read.
				if (isRead) {
					// With the clear_mem preference set, the user's records are cleared in the
					// header, and the header is written back at 0x6c, where it was read.
					if (SharedPrefsUtil.getValue(context, "clear_mem" + device.getCurPID().ordinal(), false)) {
						if (!device.isLastMemoryMode())
							memory.clearUserData(device.getCurUser());
						I2CCmd.Write(mServiceMessenger, 0x6c, memory.getData());
					}
					for (int i = 0; i < kpSaveData.size(); i++)
						new SaveResult(context).Data(kpSaveData.get(i));
				}
			} else {
				System.out.println("Last Memory");

				// Last-memory mode reads only the newest record, at pointer - 1; a pointer of 0
				// reads nothing.
				index = memory.getPointer();

				if (index > 0) {
					re_cnt = 0;
					do {
						new_add = MEM_add + ((index - 1) * 2);

						kpResult = new KpFromat(I2CCmd.Read(mServiceMessenger, new_add * multi_user_offset, 8),
								2);
						re_cnt++;
					} while (!kpResult.isValided() && re_cnt < 3);

					// If this record fails, the break leaves the switch, skipping the progress
					// report and the ProductRef update below.
					if (kpResult.isValided() && re_cnt < 3) {
						kpSaveData.add(kpResult);

						new SaveResult(context).Data(kpSaveData.get(0));
						

					} else
						break;
				}

			}
			ProductRef.select_type = device.getCurPID().ordinal();
			// Reports GET_DATA, NO_DATA_TO_MAIN or RETRAY; onProgressUpdate shows no text for
			// these.
			if (isRead) {

				if (kpSaveData.size()>0)
					this.publishProgress((byte) NFCV.GET_DATA.ordinal());
				else
					this.publishProgress((byte) NFCV.NO_DATA_TO_MAIN.ordinal());
			} else
				this.publishProgress((byte) NFCV.RETRAY.ordinal());
			

			if (kpSaveData.size() > 0 && isRead) {
				ProductRef.Systolic = (kpSaveData.get(kpSaveData.size() - 1).getSystolic());
				ProductRef.Diastolic = (kpSaveData.get(kpSaveData.size() - 1).getDiastolic());
				ProductRef.Pulse = (kpSaveData.get(kpSaveData.size() - 1).getPulse());
				ProductRef.IPD = (kpSaveData.get(kpSaveData.size() - 1).isIPD());

			}
			break;
		case KD:

			break;
		case KL:
			break;
		case KN:
			break;
		case KG:

			break;
		}
	}

	/**
	 * Only when the device asks for initial data, fills InitFormat's static fields with the
	 * current date and, for KP, the user, the four alarms and the alarm switch; sendCmd2Device
	 * then writes them.
	 */
	public void setInitData2Device(EPromInfoBLE device) {
		if (device.isWriteInitial()) {
			InitFormat.setDate(new Date());
			System.out.println("Write Initial");

			switch (device.getCurPID()) {
			case KI:
				break;
			case KE:
				break;
			case KP:
				InitFormat.setCurent_user(device.getCurUser());
				
				InitFormat.setAlarm_1(ProductRef.ALARM1_HR, ProductRef.ALARM1_MIN);
				InitFormat.setAlarm_2(ProductRef.ALARM2_HR, ProductRef.ALARM2_MIN);
				InitFormat.setAlarm_3(ProductRef.ALARM3_HR, ProductRef.ALARM3_MIN);
				InitFormat.setAlarm_4(ProductRef.ALARM4_HR, ProductRef.ALARM4_MIN);

				InitFormat.setStatus(ProductRef.ALARM_ON_OFF);

				break;
			case KD:
				break;
			case KL:
				break;
			case KN:
				break;
			case KG:

				break;

			}

		}

	}

	/**
	 * Chooses the command byte and writes InitFormat's buffer at 0x54. Without initial writing,
	 * last-memory mode gives 0xAA and multi-memory gives 0x77. With it, the byte is 0x99, or 0x88
	 * when memory is not read or is multi-memory with clearing off. type_mode 0 always overrides
	 * with 0x66. E.g. type_mode 1, initial writing, reading on, multi-memory, clear_mem off gives
	 * 0x88.
	 */
	public void sendCmd2Device(EPromInfoBLE device, boolean isReadMem) {

		int command = (byte) 0x99;
		if (device.isWriteInitial()) {

			if (!isReadMem || (!device.isLastMemoryMode()&& !SharedPrefsUtil.getValue(context, "clear_mem"+device.getCurPID().ordinal(), false)))
				command = (byte) 0x88;
		} else

		if (device.isLastMemoryMode()) {
			command = (byte) 0xAA;
		} else {
			command = (byte) 0x77;
		}

		if (type_mode == 0)
			command = 0x66;

		System.out.printf("----command 0x%2x \n", (byte) command);
		
		InitFormat.setCmd((byte) command);
		this.publishProgress((byte) NFCV.BLE_WRITE.ordinal());
		I2CCmd.Write(mServiceMessenger, 0x54, InitFormat.getData());
		this.publishProgress((byte) NFCV.BLE_SUCCESS.ordinal());
	}

	@Override
	protected void onProgressUpdate(Byte... values) {
		super.onProgressUpdate(values);

		// values[0] is an NFCV ordinal sent as a byte, so the lookup holds while ordinals stay
		// below 128.
		switch (NFCV.values()[values[0]]) {
		case BLE_SCAN:
			// Scanning opens the progress dialog; the later states only change its text.
			context.errDialog(POP.PROGRESS_BAR.ordinal());

			MyDialog.setProgressPercent("Scanning ...");
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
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
				public void onClick(View v) {
					ProductRef.isTransfer = false;
					MyDialog.cancel();
				}
			});
			break;
		case BLE_CONNECT:
			MyDialog.setProgressPercent("Connect...");
			break;

		case BLE_WRITE:
            MyDialog.setProgressPercent("Write...\n");
            break;

        case BLE_SUCCESS:
            MyDialog.setProgressPercent("Successfully!!\n");
			break;

		case BLE_DATA_READ:
			MyDialog.setProgressPercent("Read...\n" + readMSg);
			break;

		default:
			break;
		}
	}

}
