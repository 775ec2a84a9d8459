/*
 * Reacts to replies decoded from a thermometer handset and drives its command cycle through shared
 * static state. busIdelFunction sends the command that matches ProductRef.cmd_status whenever no
 * command task is running. DCodeFunc takes each decoded reply, with msg.arg1 as a DTYPE ordinal
 * and msg.arg2 as the value, and routes it to the KI8260 handlers once the handset has reported
 * itself as an 8260. A temperature is accepted only when the same value arrives twice in a row; it
 * is then stored, converted to Fahrenheit and saved with the current date, and cmd_status returns
 * to IDEL.
 */
package evvavik.ki;

import android.app.Activity;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpRef;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiFunc {
	private static final String TAG = KiFunc.class.getSimpleName();
	/**
	 * Last accepted readings: index 0 holds the raw OBJECT-mode value and index 1 the
	 * FOREHEAD-mode value plus KiRef.Offset_c. init_measure and the low-battery paths zero both.
	 */
	public static int[] tempRam = new int[] { 0, 0 };
	/**
	 * DATA_1 and DATA_2 values are considered only while this is true, and KI8260Offset uses it to
	 * choose KI_MEASURE.
	 */
	public static boolean isMeasure = false;
	public static boolean isSetting = false;
	/**
	 * When true, the next confirmed 8260 forehead reading switches the screen to
	 * HISTORY_TO_RESULT, and an out-of-range one shows "Empty"; either path clears it.
	 */
	public static boolean isMemory = false;
	public static int testCont = 5;

	/**
	 * Previous raw value shared by both modes. A reading is accepted only when the new value
	 * equals it; init_measure does not reset it.
	 */
	private static int temp = 0;
	public static boolean lowBetarry;

	/**
	 * Resets the measurement flags and readings but leaves cmd_status untouched, so the caller
	 * decides which command runs next.
	 */
	public static void init_measure() {
		tempRam[0] = 0;
		tempRam[1] = 0;
		testCont = 5;
		isMeasure = false;
		ProductRef.GET_TEMPER = false;
		KpRef.resultIPD = 0;
	}

	/**
	 * Celsius to Fahrenheit in tenths of a degree: 370 gives rint(666.0) + 320 = 986. Math.rint
	 * sends exact halves to the even neighbour.
	 */
	public static int TempC2F(int TempC10) {
		int t;
		t = (int) Math.rint((TempC10 * 9) / 5.0) + 320;
		return t;
	}

	/**
	 * Inverse in tenths: 986 gives rint(666 * 5 / 9.0) = 370. The multiplication is done in int
	 * before the double division.
	 */
	public static int TempF2C(int TempF10) {
		int t;
		t = (int) Math.rint((TempF10 - 320) * 5 / 9.0);
		return t;
	}

	/**
	 * Same conversion in hundredths: 3700 gives 6660 + 3200 = 9860.
	 */
	public static int TempC2F2(int TempC100) {
		int t;
		t = (int) (Math.rint((TempC100) * 9 / 5.0)+3200);
		return t;
	}

	/**
	 * Hundredths inverse: 9860 gives rint(6660 * 5 / 9.0) = 3700.
	 */
	public static int TempF2C2(int TempF100) {
		int t;
		t = (int) Math.rint((TempF100 - 3200) * 5 / 9.0);
		return t;
	}

	/**
	 * msg.obj must be a Boolean, because unboxing a null throws. Plugging in queues the first-link
	 * command through KI_FIRST_LINK. Unplugging goes idle and clears is8260, so the next
	 * connection is probed again.
	 */
	public static void HandsetFunction(Activity activity, Message msg) {

		ProductRef.isHandsetIn = (Boolean) msg.obj;
		if ((Boolean) msg.obj) {
			ProductRef.cmd_status = CMD_STATUS.KI_FIRST_LINK;
		}
		else
		{
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			isMeasure=false;
			ProductRef.is8260 = false;
		}
	}
	/**
	 * Handles 8260 replies while cmd_status is none of KI_MEASURE, KI_SETTING or KI_GET_LAST_MEMO.
	 * On SELF_DETECTION with value 10, the command ends and cmd_status moves to KI_MEASURE or
	 * KI_SETTING, with KI_SETTING winning if both flags are set. Other values only show a toast,
	 * and other types are ignored.
	 */
	public static void KI8260Offset(Activity activity, Message msg) {
		int value, type;
		type = msg.arg1;
		value = msg.arg2;
		Log.v("ROB", "offset");
		Log.e(TAG, "is8260Offset type" + DTYPE.values()[type] + " value" + value);

		switch (DTYPE.values()[type]) {
		case SELF_DETECTION:	
			// Blocks the thread handling the message for half a second.
			SystemClock.sleep(500);
			if (value == 10) {
				CMD_END();
				ProductRef.cmd_status = CMD_STATUS.IDEL;						
				Log.v(TAG, "is8260 ismeasure " + isMeasure + " issetting " + isSetting);
				if(isMeasure == true)
				{
					ProductRef.cmd_status = CMD_STATUS.KI_MEASURE;
					Log.v("ROB", "is8260measure"+ProductRef.cmd_status);
				}
				if(isSetting == true)
				{
					ProductRef.cmd_status = CMD_STATUS.KI_SETTING;	
					Log.v("ROB", "is8260setting"+ProductRef.cmd_status);
				}
			} else {
				Toast.makeText(activity, "Retry again", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		}

	}
	/**
	 * On SELF_DETECTION, the alarm-setting command is stopped and cmd_status returns to IDEL.
	 * Value 10 does so silently; any other value also shows a retry toast.
	 */
	public static void KI8260Setting(Activity activity, Message msg) {
		int value, type;
		type = msg.arg1;
		value = msg.arg2;
		Log.v("ROB", "setting");
		Log.e(TAG, "is8260Setting type" + DTYPE.values()[type] + " value" + value);

		switch (DTYPE.values()[type]) {
		case SELF_DETECTION:	
			CMD_END();
			SystemClock.sleep(500);
			if (value == 10) {		

				Log.v(TAG, "is8260 1");
				ProductRef.cmd_status = CMD_STATUS.IDEL;
							

			} else {
				Log.v(TAG, "is8260 2");
				ProductRef.cmd_status = CMD_STATUS.IDEL;
				Toast.makeText(activity, "Retry again", Toast.LENGTH_SHORT)
						.show();

			}
			break;
		}

	}

	/**
	 * Handles 8260 replies during measurement and memory recall. On SELF_DETECTION, value 1 is
	 * treated as low battery (measurement stops, readings clear, a dialog opens), 5 shows a sensor
	 * toast, and 10 does nothing. DATA_2 carries forehead readings.
	 */
	public static void KI8260Func(Activity activity, Message msg) {
		int value, type;
		Log.v("ROB", "func");
		type = msg.arg1;
		value = msg.arg2;
		Log.e(TAG, "is8260Func type" + DTYPE.values()[type] + " value" + value);

		Log.i(TAG, "msg:" + msg.arg1);

		switch (DTYPE.values()[type]) {

		case SELF_DETECTION:
			CMD_END();
			SystemClock.sleep(500);
			if (value == 1) {
				ProductRef.lowBettary = true;
				isMeasure = false;
				tempRam[0] = 0;
				tempRam[1] = 0;
				ProductRef.cmd_status = CMD_STATUS.IDEL;
				DialogSwitch.info((EvvaVikActivity)activity, POP.LOW_BETTERY.ordinal());
			}
			if (value == 5) {
				Toast.makeText(activity, "Senser error!!", Toast.LENGTH_SHORT)
						.show();
				ProductRef.cmd_status = CMD_STATUS.IDEL;
			}
			if (value == 10) {
				Log.v(TAG, "is8260 3");
			}
			break;
		case DATA_2:
			// Counts only in forehead mode, during an active measurement, with a command still
			// pending.
			if ((KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode)
					&& (isMeasure == true)
					&& (ProductRef.cmd_status != CMD_STATUS.IDEL))

			{

				// Two equal consecutive values confirm the reading; a differing value just becomes
				// the new reference.
				if (temp == value) {
					CMD_END();
					SystemClock.sleep(500);
					beep();
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					// Applies the user offset; for example, value 365 with Offset_c 5 gives 370,
					// inside MIN_TEMP_C..MAX_TEMP_C.
					tempRam[1] = (int) (value + KiRef.Offset_c);
					// Out-of-range or zero results are dropped unsaved; break leaves the switch,
					// so GET_TEMPER stays false.
					if((tempRam[1]>KiRef.MAX_TEMP_C)||(tempRam[1]<KiRef.MIN_TEMP_C)||tempRam[1] ==0)
					{
						
						if(isMemory)
						{
							Toast.makeText(activity, "Empty", Toast.LENGTH_SHORT).show();
							isMemory = false;
						}
						break;
					}
					// Systolic holds the Celsius reading and Diastolic the Fahrenheit one, both in
					// tenths.
					ProductRef.Systolic = tempRam[1];
					ProductRef.Diastolic = TempC2F(tempRam[1]);
					new SaveResult(activity).withDate(new Date());
					ProductRef.GET_TEMPER = true;
					if (isMemory) {
						if (tempRam[1] != 0)
							ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
						isMemory = false;
					}
				} else {
					temp = value;
				}
			}

			break;
		}
	}

	/**
	 * Entry point for every decoded reply. Once is8260 is set, cmd_status picks the 8260 handler
	 * and this method returns; otherwise the reply is handled here by its DTYPE.
	 */
	public static void DCodeFunc(Activity activity, Message msg) {
		int value, type;
		if (ProductRef.is8260 == true) {

			if (ProductRef.cmd_status == CMD_STATUS.KI_MEASURE)
				KI8260Func(activity, msg);
			else if (ProductRef.cmd_status == CMD_STATUS.KI_SETTING)
			{
				// Adds a half-second delay on top of the one KI8260Setting takes after stopping
				// the command.
				SystemClock.sleep(500);
				KI8260Setting(activity, msg);
			}
			else if (ProductRef.cmd_status == CMD_STATUS.KI_GET_LAST_MEMO)
				KI8260Func(activity, msg);
			else
				KI8260Offset(activity, msg);
			return;
		}

		type = msg.arg1;
		value = msg.arg2;

		
		Log.e(TAG, "DCodeFunc type " + DTYPE.values()[type] + " value " + value);


		switch (DTYPE.values()[type]) {

		// Acts only on the first such report during a measurement, because setting lowBettary
		// blocks repeats.
		case MONTH: // Low Bettary

			
			if (ProductRef.lowBettary == false && isMeasure == true) {
				CMD_END();
				SystemClock.sleep(500);
				beep();
				ProductRef.lowBettary = true;
				isMeasure = false;
				tempRam[0] = 0;
				tempRam[1] = 0;
				ProductRef.cmd_status = CMD_STATUS.IDEL;
				DialogSwitch.info((EvvaVikActivity)activity, POP.LOW_BETTERY.ordinal());
			}
			break;
		case DATA_0: // value 0 identifies an 8260 device
			

			// Value 0 marks an 8260 handset: the link command stops, the mode resets to ordinal 0
			// (FOREHEAD), and later replies go to the KI8260 handlers.
			if (value == 0){
				CMD_END();
				ProductRef.is8260=true;
				KiRef.SelectMode=0;
				ProductRef.cmd_status = CMD_STATUS.IDEL;
				ProductRef.refashScreen = true;
				Log.i(TAG, "is8260"+ProductRef.is8260);
			

				return ;
			}
			else
			{
				ProductRef.is8260=false;
				
				}
			break;
		case DATA_1:

			
			// Object mode stores the raw value with no Offset_c and no range check.
			if ((KiRef.MODE.OBJECT.ordinal() == KiRef.SelectMode)
					&& (isMeasure == true)
					&& (CMD_STATUS.IDEL != ProductRef.cmd_status)) 
			{

				if (temp == value) 
				{
					CMD_END();
					SystemClock.sleep(500);
					beep();
					ProductRef.cmd_status = CMD_STATUS.IDEL;

					tempRam[0] = value;

					ProductRef.Systolic = tempRam[0] ;
					ProductRef.Diastolic = TempC2F(tempRam[0]);

					new SaveResult(activity).withDate(new Date());
					
					ProductRef.GET_TEMPER = true;
				} 
				else 
				{
					temp = value;
				}
			}
			break;
		case DATA_2:
			
			if ((KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode)
					&& (isMeasure == true)
					&& (ProductRef.cmd_status != CMD_STATUS.IDEL))
					{

				if (temp == value) {
					CMD_END();
					SystemClock.sleep(500);
					beep();
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					tempRam[1] =(int) (value + KiRef.Offset_c);
					if((tempRam[1]>KiRef.MAX_TEMP_C)||(tempRam[1]<KiRef.MIN_TEMP_C))
					{
				
						
						break;
					}
					ProductRef.Systolic = tempRam[1];
					ProductRef.Diastolic = TempC2F(tempRam[1]);
					new SaveResult(activity).withDate(new Date());
					ProductRef.GET_TEMPER = true;
					// The voice announcement comes after saving, so a RemoteException here is only
					// printed and the result stays stored.
					try {
						new SpeakVoice(activity).send(STATUS.VOICE_RESULT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					temp = value;
				}
			}
			break;

		case SELF_DETECTION:
			// The command stop happens for any value while measuring. Only 1 and 5 get further
			// handling, and 5 leaves cmd_status unchanged.
			if (ProductRef.lowBettary == false && isMeasure == true) {
				CMD_END();
				SystemClock.sleep(500);
				beep();
				if (value == 1) {
				ProductRef.lowBettary = true;
				isMeasure = false;
				tempRam[0] = 0;
				tempRam[1] = 0;
				ProductRef.cmd_status = CMD_STATUS.IDEL;
				DialogSwitch.info((EvvaVikActivity)activity, POP.LOW_BETTERY.ordinal());
				}
				if (value == 5) {
					Toast.makeText(activity, "senser error", Toast.LENGTH_SHORT)
							.show();

				}
				
			}

			break;
		}
	}

	/**
	 * The body is empty, so every beep() call has no effect.
	 */
	private static void beep()
	{
	}

	/**
	 * Sends at most one command per call for the current cmd_status and counts it in cmdWait.
	 * Nothing is sent while cmdTaskisAlive is true, and KI_FIRST_LINK is skipped once the handset
	 * is known to be an 8260. IDEL sends nothing.
	 */
	public static void busIdelFunction(Activity activity, Message msg) {
		Log.i(TAG, "is8260 : " + ProductRef.cmd_status);

		switch (ProductRef.cmd_status) {

		case KI_FIRST_LINK:
			if ((ProductRef.cmdTaskisAlive == false)
					&& (ProductRef.is8260 != true)) {
				
				CMD_BUS(COMMAND.KI8260_FIRST_LINK, 1);
				ProductRef.cmdWait++;

			}

			break;
		case KI_MEASURE:
			if (ProductRef.cmdTaskisAlive == false) {
				
				CMD_BUS(COMMAND.KI_START, 20);
				ProductRef.cmdWait++;
			}
			break;
		case KI_SETTING:
			if (ProductRef.cmdTaskisAlive == false) {
				
				CMD_BUS(COMMAND.KI8260_ALARM, 60);
				ProductRef.cmdWait++;
				}
			break;
		case KI_GET_LAST_MEMO:
			if (ProductRef.cmdTaskisAlive == false) {

				CMD_BUS(COMMAND.KI8260_MEMORY, 20);
				ProductRef.cmdWait++;
			}
			break;
		case KI_OFFSET:
			if (ProductRef.cmdTaskisAlive == false) {

				CMD_BUS(COMMAND.KI8260_OFFSET, 20);
				ProductRef.cmdWait++;
			}
			break;

		}

	}
	/**
	 * Sends the command ordinal with the given byte count through the shared
	 * EvvaVikActivity.activity. Exceptions are printed and swallowed, so callers still increment
	 * cmdWait.
	 */
	private static void CMD_BUS(COMMAND cmd, int byteCount) 
	{
		try {				
			
			MyTask.Companion.sendAudioCmd(EvvaVikActivity.activity,cmd.ordinal(),byteCount, -1 );

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Stops the running audio command; exceptions are printed and swallowed. The handlers call
	 * this before changing cmd_status.
	 */
	private static void CMD_END() 
	{
		try {

				MyTask.Companion.stopAudioCmd(EvvaVikActivity.activity) ;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
}
