/*
 * Computes body-composition figures and their reference ranges for one person, overriding the
 * BodyCalculator hooks. It reads height in cm, weight in kg, age, sex and impedance from fields
 * this class uses but does not declare. Reference ranges come back as arrays of ascending
 * boundaries that start at 0, and the last entry is usually 1.5 times the upper normal bound. Two
 * height-banded BMI tables (fillScaleInfo and getWeightByBmi) turn height into lower and upper
 * normal weights, which several range and classification methods then scale. Sex-specific
 * regression formulas estimate the other values, and many of them call each other: getBoneWeight
 * uses getFatWeight and getProteinPercent, and getMetabolicValue caps its result against
 * getBoneWeight, so every call recomputes from the current fields without caching.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.NumberUtil;
import com.quanolin.vtble.Scale.ScaleInfo;

/**
 * 体成分算法（按身高分段的BMI标准）
 */
public class BodyCompositionCalculator5 extends BodyCalculator {

    /**
     * 单例保证
     */
    protected static BodyCompositionCalculator5 instance8 = null;

    /**
     * 获得单例对象
     *
     * @return BodyCompositionCalculator5
     */
    public static BodyCompositionCalculator5 getInstance() {
        // The object is created on the first call, and every later call returns that same object.
        if (instance8 == null) {
            instance8 = new BodyCompositionCalculator5();
        }
        return instance8;
    }

    /**
     * 按身高分段取BMI下限，换算为正常体重下限
     *
     * @return double
     */
    private double fillScaleInfo() {
        // Picks a lower-bound BMI from 10 cm height bands, checked from the tallest down so the
        // first band whose floor the height reaches wins; any height under 120 falls to 15.1,
        // giving 12 bands in all.
        double bmi;
        if (height >= 220) {
            bmi = 22.9;
        }
        else if (height >= 210) {
            bmi = 22.3;
        }
        else if (height >= 200) {
            bmi = 21.6;
        }
        else if (height >= 190) {
            bmi = 20.9;
        }
        else if (height >= 180) {
            bmi = 20.2;
        }
        else if (height >= 170) {
            bmi = 19.4;
        }
        else if (height >= 160) {
            bmi = 18.7;
        }
        else if (height >= 150) {
            bmi = 17.9;
        }
        else if (height >= 140) {
            bmi = 17.1;
        }
        else if (height >= 130) {
            bmi = 16.3;
        }
        else if (height >= 120) {
            bmi = 15.6;
        }
        else {
            bmi = 15.1;
        }
        // Weight in kg is BMI × (height in cm)² / 10000. For example, 175 cm gives 19.4 × 30625 /
        // 10000 = 59.41, and for women 0.1 kg is added, giving 59.51.
        double normalBmi = (bmi * height * height) / 10000;
        if (isFemale()) {
            normalBmi += 0.1;
        }
        return normalBmi;
    }

    /**
     * 按身高分段取BMI上限，换算为正常体重上限
     *
     * @return double
     */
    private double getWeightByBmi() {
        // Uses the same 12 bands as fillScaleInfo, but each band's BMI is higher, so for any
        // nonzero height this weight exceeds the lower one. For example, 175 cm gives 23.8 ×
        // 3.0625 = 72.89 kg, or 72.99 for women.
        double bmi;
        if (height >= 220) {
            bmi = 28.0;
        }
        else if (height >= 210) {
            bmi = 27.2;
        }
        else if (height >= 200) {
            bmi = 26.4;
        }
        else if (height >= 190) {
            bmi = 25.6;
        }
        else if (height >= 180) {
            bmi = 24.7;
        }
        else if (height >= 170) {
            bmi = 23.8;
        }
        else if (height >= 160) {
            bmi = 22.8;
        }
        else if (height >= 150) {
            bmi = 21.8;
        }
        else if (height >= 140) {
            bmi = 20.9;
        }
        else if (height >= 130) {
            bmi = 19.9;
        }
        else if (height >= 120) {
            bmi = 19.1;
        }
        else {
            bmi = 18.4;
        }
        double normalBmi = (bmi * height * height) / 10000;
        if (isFemale()) {
            normalBmi += 0.1;
        }
        return normalBmi;
    }

