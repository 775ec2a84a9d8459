/*
 * Imports a batch of records read from the thermometer. Execute decodes each byte array, maps its
 * mode, converts units and the timestamp, and saves it through SaveToDataBase unless isDataExit
 * finds a matching row or the value is out of range. After the loop, the last record's values and
 * time are published to ProductRef, the result screen is requested and a voice result is sent. Any
 * exception in Execute is logged and ends the import.
 */
package evvavik.data.fromat.ks4520;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class Ks4520FormatKD {
	private Activity activity;
	private ArrayList<byte[]> buff;
	/**
	 * The minute-precision format is shared by isDataExit and SaveToDataBase, so a query compares
	 * against exactly the stored string.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat sf_date = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sf_time = new SimpleDateFormat("HH:mm");

	public Ks4520FormatKD(Activity activity, ArrayList<byte[]> buff) {
		this.buff = buff;
		this.activity = activity;

	}

	public void Execute() {
		try {
			// Nothing is imported while VoiceTaskStop is false.
			if (ProductRef.VoiceTaskStop) {

				// This value carries over between iterations, so after the loop it holds the last
				// record's time.
				Date dt_last = new Date();

				int Temp_C = 0;
				int Temp_F = 0;

				int mode = 0;

				for (int i = 0; i < buff.size(); i++) {
					byte[] _buff = buff.get(i);

					mode = _buff[4] & 0xF; 

					// When bit 7 of byte 4 is clear, tickMode is true; it is stored later as
					// ProductRef.Scale.
					boolean tickMode = ((_buff[4] & 0xff) >> 7) == 0 ? true : false;;//tickMode
					// Bits 5–6 hold the unit and bit 4 holds the tenth flag.
					int unit = (_buff[4] & 0x60) >> 5;//unit
					int tenth = (_buff[4] & 0x10) >> 4;//tenth

					int temperature = (_buff[2] * 256) + (_buff[1] & 0xFF);
					// When unit is 1, Temp_C = value*5/9 and that result replaces temperature for
					// the range check. Otherwise, for example, 3690 gives Temp_F = 6642 + 3200 =
					// 9842.
					if (unit == 1) {
						Temp_C = temperature * 5 / 9;
						Temp_F = temperature + 3200;

						temperature = Temp_C;
					} else {
						Temp_C = temperature;
						Temp_F = (Temp_C * 9 / 5) + 3200;
					}

					boolean scaleTemp = true;
					// The range 3200..4390 is checked before the tenth scaling, so it compares
					// unscaled values.
					if (temperature < 3200 || temperature > 4390) {
						scaleTemp = false;
					}

					KdRef.setProduct(KdRef.PRODUCT.CBT);
					// Modes 0x08 and 0x09 also switch the product to DTT and BBT; unlisted modes
					// become ORAL instead of being rejected.
					switch (mode) {
					case 0x01: // ear
						ProductRef.KdRfcType = KdRef.MODE.EAR.ordinal();
						break;
					case 0x08: // forehead
						KdRef.setProduct(KdRef.PRODUCT.DTT);
						ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
						break;
					case 0x0D: // forehead
						ProductRef.KdRfcType = KdRef.MODE.FOREHEAD.ordinal();
						break;
					case 0x0F:
						ProductRef.KdRfcType = KdRef.MODE.HOTWATER.ordinal();
						break;
					case 0x04: // bottle
						ProductRef.KdRfcType = KdRef.MODE.LIQUID.ordinal();
						break;
					case 0x05: // จุกนมหลอก
						ProductRef.KdRfcType = KdRef.MODE.PACIFIER.ordinal();
						break;
					case 0x06: // อากาศ
						ProductRef.KdRfcType = KdRef.MODE.AMBIENT.ordinal();
						break;
					case 0x09:
						KdRef.setProduct(KdRef.PRODUCT.BBT);
						ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
						break;
					case 0x0A: // รักแร
						ProductRef.KdRfcType = KdRef.MODE.AXILLARY.ordinal();
						break;
					default:
						ProductRef.KdRfcType = KdRef.MODE.ORAL.ordinal();
						break;
					} // end mode

					// When tenth is clear, both values are divided by 10 with rounding: 3690
					// becomes 369 and 9842 becomes 984.
					if (tenth == 0) {
						Temp_C = Math.round(Temp_C/10f);
						Temp_F = Math.round(Temp_F/10f);
					}
					
					// Only the low seven bits of the year are used, offset from 2000 by the
					// setYear call below.
					int year = _buff[8] & 0x7F; //year
			        int month = _buff[9] & 0xFF;
			        int day = _buff[3] & 0xFF; //day
			        int hour = _buff[5] & 0xFF; //hour
			        int minute =_buff[7] & 0xFF; //minute
			        
					boolean monthVisibility = true;
	                if (month > 12) {
	                	monthVisibility = false;
	                }
	                
					boolean dayVisibility = true;
	                if (day > 31) {
	                	dayVisibility = false;
	                }
	                
					boolean hourVisibility = true;
	                if (hour > 23) {
	                	hourVisibility = false;
	                }
	                
					boolean minuteVisibility = true;
	                if (minute > 60) {
	                	minuteVisibility = false;
	                }

			        Date dt = new Date();
					// If any date field fails its check, the current time is used instead.
					if (monthVisibility && dayVisibility && hourVisibility && minuteVisibility) {
						dt_last.setDate(1);
						dt_last.setYear(year + 100);
						dt_last.setMonth(month - 1);
						dt_last.setDate(day);
						dt_last.setHours(hour);
						dt_last.setMinutes(minute);

						// a device time in the future is replaced by the current time
						if (dt.before(dt_last)) {
							dt_last = dt;
						}
					} else {
						dt_last = dt;
					}

					ProductRef.Scale = tickMode;
					SharedPrefsUtil.putValue(activity, "kdunit", ProductRef.Scale);
															
					// A record is saved only when no matching row exists and the range check
					// passed.
					if (!isDataExit(dt_last, Temp_C, Temp_F)) {
						if (scaleTemp) {
							SaveToDataBase(dt_last, Temp_C, Temp_F);
						}
					}									
				} // end for
				
				// Only the last record's values reach the display; an empty list leaves 0 values
				// and the current time.
				int sys = Temp_C;
				int dia = Temp_F;

				ProductRef.refashScreen = true;
				ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
				ProductRef.Systolic = sys;
				ProductRef.Diastolic = dia;
				ProductRef.resultDate = sf_date.format(dt_last);
				ProductRef.resultTime = sf_time.format(dt_last);
				ProductRef.select_type = PID.KD.ordinal();

				try {
					SpeakVoice speakVoice = new SpeakVoice(activity);
					speakVoice.send(STATUS.VOICE_RESULT);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception ex) {
			Log.d("Ks4520FormatKD: ", "Exception: " + ex);
		}
	}

    private boolean isDataExit(Date dt,int sys,int dia) {
    	
    	
        try {
            boolean result = false;
            // The database name is KdRef.getDatabaseName() followed by the user id.
            DBConnection helper = new DBConnection(activity, KdRef.getDatabaseName() + ProductRef.userId);
            SQLiteDatabase db = helper.getWritableDatabase();
        
            // Matches on the minute-precision time, both values and the current mode ordinal, so
            // Execute must set KdRfcType before calling.
            Cursor cursor = db.query("resultdata", null, "mydatetime=? and systonic=? and diastonic=? and heartrate=?",
                            new String[]{sf.format(dt),
                            String.valueOf(sys), String.valueOf(dia), String.valueOf(ProductRef.KdRfcType)}, null, null,
                            "mydatetime DESC , id DESC");

            if (cursor.getCount() != 0) {
                result = true;
            }

            cursor.close();
            db.close();
            return result;

        } catch (Exception e) {
            // on failure the record is treated as already existing
            return true;
        }
    }
    

    private void SaveToDataBase(Date dt, int sys, int dia) {
    	
        ContentValues cv = new ContentValues();
        cv.put("mydatetime", sf.format(dt));
        cv.put("systonic", sys);
        cv.put("diastonic", dia);
        cv.put("ipd", 0);
        // The heartrate column is omitted when the mode ordinal is 0.
        if (ProductRef.KdRfcType > 0) {
            cv.put("heartrate", ProductRef.KdRfcType);
        }
        // The display fields are updated for every saved record, and Execute overwrites them after
        // the loop.
        ProductRef.Systolic = sys;
		ProductRef.Diastolic = dia;
		ProductRef.resultDate = sf_date.format(dt);
		ProductRef.resultTime = sf_time.format(dt);

		// This save uses EvvaVikActivity.activity rather than this instance's activity.
		ProductRef.RESULT_ID = DBConnection.queryKdDbThenSave(EvvaVikActivity.activity, cv, KdRef.getDatabaseName());
    }	
}
