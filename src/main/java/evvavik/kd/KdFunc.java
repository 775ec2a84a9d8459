/*
 * Static helpers for the KD device: integer temperature conversion, and an idle-bus handler that
 * maps the shared ProductRef.cmd_status to one audio command per call. Each command sent raises
 * ProductRef.cmdWait. A status without a matching command stops the audio output instead.
 */
package evvavik.kd;

import android.app.Activity;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class KdFunc {
	public static String TAG = "KdFunc";
	
	public static int TempC2F(int mTempC){
		// This is integer arithmetic, so the division truncates before Math.rint runs. For
		// example, 370 gives 370*9/5 = 666, plus 320 = 986.
		return (int)(Math.rint(mTempC*9/5)+320);
	}
	
	public static int TempF2C(int mTempF){
		// Same truncation as TempC2F: 986 gives (986-320)*5/9 = 3330/9 = 370.
		return (int)(Math.rint((mTempF-320)*5/9));
	}
	
	public static void DCodeFunc(Activity context, Message msg){
		DTYPE dType;
		int value;
		// arg1 is a DTYPE ordinal. An out-of-range value throws ArrayIndexOutOfBoundsException,
		// and nothing here catches it.
		dType = DTYPE.values()[msg.arg1];
		value = msg.arg2;
		
		Log.e(TAG,"DCodeFunc" + " type " + dType + " value " + value);		
	}
	
	public static void busIdelFunction(Activity context, Message msg){
		

		
		Log.i("track","cmd:"+ProductRef.cmd_status);
		// Nothing here changes cmd_status, so each idle call with an unchanged status sends the
		// same command again and raises cmdWait again.
		switch(ProductRef.cmd_status){		

		case AJT_START:
			sendCommand(COMMAND.START,1);
			ProductRef.cmdWait++;
			break;
		case AJT_STOP:
			sendCommand(COMMAND.STOP,1);
			ProductRef.cmdWait++;
			break;
		case AJT_UNITC:
			sendCommand(COMMAND.AJT_UNITC,1);
			ProductRef.cmdWait++;
			break;
		case AJT_UNITF:
			sendCommand(COMMAND.AJT_UNITF,1);
			ProductRef.cmdWait++;
			break;
		case GRAD_UNITC:
			sendCommand(COMMAND.GRAD_UNITC,1);
			ProductRef.cmdWait++;
			break;
		case GRAD_UNITF:
			sendCommand(COMMAND.GRAD_UNITF,1);
			ProductRef.cmdWait++;
			break;
		case READMEMORY:
			sendCommand(COMMAND.READMEMORY,1);
			ProductRef.cmdWait++;
			break;
		case WHOAREYOU:
			sendCommand(COMMAND.WHOAREYOU,1);
			ProductRef.cmdWait++;
			break;
		case ReadspecificMemory:
			sendCommand(COMMAND.ReadspecificMemory,1);
			ProductRef.cmdWait++;
			break;
		case SYNCHRONIZEDTIME:
			sendCommand(COMMAND.SYNCHRONIZEDTIME,1);
			ProductRef.cmdWait++;
			break;
		case AJT_BALANCE4:
			sendCommand(COMMAND.AJT_BALANCE4,1);
			ProductRef.cmdWait++;
			break;
		case AJT_BALANCE8:
			sendCommand(COMMAND.AJT_BALANCE8,1);
			ProductRef.cmdWait++;
			break;
		case AJT_BALANCE16:
			sendCommand(COMMAND.AJT_BALANCE16,1);
			ProductRef.cmdWait++;
			break;
		case AJT_READ_ID:
			sendCommand(COMMAND.AJT_READ_ID,1);
			ProductRef.cmdWait++;
			break;
		case AJT_RDMT:
			sendCommand(COMMAND.AJT_RDMT,1);
			ProductRef.cmdWait++;
			break;
		case AJT_TEST:
			sendCommand(COMMAND.AJT_TEST,1);
			ProductRef.cmdWait++;
			break;
		case AJT_READ_REALTIME_TEMP:
			sendCommand(COMMAND.AJT_READ_REALTIME_TEMP, 1);
			ProductRef.cmdWait++;
			break;
		default:		
			stopCommand();
			break;
		}
	}

	private static void sendCommand(COMMAND command, int para) {
    	try {
			// Sends through the static EvvaVikActivity.activity, not the handler's context. Any
			// exception is printed and dropped, yet the caller still increments cmdWait.
			MyTask.Companion.sendAudioCmd(EvvaVikActivity.activity, command.ordinal(), para, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void stopCommand() {
    	try {
			MyTask.Companion.stopAudioCmd(EvvaVikActivity.activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void beep(Messenger mM){
		try {			
			// The message's what is the STATUS.VOICE_BEEP ordinal. A RemoteException is printed
			// and ignored.
			mM.send(Message.obtain(null,STATUS.VOICE_BEEP.ordinal()));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
