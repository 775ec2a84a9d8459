/*
 * Runs one NFC-V tag session off the UI thread: it identifies the chip and product, reads an
 * EPromInfo record from block 32 with up to five attempts, and then either writes a hospital user
 * id or reads stored records and optional settings through ST_15693. For real-time devices of the
 * KP kind it then enters a polling loop. Progress codes, which are NFCV ordinals, pass from
 * doInBackground through publishProgress to onProgressUpdate on the UI thread, which shows toasts
 * and dialogs and stores measurement values. Both threads share state through static ProductRef
 * fields; in the real-time loop ProductRef.nfcCmdStatus is the state that the loop acts on and
 * that onProgressUpdate rewrites. onPostExecute resets the session flags and, in USB mode, tells
 * the USB reader the task has finished.
 */
package evvavik.com.nfc;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;

import java.io.UnsupportedEncodingException;

import evvavik.NFCV;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.Evvavik;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.AnalyticInfo;
import evvavik.com.usb.UsbReader;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.kp.KP_Interface;
import evvavik.misc.RocID;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4User;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.MemoryIndex;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ou21010518.SurfaceDrawActivity;
import evvavik.pub.DataBank;
import evvavik.pub.NFC_Interface;
import evvavik.pub.POP;

/**
 * Progress values are Bytes: the first is always an NFCV ordinal, and any further bytes are raw
 * tag data for that code, such as pressure buffer bytes or a result record.
 */
public class NFCVReadTask extends AsyncTask<Void, Byte, Void> implements NFC_Interface, KP_Interface{
	
	private static final String TAG = "NFCVReadTask";
    EvvaVikActivity context;
	DataDevice dataDevice;
    TptFormat temperature;
    Kd168Format kd168Result;
    KdFormat kdResult;

    EPromInfo device;
	CardFormat cardInfo;
	KgFormat kgResult;
	/**
	 * Earliest wall-clock time, in milliseconds, at which the IDEL state may poll block 20 again;
	 * it throttles polling to one read every 500 or 600 ms.
	 */
	long nextMili = 0;
	KpFromat kpResult;
    /**
     * Counts consecutive IDEL polls whose status byte was 0; from the third such poll onward
     * ProductRef.curPID is cleared to PID.NULL.
     */
    int check_err = 0;
    MemoryIndex index;
    EPromInfo dev_info;
    /**
     * Whether stored records are read; it comes from a per-PID preference but is forced true on
     * every screen except INIT_SETTING.
     */
    boolean isReadMem = false;
    /**
     * Last raw block read in the real-time loop; index 0 is checked as the read status before any
     * other byte is used.
     */
    byte [] data = null;
	private UsbReader.OUReaderConnection usbOUReader;
	/**
	 * Error counter shared by both threads: NOT_READY codes and exceptions in onProgressUpdate
	 * raise it and end the loop once it passes its limit, while a good IDEL read or a
	 * REAL_DATA_READ code resets it to 0.
	 */
	int err = 0;
    /**
     * Scratch buffer that puts the two pressure bytes in the order
     * Helper.Convert2bytesHexaFormatToInt takes them.
     */
    byte [] ArrayToConvert = new byte[2];

