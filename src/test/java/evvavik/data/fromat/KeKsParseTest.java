/*
 * Tests the record parsers of the ear thermometer, the scale and the body composition result. They
 * feed raw byte records or a JSON reply to the format classes, then check the parsed values, the
 * valid and date flags, and the BMI that a result leaves in ProductRef.
 */
package evvavik.data.fromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;

/** Ear thermometer (KE), scale (KS) and body composition (KB) records: status, blank and range rules. */
@RunWith(RobolectricTestRunner.class)
public class KeKsParseTest {

    @Test
    public void tptRecord_badDateKeepsTheReading_statusOrBlankValueDropsIt() {
        // The reading 367 matches the last two bytes read high first, 0x016F.
        byte[] ok = {0, 24, 3, 15, 9, 30, 0x12, 0x01, 0x6F};
        TptFormat t = new TptFormat(ok);
        assertTrue(t.isValided());
        assertTrue(t.isValidedDate());
        assertEquals(367, t.getTemperature());
        assertEquals(2, t.getType());

        // With month 13 the reading still counts, but isValidedDate is false, so the record has no
        // usable date.
        byte[] month13 = ok.clone();
        month13[2] = 13;
        TptFormat noDate = new TptFormat(month13);
        assertTrue(noDate.isValided());
        assertFalse(noDate.isValidedDate());

        byte[] status = ok.clone();
        status[0] = 1;
        // A nonzero first byte or a blank value of 0xFFFF each makes the record invalid.
        assertFalse(new TptFormat(status).isValided());
        assertFalse(new TptFormat(new byte[]{0, 24, 3, 15, 9, 30, 0, -1, -1}).isValided());
    }

    @Test
    public void scaleRecord_secondWeightByteIsOneDecimalDigit() {
        KsFormat ks = new KsFormat(new byte[]{2, 24, 2, 15, 9, 30, 1, 65, 3}, KsFormat.CMD_BLE);
        // The weight is 65 * 10 + 3 = 653, in tenths.
        assertEquals(653, ks.getWeight());
        assertEquals(1, ks.getScale());
        // A second weight byte of 10 is not one digit, and a first byte of 0 instead of 2 also
        // gives weight 0.
        assertEquals(0, new KsFormat(new byte[]{2, 24, 2, 15, 9, 30, 1, 65, 10}, KsFormat.CMD_BLE).getWeight());
        assertEquals(0, new KsFormat(new byte[]{0, 24, 2, 15, 9, 30, 1, 65, 3}, KsFormat.CMD_BLE).getWeight());
    }

    @Test
    public void bodyComposition_errorCodeTakesTheBmiFromTheHeight_noHeightGivesZero() throws Exception {
        EvvaVikActivity.activity = Robolectric.buildActivity(EvvaVikActivity.class).get();
        Context context = RuntimeEnvironment.getApplication();
        JSONObject result = new JSONObject("{\"code\":4007,\"details\":{\"weight\":70,\"weightOfFat\":12.5,"
                + "\"levelOfVisceralFat\":7,\"weightOfBone\":2.5,\"ratioOfWater\":55.5,\"weightOfMuscle\":44.5,"
                + "\"bmr\":1420,\"bmi\":99}}");
        // User 0 gets a height of 175.0 cm. User 1 is given none, so the second parse has no
        // height to use.
        SharedPrefsUtil.putValue(context, SharedPrefsUtil.HEIGHT + 0, 1750); // tenths of a cm
        new SictechFormat(result, User.load(context, 0));
        // Bmi is kept in tenths and truncated: 22.857 becomes 228.
        assertEquals(228, ProductRef.Bmi); // 70 / 1.75² = 22.86, not the reported 99
        new SictechFormat(result, User.load(context, 1));
        assertEquals(0, ProductRef.Bmi);
    }
}
