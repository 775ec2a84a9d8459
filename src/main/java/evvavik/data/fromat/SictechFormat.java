/*
 * Turns a JSON body-composition result into scaled integers in ProductRef, shows a toast chosen by
 * its code, and saves the values with a timestamp in a local table. The toast is posted to the UI
 * thread before parsing starts and does not depend on it. The user must be non-null. A missing
 * JSON field stops parsing with a logged JSONException: fields already written to ProductRef keep
 * their new values and nothing is saved.
 */
package evvavik.data.fromat;

import android.content.ContentValues;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.User;

public class SictechFormat {
    private static final String TAG = "SictechFormat";

    public SictechFormat(final JSONObject data, User user) {

        Log.i(TAG, "data: " + data);

        // The message falls back to the first string when "code" is missing or is not one of the
        // listed values.
        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String s = "量測方式錯誤";
                try {
                    switch (data.getInt("code")) {
                        case 0:
                            s = "量測成功";
                            break;
                        case 4003:
                            s = "數據來源不明確";
                            break;
                        case 4007:
                            s = "BMI不在合理區間";
                            break;
                        case 4013:
                            s = "體重不在合理區間";
                            break;
                    }
                } catch (JSONException e) {

                }
                Toast.makeText(EvvaVikActivity.activity, s, Toast.LENGTH_LONG).show();
            }
        });

        try {
            user.getHeight();

            int code = data.getInt("code");
            JSONObject details = data.getJSONObject("details");
            // Weight is scaled by 100 and the other decimals by 10. For example, 65.4 kg becomes
            // 6540, while visceral fat and bmr are read as ints and then multiplied by 10.
            ProductRef.Weight = (int) ((float) details.getDouble("weight") * 100.0f);
            ProductRef.Fat = (int) ((float) details.getDouble("weightOfFat") * 10.0f);
            ProductRef.Visfat = details.getInt("levelOfVisceralFat") * 10;
            ProductRef.Bone = (int) ((float) details.getDouble("weightOfBone") * 10.0f);
            ProductRef.Water  = (int) ((float) details.getDouble("ratioOfWater") * 10.0f);
            ProductRef.Muscle = (int) ((float) details.getDouble("weightOfMuscle") * 10.0f);
            // Code 0 uses the reported bmi; otherwise BMI comes from weight and the user's height
            // in centimetres. For example, 70 kg at 175 cm gives 70 / 3.0625 * 10 = 228, and a
            // height of 0 gives 0.
            ProductRef.Bmr = details.getInt("bmr") * 10;if(code==0) {
                ProductRef.Bmi = (int) ((float) details.getDouble("bmi") * 10.0f);
                ProductRef.value_pressureBmi = ProductRef.Bmi;
                Log.d("myBMI", "mybmi 0 : " + ProductRef.Bmi);
            } else if(user.getHeight() > 0.0f) {
                float heightF = (float) (0.01 * user.getHeight());
                ProductRef.Bmi = (int) ((float) details.getDouble("weight")/(heightF*heightF)*10.0f);
                ProductRef.value_pressureBmi = ProductRef.Bmi;
                Log.d("myBMI", "mybmi >0: "+ ProductRef.Bmi);
            }else{
                ProductRef.Bmi = 0;
                ProductRef.value_pressureBmi = ProductRef.Bmi;
            }

            Date timeNow = new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            ContentValues cv = new ContentValues();
            cv.put("mydatetime", sdf.format(timeNow));

            ProductRef.resultTime = new SimpleDateFormat(ProductRef.TIME_FORMAT).format(timeNow);
            ProductRef.resultDate = new SimpleDateFormat(ProductRef.DATE_FORMAT).format(timeNow);
            // The column names serve as slots: year holds weight, month BMI, day fat, hour
            // visceral fat, minute bone, second water, systonic muscle and diastonic bmr.
            cv.put("year",   ProductRef.Weight);
            cv.put("month",  ProductRef.Bmi);
            cv.put("day",    ProductRef.Fat);
            cv.put("hour",   ProductRef.Visfat);
            cv.put("minute", ProductRef.Bone);
            cv.put("second", ProductRef.Water);
            cv.put("systonic", ProductRef.Muscle);
            cv.put("diastonic", ProductRef.Bmr);
            // RESULT_ID keeps saveDb's return value for the row just written.
            ProductRef.RESULT_ID = DBConnection.saveDb(EvvaVikActivity.activity, cv, "kb_result_data_db_");
        } catch (JSONException e) {
            Log.d("JSonLog", "Exception:" + e);
        }

    }
}
