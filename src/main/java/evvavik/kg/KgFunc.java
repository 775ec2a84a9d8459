/*
 * Runs the KG device handshake as a state machine shared through ProductRef.cmd_status,
 * ProductRef.curPID and the static code field. HandsetFunction starts or resets it.
 * busIdelFunction sends the command the current state calls for on each idle-bus message.
 * DCodeFunc reads decoded replies, gathers frame values into data, and advances the state. One
 * path: GET_DEVICE_CODE sends USER_DATA, a valid CHECKSUM sets curPID and code and moves to
 * STOP_DEVICE, STOP is sent, and a DATA_0 reply returns to IDEL.
 */
package evvavik.kg;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import com.evvavik.dev.R;

import evvavik.BLOOD_STATUS;
import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KgFunc {
	private static int checkSum;
	/**
	 * User id from a DATA reply in GET_CURENT_USER, sent back with USER_DATA. It is 0 until set.
	 */
	private static int cur_id;

	// Kg
	public static int devId;
	/**
	 * Device code as data[0]+800. A value of 0 makes busIdelFunction ask for the code again.
	 */
	public static int code;
	/**
	 * Code written by SET_CODE and compared in CKECK_CODE; 928 matches a data[0] of 128.
	 */
	public static int preWheelValue = 928;
	public static boolean acpc = true ;
	
	/**
	 * Frame slots: DATA_1 goes to 0, DATA_3 to 1, DATA_2 to 2 and ERROR to 3. Slot 1 is later read
	 * as a PID ordinal.
	 */
	private static int[] data = new int[4];
	
	public void RegFunction(Activity context, Messenger mM){
		
	}
	
	public static void HandsetFunction(Activity context, Message msg){
		// msg.obj must be a non-null Boolean, or the cast or unboxing throws.
		ProductRef.isHandsetIn = (Boolean) msg.obj;

		if ((Boolean) msg.obj) {
			ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;
			code = 0;
			SharedPrefsUtil.putValue(context, "kg_code", 0);
		}
	}
	
	public static void DCodeFunc(Activity context, Message msg){
		DTYPE dType;

		try {
			dType = DTYPE.values()[msg.arg1];

		switch (dType) {
		case DATA_0:
			if (ProductRef.cmd_status == CMD_STATUS.STOP_DEVICE)
				ProductRef.cmd_status = CMD_STATUS.IDEL;
			BLOOD_STATUS blood_status;
			blood_status = BLOOD_STATUS.values()[msg.arg2];
			switch (blood_status) {

			case WAIT:
				// On WAIT the app goes to the measuring screen (KgMeasure).
				ProductRef.setScreenType(SCREEN_TYPE.MEASURE);

				break;
			default:
				break;
			}
			break;
		case DATA_1:
			data[0] = msg.arg2;
			if (ProductRef.cmd_status == CMD_STATUS.CKECK_CODE) {
				// Checks the code written by SET_CODE. A match stores it and closes the dialog; a
				// mismatch returns to SET_CODE, so the next idle call writes it again.
				if (data[0] + 800 == preWheelValue) {
					ProductRef.cmd_status = CMD_STATUS.WAKE_UP;
					SharedPrefsUtil.putValue(context, "kg_code", preWheelValue);
					code = preWheelValue;
					MyDialog.cancel();
				} else {
					ProductRef.cmd_status = CMD_STATUS.SET_CODE;
				}
			}
			break;
		case DATA_2:
			data[2] = msg.arg2;
			break;
		case DATA_3:
			data[1] = msg.arg2;
			break;
		case ERROR:
			data[3] = msg.arg2;
			break;
		case DATA:
			switch (ProductRef.cmd_status) {
			case GET_CURENT_USER:
				cur_id = msg.arg2;
				ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
				break;
			default:
				break;
			}
			break;
		case CHECKSUM:

			// Two's-complement checksum: 128+1+0+0 = 129, and 256-129 = 127, which must equal
			// arg2. A low byte of 0 gives 256 & 0xFF = 0.
			checkSum = 0x100;
			checkSum = checkSum
					- ((data[0] + data[1] + data[2] + data[3]) & 0xFF);
			checkSum = checkSum & 0xFF;

			if (checkSum == msg.arg2) {
				if (ProductRef.cmd_status == CMD_STATUS.GET_DEVICE_CODE) {
					ProductRef.cmd_status = CMD_STATUS.STOP_DEVICE;
					// An out-of-range data[1] throws here and is swallowed by the empty catch,
					// with cmd_status already at STOP_DEVICE.
					ProductRef.curPID = PID.values()[data[1]];
					
					switch (ProductRef.curPID) {
					case KG:
						SharedPrefsUtil.putValue(context, "kg_code", data[0] + 800);
						code = data[0] + 800;
						break;
					default:
						break;
                    }
                }

			}
			break;
			default:
				break;
		}
	} catch (Exception e){
	}

	}
	
	public static void busIdelFunction(Activity context, Message msg){
		if ((Boolean) msg.obj) {
			switch (ProductRef.curPID) {
			case KG:					
				if (code == 0) {
					ProductRef.cmd_status = CMD_STATUS.GET_DEVICE_CODE;
				} else {
					switch (ProductRef.cmd_status) {
					case STOP_DEVICE:									
						try {
							
								MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(), 2, -1);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case WAKE_UP:
						try {
						
								MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(), 1, -1);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case SET_ACPC:
						try {
							MyTask.Companion.sendAudioCmd(context, COMMAND.SET_ACPC.ordinal(), 4, acpc?0 : 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// SET_ACPC is sent once, and the next idle call sends CUR_USER.
						ProductRef.cmd_status = CMD_STATUS.WAKE_UP;
						break;
					case SET_CODE:							
						try {
							
								MyTask.Companion.sendAudioCmd(context, COMMAND.SET_CODE.ordinal(), 1, preWheelValue);
							
						} catch (Exception e) {
							e.printStackTrace();
						}						
						// The next idle call sends USER_DATA with 0 to read the code back, and
						// DCodeFunc checks the DATA_1 reply.
						ProductRef.cmd_status = CMD_STATUS.CKECK_CODE;
						
						SharedPrefsUtil.getValue(context, "kg_code", preWheelValue);
						break;
					case CKECK_CODE:
						try {
							
								MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 1, 0);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
				break;
			case NULL:
				switch(ProductRef.cmd_status) {
				case GET_CURENT_USER:
					try {
						
					
							MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(), 1, -1);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case STOP_DEVICE:
					try {
					
							MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(), 2, -1);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;	
				case GET_DEVICE_CODE: {
					
					
							// This call is outside any try, so an exception from it reaches the
							// caller.
							MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 1, cur_id);
					
				}
					break;
				default:
					
					break;
				}
					
			default:
				break;
			}
		} else {
			// The bus is inactive, so the state resets as HandsetFunction does, but the stored
			// kg_code is left unchanged.
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			code = 0;
			ProductRef.curPID = PID.NULL;
		}
	}
}