    /**
     * 健康体重范围
     *
     * @return double[]
     */
    @Override
    protected double[] getIntlWeightStandard() {
        // Computes the weights at BMI 18.5 and 25 for the height converted to metres; the array
        // holds 0, lower, upper and 1.5 × upper, each rounded to one decimal by NumberUtil.round.
        double lowW = Math.pow( height / 100,2 ) * 18.5;
        double highW = Math.pow( height / 100, 2 ) * 25;
        return new double[]{0,NumberUtil.round(lowW,1),NumberUtil.round(highW,1),NumberUtil.round(highW * 1.5,1)};
    }

    /**
     * 体脂率范围
     *
     * @return double[]
     */
    @Override
    protected double[] getFatPercentStandard() {
        double lowF;
        double highF;
        // The bounds are fixed percentages chosen by sex, and getBodyShape uses the same 10/20 and
        // 18/28 cut points for its fat index.
        if (isFemale()) {
            lowF = 10;
            highF = 20;
        }
        else {
            lowF = 18;
            highF = 28;
        }
        return new double[]{0,lowF,highF,highF * 1.5};
    }

    /**
     * 身体水分范围
     *
     * @return double[]
     */
    @Override
    protected double[] getFatWeightStandard() {
        double lowW;
        double highW;

        // Applies the same sex-specific percentages as getFatPercentStandard to the current
        // weight, giving kilograms. For example, a 70 kg male gets 12.6 to 19.6, with a top of
        // 29.4.
        if (isFemale()) {
            lowW = weight * 0.1;
            highW = weight * 0.2;
        }
        else {
            lowW = weight * 0.18;
            highW = weight * 0.28;
        }
        return new double[]{0,lowW,highW,highW * 1.5};
    }
    /**
     * 标准肌肉范围
     *
     * @return double[]
     */
    @Override
    protected double[] getWaterPercentStandard() {
        // These percentage bounds are fixed and do not depend on sex or size;
        // getWaterWeightStandard applies the same 54.1 and 66.0 as fractions of weight.
        double lowW = 54.1;
        double highW = 66.0;
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 肌肉量范围
     *
     * @return double[]
     */
    @Override
    protected double[] getWaterWeightStandard() {
        // For example, 70 kg gives 37.87 to 46.2, with a top of 69.3.
        double lowW = weight * 0.541;
        double highW = weight * 0.66;
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 蛋白质范围
     *
     * @return double[]
     */
    @Override
    protected double[] getMusclePercentStandard() {
        // Scales the height-based normal weight bounds by 0.796 for women or 0.724 for men, then
        // expresses them as a percent of the current weight, so a heavier person gets lower
        // percentage bounds at the same height. For example, a male at 175 cm and 70 kg gets 59.41
        // × 0.724 = 43.01 kg, which is 61.4%.
        double lowW = this.fillScaleInfo() * (isFemale() ? 0.796 : 0.724) / weight * 100;
        double highW = this.getWeightByBmi() * (isFemale() ? 0.796 : 0.724) / weight * 100;
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 骨量范围
     *
     * @return double[]
     */
    @Override
    protected double[] getMuscleWeightStandard() {
        // Gives the same scaled bounds as getMusclePercentStandard, left in kilograms;
        // getBodyShape and getProteinWeight recompute these products themselves.
        double lowW = this.fillScaleInfo() * (isFemale() ? 0.796 : 0.724);
        double highW = this.getWeightByBmi() * (isFemale() ? 0.796 : 0.724);
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 标准脂肪范围
     *
     * @return double[]
     */
    @Override
    protected double[] getBmiStandard() {
        // Fixed BMI boundaries; getIntlBmiStandard gives the 18.5/25/30 variant with a higher top.
        return new double[]{0,18.5,24,28,42};
    }

    /**
     * 标准身体水含量范围
     *
     * @return double[]
     */
    @Override
    protected double[] getIntlBmiStandard() {
        return new double[]{0,18.5,25,30,45};
    }

    /**
     * 标准内脏脂肪范围
     *
     * @return double[]
     */
    @Override
    protected double[] getVisceralFatStandard() {
        // Fixed boundaries that do not depend on the person's measurements.
        return new double[]{0,10,14,21};
    }

    /**
     * 内脏脂肪范围
     *
     * @return double[]
     */
    @Override
    protected double[] getBoneMassStandard() {
        // Has only one inner boundary, a sex-specific fraction of weight, so this array holds
        // three entries rather than four. For example, a 60 kg female gets 2.7, with a top of
        // 4.05.
        double highW = weight * (isFemale() ? 0.045 : 0.044);
        return new double[]{0,highW,highW * 1.5};
    }
    /**
     * 皮下脂肪范围
     *
     * @return double[]
     */
    @Override
    protected double[] getSkeletalMusclePercentStandard() {
        // Fixed percentage bounds; getSkeletalMuscleWeightStandard applies 14% and 17% to the
        // current weight.
        return new double[]{0,14,17,25.5};
    }

    /**
     * 矿物质范围
     *
     * @return double[]
     */
    @Override
    protected double[] getSkeletalMuscleWeightStandard() {
        // For example, 70 kg gives 9.8, 11.9 and a top of 17.85.
        return new double[]{0,weight * 0.14,weight * 0.17,weight * 0.17 * 1.5};
    }

    /**
     * 标准肌肉范围
     *
     * @return double[]
     */
    @Override
    protected double[] getSubcutaneousFatStandard() {
        double lowW;
        double highW;
        // Fixed bounds chosen by sex; the top is 1.5 × upper, which is 22.5 for women and 25.5 for
        // men.
        if (isFemale()) {
            lowW = 7.0;
            highW = 15.0;
        }
        else {
            lowW = 11.0;
            highW = 17.0;
        }
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 标准蛋白质范围
     *
     * @return double[]
     */
    @Override
    protected double[] getFatFreeMassStandard() {
        // Works like getMusclePercentStandard but with factors 0.597 and 0.543. For example, a
        // male at 175 cm and 70 kg gets 59.41 × 0.543 / 70 × 100 ≈ 46.1%.
        double lowW = this.fillScaleInfo() * (isFemale() ? 0.597 : 0.543) / weight * 100;
        double highW = this.getWeightByBmi() * (isFemale() ? 0.597 : 0.543) / weight * 100;
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 正常范围
     *
     * @return double[]
     */
    @Override
    protected double[] getLeanMuscleWeightStandard() {
        // Gives getFatFreeMassStandard's bounds in kilograms instead of percent.
        double lowW = this.fillScaleInfo() * (isFemale() ? 0.597 : 0.543);
        double highW = this.getWeightByBmi() * (isFemale() ? 0.597 : 0.543);
        return new double[]{0,lowW,highW,highW * 1.5};
    }

    /**
     * 获取BMI值
     *
     * @return double
     */
    @Override
    public double getBmi() {
        //BMI=体重(千克) / 身高 ( m )²
        return weight * 10000 / (height * height);
    }

    /********************************************************************************************
     * BMI 21.5 对应体重
     ********************************************************************************************/

    /**
     * BMI 为 21.5 时对应的体重
     *
     * @return 体重
     */
    @Override
    protected double getDefaultPercent() {
        // For example, 175 cm gives 21.5 × 3.0625 = 65.84 kg; getWaterWeight subtracts this from
        // the current weight.
        return 21.5 * (height ) * ( height ) / 10000;
    }

    /********************************************************************************************
     * 体脂率
     ********************************************************************************************/

    /**
     * 返回体脂率
     *
     * @return fatPercent
     */
    @Override
    protected double getFatPercent() {
        // A regression in height, weight and age with ratio terms; weight and age are divisors
        // here, so both must be nonzero.
        double fatPercent;
        if (this.isFemale()) {
            fatPercent = 132.775 + height * -0.919 + age * -0.0215 + weight * 0.4907 + ( height * 0.1785 ) * ( height / weight ) + ( age * 0.3841 ) * ( weight / height ) + ( weight * 0.0173 ) * ( weight / age ) - 29.011 * ( height / weight );
        }
        else {
            fatPercent = 251.074 + height * -1.7124 + age * 0.0071 + weight * 0.5211 + ( height * 0.4178 ) * ( height / weight ) + ( age * 0.5979 ) * ( weight / height ) + ( weight * 0.0608 ) * ( weight / age ) - 63.897 * ( height / weight );
        }
        // Clamps the result to 5–70 percent; getBodyAgeValue's table search therefore never stops
        // at index 0, since its first boundary is 3.
        if (fatPercent < 5.0) {
            fatPercent = 5.0;
        }
        if (fatPercent > 70.0) {
            fatPercent = 70.0;
        }
        return fatPercent;
    }

    /********************************************************************************************
     * 肌肉百分比
     ********************************************************************************************/

    /**
     * 获取肌肉量
     *
     * @return muscle 百分比
     */
    @Override
    protected double getMusclePercent() {
        // Returns getFatWeight as a percent of weight; because getFatWeight clamps its result to
        // 20–85 percent, this result falls in the same range for a positive weight.
        return this.getFatWeight() / weight * 100;
    }

    /********************************************************************************************
     * 脂肪量
     ********************************************************************************************/

    /**
     * 获取脂肪量
     *
     * @return fatWeight
     */
    @Override
    protected double getFatWeight() {
        // Chooses among four regressions by sex and by whether weight exceeds 100, and a weight of
        // exactly 100 uses the lighter formula. Unlike the other estimates in this class, these
        // also use impedance.
        double a;
        if (this.isFemale() ) {
            if( weight > 100)
            {
                a = 413.0168 + height * -4.5986 + age * 2.4216 + weight * 2.8999 + ( height * 2.0026 ) * ( height / weight ) + ( age * -4.4406 ) * ( weight / height ) + ( weight * -0.0537 ) * ( weight / age ) + ( height * -253.0163 ) * ( 1 / weight ) + ( height * 2.9252 ) * ( 1 / age ) + impedance * -0.0215;
                
            }else{
                a = -46.3381 + height * 0.613 + age * 0.1642 + weight * 0.1288 + ( height * -0.11 ) * ( height / weight ) + ( age * -0.6127 ) * ( weight / height ) + ( weight * -0.0175 ) * ( weight / age ) + ( height * 9.6722 ) * ( 1 / weight ) + ( height * 0.1517 ) * ( 1 / age ) + impedance * 0.001;
            }
        }
        else {
            if( weight > 100)
            {
                a = height * 13.6694 + 0.0 + age * -33.7343 + weight * -13.0099 + ( height * -2.1709 ) * ( height / weight ) + ( age * 44.028 ) * ( weight / height ) + ( weight * 0.0651 ) * ( weight / age ) + ( height * 0.0 ) * ( 1 / weight ) + ( height * -26.2435 ) * ( 1 / age ) + impedance * 0.0017;
            }else{
                a = -82.7855 + height * 0.7528 + age * 0.3714 + weight * 0.2286 + ( height * -0.1725 ) * ( height / weight ) + ( age * -1.1214 ) * ( weight / height ) + ( weight * -0.0389 ) * ( weight / age ) + ( height * 20.8032 ) * ( 1 / weight ) + ( height * 0.9029 ) * ( 1 / age ) + impedance * -0.0008;
            }
        }
        // Clamps the estimate as a percent of weight, then converts it back to kg. For example, a
        // weight of 60 with a = 9 gives 15%, which is raised to 20%, so 12 kg is returned.
        double fatpercent = a / weight * 100;
        if( fatpercent < 20)
        {
            fatpercent = 20;
        }
        if( fatpercent > 85)
        {
            fatpercent = 85;
        }
        return fatpercent * weight / 100;     
    }

    /********************************************************************************************
     * 蛋白质百分比
     ********************************************************************************************/

    @Override
    protected double getProteinPercent() {
        // A regression result clamped to 1–4; getBoneWeight subtracts this value directly from a
        // kilogram figure.
        double korpercent;
        if (this.isFemale()) {
            korpercent = -1.2268 + height * 0.019 + age * 0.0122 + weight * 0.0346 + ( height * -0.0006 ) * ( height / weight ) + ( age * -0.0476 ) * ( weight / height ) + ( weight * -0.0011 ) * ( weight / age ) - 0.122 * ( height / weight );
        }
        else {
            korpercent = -3.2345 + height * 0.0644 + age * -0.003 + weight * -0.0205 + ( height * -0.011 ) * ( height / weight ) + ( age * -0.0209 ) * ( weight / height ) + ( weight * -0.0039 ) * ( weight / age ) + 0.8513 * ( height / weight );
        }

        if (korpercent < 1.00) {
            korpercent = 1.00;
        }
        if (korpercent > 4.00) {
            korpercent = 4.00;
        }
        return korpercent;
    }

    /********************************************************************************************
     * 骨含量百分比
     ********************************************************************************************/

    /**
     * 骨含量百分比
     *
     * @return bone 百比比
     */
    @Override
    protected double getBonePercent() {
        // Gives getBoneWeight as a percent of weight, so for a positive weight it lies in 25–90,
        // matching that method's clamp.
        return this.getBoneWeight() / weight * 100;
    }


    /********************************************************************************************
     * 骨重量
     ********************************************************************************************/

    /**
     * 骨重
     *
     * @return 骨重
     */
    @Override
    protected double getBoneWeight() {
        // The first estimate is a sex-specific regression on height, weight and age.
        double boneWeight;
        if (this.isFemale()) {
            boneWeight = -87.751 + height * 1.034 + age * 0.0197 + weight * -0.021 + ( height * -0.2204 ) * ( height / weight ) + ( age * -0.2418 ) * ( weight / height ) + ( weight * -0.0099 ) * ( weight / age ) + 24.832 * ( height / weight );
        }
        else {
            boneWeight = -80.792 + height * 1.1404 + age * -0.0382 + weight * -0.2818 + ( height * -0.2089 ) * ( height / weight ) + ( age * -0.2069 ) * ( weight / height ) + ( weight * -0.0335 ) * ( weight / age ) + 19.1188 * ( height / weight );
        }
        double rangeleft, rangeright;
        rangeleft = boneWeight;
        // The second estimate is what remains of weight after subtracting getFatWeight and
        // getProteinPercent, and each call here reruns those methods in full.
        rangeright = weight - this.getFatWeight() - this.getProteinPercent();
        // 取两种估算中的较大者
        boneWeight = Math.max(rangeleft, rangeright);
        // Clamps the larger estimate to 25–90 percent of weight before converting it back. For
        // example, at 70 kg an estimate of 66 kg (94.3%) returns 63 kg.
        double bonepercent = boneWeight / weight * 100;
        if (bonepercent < 25.0) {
            bonepercent = 25.0;
        }
        if (bonepercent > 90.0) {
            bonepercent = 90.0;
        }
        return bonepercent * weight / 100;
    }


    /********************************************************************************************
     * 内脏脂肪计算, 内脏脂肪百分比
     ********************************************************************************************/

    /**
     * 返回内脏脂肪百分比
     *
     * @return visceralValue
     */
    @Override
    protected double getVisceralValue() {
        // Gives getMetabolicValue as a percent of weight. Because of that method's clamp and its
        // bone cap, a positive weight yields a result between 5 and 27.
        return getMetabolicValue() / weight * 100;
    }


    /********************************************************************************************
     * 内脏脂肪计算，内脏脂肪等级
     ********************************************************************************************/

    /**
     * 返回内脏脂肪等级
     *
     * @return metabolicValue
     */
    @Override
    protected double getMetabolicValue() {
        double visc;
        if (this.isFemale()) {
            visc = -19.8458 + height * 0.2262 + age * 0.012 + weight * 0.0001 + ( height * -0.0493 ) * ( height / weight ) + ( age * -0.0735 ) * ( weight / height ) + ( weight * -0.0021 ) * ( weight / age ) + 5.6398 * ( height / weight );
        }
        else {
            visc = -19.209 + height * 0.2473 + age * -0.0049 + weight * -0.0506 + ( height * -0.0461 ) * ( height / weight ) + ( age * -0.0625 ) * ( weight / height ) + ( weight * -0.0081 ) * ( weight / age ) + 4.3494 * ( height / weight );
        }
        // Clamps the estimate to 5–32 percent of weight and converts it back to kg.
        double visceralPercent = visc / weight * 100;
        if (visceralPercent < 5) {
            visceralPercent = 5;
        }
        if (visceralPercent > 32) {
            visceralPercent = 32;
        }
        double visvalue = visceralPercent * weight / 100;
        // Then caps the value at 30% of getBoneWeight, which is called again in the assignment, so
        // the full bone computation can run twice. Since bone weight is 25–90% of weight, this cap
        // lies between 7.5% and 27% of weight.
        if (visvalue > this.getBoneWeight() * 0.3) {
            visvalue = this.getBoneWeight() * 0.3;
        }
        return visvalue;
    }


    /********************************************************************************************
     * BMR计算
     ********************************************************************************************/

    /**
     * 返回BMR值
     *
     * @return bmr
     */
    @Override
    protected int getBmrValue() {
        double mrvalue;
        if (this.isFemale()) {
            // Linear in age, height and weight, plus a weight/height² term; only the constant and
            // that term's coefficient differ by sex.
            mrvalue = 6.726 + age * 4.9984 * -1 + height * 6.2422 + weight * 10.0129 - 370.0371 * weight / height / height;
        }
        else {
            mrvalue = -159.2842 + age * 4.9984 * -1 + height * 6.2422 + weight * 10.0129 - 403.6723 * weight / height / height;
        }
        // Clamps the value to 400–3500, then the cast drops the fraction, so 1523.9 becomes 1523.
        if (mrvalue < 400) {
            mrvalue = 400;
        }
        if (mrvalue > 3500.0) {
            mrvalue = 3500.0;
        }
        return (int) mrvalue;
    }

    /********************************************************************************************
     * 体年龄
     ********************************************************************************************/

    /**
     * 获得身体年龄
     *
     * @return bodyAge
     */
    @Override
    protected int getBodyAgeValue() {
        double bodyAgeValue = 0;
        // Both sexes share the same 30 fat boundaries, while each offset table has 31 entries, so
        // index 30 is still valid when no boundary exceeds the fat percent. The offset is 0 at
        // index 13 for men and at index 12 for women.
        int[] maleFat = new int[]{3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50};
        int[] maleAge = new int[]{13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 16};
        int[] femalFat = new int[]{3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50};
        int[] femalAge = new int[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 17};
        int i;
        double realFat = this.getFatPercent();
        if (this.isFemale() == false) // 男性的体年龄计算
        {
            // Finds the first boundary greater than the fat percent. For example, a male at 22.5%
            // stops at index 13 (boundary 23), where the offset is 0.
            for (i = 0; i < 30; i++) {
                if (realFat < maleFat[i]) {
                    break;
                }
            }
            // From index 13 up the offset is added, and below it the offset is subtracted. For
            // example, a male aged 40 with 10% fat stops at index 3 with offset 10, giving 30,
            // while 60% fat runs to index 30, giving 56. If the age is smaller than the offset,
            // the value stays 0 and the floor raises it to 10.
            if (i >= 13) {
                bodyAgeValue = age + maleAge[i];
            }
            else if (age >= maleAge[i]) {
                bodyAgeValue = age - maleAge[i];
            }
            if (bodyAgeValue < 10) {
                bodyAgeValue = 10;
            }
        }
        else {
            for (i = 0; i < 30; i++) {
                if (realFat < femalFat[i]) {
                    break;
                }
            }
            // Women use the same split at index 13 even though their zero offset sits at index 12:
            // 22.5% fat stops at index 13 and adds 1, while 21.5% stops at 12 and subtracts 0.
            if (i >= 13) {
                bodyAgeValue = age + femalAge[i];
            }
            else if (age >= femalAge[i]) {
                bodyAgeValue = age - femalAge[i];
            }
            if (bodyAgeValue < 10) {
                bodyAgeValue = 10;
            }
        }
        // The final range is 10–99, and the cast truncates it to an int.
        if (bodyAgeValue > 99.0) {
            bodyAgeValue = 99.0;
        }
        return (int) bodyAgeValue;
    }


    /********************************************************************************************
     * 全息评分
     ********************************************************************************************/

    /**
     * 获得评分
     *
     * @return score
     */
    @Override
    protected int getScoreValue() {
        // A sex-specific regression on height, weight and age.
        double score;
        if (this.isFemale()) {
            score = 250.7286 - 1.2975 * height + 0.1631 * age + 0.0114 * weight + ( height * 0.4436 ) * ( height / weight ) - ( weight * 0.3007 ) * ( age / height ) + ( weight * 0.0082 ) * ( weight / age ) - 85.5984 * ( height / weight );
        }
        else {
            score = 158.6793 - 0.9336 * height - 0.4336 * age + 0.4263 * weight + ( height * 0.265 ) * ( height / weight ) + ( weight * 0.7336 ) * ( age / height ) + ( weight * -0.0786 ) * ( weight / age ) - 45.2435 * ( height / weight );
        }
        // Any score above 50 returns 45 directly; otherwise the score is floored with a minimum of
        // 1, so 37.8 gives 37 and −3 gives 1.
        if (score > 50.0) {
            return 45;
        }
        int scoreInt = (int) Math.floor(score);
        return scoreInt < 1 ? 1 : scoreInt;
    }

    /********************************************************************************************
     * 肥胖等级
     ********************************************************************************************/

    /**
     * 获取肥胖等级
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Both sexes use the same thresholds except the morbid one, which is 42 for men and 40 for
        // women. The comparisons are strict, so a BMI of exactly 30 falls through to MILD.
        double bmi = getBmi();
        if (this.isFemale() == false) {
            if (bmi > 42) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
            }
            else if (bmi > 35) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            }
            else if (bmi > 30) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            }
            else if (bmi > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            }
            else if (bmi > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            }
            else {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
            }
        }
        else {
            if (bmi > 40) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
            }
            else if (bmi > 35) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            }
            else if (bmi > 30) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            }
            else if (bmi > 23.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            }
            else if (bmi > 17.5) {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            }
            else {
                return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
            }
        }
    }


    /********************************************************************************************
     * 标准体重
     ********************************************************************************************/

    /**
     * 标准体重
     *
     * @return double
     */
    @Override
    protected double getIdealWeight() {
        // Returns a sex-specific fraction of getFatPercent, not a weight derived from height. For
        // example, 25% for a woman gives 18.0.
        double fatPercent = this.getFatPercent();
        if (fatPercent == -1) {
            return -1;
        }
        double idealWeight;
        if (this.isFemale()) {
            idealWeight = fatPercent * 0.72;
        }
        else {
            idealWeight = fatPercent * 0.60;
        }
        return idealWeight;
    }

    /********************************************************************************************
     * 皮下脂肪
     ********************************************************************************************/

    /**
     * 皮下脂肪
     *
     * @return{float} double
     */
    @Override
    protected double getSubcutaneousFat() {
        // Weight minus getFatWeight; because of that method's clamp, the result is 15% to 80% of a
        // positive weight.
        return this.weight - this.getFatWeight();
    }

    /********************************************************************************************
     * 脂肪率
     ********************************************************************************************/

    /**
     * 脂肪率
     *
     * @return double
     */
    @Override
    protected double getFatRatio() {
        // Returns 71% of getBoneWeight, which is 17.75% to 63.9% of weight.
        return this.getBoneWeight() * 0.71;
    }

    /********************************************************************************************
     * 水量
     ********************************************************************************************/

    /**
     * 水量
     *
     * @return double
     */
    @Override
    protected double getWaterWeight() {
        // Gives the weight above the BMI 21.5 weight, which is negative for anyone lighter. For
        // example, 60 kg at 175 cm gives −5.84.
        return this.weight - this.getDefaultPercent();
    }


    /********************************************************************************************
     * 肌肉量
     ********************************************************************************************/

    /**
     * 肌肉量
     *
     * @return double
     */
    @Override
    protected double getMuscleWeight() {
        double normalLeft, normalRight;
        // Returns how far getFatWeight exceeds 20% (women) or 28% (men) of weight, with a floor of
        // 0. For example, a 70 kg male with 25 kg gives 25 − 19.6 = 5.4.
        normalLeft = this.isFemale() ? this.weight * 0.2 : this.weight * 0.28;
        normalRight = this.getFatWeight();
        if (normalRight > normalLeft) {
            return normalRight - normalLeft;
        }
        else {
            return 0;
        }
    }


    /********************************************************************************************
     * 蛋白质量
     ********************************************************************************************/

    /**
     * 蛋白质
     *
     * @return double
     */
    @Override
    protected double getProteinWeight() {
        double normalLeft, normalRight;
        // Returns the negative shortfall when getBoneWeight is below the lower muscle bound, and 0
        // otherwise. For example, a bound of 43.0 and a bone weight of 40.0 give −3.0.
        normalLeft = this.fillScaleInfo() * (this.isFemale() ? 0.796 : 0.724);
        normalRight = this.getBoneWeight();
        if (normalRight < normalLeft) {
            return normalRight - normalLeft;
        }
        else {
            return 0;
        }
    }


    /********************************************************************************************
     * 计算体型
     ********************************************************************************************/

    /**
     * 获取体型
     *
     * @return BodyShape
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Sets the fat index to 1–3 using the same cut points as getFatPercentStandard, with each
        // lower bound inclusive.
        double fatPercent = this.getFatPercent();
        double bonePercent = this.getBonePercent();
        int FatIndex;
        int BoneIndex;
        if (this.isFemale()) {
            if (fatPercent >= 20) {
                FatIndex = 3;
            }
            else if (fatPercent >= 10) {
                FatIndex = 2;
            }
            else {
                FatIndex = 1;
            }
        }
        else {
            if (fatPercent >= 28) {
                FatIndex = 3;
            }
            else if (fatPercent >= 18) {
                FatIndex = 2;
            }
            else {
                FatIndex = 1;
            }
        }


        // Compares the bone percent with getMuscleWeightStandard's bounds expressed as percents of
        // weight. Reaching the upper bound counts as 3, but equalling the lower bound counts as 1.
        // Both sex branches apply identical comparisons, since the sex factor is already built
        // into these bounds.
        double normalLeft, normalRight;
        normalLeft = this.fillScaleInfo() * (this.isFemale() ? 0.796 : 0.724);
        normalRight = this.getWeightByBmi() * (this.isFemale() ? 0.796 : 0.724);

        if (this.isFemale()) {
            if (bonePercent >= (normalRight / weight * 100)) {
                BoneIndex = 3;
            }
            else if (bonePercent > ((normalLeft) / weight * 100)) {
                BoneIndex = 2;
            }
            else {
                BoneIndex = 1;
            }
        }
        else {

            if (bonePercent >= (normalRight / weight * 100)) {
                BoneIndex = 3;
            }
            else if (bonePercent > ((normalLeft) / weight * 100)) {
                BoneIndex = 2;
            }
            else
                BoneIndex = 1;

        }

        // The fat index picks the row and the bone index picks the column of a 3×3 grid, and both
        // indexes are only ever set to 1, 2 or 3.
        if (FatIndex == 1 && BoneIndex == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        else if (FatIndex == 1 && BoneIndex == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        else if (FatIndex == 1 && BoneIndex == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        else if (FatIndex == 2 && BoneIndex == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        else if (FatIndex == 2 && BoneIndex == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        else if (FatIndex == 2 && BoneIndex == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        else if (FatIndex == 3 && BoneIndex == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        else if (FatIndex == 3 && BoneIndex == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        else if (FatIndex == 3 && BoneIndex == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        else
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_INVALID;
    }

    /********************************************************************************************
     * 自定义营养状态
     ********************************************************************************************/

    /**
     * 营养状态
     *
     * @return NutritionState
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {

        // Each upper bound is inclusive, so a BMI of 18.5 gives MALNUTRITION and 24.0 gives
        // NORMAL.
        double bmi = this.getBmi();
        if (bmi <= 16.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        }
        else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        }
        else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        }
        else if (bmi <= 24.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        }
        else if (bmi <= 28.0) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }
        else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    /********************************************************************************************
     * 自定义评分
     ********************************************************************************************/

    /**
     * 获得自定义的评分
     *
     * @return int
     */
    @Override
    protected int getScoreInt() {
        // A sex-specific regression on height, weight and age.
        double diyscore;
        if (this.isFemale()) {
            diyscore = -167.578 + 1.3266 * height + 0.0045 * age + -0.3181 * weight + ( height * -0.2659 ) * ( height / weight ) + ( age * -0.1536 ) * ( weight / height ) + ( weight * -0.0374 ) * ( weight / age ) + 64.7653 * ( height / weight );
        }
        else {
            diyscore = -468.02 + 3.164 * height + 0.5228 * age + 0.4896 * weight + ( height * -0.9829 ) * ( height / weight ) + ( age * -2.3712 ) * ( weight / height ) + ( weight * -0.1629 ) * ( weight / age ) + 168.602 * ( height / weight );
        }
        // Values below 10 become 10 and values above 100 become 99, then ceil rounds up, so 99.4
        // gives 100 while 100.2 gives 99.
        if (diyscore < 10) {
            diyscore = 10;
        } else if (diyscore > 100) {
            diyscore = 99;
        }
        return (int) Math.ceil(diyscore);
    }


    /********************************************************************************************
     * 内脏脂肪率
     ********************************************************************************************/

    /**
     * 内脏脂肪
     *
     * @return double
     */
    @Override
    protected double getVisceralFat() {
        // Gives getFatRatio as a percent of weight, which is 71% of the bone percent, or 17.75 to
        // 63.9.
        return this.getFatRatio() / this.weight * 100;
    }

    /********************************************************************************************
     * 标准体重范围
     ********************************************************************************************/

    /**
     * 按身高对应的正常体重上下限给出的体重范围
     *
     * @return double[]
     */
    @Override
    protected double[] getWeightStandard() {
        // Unlike getIntlWeightStandard, these bounds follow the height-banded tables, so for women
        // they include the 0.1 kg offset; each value is rounded to one decimal.
        double lowW = this.fillScaleInfo();
        double highW = this.getWeightByBmi();
        return new double[]{0,NumberUtil.round(lowW,1),NumberUtil.round(highW,1),NumberUtil.round(highW * 1.5,1)};
    }

}