	/**
	 * Used for NFC reads: it clears ProductRef.isUsbReadMode, so onPostExecute will not touch the
	 * USB reader.
	 */
	public NFCVReadTask(EvvaVikActivity context, DataDevice dataDevice){
		this.context = context;
		this.dataDevice = dataDevice;
        ProductRef.isUsbReadMode = false;
	}
	/**
	 * Used for USB reads: it keeps the reader connection so onPostExecute can report completion.
	 * It leaves ProductRef.isUsbReadMode as the caller set it.
	 */
	public NFCVReadTask(EvvaVikActivity context, DataDevice dataDevice, UsbReader.OUReaderConnection usbOUReader){
		this.context = context;
		this.dataDevice = dataDevice;
		this.usbOUReader = usbOUReader;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// These flags tell the rest of the app that a read is in progress and that initialisation
		// has not finished; onPostExecute clears them again.
		ProductRef.isReadNFCV = true;
		ProductRef.isInitFinished = false;
		// The progress dialog is skipped on the measure screen so it does not cover the live
		// measurement.
		if(ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal())
		    context.errDialog(POP.NFC_PROGRESS_BAR.ordinal());
        data = null;

		System.out.println("into NFCVReadTask");
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Log.d("CurryTest", "go");
	    // Resets the RFC type before this session so no value from an earlier tag carries over.
	    ProductRef.KdRfcType = -1;
		Log.d("NFCVReadTask", "dataDevice.getProductName():"+dataDevice.getProductName());

		switch (dataDevice.getProductName()) {
			case "ST25DV04K":
			case "ST25DV16K":
				Log.d(TAG, "The latest product (with ic16) will run this case.");
				ProductRef.isIC16 = true;
				break;
			default:
				Log.d(TAG, "The old product (with ic4) will run this line.");
				ProductRef.isIC16 = false;
				// Only chips that are not ST25DV04K or ST25DV16K get this configuration write and
				// are marked as not IC16; later steps branch on ProductRef.isIC16.
				ST.setD0config((byte) 7, dataDevice);
				break;
		}

        SystemClock.sleep(100);
		Log.d("NFCVReadTask", "isUsbReadMode:" + ProductRef.isUsbReadMode);
		Log.d("NFCVReadTask", "checkDevice:"+ST.checkDevice(1, dataDevice));
        // The session goes on if the read comes over USB or checkDevice(1) succeeds; otherwise it
        // ends at RETRAY9.
        if(ProductRef.isUsbReadMode || ST.checkDevice(1, dataDevice))
        {
            // Clears the last blood-pressure values so a failed read cannot show stale numbers.
            ProductRef.Systolic = -1;
            ProductRef.Diastolic = -1;
            ProductRef.Pulse = -1;


                    try {
                        // Bytes 4 to 10 of the three blocks read from block 11 hold a seven-byte
                        // model name; it is only sent to analytics, and any failure here is logged
                        // and ignored.
                        byte[] nameBuff = ST.ReadBlock(11, 3, dataDevice);
                        byte [] name = new byte[7];
                        System.arraycopy(nameBuff,4,name,0,7);
                        if(KdFormatRFC.CheckNameNFC(name)) {
                            String nameStr;
                            synchronized ("TrackerUser") {
                                nameStr = new String(name);
                                AnalyticInfo.TrackerUser("NFC", nameStr);
                                Log.d("TrackerCurry", "NFCnameStr: " + nameStr);
                            }
                        }

                    } catch (Exception e) {
                        Log.d("TrackerCurry", "Exception: "+e);
                    }

			int i, j;
			// Up to five attempts, 100 ms apart, to read the header and a valid EPromInfo. A null
			// header read ends the task at once, with no progress code.
			for (i=0; i<5; i++) {
				try {

			        SystemClock.sleep(100);
					byte[] testResult = null;
                    testResult = ST.ReadBlock(0, 6, dataDevice);
					if (testResult == null) {
				    	return null;
					}
					// Stores the second header byte as an unsigned decimal string. For example,
					// byte 0xE1 gives "225", which is the only value that leads on to the name and
					// logo reads.
					ProductRef.ndef = "" + (testResult[1] & 0xFF);
					Log.d("BBT", "測試=====" + ProductRef.ndef);
					// Any header other than "225" marks the tag's data to be cleared.
					if (!ProductRef.ndef.equals("225")) {
						ProductRef.ndefClearData = true;
					}
					else {
						byte[] nameBuff = ST.ReadBlock(11, 3, dataDevice);
						byte [] name = new byte[7];
						System.arraycopy(nameBuff,4,name,0,7);

						getLogo(dataDevice);

						try {
							System.out.println("========== ndefName "+new String(name, "US-ASCII"));
							ProductRef.ndefName = new String(name, "US-ASCII");
							Log.d("PRODUCT.DTT", "ProductRef.ndefName:"+ProductRef.ndefName);

							// Names in the first group keep their data; the KD-22xx names also
							// switch KdRef to the DTT product; all other names mark data to be
							// cleared.
							switch (ProductRef.ndefName) {
								case "KD-1340":
								case "KD-1300":
								case "KD-1540":
								case "KD-1501":
								case "KD-2181":
								case "KD-1481":
									ProductRef.ndefClearData = false;
									break;
								case "KD-2207":
								case "KD-2202":
								case "KD-2270":
									KdRef.setProduct(KdRef.PRODUCT.DTT);
									ProductRef.ndefClearData = true;
									break;
								default:
									ProductRef.ndefClearData = true;
									break;
							}
						}
						catch ( UnsupportedEncodingException er) {
							er.printStackTrace();
						}
					}
					Log.d("BBT", "ProductRef.ndefClearDat: " + ProductRef.ndefClearData);

					// Block 32 (three blocks) is parsed as device info; an invalid result sends
					// the loop to its next attempt.
					device = new EPromInfo(ST.ReadBlock(32, 3, dataDevice));
					if (device.isValided()) {
						// the successful attempt is counted as well
						i++;
						break;
					}
		        } catch (UnexpectedNfcException e) {
		            e.printStackTrace();
		            Log.d(TAG, "RETRAY1");
		            publishProgress((byte) NFCV.RETRAY.ordinal());
		        	return null;
		        }
				catch ( NullPointerException e) {
					e.printStackTrace();
					Log.d(TAG, "RETRAY1");
					publishProgress((byte) NFCV.RETRAY.ordinal());
					return null;
		        }
			}
	    	
	    	SystemClock.sleep(7);
	    	
			SystemClock.sleep(200);
			Log.d("BBT", "retry " + i + " device.isValided() " + device.isValided() + "  ST.TsetUnitReady(dataDevice) " + ST.TsetUnitReady(dataDevice));
                     Log.d("BBT","curPID = "+device.getCurPID());
	    	// Example: valid on the first pass (i = 0), the counted success makes i 1, so this
	    	// check passes. Five invalid passes leave i at 5 and end the task at RETRAY10.
	    	if (!device.isValided() || i >= 5) {
	    		// retry, if error
	    		Log.d(TAG, "RETRAY10");
	    		publishProgress((byte) NFCV.RETRAY.ordinal());
	        	return null;
	    	}

				// In hospital mode on the user-id screen, the session only writes the selected
				// user's RocID to block 10. If that write succeeds, the user's row is deleted from
				// the resultdata table and a screen refresh is requested. Errors here are ignored,
				// and the task always returns without reading records.
				if (ProductRef.hospitalMode && ProductRef.screen_type == SCREEN_TYPE.USERID.ordinal()) {
					Log.d("BBT", "hospitalMode = " + device.getCurPID());

					try {
						DataBank resultData = (DataBank) ProductRef.resultDataAdpter.getItem(SharedPrefsUtil.getValue(context, "hostital_userid", 0));
						Log.d(TAG, "Write card id" + resultData.getUserName());
						boolean isSuc =  ST.WriteBlock(10, (new RocID(resultData.getUserName())).toInt(),dataDevice);
						if (isSuc) {
							DBConnection4User myHelper = new DBConnection4User(context, "userinfo");
							SQLiteDatabase dbReader = myHelper.getReadableDatabase();
							String table = "resultdata";
							String whereClause = "id =" + resultData.getId();
							dbReader.delete(table, whereClause, null);
							dbReader.close();
							ProductRef.refashScreen = true;
						}
					}
					catch ( Exception e) {}
					return null;
				}

			// Only KP, OUWATCH and HOSPITAL devices go on. For KP on non-IC16 chips, config 0 is
			// written before ST_15693 touches the tag, and config 8 is written after the memory
			// step.
			switch (device.getCurPID()) {
				case KP:
				    Log.d("NDEF_ST", "KP, IC16:" + ProductRef.isIC16);
				    if (!ProductRef.isIC16)
				        ST.setD0config((byte) 0, dataDevice);
				    break;
				case OUWATCH:
				case HOSPITAL:
					break;
				default:
					return null;
			}

	    	ST_15693 st_15693;
			try {
				Log.d("BBT", " ST_15693" + " doInBackground: ");
				// ST_15693 gets this task so it can report progress through doProgress; its
				// constructor may already talk to the tag, so it is guarded like the reads.
				st_15693 = new ST_15693(this, context, dataDevice);
			} catch (UnexpectedNfcException e) {
				e.printStackTrace();
				Log.d(TAG, "RETRAY2");
				publishProgress((byte) NFCV.RETRAY.ordinal());
				return null;
			}
			catch ( NullPointerException e) {
				e.printStackTrace();
				Log.d(TAG, "RETRAY2");
				publishProgress((byte) NFCV.RETRAY.ordinal());
				return null;
			}

			switch (device.getCurPID()) {
				case KL:
					ProductRef.screen_type = SCREEN_TYPE.SET_ACPC.ordinal();
					ProductRef.select_type = PID.KL.ordinal();
	                try {
	                	ProductRef.INFO = device.getDevice_type();
						ProductRef.keyType = ProductRef.INFO&0xE0;
						if((device.getDevice_type()&0x01)==0x01)
			                st_15693.paulsLock();
			            else
			            	st_15693.result4lock();
					} catch (UnexpectedNfcException e) {
						e.printStackTrace();
						Log.d(TAG, "RETRAY3");
						publishProgress((byte) NFCV.RETRAY.ordinal());
						return null;
					}
					catch ( NullPointerException e) {
						e.printStackTrace();
						Log.d(TAG, "RETRAY3");
						publishProgress((byte) NFCV.RETRAY.ordinal());
						return null;
					}
					break;
				case HOSPITAL:
	                break;
				default:
					Log.d(TAG, "user getCurPID "+device.getCurPID());
					Log.d(TAG, "user getProduct "+KdRef.getProduct());
					// On the product screen the app first switches to the product that matches the
					// tag's PID.
					if(ProductRef.screen_type == SCREEN_TYPE.PRODUCT.ordinal()){
						context.productSwitch(device.getCurPID(), false);
					}
	        		LastMemFormat memory;
					try {
						// Five blocks from block 27 give the last-memory record, whose pointer
						// shows how far the stored records reach; ReadBlockRetry is used here
						// instead of a plain read.
						memory = new LastMemFormat(ST.ReadBlockRetry(27, 5, dataDevice), device);

					} catch (UnexpectedNfcException e) {
						e.printStackTrace();
						Log.d(TAG, "RETRAY4");
						publishProgress((byte) NFCV.RETRAY.ordinal());
			        	return null;
					}
					catch ( NullPointerException e) {
						e.printStackTrace();
						Log.d(TAG, "RETRAY4");
						publishProgress((byte) NFCV.RETRAY.ordinal());
						return null;
					}
	        		ReadDataResult result = null;
	        		boolean isOK = false;

		        	// The preference key includes the PID ordinal, so each product keeps its own
		        	// read-memory setting.
		        	isReadMem = SharedPrefsUtil.getValue(context, "read_mem"+device.getCurPID().ordinal(), true);
		        	Log.d("KI-XXXX", "isReadMem:"+isReadMem);
        			try {
		        		if(ProductRef.screen_type != SCREEN_TYPE.INIT_SETTING.ordinal())
		        			isReadMem = true;
		        		if(isReadMem){
		        			if(device.getCurPID()!=PID.OUWATCH){
				        		Log.d("BBT", memory.getPointer() + " user isValided " + device.getMax_memory());
								Log.d("getPointer", "memory.getPointer():"+memory.getPointer()+", device.getMax_memory():"+device.getMax_memory()	);
		        				// A pointer beyond the device's max memory is taken as corrupt and
		        				// ends the task at RETRAY5 without reading. OUWATCH devices are
		        				// read with readAllTypeDevice, which returns nothing, so result
		        				// stays null for them.
		        				if(memory.getPointer() <= device.getMax_memory())
		        					result = st_15693.readDatafromDevice(device, memory);
		        				else{
		        					Log.d(TAG, "RETRAY5");
		        					publishProgress((byte) NFCV.RETRAY.ordinal());
		    			        	return null;
		        				}
		        			}else{
		        				st_15693.readAllTypeDevice(device, memory);
		        			}
		        		}
        			} catch (UnexpectedNfcException e) {
        				e.printStackTrace();
        				Log.d(TAG, "RETRAY6");
        				// The toast is shown on the UI thread: this background thread has no
        				// looper, so a Toast made here would throw out of the handler.
        				context.runOnUiThread(() -> Toast.makeText(context, "RETRAY6: \n" + e.toString(), Toast.LENGTH_SHORT).show());
        				publishProgress((byte) NFCV.RETRAY.ordinal());
        				return null;
        			}
        			catch ( NullPointerException e) {
        				e.printStackTrace();
        				Log.d(TAG, "RETRAY6");
        				context.runOnUiThread(() -> Toast.makeText(context, "RETRAY6: \n" + e.toString(), Toast.LENGTH_SHORT).show());
        				publishProgress((byte) NFCV.RETRAY.ordinal());
        				return null;
        			}
			        	// Only the INIT_SETTING screen writes to the device. setInitData2Device is
			        	// tried up to three times with 10 ms between tries, and only after it
			        	// succeeds is sendCmd2Device tried up to three times. isOK ends up true
			        	// only if both succeed.
			        	if(ProductRef.screen_type == SCREEN_TYPE.INIT_SETTING.ordinal()){
			                for (j = 0; j < 3; j++){
			        			if(j != 0) {
			        				Log.w(TAG, "Init setting retry "+j);
									Log.d("Curryki8180", "Init setting retry "+j);
				                	SystemClock.sleep(10);
			        			}

								if(st_15693.setInitData2Device(device)){
			        				isOK = true;
				                    break;
			        			}
			        		}
				        	if (isOK) {
			        		isOK = false;
		        			for (j = 0; j < 3; j++){
			        			if(j != 0) {
			        				Log.w(TAG, "Write Cmd retry "+j);
									Log.d("Curryki8180", "Write Cmd retry "+j);
				                	SystemClock.sleep(10);
			        			}
								if(st_15693.sendCmd2Device(device, isReadMem)){
			        				isOK = true;
				                    break;
			        			}
			        		}
				        	}

							Log.d("Curryki8180", "------------------------------------------------------------------------");
							Log.d("CurryWrIn", "device.getCurPID: " + device.getCurPID());
							// After a successful setting write to a KP device, if the clear_mem
							// preference for the selected product is on, the current user's
							// entries in the block-27 record are cleared and the record is written
							// back.
							if ((isOK && (device.getCurPID() == PID.KP))) {
								if (SharedPrefsUtil.getValue(context, "clear_mem" + ProductRef.select_type ,false)) {
									try {
										Log.d("CurryWrIn", "memory: " +Helper.getHexStr(memory.getData()));
										Log.d("CurryWrIn", "getCurUser: " + device.getCurUser());
										memory.clearUserData(device.getCurUser());
										ST.WriteBlock(27, memory.getData(), dataDevice);
									} catch (Exception e) {
										Log.d("CurryWrIn", "Exception: " + e);
									}
								}
							}
			        	}
			        	// Saves the current unit flag under ki_unit and then flips
			        	// ProductRef.Scale in memory.
			        	SharedPrefsUtil.putValue(context, "ki_unit", ProductRef.Scale);
			        	ProductRef.Scale = !ProductRef.Scale;

			        	SystemClock.sleep(100);

						if (!ProductRef.isIC16)
							ST.setD0config((byte) 8, dataDevice);

			        	// The read result is an NFCV ordinal used as an index into NFCV.values().
			        	// A null or negative result instead reports SUCCESS or RETRAY from isOK;
			        	// outside INIT_SETTING isOK stays false, so a null result there means
			        	// RETRAY7-1.
			        	if(result != null && result.getResult()>=0){
			        		switch (NFCV.values()[result.getResult()]) {
							case GET_DATA:
								if (isOK) {
									publishProgress((byte) NFCV.GET_DATA.ordinal());
								}
								else {
								    // If the settings were not written, the page switch happens
								    // here before GET_DATA is still reported.
								    Evvavik.switchPage();
									Log.d(TAG, "RETRAY7-2");
									publishProgress((byte) NFCV.GET_DATA.ordinal());
								}
								break;
							case NO_DATA:
								if (isOK)
									publishProgress((byte) NFCV.NO_DATA.ordinal());
								else
									publishProgress((byte) result.getResult());
								break;
								case NO_DATA_TO_MAIN:
									if (isOK)
										publishProgress((byte) NFCV.NO_DATA_TO_MAIN.ordinal());
									else
										publishProgress((byte) result.getResult());
									break;

								case RETRAY:
				        			Log.d(TAG, "RETRAY8");
				        			publishProgress((byte) NFCV.RETRAY.ordinal());
								break;
				        		default:
				        			break;
							}
			        		
			        		// The result can ask for the spoken result announcement; failure of
			        		// the voice service is only logged.
			        		if(result.isSpeak()){
								try {
									new SpeakVoice(context).send(STATUS.VOICE_RESULT);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
			        		
			        	}else{
							Log.d(TAG, isOK?"SUCCESS":"RETRAY7-1");
			        		publishProgress((byte)(isOK?NFCV.SUCCESS:NFCV.RETRAY).ordinal());
			        	}
			        	// The dialog is closed after every stored-memory read, whatever code came
			        	// before.
			        	publishProgress((byte) NFCV.CLOSE_DIALOG.ordinal());
	        		break;

			}

                // Non-real-time devices end here. For real-time devices the shared error counter
                // starts again from zero before the live loop.
                if(!device.isRealTime())
                    return null;
                else
                    err = 0;


                /*
                start realtime machine
                 */

                ST.SetEHenable(dataDevice);

                Log.i(TAG, "------------------- Realtime -------------------");
                // Publishing the PID tells the UI which device is live; the loop later sets it to
                // NULL when the tag stops answering.
                ProductRef.curPID = device.getCurPID();


                switch (device.getCurPID()){
                    case KP:
                        ProductRef.stillReading = true;
                        int errCount = 0;
                        int statusTimeCount = 0;

				// On the measure screen the loop starts in NFC_WAIT with the counter at 9. The
				// first pass raises it to 10, which is above 8, so it goes straight into
				// READ_P_BUFFER. Elsewhere it starts by polling in IDEL.
				if (ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
					ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
				}
				else {
					ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
					statusTimeCount = 9;
				}

                        // Each pass handles the current nfcCmdStatus and then sleeps 100 ms. The
                        // loop ends when stillReading becomes false, through its own error limits
                        // or through onProgressUpdate, or on an NFC or null-pointer error.
                        while (ProductRef.stillReading) {
                            try {
                            switch (NFC_STATUS.values()[ProductRef.nfcCmdStatus]){

                                case STOP_WAIT:
                                    Log.i(TAG, statusTimeCount + " STOP_WAIT " + device.isCardMode());
                                    // STOP_WAIT lasts at most 20 passes and then issues
                                    // STOP_MEASURE. Meanwhile curPID is set to NULL on each pass,
                                    // and the idle poll below can set it back to KP.
                                    if(++statusTimeCount > 20)
                                        ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                                    else {
                                        ProductRef.curPID = PID.NULL;
                                        SystemClock.sleep(5);
                                    }
                                    // continues with the idle poll
                                case IDEL:
                                    // While the throttle time has not come, the pass sleeps 100 ms
                                    // and skips the read.
                                    if(System.currentTimeMillis()< nextMili) {
                                        SystemClock.sleep(100);
                                        continue;
                                    }
                                    data = ST.ReadBlock(20, 1, dataDevice);
                                    Log.i(TAG, "IDEL " + Helper.getHexStr(data));
                                    // Status byte 0 means the read worked. Byte 2 then decides: 0
                                    // counts toward clearing curPID and 0x55 marks a live KP
                                    // device. Other values leave the state as it was, and nextMili
                                    // keeps its old value.
                                    if (data[0] == 0) {
                                        err = 0;
                                        switch (data[2]) {
                                            case 0:
                                                if (++check_err > 2)
                                                    ProductRef.curPID = PID.NULL;
                                                nextMili = System.currentTimeMillis() + 600;
                                                break;
                                            case 0x55:
                                                ProductRef.curPID = PID.KP;
                                                nextMili = System.currentTimeMillis() + 500;
                                                check_err = 0;
                                                break;
                                        }
                                    } else {
                                        Log.w(TAG, "IDEL ERR");
                                        nextMili = System.currentTimeMillis() + 600;
                                        // A failed poll reports NOT_READY; the UI thread stops the
                                        // loop on the second such report in a row.
                                        publishProgress((byte) NFCV.NOT_READY.ordinal());
                                    }

                                    break;
						case NFC_WAIT:
							Log.i(TAG, "NFC_WAIT " + statusTimeCount);
							// NFC_WAIT has no break: it counts passes and falls into
							// READ_P_BUFFER, whose data is forwarded only once the counter is
							// above 8. This gives the device time after starting a measurement.
							if(++statusTimeCount > 8)
								ProductRef.nfcCmdStatus = NFC_STATUS.READ_P_BUFFER.ordinal();
                                case READ_P_BUFFER:
                                    data = ST.ReadBlock(20, 1, dataDevice);
                                    Log.i(TAG, "READ_P_BUFFER " + Helper.getHexStr(data));
                                    if (data[0] == 0) {
                                        errCount = 0;
                                        if(statusTimeCount > 8) {
                                            if (data[1] != 0xff)
                                                publishProgress((byte) NFCV.REAL_DATA_READ.ordinal(), data[1], data[2]);
                                        }
                                    } else {
                                        // Up to ten failed buffer reads in a row are tolerated;
                                        // the eleventh ends the task.
                                        if(++errCount > 10){
                                            Log.w(TAG, "READ_P_BUFFER ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    }
                                    break;
                                case START_MEASRUE:
                                    Log.i(TAG, "START_MEASRUE");

                                    // The checks short-circuit in order: device check, clearing
                                    // block 20, writing the start command to block 25, then
                                    // reading block 25 back. The read-back runs only if both
                                    // writes succeeded, and it must give status 0 with 0x32 in
                                    // byte 1. Three failures are retried, and the fourth ends the
                                    // task.
                                    if (!ST.checkDevice(1, dataDevice)
                                            || !ST.WriteBlock(20, ST.CLEAR_BMP, dataDevice)
                                            || !ST.WriteBlock(25, ST.START_BMP, dataDevice)
                                            || (data = ST.ReadBlock(25, 1, dataDevice))[0] != 0 || data[1] != 0x32) {
                                        if (++errCount > 3) {
                                            Log.w(TAG, "START_MEASRUE ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    } else {
                                        // Resetting the counter to 0 makes NFC_WAIT wait nine
                                        // passes before it forwards buffer data; the previous
                                        // pressure is cleared and the ringer is muted during the
                                        // measurement.
                                        ProductRef.nfcCmdStatus = NFC_STATUS.NFC_WAIT.ordinal();
                                        errCount = 0;
                                        statusTimeCount = 0;
                                        ProductRef.value_pressure = 0;
                                        APP.SetRingMute(context);
                                    }
                                    break;

                                case STOP_MEASURE:
                                    Log.i(TAG, "STOP_MEASURE");

                                    // Same handshake as START_MEASRUE, but with the stop command,
                                    // and the read-back must hold 0x31. On success the ringer
                                    // volume is restored and the loop goes back to idle polling.
                                    if (!ST.checkDevice(1, dataDevice)
                                            || !ST.WriteBlock(20, ST.CLEAR_BMP, dataDevice)
                                            || !ST.WriteBlock(25, ST.STOP_BMP, dataDevice)
                                            || (data = ST.ReadBlock(25, 1, dataDevice))[0] != 0 || data[1] != 0x31) {
                                        if (++errCount > 3) {
                                            Log.w(TAG, "STOP_MEASURE ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    } else {
                                        ProductRef.curPID = PID.KP;
                                        ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
					     					   APP.RestoreRingVolume(context);
                                        errCount = 0;
                                    }

                                    break;

                                case GET_RESULT:
                                    // In card mode the pass waits an extra 500 ms before reading
                                    // the result block.
                                    if(device.isCardMode())
                                        SystemClock.sleep(500);
                                    data = ST.ReadBlock(19, 1, dataDevice);
                                    if (data[0] == 0) {
                                        if(device.isCardMode()){
                                            Log.i(TAG, " in CardMode");
                                            // In card mode the result is published only if the
                                            // five card blocks from block 10 parse as valid.
                                            // Otherwise the pass ends and GET_RESULT is tried
                                            // again on the next pass.
                                            cardInfo = new CardFormat(ST.ReadBlock(10, 5, dataDevice));
                                            if(cardInfo.isValided()) {
                                                ProductRef.CardID = cardInfo.getCard_id();
                                                ProductRef.CardName = cardInfo.getName();
                                                Log.i(TAG, "CardMode ..." + ProductRef.CardID + " " + ProductRef.CardName);
                                            } else break;
                                        } else{
                                            ProductRef.CardID = null;
                                            ProductRef.CardName = null;
                                        }
                                        ProductRef.isCardMode = device.isCardMode();

                                        // Bytes 1 to 4 of block 19 go to the UI thread: a flag
                                        // byte, then systolic, diastolic and pulse. The state is
                                        // left at GET_RESULT, and onProgressUpdate decides the
                                        // next state.
                                        publishProgress((byte) NFCV.GET_RESULT.ordinal(), data[1], data[2], data[3], data[4]);
                                        errCount = 0;
                                        statusTimeCount = 0;
                                    } else {
                                        if(++errCount > 10){
                                            Log.w(TAG, "GET_RESULT ERR");
                                            ProductRef.curPID = PID.NULL;
                                            ProductRef.stillReading = false;
                                            return null;
                                        }
                                    }
                                    break;
                           }
                            } catch (UnexpectedNfcException e) {
                                e.printStackTrace();
							// Any NFC or null-pointer error in the loop resets the shared state to
							// idle, not reading and no device before the task ends.
							ProductRef.curPID = PID.NULL;
                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                ProductRef.stillReading = false;
                                return null;
                            }
                            catch ( NullPointerException e) {
                                e.printStackTrace();
                                ProductRef.curPID = PID.NULL;
                                ProductRef.nfcCmdStatus = NFC_STATUS.IDEL.ordinal();
                                ProductRef.stillReading = false;
                                return null;
                            }
                            SystemClock.sleep(100);
                        }
                        break;
                    default:
                        break;
                }
        }
        else{
            Log.d(TAG, "RETRAY9");
            publishProgress((byte) NFCV.RETRAY.ordinal());
            return null;
        }
		return null;
	}
	@Override
	protected void onProgressUpdate(Byte... values) {
		super.onProgressUpdate(values);
		try {
            // values[0] is the NFCV ordinal set by publishProgress or doProgress, and any further
            // values are the raw bytes sent with it.
            switch (NFCV.values()[values[0]]) {
                case GET_RESULT:
                	System.out.println("GET_RESULT");
                    // Results are used only while the loop is still running on the measure screen.
                    if (ProductRef.stillReading && ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {

                        APP.RestoreRingVolume(context);

					ProductRef.Systolic = (values[2] & 0x000000FF);
					// Systolic values under 46 are taken to have wrapped past one byte. Example:
					// byte 0x10 gives 16, which becomes 272.
					ProductRef.Systolic = (ProductRef.Systolic < 46) ? ProductRef.Systolic+256 : ProductRef.Systolic;
					ProductRef.Diastolic = (values[3] & 0x000000FF);
					ProductRef.Pulse = (values[4] & 0x000000FF);
                        // Bit 0x80 of the flag byte sets the IPD indicator.
                        ProductRef.IPD = (values[1] & 0x80) == 0x80;

                        // Three equal bytes below 21 are an error code, not a reading. Codes 20,
                        // 19, 1, 2, 3 and 4 each open their own dialog, and the loop is then told
                        // to stop the measurement. If an error message is already showing, nothing
                        // changes and the loop keeps reading the result.
                        if (values[2] == values[3] && values[3] == values[4] && values[4] < 21) {
                          if (!ProductRef.errMessage) {
                            switch (values[2]) {
                                case 20:
                                    context.errDialog(POP.LOW_BETTERY.ordinal());
                                    break;
                                case 19:
                                    context.errDialog(POP.HI_ERR.ordinal());
                                    break;
                                case 1:
                                    context.errDialog(POP.LL_ERR.ordinal());
                                    break;
                                case 2:
								context.errDialog(POP.UU_ERR.ordinal());
								break;
								case 3:
                                    context.errDialog(POP.P_ERR.ordinal());
                                    break;
                                case 4:
							context.errDialog(POP.RR_ERR.ordinal());
                                    break;
						}
						ProductRef.nfcCmdStatus = NFC_STATUS.STOP_MEASURE.ordinal();
                          }
					}
					else if ((ProductRef.Systolic >= (ProductRef.Diastolic + 15)) && (ProductRef.Diastolic > 20) && (ProductRef.Pulse >= 20)) {
						ProductRef.nfcCmdStatus = NFC_STATUS.STOP_WAIT.ordinal();
						ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						context.resultSpeaker(STATUS.VOICE_RESULT);
					}
					}
					break;
                case REAL_DATA_READ:
                    err = 0;
                    // Buffer data is used only while the loop is still in READ_P_BUFFER; codes
                    // that arrive after a state change are dropped.
                    if (ProductRef.nfcCmdStatus == NFC_STATUS.READ_P_BUFFER.ordinal()){

                        if((values[2] == (byte)0xAA) & ProductRef.stillReading & (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()))
                        {
                            ProductRef.nfcCmdStatus = NFC_STATUS.GET_RESULT.ordinal();
                        }
                        else
                        {
                            ArrayToConvert[0]=values[2];
                            ArrayToConvert[1]=values[1];
                            // Byte 2 comes before byte 1 in the buffer passed to the conversion.
                            int get_pressure_int = Helper.Convert2bytesHexaFormatToInt(ArrayToConvert);
                            // Readings of 300 or more are ignored. The first reading after a start
                            // is always taken, and later ones only when they are within 30 of the
                            // last value. Example: from 120, a reading of 145 is taken and 160 is
                            // not.
                            if(get_pressure_int < 300)
                            {
                                if( ProductRef.value_pressure == 0 )
                                {
                                    ProductRef.value_pressure = get_pressure_int;
                                }
                                else if(Math.abs(ProductRef.value_pressure-get_pressure_int) < 30)
                                    ProductRef.value_pressure = get_pressure_int;
                            }
                        }
                    }
                    break;


                case SUCCESS:
                    Toast.makeText(context, "Successfully !!", Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    break;
                case RETRAY:
                    // The no-data flag is used once and then reset, so only this one retry shows
                    // "Empty".
                    if (SharedPrefsUtil.isNoDataFromKi8271){
                        SharedPrefsUtil.isNoDataFromKi8271 = false;
                        Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                    }else
                        Toast.makeText(context, " Retry again !!", Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    ProductRef.isInitFinished = true;
                    break;
                case NO_DATA:
                    Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
                    MyDialog.cancel();
                    ProductRef.isInitFinished = true;
                    break;
				case NO_DATA_TO_MAIN:
					// Outside the measure screen, the screen changes to MAIN for real-time devices
					// and to RESULT for the others before the refresh.
					if(ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal()) {
					    if (device.isRealTime())
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
					    else
                            ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
						ProductRef.refashScreen = true;
						ProductRef.autoSwitchScreen = false;
					}
					Toast.makeText(context, context.getResources().getString(R.string.NO_MEMORRY), Toast.LENGTH_SHORT).show();
					MyDialog.cancel();
					ProductRef.isInitFinished = true;
					break;
				case CLOSE_DIALOG:
					MyDialog.cancel();
					break;
				case GET_DATA:
					Evvavik.switchPage();
					Toast.makeText(context, context.getResources().getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
					MyDialog.cancel();
					break;
                case NOT_READY:
                    err++;
                    System.out.println(err+" ---- "+err);
                    // Two NOT_READY codes with no good read between them end the real-time loop.
                    if(err > 1){
                        ProductRef.stillReading = false;
                    }
                    break;
				case KEY_MENUAL_PASSWORD:
					MyDialog.cancel();
					context.errDialog(POP.MENUAL_PASSWORD_INPUT.ordinal());
					break;
				case KEY_SET_PASSWORD:
					MyDialog.cancel();
					context.errDialog(POP.PASSWORD_INPUT.ordinal());
					break;
				case KEY_SET_FAIL:
					MyDialog.cancel();
					context.errDialog(POP.UNPLUG.ordinal());
					break;
				case KEY_SET_OK:
					MyDialog.cancel();
					context.errDialog(POP.NFC_KEY_CMD_OK.ordinal());
					break;
				case KEY_NO_CMD:
					MyDialog.cancel();
					context.errDialog(POP.NFC_KEY_NO_CMD.ordinal());
					break;
				case KEY_SPID_ERR:
					MyDialog.cancel();
					context.errDialog(POP.NFC_KEY_ERR.ordinal());
					break;
				case KEY_OTHER_ERR:
					MyDialog.cancel();
					context.errDialog(POP.NFC_KEY_ERR.ordinal());
					break;
				case KEY_INIT_OK:
					MyDialog.cancel();
					context.errDialog(POP.NFC_KEY_INIT_OK.ordinal());
					break;
            }
        } catch (Exception e) {
            // Any failure while handling a code, such as an ordinal or payload index out of range,
            // is counted in the same err counter, and the real-time loop ends once err passes 2.
            err++;
            System.out.println(err+" ---- "+err);
            if(err > 2){
                ProductRef.stillReading = false;
            }
        }
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
        System.out.println("~~~~~~~~~~~~~~~~~~ exit nfc process");
        // The dialog is closed only if the current popup is the progress bar, so error dialogs
        // opened during the session stay visible.
        if(ProductRef.errCode == POP.NFC_PROGRESS_BAR.ordinal())
            MyDialog.cancel();
		ProductRef.isReadNFCV = false;
        ProductRef.isInitFinished = false;
		ProductRef.isNFC = false;
		ProductRef.curPID = PID.NULL;

		// usbOUReader is used only in USB mode. It is set only by the three-argument constructor,
		// while the other constructor turns USB mode off.
		if (ProductRef.isUsbReadMode) {

			usbOUReader.setStatus(UsbReader.USB_STATUS.TASK_FINISHED_15693);
			ProductRef.isUsbReadMode = false;
		}
	}
    /**
     * publishProgress is protected, so this public method lets other objects, including the
     * ST_15693 helper that gets this task, post a progress code.
     */
    public void doProgress(Byte value){
		publishProgress(value);
	}
	/**
	 * Reads two blocks from block 13 and formats bytes 3 to 5 as six lowercase hex digits. For
	 * example, bytes 0x90 0x42 0x00 give "904200". It then sets the logo on SurfaceDrawActivity.
	 */
	public static String getLogo(DataDevice mdataDevice) {
		String logoName = "";
		try {
			byte [] nameBuff = ST.ReadBlock(13, 2, mdataDevice);
			logoName = String.format("%02x%02x%02x", nameBuff[3], nameBuff[4], nameBuff[5]);
			Log.d("logo", "logo:"+Helper.ConvertHexByteArrayToString(nameBuff));
			Log.d("logo", "name:"+logoName);

			// only logo code 904200 shows the polygreen icon
			switch (logoName) {
				case "904200":
					SurfaceDrawActivity.LogoType = R.drawable.polygreen_icon;
					break;
				default:
					SurfaceDrawActivity.LogoType = R.drawable.button_empty;
					break;
			}
			SurfaceDrawActivity.setLogo(SurfaceDrawActivity.LogoType);
		} catch (Exception e) {
			Log.d("logo", "Exception:"+e);
		}
		return logoName;
	}

	/**
	 * Posts only the code; the data array is not sent to onProgressUpdate.
	 */
	public void doProgress(Byte value, Byte [] data){
		publishProgress(value);
	}

}
