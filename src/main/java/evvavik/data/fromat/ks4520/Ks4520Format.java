/*
 * Decodes thermometer packets into the shared ProductRef fields, stores qualifying readings
 * through DBConnection, and triggers the result screen, the alarm and the voice output. The first
 * constructor sends a packet through Temperature, which picks a measuring mode from the low nibble
 * of byte 4, converts the value and saves it. The second constructor sends a packet with head 0x0e
 * through TemperatureHumidity. Both paths do nothing while ProductRef.VoiceTaskStop is false, and
 * both write the scale flag to the "kdunit" preference.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.content.ContentValues;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4520Format {
	private static final String TAG = "Ks4520Format";

	private int tempC;
	private int tempF;

	/**
	 * Temperature reads bytes 1 to 9 through checkTime and TemperatureHumidity reads bytes 1 to 8,
	 * so shorter arrays throw.
	 */
	private byte[] buff;
	/**
	 * Starts true and is cleared by a null buffer or an unknown mode; once it is false, nothing is
	 * saved.
	 */
	private boolean isValid = true;
	private boolean unit = true;

	private Activity activity;

	private static byte[] buffA1;
	private static byte[] buffA3;

	public static boolean isHeadA1;
	public static boolean isHeadA3;

	/**
	 * Liquid-mode flags, reset at every Temperature call so that an earlier reading cannot open a
	 * dialog.
	 */
	private boolean isServing = false;
	private boolean isMaking = false;

	public Ks4520Format(Activity activity, byte[] buff) {
		this.buff = buff;
		this.activity = activity;

		Temperature();
	}

	public Ks4520Format(Activity activity, byte[] buff, byte head) {
		this.activity = activity;
		this.buff = buff;

		Log.d(TAG, "head: " + head);

		// With any other head the object is built but nothing is decoded.
		if (head == (byte) 0x0e) {
			TemperatureHumidity();
		}
	}

	public void Temperature() {
		Log.d(TAG, "Temperature");

		// There is no early return here; the isValid test below stops the decode.
		if (buff == null) {
			setValid(false);
		}

		// Packets that arrive while VoiceTaskStop is false are dropped without any state change.
		if (isValid && ProductRef.VoiceTaskStop) {
			Date dt = checkTime(buff);
			byte mode;
			// Byte 1 is low and byte 2 is high, so 0x6E, 0x0E gives 14*256 + 110 = 3694.
			int tempValue = ((buff[2] & 0xFF) * 256) + (buff[1] & 0xFF);
			// When bit 7 of byte 4 is clear, scale is true; the flag is copied to the field, to
			// ProductRef and to preferences.
			boolean scale = ((buff[4] & 0xFF) >> 7) == 0 ? true : false;

			Log.d(TAG, "temp: " + tempValue);

			unit = scale;
			ProductRef.Scale = scale;
			SharedPrefsUtil.putValue(activity, "kdunit", scale);

			mode = (byte) (buff[4] & 0xF);
			// Example: 3694 gives round(369.4) = 369 and tempF = 369*9/5 + 320 = 664 + 320 = 984
			// with integer division. In mode 0x0E the raw value becomes tempF.
			tempC = Math.round(tempValue / 10f);
			tempF = mode != 0x0E ? (tempC * 9 / 5 + 320) : tempValue;

			Log.d(TAG, "temp: " + tempValue);
			Log.d(TAG, "tempC: " + tempC);
			Log.d(TAG, "tempF: " + tempF);

			// When Scale is true, tempC must be within 320..439, otherwise tempF must be within
			// 896..1110, so 369 passes. Modes 0x04, 0x06, 0x0C, 0x0E and 0x0F override this to
			// true.
			boolean scaleTemp = true;
			if (ProductRef.Scale) {
				if (tempC < 320 || tempC > 439)
					scaleTemp = false;
			} else {
				if (tempF < 896 || tempF > 1110)
					scaleTemp = false;
			}

			isServing = false;
			isMaking = false;

			KdRef.setProduct(KdRef.PRODUCT.CBT);
			Log.d("CurryAlarm", "part: " + mode);
			switch (mode) {
				case 0x01: // ear
					ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
					break;
				case 0x04: // liquid
					ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();

					boolean servingChecked = (boolean) SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_serving_checked", true);
					boolean makingChecked = (boolean) SharedPrefsUtil.getValue(EvvaVikActivity.activity, "reminder_making_checked", true);

					Log.d("CurryAlarm", "isServing: " + isServing);
					Log.d("CurryAlarm", "isMaking: " + isMaking);

					Log.d("CurryAlarm", "ProductRef.Systolic: " + ProductRef.Systolic);

					// The serving window 690–710 and the making window 367–373 don't overlap, so
					// at most one flag is set. Each flag also needs its reminder preference, which
					// defaults to true.
					if (servingChecked && tempC >= 690 && tempC <= 710) {
						isServing = true;
						Log.d("CurryAlarm", "isServing: true");
					}

					if (makingChecked && tempC >= 367 && tempC <= 373) {
						isMaking = true;
						Log.d("CurryAlarm", "isMaking: true");
					}
					scaleTemp = true;
					break;
				case 0x05: // จุกนมหลอก
					ProductRef.KdRfcType = KdRef.MODE.PACIFIER.ordinal();
					break;
				case 0x06: // อากาศ
					// Ambient mode recomputes from the raw value, for example 3750 gives 25 and
					// then tempF = 25*9/5 + 320 = 365.
					tempC = DataFormat_KD3032(tempValue);
					tempF = tempC * 9 / 5 + 320;
					ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
					scaleTemp = true;
					break;
				case 0x07:
					ProductRef.KdRfcType = KdRef.MODE.ANIMMAL.ordinal();
					break;
				case 0x08: // หน้าผาก
					ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
					break;
				case 0x09:
					// Basal mode keeps the raw value unscaled with a 3200 offset, so 3694 gives
					// tempF = 6649 + 3200 = 9849.
					tempC = tempValue;
					tempF = (tempC * 9 / 5) + 3200;
					KdRef.setProduct(KdRef.PRODUCT.BBT);
					ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
					break;
				case 0x0A: // รักแร
					ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
					break;
				case 0x0C: // Humidity
					// Humidity is divided by 10 in this mode but by 100 in mode 0x0E.
					ProductRef.Humidity = tempValue / 10;
					ProductRef.KdRfcType = KdRef.MODE.ANIMMAL.ordinal();
					scaleTemp = true;
					break;
				case 0x0E: // Humidity
					ProductRef.Humidity = tempValue / 100;
					ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();
					scaleTemp = true;
					break;
				case (byte) 0x0F:
					ProductRef.KdRfcType = KdRef.MODE.HOTWATER.ordinal();
					scaleTemp = true;
					break;
				default:
					// An unknown mode skips saving and announcing, but Systolic and Diastolic
					// below are still overwritten.
					isValid = false;
					break;
			}

			ProductRef.Systolic = tempC;
			ProductRef.Diastolic = tempF;

			if (isValid && scaleTemp) {

				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				ContentValues cv = new ContentValues();
				// The same instant is written once in the fixed database format and twice in the
				// display formats.
				cv.put("mydatetime", sf.format(dt));
				ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT, Locale.getDefault()).format(dt);
				ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT, Locale.getDefault()).format(dt);

				cv.put("systonic", tempC);
				cv.put("diastonic", tempF);

				// The heartrate column holds the mode ordinal and is omitted when the ordinal is
				// 0.
				if (ProductRef.KdRfcType > 0) {
					cv.put("heartrate", ProductRef.KdRfcType);
				}

				// The humidity-type modes store Humidity in the temperature column.
				if (ProductRef.KdRfcType == KdRef.MODE.OUTSIDE_HUMIDITY.ordinal()) {
					cv.put("temperature", ProductRef.Humidity);
				} else if (ProductRef.KdRfcType == KdRef.MODE.HUMIDITY.ordinal()) {
					cv.put("temperature", ProductRef.Humidity);
				} else if (ProductRef.KdRfcType == KdRef.MODE.ANIMMAL.ordinal()) {
					cv.put("temperature", ProductRef.Humidity);
				}

				ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(activity, cv, KdRef.getDatabaseName());

				// KdRfcType was just set from a MODE ordinal by a non-default case, so indexing
				// values() stays in range.
				KdRef.MODE mode_temp = KdRef.MODE.values()[ProductRef.KdRfcType];
				// Humidity modes check the alarm against Humidity and temperature modes against
				// Systolic; other modes such as BASAL leave AlarmBeep8s unchanged.
				switch (mode_temp) {
					case ANIMMAL:
					case OUTSIDE_HUMIDITY:
						ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(mode_temp, ProductRef.Humidity, 1);
						break;
					case PACIFIER:
					case AXILLARY:
					case FOREHEAD:
					case EAR:
					case LIQUID:
					case HOTWATER:
					case AMBIENT:
						ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(mode_temp, ProductRef.Systolic, 1);
						break;
					default:
						break;
				}

				try {
					if (ProductRef.KdRfcType == KdRef.MODE.LIQUID.ordinal()) {
						Log.d("CurryAlarm", "isServing: " + isServing);
						Log.d("CurryAlarm", "isMaking: " + isMaking);

						if (isServing)
							showServing();
						else if (isMaking)
							showMaking();
					}

					// The screen type and refresh flag are set before the voice call, so the
					// result screen updates even if SpeakVoice throws RemoteException.
					ProductRef.setScreenType(SCREEN_TYPE.RESULT);
					ProductRef.refashScreen = true;
					Log.d("CurryAlarm", "speak: " + "SpeakVoice");
					SpeakVoice speakVoice = new SpeakVoice(activity);
					speakVoice.send(STATUS.VOICE_RESULT);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void TemperatureHumidity() {
		// The stored received packet is cleared before decoding starts.
		ProductRef.bleRecData = null;

		Log.d(TAG, "TemperatureHumidity");

		if (buff == null) {
			setValid(false);
		}

		Log.d(TAG, "VoiceTaskStop: " + ProductRef.VoiceTaskStop);

		if (isValid && ProductRef.VoiceTaskStop) {
			// The phone's current time is used; no timestamp bytes are read from this packet.
			Date dt = new Date();
			
			/*
			 * humidity
			 * 7: Humidity.lo
			 * 8: Humidity.hi
			 * 
			 * temp 
			 * 1: temp.lo
			 * 2: temp.hi
			 */
			
			int humidity = ((buff[8] & 0xFF) * 256) + (buff[7] & 0xFF);
			// Example: bytes 7 = 0x7C and 8 = 0x15 give 5500, so Humidity is 55. A temperature of
			// 2540 gives Systolic 254 and Diastolic 254*9/5 + 320 = 777.
			int temperature = ((buff[2] & 0xFF) * 256) + (buff[1] & 0xFF);
			boolean scale = ((buff[4] & 0xFF) >> 7) == 0 ? true : false;

			unit = scale;
			ProductRef.Scale = scale;

			ProductRef.select_type = PID.KD.ordinal();

			SharedPrefsUtil.putValue(activity, "kdunit", scale);

			ProductRef.Systolic = temperature/10;
			ProductRef.Diastolic = (ProductRef.Systolic * 9 / 5) + 320;
			ProductRef.Humidity = humidity/100;

	    	ProductRef.KdRfcType = KdRef.MODE.OUTSIDE_HUMIDITY.ordinal();

	    	Log.d(TAG, "ProductRef.Systolic: " + ProductRef.Systolic);
			Log.d(TAG, "ProductRef.Diastolic: " + ProductRef.Diastolic);
			Log.d(TAG, "ProductRef.Humidity: " + ProductRef.Humidity);
			Log.d(TAG, "ProductRef.KdRfcType: " + KdRef.MODE.values()[ProductRef.KdRfcType]);
			
			boolean HumidityVisibility = true;
			// A row is saved only when Humidity is 40..95 and Systolic is 100..800; the alarm,
			// voice and screen type below run in every case.
			if (ProductRef.Humidity < 40 || ProductRef.Humidity > 95) {
				HumidityVisibility = false;
			}
			
	    	boolean TemperatureVisibility = true;
			if (ProductRef.Systolic < 100 || ProductRef.Systolic > 800) {
				TemperatureVisibility = false;
			}

			if (HumidityVisibility && TemperatureVisibility) {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Both resultDate and resultTime get the full date-time string here, unlike
				// Temperature, which formats them separately.
				ProductRef.resultDate = sf.format(dt);
			    ProductRef.resultTime = sf.format(dt);
			    
				ContentValues cv = new ContentValues();
				cv.put("mydatetime", sf.format(dt));
				cv.put("systonic", ProductRef.Systolic);
				cv.put("diastonic", ProductRef.Diastolic);
				cv.put("temperature", ProductRef.Humidity);
				cv.put("heartrate", ProductRef.KdRfcType);

				ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(activity, cv, KdRef.getDatabaseName());
			}
									
			ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.values()[ProductRef.KdRfcType], ProductRef.Humidity, 1);
			
			try {
				SpeakVoice speakVoice = new SpeakVoice(activity);
				speakVoice.sendTemperatureHumidity(STATUS.VOICE_RESULT);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

	    	ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
		}    	
	}    

    /**
     * Uses the same byte layout as checkTime (year 8, month 9, day 3, hour 5, minute 7) but does
     * not limit future times.
     */
    public Date DateFormat(byte[] buff) {
        int year = buff[8] & 0xFF;
        int month = buff[9] & 0xFF;
        int day = buff[3] & 0xFF;
        int hour = buff[5] & 0xFF;
        int minute =buff[7] & 0xFF;

        Date dt = new Date();
        dt.setDate(1);
        dt.setYear(year + 100);
        dt.setMonth(month - 1);
        dt.setDate(day);
        dt.setHours(hour);
        dt.setMinutes(minute);
        
        return dt;
    }

	// Returns the device time, or the current time if the device time lies in the future
	private Date checkTime(byte[] buff) {
		int year = buff[8] & 0xFF;
		int month = buff[9] & 0xFF;
		int day = buff[3] & 0xFF;
		int hour = buff[5] & 0xFF;
		int minute =buff[7] & 0xFF;

		Date dt1 = new Date();

		Date dt = new Date();
		dt.setDate(1);
		dt.setYear(year + 100);
		dt.setMonth(month - 1);
		dt.setDate(day);
		dt.setHours(hour);
		dt.setMinutes(minute);	

		// When the current time is not before the device time, the device time is returned; equal
		// times also keep the device time.
		return !dt1.before(dt) ? dt : dt1;
	}

	public int DataFormat_KD3032(int dataValue) {	
		int newValue;

		// Subtracts 3500 and divides by 10 with rounding, for example 3750 gives 25 and 3494 gives
		// round(-0.6) = -1.
		newValue = Math.round((Integer.valueOf(dataValue) - 3500) / 10f);

		return newValue;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	private void showServing() {
		// The dialog work is posted to the activity's UI thread. Any open dialog is cancelled
		// first and the cancel button is wired to close the new one.
		activity.runOnUiThread(() -> {
			Log.d("CurryAlarm", "showServing");
			MyDialog.cancel();
			MyDialog.showLiquidAlert("Temperature is ok for preparing FORMULA.");
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog.cancel();
				}
			});

		});
	}

	private void showMaking() {
		// Works like showServing, with a different message.
		activity.runOnUiThread(() -> {
			Log.d("CurryAlarm", "showMaking");
			MyDialog.cancel();
			MyDialog.showLiquidAlert("Temperature is ok for baby FEEDING.");
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog.cancel();
				}
			});

		});
	}
}
