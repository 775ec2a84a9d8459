/*
 * Estimates body-composition figures from the weight, height, age, gender and impedance fields
 * that it reads from BodyCalculator. getWeightByBmi computes one lean-mass value from a row of the
 * coefficient table. Fat, muscle and water results come from that value, and bone, protein,
 * metabolic and visceral results chain on from those results and from getFatWeight. The range,
 * obesity, shape and nutrition methods map results onto ScaleInfo enums or standard ranges using
 * threshold tables keyed on sex, age and height. getScoreInt blends a BMI sub-score with a fat
 * sub-score, and every getter reads the fields at the moment it is called.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;

public class BodyCompositionCalculator4  extends BodyCalculator {

    /**
     * Holds the single shared object that getInstance hands out, so all callers share the same
     * inherited input fields.
     */
    protected static BodyCompositionCalculator4 instance7;


    /**
     * Each of the five rows holds, in order, an intercept and the factors for height squared,
     * weight, impedance, the gender-parity term and age; the float literals are widened to double,
     * so they carry float rounding.
     */
    private static double[][] coefficients = {
            {1.662000f, 0.000890f, 0.390000f, 0.001000f, 3.300000f, 0.081000f},
            {2.877000f, 0.000900f, 0.392000f, 0.000950f, 4.500000f, 0.069000f},
            {4.826000f, 0.0009058f, 0.39f, 0.0009f, 6.311000f, 0.044200f},
            {6.771000f, 0.0009121f, 0.392f, 0.00083f, 8.5f, 0.019f},
            {10.659f, 0.0009248f, 0.39f, 0.00069f, 12.89f, 0.01f},

    };


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BodyCompositionCalculator4 getInstance() {
        if (instance7 == null) {
            instance7 = new BodyCompositionCalculator4();
        }
        return instance7;
    }


    /**
     * Java's remainder keeps the sign of the dividend, so an odd gender gives 1, an even one gives
     * 0 and a negative odd value gives -1.
     */
    private int fillScaleInfo() {
        return gender % 2;
    }

    /**
     * Picks the third coefficient row; getWeightByBmi reads no other row.
     */
    private int coefficientIndex=2;

    /**
     * 计算去脂体重
     */
    private double getWeightByBmi() {
        // Height 170, weight 70, impedance 500, parity 1 and age 30 give 4.826 + 26.178 + 27.3 -
        // 0.45 - 6.311 - 1.326 ≈ 50.22, the lean mass that the fat and muscle percentages use.
        return coefficients[coefficientIndex][0]
                + coefficients[coefficientIndex][1] * height * height
                + coefficients[coefficientIndex][2] * weight
                - coefficients[coefficientIndex][3] * impedance
                - coefficients[coefficientIndex][4] * fillScaleInfo()
                - coefficients[coefficientIndex][5] * age;
    }


    /**
     * Chooses the bounds by sex and by age bands of under 40, under 60 and older, then hands them
     * to buildRangeScaled.
     */
    @Override
    protected double[] getMusclePercentStandard() {
        double min =0;
        double max = 0;
        if (isFemale()) {
            if (age < 40){
                min = 72.9f;
                max =82;
            }else if (age < 60){
                min = 69.9f;
                max =79;
            }else{
                min = 66.9f;
                max =77;
            }
        } else {
            if (age < 40){
                min = 67.9f;
                max =77;
            }else if (age < 60){
                min = 64.9f;
                max =75;
            }else{
                min = 61.9f;
                max =72;
            }
        }
        return buildRangeScaled(min,max);
    }

    @Override
    protected double[] getMuscleWeightStandard() {
        // Height bands here use strict less-than, so a woman of exactly 160 falls in the 44.0–52.4
        // band; getProteinWeight repeats this same table.
        double min =0;
        double max = 0;
        if (isFemale()) {
            if (height < 160) {
                min =  38.5f;
                max =  46.5f;
            } else if (height < 170) {
                min = 44.0f;
                max =  52.4f;
            } else {
                min = 49.4f;
                max = 59.4f;
            }
        } else {
            if (height < 150) {
                min = 21.9f;
                max = 34.7f;
            } else if (height < 160) {
                min = 32.9f;
                max = 37.5f;
            } else {
                min = 36.5f;
                max = 42.5f;
            }
        }
        return buildRangeScaled(min,max);
    }


    /**
     * 计算标准体重
     */
    @Override
    protected double getDefaultPercent() {
        // Height 170 gives 70 * 0.9 = 63 for a woman and 70 * 0.8 = 56 for a man; heights of 100
        // or less give zero or a negative value.
        return (height - 100) * (isFemale() ? 0.9f : 0.8f);
    }


    /**
     * 计算脂肪率，最小为5
     */
    @Override
    protected double getFatPercent() {
        // With the lean mass of about 50.22 at weight 70, this gives (70 - 50.22) * 100 / 70 ≈
        // 28.26.
        double ret = (weight - getWeightByBmi()) * 100 / weight;
        // Any result below 5, including a negative one when lean mass exceeds weight, is raised to
        // 5.
        return ret >= 5 ? ret : 5;
    }

    /**
     * 计算肌肉率
     */
    @Override
    protected double getMusclePercent() {
        // Takes 73 % of lean mass as a share of weight, so the example's 50.22 * 0.73 / 70 * 100 ≈
        // 52.37.
        return getWeightByBmi() * 0.73 / weight * 100;
    }


    /**
     * 计算含水率
     */
    @Override
    protected double getWaterPercent() {
        // The weight cancels out, so this equals lean mass times 0.73: 70 * 52.37 / 100 ≈ 36.66.
        return weight * getMusclePercent() / 100;
    }

    /**
     * 计算蛋白质含量，最小为2
     */
    @Override
    protected double getProteinPercent() {
        double ret;
        if (age <= 35) {
            // Muscle percent near 52, gender parity 1 and age 35 give 0.094 - 2 + 5 ≈ 3.09,
            // because 35 * 5 / 35 is exactly 5.
            ret = getMusclePercent() / 100 * 0.18f - fillScaleInfo() * 2 + age * 5 / 35;
        } else {
            // From age 36 on, the age term falls from 9 as age grows, by the same arithmetic as
            // the other branch.
            ret = getMusclePercent() / 100 * 0.18f - fillScaleInfo() * 2 + 9 - age * 4 / 35;
        }
        // Results below 2, negative ones included, come back as 2.
        return ret < 2 ? 2 : ret;
    }

    /**
     * 计算骨骼含量
     */
    @Override
    protected double getBonePercent() {
        // Gives bone weight as a share of the measured weight; the chain runs through
        // getBoneWeight, getFatWeight and getProteinPercent.
        return getBoneWeight() * 100 / weight;
    }

    /**
     * 计算骨骼含量
     *
     * @return 骨骼重量
     */
    @Override
    protected double getBoneWeight() {
        // Subtracts the protein percentage figure directly from a weight; getMetabolicValue,
        // getFatRatio, getProteinWeight and getBodyShape all build on this result.
        return weight - getFatWeight() - getProteinPercent();
    }

    /**
     * 计算内脏脂肪指数
     */
    @Override
    protected double getVisceralValue() {
        // The value is the metabolic figure as a percentage of weight, so it inherits the
        // bone-minus-water chain.
        return getMetabolicValue() * 100 / weight;
    }

    /**
     * 计算代谢量
     */
    @Override
    protected double getMetabolicValue() {
        // Bone weight minus the water figure, which equals lean mass * 0.73.
        return getBoneWeight() - getWaterPercent();
    }


    /**
     * 计算基础代谢量
     */
    @Override
    protected int getBmrValue() {
        int ret = 0;
        if (isFemale()) {
            // Female, weight 60, height 165, age 30: 822 + 825 - 204 + 66 = 1509; the int cast
            // truncates any fraction.
            ret = (int) (weight * 13.7 + height * 5 - age * 6.8 + 66);
        } else {
            ret = (int) (weight * 9.6 + height * 1.8 - age * 4.7 + 655);
        }
        return ret;
    }

    /**
     * 计算身体年龄
     */
    @Override
    protected int getBodyAgeValue() {
        // Reference term from weight and height powers, which the lean-to-reference ratios below
        // divide by.
        double rhr = Math.pow(weight, 0.444f) * Math.pow(height, 0.663f) * 88.83f / 10000;
        double fatPercent = getFatPercent();
        // Fat-free mass recomputed from the fat percentage, so the floor of 5 % on fat caps this
        // at 95 % of weight.
        double mw = (1 - fatPercent / 100.0f) * weight;
        double bodyAge = 0;
        double weight_age = 0;
        boolean isFemale = isFemale();

        if (isFemale) {
            weight_age = 0.2f;
            // Each sex averages two age estimates, one from the lean ratio and one from the fat
            // percentage, using its own constants.
            double bodyAge1 = (34.668f - mw / rhr) / 0.10f;
            double bodyAge2 = (fatPercent - 10.74f) / 0.2589f;
            bodyAge = (bodyAge1 + bodyAge2) / 2;

        } else {
            weight_age = 0.1f;

            double bodyAge1 = (28.746f - mw / rhr) / 0.032f;
            double bodyAge2 = (fatPercent - 21.99f) / 0.097f;
            bodyAge = (bodyAge1 + bodyAge2) / 2;
        }

        // Blends the estimate with the real age, 20 % for women and 10 % for men; a female
        // estimate of 40 at age 30 gives 8 + 24 = 32.
        bodyAge = bodyAge * weight_age + (1 - weight_age) * age;
        // The cast truncates toward zero, so 32.9 becomes 32.
        return (int) (bodyAge);
    }

    /**
     * 计算得分，最小为1
     */
    @Override
    protected int getScoreValue() {
        int score = 0;
        if (isFemale()) {
            // Linear formulas per sex, and the int cast truncates the sum before the clamp is
            // applied.
            score = (int) (17.0282
                    - height * 0.237
                    + age * 0.1259
                    + weight * 0.377
                    + impedance * 0.0014f);
        } else {
            score = (int) (weight * 0.3857
                    - height * 0.0671
                    - age * 0.2806
                    + impedance * 0.0043f
                    - 1.976);
        }
        // Zero and negative sums become 1.
        return score < 1 ? 1 : score;
    }

    /**
     * 肥胖等级
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        //超重率
        double c = (weight - getDefaultPercent()) / getDefaultPercent() * 100;
        // A woman of 160 cm has a standard weight of 54, so at 63 kg c = 9 / 54 * 100 ≈ 16.7,
        // which is OVERWEIGHT; at 100 cm or less the divisor is zero or negative, and an infinite
        // or NaN c falls through to MORBID.
        if (c <= 15) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (c <= 32) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (c <= 52) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD; //轻
        } else if (c <= 74) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (c <= 100) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;//重
        } else {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID; //重
        }
    }

    /**
     * 计算标准体重
     * 目前没定义这指标
     */
    @Override
    protected double getIdealWeight() {
        // Callers get a negative constant that no real weight can equal.
        return -10000; //目前没定义这指标
    }

    /**
     * 计算皮下脂肪量=总体重-脂肪量
     */
    @Override
    protected double getSubcutaneousFat() {
        // Equals the first two terms of getBoneWeight, before the protein figure is subtracted.
        return weight - getFatWeight();
    }

    /**
     * 计算脂肪量占比=骨骼占比*0.71
     */
    @Override
    protected double getFatRatio() {
        // Scales bone weight by 0.71, so it follows every input of the bone chain.
        return getBoneWeight() * 0.71f;
    }

    /**
     * 计算水分量=总体重-标准体重
     */
    @Override
    protected double getWaterWeight() {
        // Excess over the standard weight, for example 70 - 63 = 7 for a woman of 170 cm; it is
        // negative when under the standard.
        return weight - getDefaultPercent();
    }

    /**
     * 计算肌肉量=脂肪量-体重*标准比例，最小为0
     */
    @Override
    protected double getMuscleWeight() {
        //根据标准计算
        double musclePercent;
        // Ages under 10 fail the first test of each sex and land in the age 30 or under band, for
        // example 18 for a girl of 8.
        if (isFemale() && age >= 10 && age <= 17) {
            musclePercent = 17;
        } else if (isFemale() && age <= 30) {
            musclePercent = 18;
        } else if (isFemale() && age <= 40) {
            musclePercent = 18.4f;
        } else if (isFemale() && age <= 60) {
            musclePercent = 19;
        } else if (isFemale()) {
            musclePercent = 19.4f;
        } else if (!isFemale() && age >= 10 && age <= 17) {
            musclePercent = 22;
        } else if (!isFemale() && age <= 30) {
            musclePercent = 23;
        } else if (!isFemale() && age <= 40) {
            musclePercent = 23.4f;
        } else if (!isFemale() && age <= 60) {
            musclePercent = 24;
        } else {
            musclePercent = 24.4f;
        }

        // Weight 60 at 18 gives a reference of 10.8.
        double fatWeight = weight * musclePercent / 100;

        // A fat weight of 15 then gives 4.2, and anything below the reference is clamped to 0.
        double muscleCalc = getFatWeight() - fatWeight;
        if (muscleCalc < 0) muscleCalc = 0;
        return muscleCalc;
    }

    /**
     * 计算蛋白质量：低于标准范围下限时返回差值，否则为0
     */
    @Override
    protected double getProteinWeight() {
        //蛋白质含量标准
        double range[] = new double[2];
        // Bone weight is checked against the same height-banded bounds that
        // getMuscleWeightStandard uses.
        double calcBoneWeight = getBoneWeight();

        if (isFemale()) {
            if (height < 160) {
                range[0] = 38.5;
                range[1] = 46.5;
            } else if (height < 170) {
                range[0] = 44.0f;
                range[1] = 52.4f;
            } else {
                range[0] = 49.4f;
                range[1] = 59.4f;
            }
        } else {
            if (height < 150) {
                range[0] = 21.9f;
                range[1] = 34.7f;
            } else if (height < 160) {
                range[0] = 32.9f;
                range[1] = 37.5f;
            } else {
                range[0] = 36.5f;
                range[1] = 42.5f;
            }
        }
        // A woman of 165 cm with a bone weight of 40 is below 44.0, so this returns -4.0; at or
        // above the lower bound it returns 0.
        if (calcBoneWeight < range[0]) {
            return calcBoneWeight - range[0];
        }
        return 0;
    }


    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        //按体脂率分级
        double fat_rate = getFatPercent();
        // Bone weight, not muscle percent, feeds the second grading.
        double muscle_rate = getBoneWeight();
        int body_shape = 0;
        boolean isFemale = isFemale();

        // Every branch sets body_shape to 1 when below the band's lower limit, 2 when at or under
        // the upper limit, and 3 above it.
        if (isFemale && age <= 18) {
            if (fat_rate <9) {
                body_shape = 1;
            } else if (fat_rate <= 21) {
                body_shape = 2;
            } else {
                body_shape = 3;
            }
        } else if (isFemale && age <= 40) {
            if (fat_rate <10) {
                body_shape = 1;
            } else if (fat_rate <= 21) {
                body_shape = 2;
            } else {
                body_shape = 3;
            }
        } else if (isFemale && age <= 60) {
            if (fat_rate <11) {
                body_shape = 1;
            } else if (fat_rate <= 22)
            {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        } else if (isFemale) {
            if (fat_rate <13) {
                body_shape = 1;
            } else if (fat_rate <= 24) {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        } else if (!isFemale && age <= 18) {

            if (fat_rate <19) {
                body_shape = 1;
            } else if (fat_rate <= 33) {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        } else if (!isFemale && age <= 40) {

            if (fat_rate <20) {
                body_shape = 1;
            } else if (fat_rate <= 34) {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        } else if (!isFemale && age <= 60) {
            if (fat_rate <21) {
                body_shape = 1;
            } else if (fat_rate <= 35) {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        } else  {
            if (fat_rate <22) {
                body_shape = 1;
            } else if (fat_rate <= 36) {
                body_shape = 2;
            } else  {
                body_shape = 3;
            }
        }


        //按 muscle_rate 和身高分级
        int body_shape2 = 0;
        // Unlike getMuscleWeightStandard, the middle height bands here include their upper edge,
        // so exactly 170 cm (women) or 160 cm (men) uses the middle limits.
        if (isFemale()) {
            if (height < 160) {
                if (muscle_rate < 38.5f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 46.5f) {
                    body_shape2 = 2;
                } else  {
                    body_shape2 = 3;
                }
            } else if (height <= 170) {
                if (muscle_rate < 44.0f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 52.4f) {
                    body_shape2 = 2;
                } else  {
                    body_shape2 = 3;
                }
            } else {
                if (muscle_rate < 49.4f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 59.4f) {
                    body_shape2 = 2;
                } else  {
                    body_shape2 = 3;
                }
            }
        } else {
            if (height < 150) {
                if (muscle_rate < 21.9f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 34.7f) {
                    body_shape2 = 2;
                } else  {
                    body_shape2 = 3;
                }
            } else if (height <= 160) {
                if (muscle_rate < 32.9f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 37.5f) {
                    body_shape2 = 2;
                } else  {
                    body_shape2 = 3;
                }
            } else {
                if (muscle_rate < 36.5f) {
                    body_shape2 = 1;
                } else if (muscle_rate <= 42.5f) {
                    body_shape2 = 2;
                } else {
                    body_shape2 = 3;
                }
            }
        }

        // The fat grade picks the group and the bone-weight grade picks the member, giving nine
        // combinations; for example, grades 2 and 3 give ATHLETIC.
        if (body_shape == 1 && body_shape2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER; //苗条
        } else if (body_shape == 1 && body_shape2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN; //精瘦
        } else if (body_shape == 1 && body_shape2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT; //结实
        } else if (body_shape == 2 && body_shape2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM; //苗条
        } else if (body_shape == 2 && body_shape2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT; //匀称
        } else if (body_shape == 2 && body_shape2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC; //健壮
        } else if (body_shape == 3 && body_shape2 == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT; //隐藏型
        } else if (body_shape == 3 && body_shape2 == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY; //丰满
        } else if (body_shape == 3 && body_shape2 == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY; //壮硕
        } else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }

    }

    /**
     * 获取营养状况
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = getBmi();
        // Every limit is inclusive, so a BMI of exactly 24 is NORMAL and 24.01 is OVERNUTRITION.
        if (bmi <= 16) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION; //重度营养不良
        } else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION; //中度营养不良
        } else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION; //轻度营养不良
        } else if (bmi <= 24) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL; //营养正常
        } else if (bmi <= 28) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION; //营养过剩
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION; //重度营养过剩
        }
    }

    @Override
    protected int getScoreInt() {
        double bmi = getBmi();
        double bmi_score1 = 34;
        double bmi_score2 = 50;
        double bmi_changedRatio = 0;
        double bmi_standard = 18.5;

        // Each band scores 1 - distance / span, scaled by score1 and added to score2; the middle
        // band's span is 22 - 18.5 = 3.5.
        if (bmi <= 18.5) {
            bmi_score1 = 34;
            bmi_score2 = 50;
            bmi_changedRatio = 0;
            bmi_standard = 18.5;
        }else if (bmi < 25) {
            bmi_score1 = 16;
            bmi_score2 = 84;
            bmi_changedRatio = 18.5;
            bmi_standard = 22.0;

        }else {
            bmi_score1 = 54;
            bmi_score2 = 30;
            bmi_changedRatio = 0;
            bmi_standard = 25;
        }
        // A BMI of 22 gives 84 + 16 = 100, 20 gives 84 + (1 - 2 / 3.5) * 16 ≈ 90.9, 30 gives 30 +
        // 0.8 * 54 = 73.2, and values above about 63.9 go below zero because nothing clamps them.
        double sbmi = bmi_score2 + (1 - Math.abs(bmi_standard - bmi) / Math.abs(bmi_standard - bmi_changedRatio)) * bmi_score1;


        double fatPercent = getFatPercent();
        double fat_score1 = 34;
        double fat_score2 = 50;
        double fat_changedRatio = 0;
        double fat_standard = 0;
        // Ages under 10 fail this test and are scored with the 30 or under limits.
        if (age >= 10 && age <= 17) {
            fat_score1 = 16;
            fat_score2 = 84;
            if (fatPercent <= 12.1) {
                fat_standard = 12.1f;
                fat_changedRatio = 0;
                fat_score1 = 34;
                fat_score2 = 50;
            } else if (fatPercent < 17)
            {
                fat_standard = 14.5;
                fat_changedRatio = 17;

            } else {
                fat_standard = 17;
                fat_changedRatio = 0;
                fat_score1 = 54;
                fat_score2 = 30;
            }
        } else if (age <= 30) {
            fat_score1 = 16;
            fat_score2 = 84;
            if (fatPercent <= 12.5) {
                fat_standard = 12.5;
                fat_changedRatio = 0;
                fat_score1 = 34;
                fat_score2 = 50;
            } else if (fatPercent < 18)
            {
                fat_standard = 15;
                fat_changedRatio = 18;

            } else {
                fat_standard = 18;
                fat_changedRatio = 0;
                fat_score1 = 54;
                fat_score2 = 30;
            }
        } else if (age <= 40) {
            fat_score1 = 16;
            fat_score2 = 84;
            if (fatPercent <= 13.1) {
                fat_standard = 13.1f;
                fat_changedRatio = 0;
                fat_score1 = 34;
                fat_score2 = 50;
            }  else if (fatPercent < 18.4)
            {
                fat_standard = 15.5;
                fat_changedRatio = 18.4f;
            } else {
                fat_standard = 18.4f;
                fat_changedRatio = 0;
                fat_score1 = 54;
                fat_score2 = 30;
            }
        } else if (age <= 60) {
            fat_score1 = 16;
            fat_score2 = 84;
            if (fatPercent <= 13.5) {
                fat_standard = 13.5;
                fat_changedRatio = 0;
                fat_score1 = 34;
                fat_score2 = 50;
            } else if (fatPercent < 19)
            {
                fat_standard = 16;
                fat_changedRatio = 19;
            } else {
                fat_standard = 19;
                fat_changedRatio = 0;
                fat_score1 = 54;
                fat_score2 = 30;
            }
        } else {
            fat_score1 = 16;
            fat_score2 = 84;
            if (fatPercent <= 14.1) {
                fat_standard = 14.1f;
                fat_changedRatio = 0;
                fat_score1 = 34;
                fat_score2 = 50;
            } else if (fatPercent < 19.4)
            {
                fat_standard = 16.5;
                fat_changedRatio = 19.4f;
            } else {
                fat_standard = 19.4f;
                fat_changedRatio = 0;
                fat_score1 = 54;
                fat_score2 = 30;
            }
        }

        // At age 25 a fat percentage of 15 gives 84 + 16 = 100, and 18 falls in the upper band,
        // giving 30 + 54 = 84; fat is never below 5, so the lower band's span is the standard
        // itself.
        double sfat = fat_score2 + (1 - Math.abs(fat_standard - fatPercent) / Math.abs(fat_standard - fat_changedRatio)) * fat_score1;

        // Both sub-scores count equally, so BMI 20 and fat 15 at age 25 average to (90.9 + 100) /
        // 2 ≈ 95.4.
        double result = sbmi * 0.5 + sfat * 0.5;

        // Math.round takes halves upward, and the long it returns is narrowed to int, so 95.4
        // becomes 95.
        return (int)Math.round(result);
    }

}
