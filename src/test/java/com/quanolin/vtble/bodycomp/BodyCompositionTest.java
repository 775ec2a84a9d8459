package com.quanolin.vtble.bodycomp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each calculator's main calculation through BodyCalculator.createForType(type).measure(...), with
 * the expected figures worked out by hand from the calculator's own formulas. Robolectric runs it
 * because measure logs through android.util.Log. Gender 0 and 2 take the isFemale() branch.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyCompositionTest {

    /**
     * Each test's name says which calculator its type code selects.
     */
    private static ScaleInfo measure(int type, int gender, double height, double age, double weight,
                                     double impedance) {
        return BodyCalculator.createForType(type)
                .measure(new ScaleUserInfo(height, age, gender), weight, impedance, 0, "test");
    }

    private static void assertFigures(ScaleInfo info, double fatPercent, int bmr) {
        assertEquals(0, info.getErrorCode());
        // The tolerance 0.001 matches the four decimals the expected fat figures are rounded to.
        assertEquals(fatPercent, info.getFatRate(), 0.001);
        // BMR is compared exactly; the hand figures drop the fraction, for example 1630.6 to 1630.
        assertEquals(bmr, info.getBmr());
    }

    @Test
    public void calculator4_leanMassFromImpedance() {
        // Gender 1, 170 cm, 70 kg, age 30, 500 ohm. Lean mass (row 2):
        // 4.826 + 0.0009058*170*170 + 0.39*70 - 0.0009*500 - 6.311*(1 % 2) - 0.0442*30
        // = 4.826 + 26.17762 + 27.3 - 0.45 - 6.311 - 1.326 = 50.21662;
        // fat = (70 - 50.21662) * 100 / 70 = 28.2620.
        // BMR (not female) = 70*9.6 + 170*1.8 - 30*4.7 + 655 = 672 + 306 - 141 + 655 = 1492.
        assertFigures(measure(1000, 1, 170, 30, 70, 500), 28.2620, 1492);
    }

    @Test
    public void calculator_fatFromBmiAndAge() {
        // Gender 1, 170 cm, 70 kg, age 30: BMI = 700000 / 28900 = 24.221453.
        // (242.21453 - 30) * 1.44 - 1 + |30 - 25| = 309.588927; / 11 = 28.144449, below the
        // 32.5 limit, so 28.144449 - (32.5 - 28.144449) / 4 = 27.055561.
        // BMR, age 30..59: (25*170 + 87*10*70 + 86500) / 93 = 151650 / 93 = 1630.6 -> 1630.
        assertFigures(measure(1001, 1, 170, 30, 70, 500), 27.0556, 1630);
    }

    @Test
    public void calculator2_gender3DividesFatBy107() {
        // Gender 3, 170 cm, 70 kg, age 30: sex = (3 + 1) % 2 = 0, so
        // fat = 1.2*24.221453 + 0.23*30 - 5.4 = 29.065745 + 6.9 - 5.4 = 30.565745; gender 3 divides
        // by 1.07: 28.566117.
        // BMR = 655 + 170*1.7 + 70*9.6 - 30*4.7 = 655 + 289 + 672 - 141 = 1475.
        assertFigures(measure(1002, 3, 170, 30, 70, 500), 28.5661, 1475);
    }

    @Test
    public void calculator3_femaleFat() {
        // Gender 0, 160 cm, 60 kg, age 30: BMI = 600000 / 25600 = 23.4375;
        // fat = 1.2*23.4375 + 0.23*30 - 1*10.8 - 5.4 = 28.125 + 6.9 - 16.2 = 18.825.
        // BMR = 66 + 13.7*60 + 5*160 - 6.8*30 = 66 + 822 + 800 - 204 = 1484.
        assertFigures(measure(1014, 0, 160, 30, 60, 450), 18.825, 1484);
    }

    @Test
    public void indexCalculator_fatFromBmiAndAge() {
        // Gender 1, 180 cm, 80 kg, age 50: BMI = 800000 / 32400 = 24.691358;
        // fat = 1.2*24.691358 + 0.23*50 - 0 - 5.4 = 29.629630 + 11.5 - 5.4 = 35.729630.
        // BMR = 80*9.6 + 655 + 180*1.7 - 50*4.7 = 768 + 655 + 306 - 235 = 1494.
        assertFigures(measure(1015, 1, 180, 50, 80, 520), 35.7296, 1494);
    }

    @Test
    public void calculator5_regression() {
        // Gender 1, 170 cm, 70 kg, age 30, weight up to 100 kg. Fat:
        // 251.074 - 1.7124*170 + 0.0071*30 + 0.5211*70 + (170*0.4178)*(170/70)
        // + (30*0.5979)*(70/170) + (70*0.0608)*(70/30) - 63.897*(170/70)
        // = 251.074 - 291.108 + 0.213 + 36.477 + 172.491714 + 7.385824 + 9.930667 - 155.178429
        // = 31.285776 (inside the 5..70 clamp).
        // BMR = -159.2842 - 4.9984*30 + 6.2422*170 + 10.0129*70 - 403.6723*70/170/170
        // = -159.2842 - 149.952 + 1061.174 + 700.903 - 0.977753 = 1451.86 -> 1451.
        assertFigures(measure(1012, 1, 170, 30, 70, 500), 31.2858, 1451);
    }

    @Test
    public void calculator5_ownWeightStandardOverridesBase() {
        // 170 cm falls in the 170 band: BMI 19.4 and 23.8, not female so no +0.1 kg.
        // 19.4*28900/10000 = 56.066 -> 56.1; 23.8*28900/10000 = 68.782 -> 68.8;
        // 68.782*1.5 = 103.173 -> 103.2 (BodyCalculator's own would be 53.5, 69.4, 104.0).
        assertArrayEquals(new double[]{0, 56.1, 68.8, 103.2},
                measure(1012, 1, 170, 30, 70, 500).getWeightStandard(), 1e-9);
    }

    @Test
    public void calculator6_regressionWithImpedance() {
        // Gender 1, 170 cm, 70 kg, age 30, 500 ohm, BMI 24.221453. Fat:
        // 63.3576 - 0.49*170 + 0.9583*30 + 0.5159*70 + 0.0115*500 + 0.3558*24.221453
        // - 1.5271*70*30/170 - 8.1461*170*30/70/70
        // = 63.3576 - 83.3 + 28.749 + 36.113 + 5.75 + 8.617993 - 18.864176 - 8.478594
        // = 31.944823 (inside the 5..45 clamp).
        // BMR as in calculator 4: 1492.
        assertFigures(measure(1006, 1, 170, 30, 70, 500), 31.9448, 1492);
    }

    @Test
    public void bodyComposition_fatScaledBy108() {
        // Gender 1, 170 cm, 70 kg, age 30: the same pulled-down estimate as calculator 1,
        // 27.055561, times 1.08 = 29.220006. BMR: (10*87*70 + 170*25 + 86500) / 93 = 1630.
        assertFigures(measure(1013, 1, 170, 30, 70, 500), 29.2200, 1630);
    }

    @Test
    public void metricsCalculator_readsFiguresFromScaleBytes() {
        // Bytes 6-7 hold fat in tenths: 0x00FA = 250 -> 25.0; bytes 15-16 hold BMR: 0x0640 = 1600.
        byte[] raw = new byte[17];
        // raw[6], the high byte of fat, stays 0.
        raw[7] = (byte) 0xFA;
        // Big-endian: 0x06 * 256 + 0x40 = 1600.
        raw[15] = 0x06;
        raw[16] = 0x40;
        ScaleUserInfo user = new ScaleUserInfo(170, 30, 1);
        // Weight 70 and impedance 500 don't show in the expected figures; both come from raw.
        ScaleInfo info = BodyCalculator.createForType(1007).withRawBytes(user, raw)
                .measure(user, 70, 500, 0, "test");
        assertFigures(info, 25.0, 1600);
    }

    @Test
    public void rawDataComposition_byte4SelectsDecimals() {
        // Bits 1-2 of byte 4 = 2 select two decimals: fat in bytes 7-8, 0x0BB8 = 3000 -> 30.00.
        // BMR in bytes 13-14 is not scaled: 0x05DC = 1500.
        byte[] raw = new byte[18];
        // 0x04 = 0b100, so bits 1-2 hold 2 and fat is divided by 100.
        raw[4] = 0x04;
        raw[7] = 0x0B;
        raw[8] = (byte) 0xB8;
        // 0x05 * 256 + 0xDC = 1500.
        raw[13] = 0x05;
        raw[14] = (byte) 0xDC;
        ScaleUserInfo user = new ScaleUserInfo(170, 30, 1);
        ScaleInfo info = BodyCalculator.createForType(1009).withRawBytes(user, raw)
                .measure(user, 70, 500, 0, "test");
        assertFigures(info, 30.0, 1500);
    }

    @Test
    public void measure_rejectsWeightOutOfRangeAndMissingContact() {
        // Weight below 25 kg gives 4013; impedance 0 (no contact) gives 4008 with BMI still set.
        assertEquals(4013, measure(1000, 1, 170, 30, 20, 500).getErrorCode());
        ScaleInfo noContact = measure(1000, 1, 170, 30, 70, 0);
        assertEquals(4008, noContact.getErrorCode());
        // BMI is set before the contact check: 700000 / 28900 = 24.2215.
        assertEquals(24.2215, noContact.getBmi(), 0.0001);
    }

    @Test
    public void indexCalculator_age11FatGradedAgainst31() {
        // Gender 1, 150 cm, 50 kg, age 11: BMI = 500000 / 22500 = 22.222222;
        // fat = 1.2*22.222222 + 0.23*11 - 5.4 = 23.796667, inside 13..31 (level 2).
        // Bone = 50 - 50*0.23796667 - 2.459700 = 35.641966 > 34.7 at <= 150 cm (level 3).
        BodyCalculator calc = BodyCalculator.createForType(1015);
        // The result is unused, but measure must run before getBodyShape can be read.
        calc.measure(new ScaleUserInfo(150, 11, 1), 50, 500, 0, "test");
        assertEquals(ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC, calc.getBodyShape());
    }
}
