/*
 * Computes body-composition results for one scale reading: measure copies the user's height, age
 * and gender plus the weight and impedance into fields, checks them in a fixed order, fills a
 * ScaleInfo with reference bands from the get…Standard methods, and then writes either an error
 * code or the computed values. The per-measurement getters here return -10000 or an INVALID code
 * and are protected, so the model calculators picked by createForType can override them; because
 * getFatPercent returns -10000, the detailed values are written only when an override gives a
 * positive fat percentage. createForType stores the chosen calculator in the static instance, so
 * its fields and scaleInfo are shared by every caller until clearInstance. The with… methods
 * create scaleInfo ahead of time and set flags that change how the next measure call reuses it and
 * which impedance checks apply. For gender 4 or 5 with age in (0, 0.42], the BMI and weight bands
 * come from two 43-row tables indexed by age × 100.
 */
package com.quanolin.vtble.bodycomp;

import android.util.Log;

import com.quanolin.vtble.NumberUtil;
import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/*
* 体脂计算器基类
* 1.定义计算各指标的默认基准方法
* */
public class BodyCalculator {
    /**
     * getBmi uses it as weight × 10000 / height², so kilograms with centimetres give the usual
     * kg/m² figure; measure accepts 25 to 180 for non-baby users.
     */
    protected double weight;//体重
    /**
     * Stored from measure's aux argument, which measureSimple always passes as 0; no shown method
     * in this class reads it.
     */
    protected double auxValue;
    /**
     * measure treats 0 and 65535 as a failed reading unless usesLegacyPath is set, and some model
     * names add their own limits.
     */
    protected double impedance;//阻抗
    /**
     * Years as a double; for genders 4 and 5 it is a fraction, and (int)(age × 100) selects the
     * reference-table row, so 0.25 selects row 25.
     */
    protected double age;//年龄
    /**
     * isFemale takes the female branch for 0 and 2, isBaby needs 4 or 5, and measure rejects
     * values above 5 or below 0 with 4006.
     */
    protected int gender;//性别
    /**
     * Centimetres in the BMI and weight-band formulas (height / 100 squared); measure rejects
     * values outside 50 to 226.
     */
    protected double height;//身高
    /**
     * Result object that measure returns; it is replaced on each measure call unless one of the
     * three with… flags below is set, in which case the object from the with… call is reused.
     */
    protected ScaleInfo scaleInfo;//测量结果
    /**
     * Set only by withLegacyInput and never cleared here; while true, measure reuses scaleInfo,
     * runs the nonzero-error early return, and skips the 0/65535 impedance check.
     */
    private boolean usesLegacyPath = false;
    /**
     * Set only by withRawBytes and never cleared here; its only effect in measure is that
     * scaleInfo is reused instead of replaced.
     */
    private boolean usesRawBytes=false;
    /**
     * Reset to false at the start of each measure, set by the model-specific and 0/65535 impedance
     * checks, and read only at the 4008 branch, so babies and users aged 10 or under return before
     * it matters.
     */
    private boolean abnormal =false;
    /**
     * Set only by withDirectInput and never cleared here; like usesLegacyPath it makes measure
     * reuse scaleInfo and run the nonzero-error early return, but it keeps the 0/65535 impedance
     * check.
     */
    private boolean usesDirectInput =false;
    /**
     * 43 rows, indices 0 to 42, of five ascending BMI values each; getReferenceTable reads it only
     * for gender 4.
     */
    private double[][] table4;//婴儿BMI参考表(性别4)，以age*100为下标
    /**
     * Same layout as table4, read only for gender 5.
     */
    private double[][] table5;//婴儿BMI参考表(性别5)，以age*100为下标
    /**
     * Shared by all callers: createForType overwrites it for each known type code, and the default
     * branch returns it unchanged when it is already set.
     */
    protected static BodyCalculator instance;
    /**
     * Integer band with inclusive ends as built by getHeartRateRange; values are fixed at
     * construction.
     */
    public static class Range{
        private int min;//范围下限
        private int max;//范围上限

        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }
        public int getMax() {
            return max;
        }
    }

    /**
     * Builds the two baby reference tables for each new object, so every calculator carries its
     * own copy of the rows.
     */
    public BodyCalculator() {
        // Row i holds five BMI cut-offs for age × 100 == i; getReferenceTable later replaces the
        // first value with 0 and the last with 1.5 times its value.
        this.table4 = new double[][]{
                {10.2, 11.1, 14.8, 16.3, 18.1},
                {11.3, 12.4, 16.3, 17.8, 19.4},
                {12.5, 13.7, 17.8, 19.4, 21.1},
                {13.1, 14.3, 18.4, 20.0, 21.8},
                {13.4, 14.5, 18.7, 20.3, 22.1},
                {13.5, 14.7, 18.8, 20.5, 22.3},
                {13.6, 14.7, 18.8, 20.5, 22.3},
                {13.7, 14.8, 18.8, 20.5, 22.3},
                {13.6, 14.7, 18.7, 20.4, 22.2},
                {13.6, 14.7, 18.6, 20.3, 22.1},
                {13.5, 14.6, 18.5, 20.1, 22.0},
                {13.4, 14.5, 18.4, 20.0, 21.8},
                {13.4, 14.4, 18.2, 19.8, 21.6},
                {13.3, 14.3, 18.1, 19.7, 21.5},
                {13.2, 14.2, 18.0, 19.6, 21.3},
                {13.1, 14.1, 17.8, 19.4, 21.2},
                {13.1, 14.0, 17.7, 19.3, 21.0},
                {13.0, 13.9, 17.6, 19.1, 20.9},
                {12.9, 13.9, 17.5, 19.0, 20.8},
                {12.9, 13.8, 17.4, 18.9, 20.7},
                {12.8, 13.7, 17.3, 18.8, 20.6},
                {12.8, 13.7, 17.2, 18.7, 20.5},
                {12.7, 13.6, 17.2, 18.7, 20.4},
                {12.7, 13.6, 17.1, 18.6, 20.3},
                {12.7, 13.6, 17.0, 18.5, 20.3},
                {12.8, 13.8, 17.3, 18.8, 20.5},
                {12.8, 13.7, 17.3, 18.8, 20.5},
                {12.7, 13.7, 17.2, 18.7, 20.4},
                {12.7, 13.6, 17.2, 18.7, 20.4},
                {12.7, 13.6, 17.1, 18.6, 20.3},
                {12.6, 13.6, 17.1, 18.6, 20.2},
                {12.6, 13.5, 17.1, 18.5, 20.2},
                {12.5, 13.5, 17.0, 18.5, 20.1},
                {12.5, 13.5, 17.0, 18.5, 20.1},
                {12.5, 13.4, 17.0, 18.4, 20.0},
                {12.4, 13.4, 16.9, 18.4, 20.0},
                {12.4, 13.4, 16.9, 18.4, 20.0},
                {12.4, 13.3, 16.9, 18.3, 19.9},
                {12.3, 13.3, 16.8, 18.3, 19.9},
                {12.3, 13.3, 16.8, 18.3, 19.9},
                {12.3, 13.2, 16.8, 18.2, 19.9},
                {12.2, 13.2, 16.8, 18.2, 19.9},
                {12.2, 13.2, 16.8, 18.2, 19.8}
        };
        // Rows must stay 43 long, because getReferenceTable and getWeightByBmi index up to 42
        // after checking only that bound.
        this.table5 = new double[][]{
                {10.1, 11.1, 14.6, 16.1, 17.7},
                {10.8, 12.0, 16.0, 17.5, 19.1},
                {11.8, 13.0, 17.3, 19.0, 20.7},
                {12.4, 13.6, 17.9, 19.7, 21.5},
                {12.7, 13.9, 18.3, 20.0, 22.0},
                {12.9, 14.1, 18.4, 20.2, 22.2},
                {13.0, 14.1, 18.5, 20.3, 22.3},
                {13.0, 14.2, 18.5, 20.3, 22.3},
                {13.0, 14.1, 18.4, 20.2, 22.2},
                {12.9, 14.1, 18.3, 20.1, 22.1},
                {12.9, 14.0, 18.2, 19.9, 21.9},
                {12.8, 13.9, 18.0, 19.8, 21.8},
                {12.7, 13.8, 17.9, 19.6, 21.6},
                {12.6, 13.7, 17.7, 19.5, 21.4},
                {12.6, 13.6, 17.6, 19.3, 21.3},
                {12.5, 13.5, 17.5, 19.2, 21.1},
                {12.4, 13.5, 17.4, 19.1, 21.0},
                {12.4, 13.4, 17.3, 18.9, 20.9},
                {12.3, 13.3, 17.2, 18.8, 20.8},
                {12.3, 13.3, 17.1, 18.8, 20.7},
                {12.2, 13.2, 17.0, 18.7, 20.6},
                {12.2, 13.2, 17.0, 18.6, 20.5},
                {12.2, 13.1, 16.9, 18.5, 20.4},
                {12.2, 13.1, 16.9, 18.5, 20.4},
                {12.1, 13.1, 16.8, 18.4, 20.3},
                {12.4, 13.3, 17.1, 18.7, 20.6},
                {12.3, 13.3, 17.0, 18.7, 20.6},
                {12.3, 13.3, 17.0, 18.6, 20.5},
                {12.3, 13.3, 17.0, 18.6, 20.5},
                {12.3, 13.2, 17.0, 18.6, 20.4},
                {12.3, 13.2, 16.9, 18.5, 20.4},
                {12.2, 13.2, 16.9, 18.5, 20.4},
                {12.2, 13.2, 16.9, 18.5, 20.4},
                {12.2, 13.1, 16.9, 18.5, 20.3},
                {12.2, 13.1, 16.8, 18.5, 20.3},
                {12.1, 13.1, 16.8, 18.4, 20.3},
                {12.1, 13.1, 16.8, 18.4, 20.3},
                {12.1, 13.1, 16.8, 18.4, 20.3},
                {12.1, 13.0, 16.8, 18.4, 20.3},
                {12.0, 13.0, 16.8, 18.4, 20.3},
                {12.0, 13.0, 16.8, 18.2, 19.9},
                {12.0, 13.0, 16.8, 18.4, 20.4},
                {12.0, 12.9, 16.8, 18.4, 20.4}
        };
    }

    /**
     * Maps a type code from 1000 to 1017 (1010 is not listed) to the getInstance() result of the
     * matching calculator and stores it in instance; any other code returns the current instance,
     * or a new base BodyCalculator if none is stored. Example: createForType(1007) then
     * createForType(42) returns the 1007 calculator both times.
     */
    public static BodyCalculator createForType(int type) {
        BodyCalculator calc;
        Log.d("0000calc",type+"");
        switch (type) {
            case 1000: calc = BodyCompositionCalculator4.getInstance(); break;
            case 1001: calc = BodyCompositionCalculator.getInstance(); break;
            case 1002: calc = BodyCompositionCalculator2.getInstance(); break;
            case 1003: calc = ModelCalc1003.getInstance(); break;
            case 1004: calc = ModelCalc1004.getInstance(); break;
            case 1005: calc = ModelCalc1005.getInstance(); break;
            case 1006: calc = BodyCompositionCalculator6.getInstance(); break;
            case 1007: calc = BodyMetricsCalculator.getInstance(); break;
            case 1008: calc = ModelCalc1008.getInstance(); break;
            case 1009: calc = RawDataBodyComposition.getInstance(); break;
            case 1011: calc = ModelCalc1011.getInstance(); break;
            case 1012: calc = BodyCompositionCalculator5.getInstance(); break;
            case 1013: calc = BodyComposition.getInstance(); break;
            case 1014: calc = BodyCompositionCalculator3.getInstance(); break;
            case 1015: calc = BodyIndexCalculator.getInstance(); break;
            case 1016: calc = ModelCalc1016.getInstance(); break;
            case 1017: calc = ModelCalc1017.getInstance(); break;
            default: if (instance == null) calc = new BodyCalculator(); else return instance; break;
        }
        // From here every later unknown type code returns this object until clearInstance sets
        // instance back to null.
        instance = calc;
        return calc;
    }

    /**
     * True only when gender is 4 or 5 and age lies in [0, 1); measure has already limited those
     * genders to age in (0, 0.42], so on that path the age test always passes.
     */
    private boolean isBaby() {
        if((gender==4||gender==5)&&age>=0&&age<1){
            Log.d("0000Calc","Baby");
            return true;
        }
        Log.d("0000Calc","not Baby");
        return false;
    }
    /**
     * After this, the next createForType call with an unknown code makes a fresh base calculator
     * instead of returning the old one.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Writes every reference band into scaleInfo from the current fields, so measure calls it only
     * after height, age, gender and weight are copied.
     */
    private  void fillScaleInfo() {
        this.scaleInfo.setIntlWeightStandard(getIntlWeightStandard());
        // Babies get BMI and weight bands from the age-indexed tables; everyone else gets the
        // fixed adult BMI band and the height-based weight band.
        if (isBaby()){
            this.scaleInfo.setBmiStandard(getReferenceTable());
        }else {
            this.scaleInfo.setBmiStandard(getBmiStandard());
        }
        if (isBaby()){
            this.scaleInfo.setWeightStandard(getWeightByBmi());
        }else {
            this.scaleInfo.setWeightStandard(getWeightStandard());
        }
        this.scaleInfo.setIntlBmiStandard(getIntlBmiStandard());
        this.scaleInfo.setFatPercentStandard(getFatPercentStandard());
        this.scaleInfo.setFatWeightStandard(getFatWeightStandard());
        this.scaleInfo.setWaterPercentStandard(getWaterPercentStandard());
        this.scaleInfo.setWaterWeightStandard(getWaterWeightStandard());
        this.scaleInfo.setMusclePercentStandard(getMusclePercentStandard());
        this.scaleInfo.setMuscleWeightStandard(getMuscleWeightStandard());
        this.scaleInfo.setSkeletalMusclePercentStandard(getSkeletalMusclePercentStandard());
        this.scaleInfo.setSkeletalMuscleWeightStandard(getSkeletalMuscleWeightStandard());
        this.scaleInfo.setBoneMassStandard(getBoneMassStandard());
        this.scaleInfo.setVisceralFatStandard(getVisceralFatStandard());
        this.scaleInfo.setSubcutaneousFatStandard(getSubcutaneousFatStandard());
        this.scaleInfo.setFatFreeMassStandard(getFatFreeMassStandard());
        this.scaleInfo.setLeanMuscleWeightStandard(getLeanMuscleWeightStandard());
        this.scaleInfo.setBmrStandard(getBmrStandard());
        this.scaleInfo.setLeanBodyMassStandard(getLeanBodyMassStandard());
        this.scaleInfo.setBodyAgeStandard(getBodyAgeStandard());
        this.scaleInfo.setScoreStandard(getScoreStandard());
    }
    /**
     * Turns each BMI cut-off from getReferenceTable into a weight as BMI × height² / 10000, for
     * example 14.8 at 60 cm gives 14.8 × 3600 / 10000 = 5.328.
     */
    private double[] getWeightByBmi(){
        double[] array=getReferenceTable();
        double[] result=new double[array.length];
        // Truncates like getReferenceTable does, so both pick the same row and fall into the same
        // out-of-range branch.
        int age=(int)(this.age*100);
        // Out of range, every slot becomes the -10000 sentinel; this writes indices 0 to 4, so it
        // depends on getReferenceTable returning five values.
        if(age<0||age>42){
            result[0]=-10000;
            result[1]=-10000;
            result[2]=-10000;
            result[3]=-10000;
            result[4]=-10000;
        }else{
            for (int i=0;i<array.length;i++){
                // Applied to every slot, including the 0 that getReferenceTable puts first, so the
                // first weight stays 0 and the last keeps the 1.5 factor.
                result[i]=array[i]*height*height/10000;
            }
        }

        return result;
    }
    /**
     * Weight band from BMI limits 18.5 and 25 at the user's height: at 170 cm, 2.89 m² gives
     * 53.465 and 72.25 before rounding, and a top of 108.375; the array is {0, low, high, top}.
     */
    protected double[] getIntlWeightStandard() {
        double low = Math.pow(this.height / 100.0D, 2.0D) * 18.5D;
        double high = Math.pow(this.height / 100.0D, 2.0D) * 25.0D;
        double top = high * 1.5D;
        return new double[]{0.0D, NumberUtil.round(low, 1), NumberUtil.round(high, 1), NumberUtil.round(top, 1)};
    }

    /**
     * Falls back to getDefaultPercent, so unless a subtype overrides either method measure stores
     * -10000 as the base percent.
     */
    protected double getBasePercent() {
        return this.getDefaultPercent();
    }

    /**
     * Returns {0, low, normal, high, 1.5 × high} by age bracket (under 19, under 41, under 61,
     * older); for example the isFemale branch at age 30 gives {0, 10, 21, 26, 39}.
     */
    protected double[] getFatPercentStandard() {

        double low;
        double normal;
        double high;
        // isFemale is true only for gender 0 and 2, so genders 1, 3, 4 and 5 all take the second
        // set of values.
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = 9.0D;
                normal = 20.0D;
                high = 25.0D;
            } else if (this.age < 41.0D) {
                low = 10.0D;
                normal = 21.0D;
                high = 26.0D;
            } else if (this.age < 61.0D) {
                low = 11.0D;
                normal = 22.0D;
                high = 27.0D;
            } else {
                low = 13.0D;
                normal = 24.0D;
                high = 29.0D;
            }
        } else if (this.age < 19.0D) {
            low = 19.0D;
            normal = 33.0D;
            high = 38.0D;
        } else if (this.age < 41.0D) {
            low = 20.0D;
            normal = 34.0D;
            high = 39.0D;
        } else if (this.age < 61.0D) {
            low = 21.0D;
            normal = 35.0D;
            high = 40.0D;
        } else {
            low = 22.0D;
            normal = 36.0D;
            high = 41.0D;
        }

        // This final 1.5 × high bound ends every band array built in this class.
        double top = high * 1.5D;
        return new double[]{0.0D, low, normal, high, top};
    }

    /**
     * Same brackets and ratios as getFatPercentStandard applied to weight; each factor is the
     * double value of a float literal, so products differ from exact percentages only in far
     * decimal places before rounding. Example: isFemale branch, age 30, 70 kg gives about 7.0,
     * 14.7, 18.2 and a top of 27.3.
     */
    protected double[] getFatWeightStandard() {
        double low;
        double normal;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = this.weight * 0.09000000357627869D;
                normal = this.weight * 0.20000000298023224D;
                high = this.weight * 0.25D;
            } else if (this.age < 41.0D) {
                low = this.weight * 0.10000000149011612D;
                normal = this.weight * 0.20999999344348907D;
                high = this.weight * 0.25999999046325684D;
            } else if (this.age < 61.0D) {
                low = this.weight * 0.10999999940395355D;
                normal = this.weight * 0.2199999988079071D;
                high = this.weight * 0.27000001072883606D;
            } else {
                low = this.weight * 0.12999999523162842D;
                normal = this.weight * 0.23000000417232513D;
                high = this.weight * 0.28999999165534973D;
            }
        } else if (this.age < 19.0D) {
            low = this.weight * 0.1899999976158142D;
            normal = this.weight * 0.33000001311302185D;
            high = this.weight * 0.3799999952316284D;
        } else if (this.age < 41.0D) {
            low = this.weight * 0.20000000298023224D;
            normal = this.weight * 0.3400000035762787D;
            high = this.weight * 0.38999998569488525D;
        } else if (this.age < 61.0D) {
            low = this.weight * 0.20999999344348907D;
            normal = this.weight * 0.3499999940395355D;
            high = this.weight * 0.4000000059604645D;
        } else {
            low = this.weight * 0.2199999988079071D;
            normal = this.weight * 0.36000001430511475D;
            high = this.weight * 0.4099999964237213D;
        }

        // The top is taken from the unrounded high before rounding, so it can differ slightly from
        // 1.5 times the rounded high.
        double top = high * 1.5D;
        return new double[]{0.0D, NumberUtil.round(low, 1), NumberUtil.round(normal, 1), NumberUtil.round(high, 1), NumberUtil.round(top, 1)};
    }

    /**
     * Two-bound water band with five age brackets (under 19, 31, 41, 61, older); for the
     * non-female branch at age 25, low 53.5 and high 59.5 give {0, 53.5, 59.5, round of 89.25}.
     */
    protected double[] getWaterPercentStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = 57.0D;
                high = 62.0D;
            } else if (this.age < 31.0D) {
                low = 56.5D;
                high = 61.5D;
            } else if (this.age < 41.0D) {
                low = 56.0D;
                high = 61.0D;
            } else if (this.age < 61.0D) {
                low = 55.5D;
                high = 60.5D;
            } else {
                low = 55.0D;
                high = 60.0D;
            }
        } else if (this.age < 19.0D) {
            low = 54.0D;
            high = 60.0D;
        } else if (this.age < 31.0D) {
            low = 53.5D;
            high = 59.5D;
        } else if (this.age < 41.0D) {
            low = 53.0D;
            high = 59.0D;
        } else if (this.age < 61.0D) {
            low = 52.5D;
            high = 58.5D;
        } else {
            low = 52.0D;
            high = 58.0D;
        }

        // buildRangeScaled adds 0 in front and 1.5 × high at the end, giving four values rather
        // than the five of the fat bands.
        return buildRangeScaled(low, high);
    }

    /**
     * Water percentages from getWaterPercentStandard applied to weight, in the same five age
     * brackets; for example 60 kg in the female branch at age 35 gives about 33.6 and 36.6.
     */
    protected double[] getWaterWeightStandard() {
        double high;
        double low;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = this.weight * 0.5699999928474426D;
                high = this.weight * 0.6200000047683716D;
            } else if (this.age < 31.0D) {
                low = this.weight * 0.5649999976158142D;
                high = this.weight * 0.6150000095367432D;
            } else if (this.age < 41.0D) {
                low = this.weight * 0.5600000023841858D;
                high = this.weight * 0.6100000143051147D;
            } else if (this.age < 61.0D) {
                low = this.weight * 0.5550000071525574D;
                high = this.weight * 0.6050000190734863D;
            } else {
                low = this.weight * 0.550000011920929D;
                high = this.weight * 0.6000000238418579D;
            }
        } else if (this.age < 19.0D) {
            low = this.weight * 0.5400000214576721D;
            high = this.weight * 0.6000000238418579D;
        } else if (this.age < 31.0D) {
            low = this.weight * 0.5350000262260437D;
            high = this.weight * 0.5950000286102295D;
        } else if (this.age < 41.0D) {
            low = this.weight * 0.5299999713897705D;
            high = this.weight * 0.5899999737739563D;
        } else if (this.age < 61.0D) {
            low = this.weight * 0.5249999761581421D;
            high = this.weight * 0.5849999785423279D;
        } else {
            low = this.weight * 0.5199999809265137D;
            high = this.weight * 0.5799999833106995D;
        }

        return buildRangeScaled(low, high);
    }

    /**
     * Only two age brackets, split at 19; the result is {0, low, high, 1.5 × high} rounded through
     * buildRangeFromPair.
     */
    protected double[] getMusclePercentStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = 30.0D;
                high = 75.0D;
            } else {
                low = 25.0D;
                high = 55.0D;
            }
        } else if (this.age < 19.0D) {
            low = 25.0D;
            high = 65.0D;
        } else {
            low = 20.0D;
            high = 55.0D;
        }

        // buildRangeFromPair and buildRangeScaled produce the same shape, so either helper gives
        // the same four values here.
        return buildRangeFromPair(low, high);
    }

    /**
     * Muscle percentages from getMusclePercentStandard applied to weight; for example 80 kg in the
     * non-female branch at age 40 gives 16 and 44, with a top of 66.
     */
    protected double[] getMuscleWeightStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = this.weight * 0.30000001192092896D;
                high = this.weight * 0.75D;
            } else {
                low = this.weight * 0.25D;
                high = this.weight * 0.550000011920929D;
            }
        } else if (this.age < 19.0D) {
            low = this.weight * 0.25D;
            high = this.weight * 0.6499999761581421D;
        } else {
            low = this.weight * 0.20000000298023224D;
            high = this.weight * 0.550000011920929D;
        }

        return buildRangeFromPair(low, high);
    }

    /**
     * Fixed BMI band used for everyone except babies; the 42 top equals 1.5 × 28, which matches
     * the other bands.
     */
    protected double[] getBmiStandard() {
        return new double[]{0.0D, 18.5D, 24.0D, 28.0D, 42.0D};
    }

    /**
     * International variant with limits 25 and 30, stored next to the local band whatever the
     * user's age.
     */
    protected double[] getIntlBmiStandard() {
        return new double[]{0.0D, 18.5D, 25.0D, 30.0D, 45.0D};
    }

    /**
     * Fixed four-value band; the top 23 is not 1.5 times 15, unlike the computed bands.
     */
    protected double[] getVisceralFatStandard() {
        return new double[]{0.0D, 10.0D, 15.0D, 23.0D};
    }

    /**
     * Bone-mass band chosen by weight rather than age, with cut-offs 60 and 75 kg in the female
     * branch and 45 and 60 kg otherwise.
     */
    protected double[] getBoneMassStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.weight < 60.0D) {
                low = 0.5D;
                high = 4.5D;
            } else if (this.weight < 75.0D) {
                low = 2.0D;
                high = 6.0D;
            } else {
                low = 2.5D;
                high = 7.5D;
            }
        } else if (this.weight < 45.0D) {
            low = 0.5D;
            high = 3.0D;
        } else if (this.weight < 60.0D) {
            low = 1.7999999523162842D;
            high = 4.199999809265137D;
        } else {
            low = 2.0D;
            high = 6.5D;
        }

        // buildRangeWithRatio rounds only the added top, so bounds such as 1.7999999523162842 are
        // stored exactly as written.
        return buildRangeWithRatio(low, high);
    }

    /**
     * Single reference value per age bracket (under 19, 30, 50, 70, older), returned as {0, bmr,
     * 1.5 × bmr}; for example the non-female branch at age 40 gives {0, 1302, 1953}.
     */
    protected double[] getBmrStandard() {
        double bmr;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                bmr = 1620.0D;
            } else if (this.age < 30.0D) {
                bmr = 1560.0D;
            } else if (this.age < 50.0D) {
                bmr = 1561.0D;
            } else if (this.age < 70.0D) {
                bmr = 1501.0D;
            } else {
                bmr = 1398.0D;
            }
        } else if (this.age < 19.0D) {
            bmr = 1265.0D;
        } else if (this.age < 30.0D) {
            bmr = 1298.0D;
        } else if (this.age < 50.0D) {
            bmr = 1302.0D;
        } else if (this.age < 70.0D) {
            bmr = 1242.0D;
        } else {
            bmr = 1035.0D;
        }

        // Unrounded, so odd values such as 1561 give a top with a half, here 2341.5.
        double top = bmr * 1.5D;
        return new double[]{0.0D, bmr, top};
    }

    /**
     * Two age brackets split at 19; the bounds are exact binary fractions, so rounding to one
     * decimal changes values such as 46.875 and 34.375.
     */
    protected double[] getSkeletalMusclePercentStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = 10.75D;
                high = 46.875D;
            } else {
                low = 15.625D;
                high = 34.375D;
            }
        } else if (this.age < 19.0D) {
            low = 15.625D;
            high = 40.625D;
        } else {
            low = 12.5D;
            high = 34.375D;
        }

        return buildRangeFromPair(low, high);
    }

    /**
     * Skeletal-muscle percentages applied to weight; for example 64 kg in the non-female branch at
     * age 30 gives 8.0 and 22.0, with a top of 33.0.
     */
    protected double[] getSkeletalMuscleWeightStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = this.weight * 0.10750000178813934D;
                high = this.weight * 0.46875D;
            } else {
                low = this.weight * 0.15625D;
                high = this.weight * 0.34375D;
            }
        } else if (this.age < 19.0D) {
            low = this.weight * 0.15625D;
            high = this.weight * 0.40625D;
        } else {
            low = this.weight * 0.125D;
            high = this.weight * 0.34375D;
        }

        return buildRangeFromPair(low, high);
    }

    /**
     * Fixed band whose top 22.5 is 1.5 times 15.
     */
    protected double[] getSubcutaneousFatStandard() {
        return new double[]{0.0D, 10.0D, 15.0D, 22.5D};
    }

    /**
     * Fixed by gender only; in each branch the last value is 1.5 times the middle one, for example
     * 59 × 1.5 = 88.5.
     */
    protected double[] getFatFreeMassStandard() {
        return this.isFemale() ? new double[]{0.0D, 49.0D, 59.0D, 88.5D} : new double[]{0.0D, 40.0D, 50.0D, 75.0D};
    }

    /**
     * Two age brackets split at 19 with weight-scaled bounds; for example 50 kg in the female
     * branch at age 25 gives about 8.9 and 19.5.
     */
    protected double[] getLeanMuscleWeightStandard() {
        double low;
        double high;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                low = this.weight * 0.21299999952316284D;
                high = this.weight * 0.5325000286102295D;
            } else {
                low = this.weight * 0.17749999463558197D;
                high = this.weight * 0.390500009059906D;
            }
        } else if (this.age < 19.0D) {
            low = this.weight * 0.17749999463558197D;
            high = this.weight * 0.46149998903274536D;
        } else {
            low = this.weight * 0.1420000046491623D;
            high = this.weight * 0.390500009059906D;
        }

        return buildRangeFromPair(low, high);
    }

    /**
     * Genders 0 and 2 only; every other value, including the baby codes 4 and 5, takes the other
     * branch of each band method.
     */
    protected boolean isFemale() {
        return this.gender == 0 || this.gender == 2;
    }

    /**
     * The values are passed in the order low, middle, high, so the result array is ascending:
     * {0, low, middle, high, 1.5*high}.
     */
    protected double[] getLeanBodyMassStandard() {
        // Example: 60 kg in the female branch at age 25 gives high 52.56, middle 49.2 and low
        // 46.2, so the band is {0, 46.2, 49.2, 52.6, 78.8} once 78.84 is rounded.
        double high;
        double middle;
        double low;
        if (this.isFemale()) {
            if (this.age < 19.0D) {
                high = this.weight * 0.8799999952316284D;
                middle = this.weight * 0.8299999833106995D;
                low = this.weight * 0.7799999713897705D;
            } else if (this.age < 31.0D) {
                high = this.weight * 0.8759999871253967D;
                middle = this.weight * 0.8199999928474426D;
                low = this.weight * 0.7699999809265137D;
            } else if (this.age < 41.0D) {
                high = this.weight * 0.8700000047683716D;
                middle = this.weight * 0.8159999847412109D;
                low = this.weight * 0.7699999809265137D;
            } else if (this.age < 61.0D) {
                high = this.weight * 0.8659999966621399D;
                middle = this.weight * 0.8100000023841858D;
                low = this.weight * 0.7660000324249268D;
            } else {
                high = this.weight * 0.8600000143051147D;
                middle = this.weight * 0.8059999942779541D;
                low = this.weight * 0.7599999904632568D;
            }
        } else if (this.age < 19.0D) {
            high = this.weight * 0.8500000238418579D;
            middle = this.weight * 0.7799999713897705D;
            low = this.weight * 0.7360000014305115D;
        } else if (this.age < 31.0D) {
            high = this.weight * 0.8460000157356262D;
            middle = this.weight * 0.7699999809265137D;
            low = this.weight * 0.7300000190734863D;
        } else if (this.age < 41.0D) {
            high = this.weight * 0.8400000333786011D;
            middle = this.weight * 0.7660000324249268D;
            low = this.weight * 0.7260000109672546D;
        } else if (this.age < 61.0D) {
            high = this.weight * 0.8359999656677246D;
            middle = this.weight * 0.7599999904632568D;
            low = this.weight * 0.7200000286102295D;
        } else {
            high = this.weight * 0.8299999833106995D;
            middle = this.weight * 0.7559999823570251D;
            low = this.weight * 0.715999960899353D;
        }

        // buildRangeTriple takes the arguments as low, middle, high in that order, so swapping
        // them would break the ascending order of the band.
        return buildRangeTriple(low, middle, high);
    }

    /**
     * Band follows the user's own age, for example age 40 gives {0, 40, 60}.
     */
    protected double[] getBodyAgeStandard() {
        return new double[]{0.0D, this.age, 1.5D * this.age};
    }

    /**
     * Score cut-offs in steps of 10; the only int array among the bands.
     */
    protected int[] getScoreStandard() {
        return new int[]{0, 60, 70, 80, 90, 100};
    }

    /**
     * Returns a new, unconfigured ScaleInfo; measure and the with… methods construct their own and
     * do not call this.
     */
    public ScaleInfo createScaleInfo() {
        return new ScaleInfo();
    }


    /**
     * Same as getIntlWeightStandard but with an upper BMI of 24; at 170 cm the values before
     * rounding are 53.465, 69.36 and a top of 104.04.
     */
    protected double[] getWeightStandard() {
        double low = Math.pow(this.height / 100.0D, 2.0D) * 18.5D;
        double high = Math.pow(this.height / 100.0D, 2.0D) * 24.0D;
        double top = high * 1.5D;
        return new double[]{0.0D, NumberUtil.round(low, 1), NumberUtil.round(high, 1), NumberUtil.round(top, 1)};
    }

    /**
     * Takes 60 % and 80 % of 220 minus age and truncates through the int cast; age 30 gives 190,
     * so the range is 114 to 152.
     */
    protected Range getHeartRateRange() {
        int min = (int)(0.6D * (220.0D - this.age));
        int max = (int)(0.8D * (220.0D - this.age));
        return new BodyCalculator.Range(min, max);
    }

    /**
     * Weight × 10000 / height²: 70 kg and 170 cm give 700000 / 28900 ≈ 24.22; measure only stores
     * it after the height check.
     */
    public double getBmi() {
        return this.weight * 10000.0D / (this.height * this.height);
    }

    /**
     * Checks run in this order: model impedance limits, missing user (status 4006), baby age
     * window (4006), baby early return, weight 25–180 (4013), height 50–226 (4006), age 0–100 and
     * gender 0–5 (4006), age 10 or under early return, bad impedance (4008), BMI 10–60 (4007),
     * then the detailed values. Example: 170 cm, age 30, gender 1, 70 kg, impedance 500 passes
     * every check, gets BMI ≈ 24.22 and heart range 114–152, and the base getFatPercent skips the
     * detailed block.
     */
    public ScaleInfo measure(ScaleUserInfo info, double weight, double impedance, double aux, String model) {
        // Must be reset on each call because the calculator is shared through instance and the
        // flag would otherwise carry over from an earlier reading.
        this.abnormal=false;
        // These model-specific limits are checked before the user data, but they only take effect
        // at the 4008 branch.
        if("fat12".equals(model)&&(impedance==16777215||impedance==0)){
            this.abnormal=true;
        }
        if("advxhsic".equals(model)&&(impedance<300||impedance>4000)){
            this.abnormal=true;
        }
            // When any with… flag is set, the ScaleInfo created there is reused and filled in
            // place; since the flags are never cleared here, every later call on this object
            // reuses it too.
            if(!this.usesRawBytes&&!this.usesLegacyPath&&!this.usesDirectInput) {
                this.scaleInfo = new ScaleInfo();
            }
            // This path sets the status code rather than the error code and leaves every other
            // field of scaleInfo untouched.
            if (info == null) {
                this.scaleInfo.setStatusCode(4006);
                return this.scaleInfo;
            } else {
                // The fields must be copied before any band is built, since fillScaleInfo and the
                // getters read only fields.
                this.height = info.getHeight();
                this.age = info.getAge();
                this.gender = info.getGender();
                this.weight = weight;
                this.impedance = impedance;
                this.auxValue=aux;
                this.scaleInfo.setWeight(weight);
                // Genders 4 and above are only accepted when age × 100 lies in (0, 42]; for
                // example gender 4 at age 0.5 gives 50 and returns 4006.
                if (((this.gender >= 4) && !(((this.age * 100.0D > 0.0D)) && (this.age * 100.0D <= 42.0D)))) {
                    this.scaleInfo.setErrorCode(4006);
                    return this.scaleInfo;
                } else if(!(this.age*100>0)||!(this.age*100<=42)||this.gender>=4) {
                    // The bands are filled before the weight and height checks, so most error
                    // results still carry reference bands.
                    this.fillScaleInfo();
                    // Babies stop here with a fixed BMI of 15.0 and error 0, so the weight, height
                    // and impedance checks never apply to them.
                    if(this.isBaby()){
                        this.scaleInfo.setBmi(15.0);
                        this.scaleInfo.setErrorCode(0);
                        return this.scaleInfo;
                    }else{
                        // Genders above 5 also reach this check, because isBaby is false for them;
                        // they are rejected later by the gender test.
                        if (weight < 25.0D||weight>180) {
                            this.scaleInfo.setErrorCode(4013);
                            return this.scaleInfo;
                        }
                    }

                    // With a reused ScaleInfo that already carries a nonzero error code, the bands
                    // are filled again and the object is returned without the height, age or
                    // impedance checks.
                    if(this.usesLegacyPath||this.usesDirectInput){
                        if(this.scaleInfo.getErrorCode()!=0){
                            this.fillScaleInfo();
                            return this.scaleInfo;
                        }
                    }
                        // Height limits are checked only after weight, so a reading bad in both
                        // returns 4013.
                        if (this.height < 50.0D || this.height > 226.0D) {
                            this.scaleInfo.setErrorCode(4006);
                            return this.scaleInfo;
                        } else {

                            // BMI is stored before the age and gender checks, so those 4006
                            // results still carry it.
                            this.scaleInfo.setBmi(this.getBmi());
                            // Age 0 or below reaches here only for genders below 4, because higher
                            // genders were already limited to (0, 0.42].
                            if (this.age <= 0.0D || this.age > 100.0D) {
                                this.scaleInfo.setErrorCode(4006);
                                return this.scaleInfo;
                            } else if (this.gender > 5 || this.gender < 0) {
                                this.scaleInfo.setErrorCode(4006);
                                return this.scaleInfo;
                            } else {
                                // Users aged 10 or under get BMI and nutrition state only;
                                // impedance is never stored or checked for them.
                                if (this.age > 0.0D && this.age <= 10.0D) {
                                    this.scaleInfo.setBmi(this.getBmi());
                                    this.scaleInfo.setNutritionState(this.getNutritionState().code);
                                    this.scaleInfo.setErrorCode(0);
                                    return this.scaleInfo;
                                } else {
                                    // Heart-rate range and impedance are stored even when the
                                    // reading is rejected just below.
                                    this.scaleInfo.setHeartRateRange(this.getHeartRateRange());
                                    this.scaleInfo.setImpedance(this.impedance);

                                    // The 0 and 65535 impedance check is skipped on the legacy
                                    // path but applies on the direct-input and raw-byte paths.
                                    if(!this.usesLegacyPath&&(this.impedance==0.0||this.impedance==65535)){
                                        abnormal=true;
                                    }
                                    // An abnormal flag from the model checks at the start is acted
                                    // on only here, after the age 10 or under early return.
                                    if (abnormal) {
                                        this.scaleInfo.setErrorCode(4008);
                                        return this.scaleInfo;
                                    }else if (this.getBmi()>60||this.getBmi()<10){
                                        this.scaleInfo.setErrorCode(4007);
                                        return this.scaleInfo;
                                    }else {
                                        // Default percent and obesity level are written even when
                                        // the detailed block below is skipped, so in this class
                                        // they hold -10000 and the INVALID code.
                                        this.scaleInfo.setDefaultPercent(this.getDefaultPercent());
                                        this.scaleInfo.setObesityLevel(this.getObesityLevel().code);
                                        // The detailed values need error code 0 on the object,
                                        // which matters for a ScaleInfo reused from a with… call.
                                        if (this.scaleInfo.getErrorCode() == 0) {
                                            // The base getFatPercent returns -10000, so this whole
                                            // block is skipped unless a subtype overrides it to
                                            // return a positive value; the getters inside then run
                                            // in this order.
                                            if(this.getFatPercent()>0){
                                                this.scaleInfo.setFatPercent(this.getFatPercent());
                                                this.scaleInfo.setFatWeight(this.getFatWeight());
                                                this.scaleInfo.setMusclePercent(this.getMusclePercent());
                                                this.scaleInfo.setWaterPercent(this.getWaterPercent());
                                                this.scaleInfo.setProteinPercent(this.getProteinPercent());
                                                this.scaleInfo.setBonePercent(this.getBonePercent());
                                                this.scaleInfo.setBoneWeight(this.getBoneWeight());
                                                this.scaleInfo.setVisceralValue(this.getVisceralValue());
                                                this.scaleInfo.setMetabolicValue(this.getMetabolicValue());
                                                this.scaleInfo.setBmr(this.getBmrValue());
                                                this.scaleInfo.setBodyAge(this.getBodyAgeValue());
                                                this.scaleInfo.setScore(this.getScoreValue());
                                                this.scaleInfo.setIdealWeight(this.getIdealWeight());
                                                this.scaleInfo.setBasePercent(this.getBasePercent());
                                                this.scaleInfo.setSubcutaneousFat(this.getSubcutaneousFat());
                                                this.scaleInfo.setVisceralFat(this.getVisceralFat());
                                                this.scaleInfo.setFatRatio(this.getFatRatio());
                                                this.scaleInfo.setWaterWeight(this.getWaterWeight());
                                                this.scaleInfo.setMuscleWeight(this.getMuscleWeight());
                                                this.scaleInfo.setProteinWeight(this.getProteinWeight());
                                                this.scaleInfo.setBodyShape(this.getBodyShape().code);
                                                this.scaleInfo.setNutritionState(this.getNutritionState().code);
                                                this.scaleInfo.setScoreInt(this.getScoreInt());

                                            }
                                        }

                                        // Reached with or without the detailed values; callers
                                        // tell the cases apart through the fat percent and the
                                        // -10000 or INVALID fields.
                                        return this.scaleInfo;
                                    }

                                }
                            }
                        }

                    }else{
                    // Only genders below 4 with age × 100 in (0, 42] end up here.
                    this.scaleInfo.setErrorCode(4006);
                    return this.scaleInfo;
                }

            }
    }

    /**
     * Same as measure with aux 0.0, so auxValue is 0 after this call.
     */
    public ScaleInfo measureSimple(ScaleUserInfo info, double weight, double impedance, String model) {
        return this.measure(info, weight, impedance, 0.0D, model);
    }

    /**
     * Sets the legacy flag and a fresh ScaleInfo and returns this for chaining into measure; in
     * this class the other arguments are not read.
     */
    public BodyCalculator withLegacyInput(ScaleUserInfo info, double weight, int a, int b, int c, int d, int e, int f, boolean useInd) {
        this.scaleInfo = new ScaleInfo();
        this.usesLegacyPath = true;
        return this;
    }

    /**
     * Sets the raw-byte flag and a fresh ScaleInfo and returns this; in this class the arguments
     * are not read and the flag only stops measure from replacing scaleInfo.
     */
    public BodyCalculator withRawBytes(ScaleUserInfo info, byte[] raw) {
        this.scaleInfo=new ScaleInfo();
        this.usesRawBytes =true;
        return this;
    }
    /**
     * Sets the direct-input flag and a fresh ScaleInfo and returns this; in this class the
     * arguments are not read, and the flag makes measure reuse scaleInfo and honour an existing
     * nonzero error code.
     */
    public BodyCalculator withDirectInput(ScaleUserInfo info, double weight, double impedance) {
        this.usesDirectInput =true;
        this.scaleInfo=new ScaleInfo();
        return this;
    }

    //婴儿BMI参考值，以age*100为下标查表
    protected double[] getReferenceTable() {
        double[] table = new double[5];

        // (int) truncates toward zero, so a product just under a whole number, which double
        // arithmetic can give, falls to the row below.
        int index = (int)(this.age * 100.0D);
        // For rows 0 to 42 the result starts from that row; any gender other than 4 or 5 keeps the
        // all-zero five-element array created above.
        if(index>=0 && index<=42){

            // The row arrays are assigned directly, not copied here; whether
            // NumberUtil.withElement changes them is decided by that helper.
            if (this.gender == 4) {
                table = this.table4[index];
            }

            if (this.gender == 5) {
                table = this.table5[index];
            }

            // The result of NumberUtil.withElement with index 0 and value 0.0 is passed on, and
            // its last value times 1.5 is given as the new last element, matching the {0, …, 1.5 ×
            // top} shape of the other bands.
            double[] withZero = NumberUtil.withElement(table, 0, 0.0D);
            table = NumberUtil.withElement(withZero, withZero.length - 1, withZero[withZero.length - 1] * 1.5D);
        } else {
            table[0] = -10000.0D;
            table[1] = -10000.0D;
            table[2] = -10000.0D;
            table[3] = -10000.0D;
            table[4] = -10000.0D;
        }


        return table;
    }
    /**
     * Returns {0, min, max, round(1.5 × max)}; min and max are stored unrounded, unlike the other
     * three helpers.
     */
    public double[] buildRangeWithRatio(double min,double max) {
        double high = NumberUtil.round(max * 1.5D, 1);
        return new double[]{0.0D, min, max, high};
    }
    /**
     * Returns five values, {0, min, max, skip, 1.5 × skip}, all rounded through NumberUtil.round;
     * getLeanBodyMassStandard passes low, middle and high in that order.
     */
    public double[] buildRangeTriple(double min, double max, double skip) {
        double high = NumberUtil.round(skip * 1.5D, 1);
        return new double[]{0.0D, NumberUtil.round(min, 1),NumberUtil.round(max, 1), NumberUtil.round(skip, 1),high };
    }
    /**
     * Returns {0, min, max, 1.5 × max}, each rounded through NumberUtil.round, with the top
     * computed from the unrounded max.
     */
    public double[] buildRangeFromPair(double min,double max) {
        return new double[]{0.0D, NumberUtil.round(min, 1), NumberUtil.round(max, 1), NumberUtil.round(max * 1.5D, 1)};
    }
    /**
     * Gives the same four values as buildRangeFromPair, but rounds the top into a local first.
     */
    public double[] buildRangeScaled(double min, double max) {
        double high=NumberUtil.round(max * 1.5D, 1);
        return new double[]{0.0D, NumberUtil.round(min, 1), NumberUtil.round(max, 1), high};
    }


    /**
     * -10000 marks "not computed" throughout this class; getBasePercent and measure pass it on
     * unless a subtype overrides it.
     */
    protected double getDefaultPercent() {
        return -10000.0D;
    }

    /**
     * Returning -10000 here is what makes measure skip the detailed block, and it also feeds
     * getFatWeight.
     */
    protected double getFatPercent() {
        return -10000.0;
    }

    /**
     * Derived from getFatPercent, so in this class it gives weight × -100, for example -7000 for
     * 70 kg, rather than the -10000 sentinel.
     */
    protected double getFatWeight() {
        return this.weight * getFatPercent() / 100.0D;
    }

    protected double getMusclePercent() {
        return -10000.0D;
    }

    /**
     * The × 100 / 100 leaves -10000.
     */
    protected double getWaterPercent() {
        return -10000.0D * 100.0D / 100.0D;
    }

    protected double getProteinPercent() {
        return -10000.0 * 100.0 / 100.0;
    }

    protected double getBonePercent() {
        return -10000.0D * 100.0D / 100.0D;
    }

    /**
     * Like getFatWeight, this gives weight × -100 in this class, for example -6000 for 60 kg.
     */
    protected double getBoneWeight() {
        return this.weight * getBonePercent() / 100.0D;
    }

    protected double getVisceralValue() {
        return -10000.0D;
    }

    protected double getMetabolicValue() {
        return -10000.0D;
    }

    /**
     * The int getters return the same -10000 sentinel as the double ones.
     */
    protected int getBmrValue() {
        return -10000;
    }

    protected int getBodyAgeValue() {
        return -10000;
    }

    protected int getScoreValue() {
        return -10000;
    }

    /**
     * Written by measure for every accepted adult reading, so this INVALID code is what callers
     * see unless a subtype overrides it.
     */
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    protected double getIdealWeight() {
        return -10000.0D;
    }

    protected double getSubcutaneousFat() {
        return -10000.0D;
    }

    protected double getFatRatio() {
        return -10000.0D;
    }

    protected double getWaterWeight() {
        return -10000.0D;
    }

    protected double getMuscleWeight() {
        return -10000.0D;
    }

    protected double getProteinWeight() {
        return -10000.0D;
    }

    protected ScaleInfo.BodyShape getBodyShape() {
        return ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID;
    }

    /**
     * measure also writes this for users aged 10 or under, so without an override they receive the
     * INVALID code with a valid BMI.
     */
    protected ScaleInfo.NutritionState getNutritionState() {
        return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_INVALID;
    }

    /**
     * Written only inside the detailed block, after getScoreValue, so both score fields come from
     * overrides or stay -10000.
     */
    protected int getScoreInt() {
        return -10000;
    }

    protected double getVisceralFat() {
        return -10000.0D;
    }


}
