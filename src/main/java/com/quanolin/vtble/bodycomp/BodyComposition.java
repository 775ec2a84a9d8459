/*
 * Computes body-composition figures from the weight, height, age and gender fields, the scale
 * rates and getBmi(), all read at call time. Nothing is cached: every getter recomputes its
 * inputs. getFatPercent() runs again inside the muscle, body age, score, shape and protein values,
 * and getMusclePercent() runs up to three times inside getBonePercent(). Several results chain,
 * such as bone percent into visceral value and body shape, and bone weight into fat ratio into
 * visceral fat. One shared instance is handed out by getInstance().
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;

public class BodyComposition extends BodyCalculator {


    /**
     * Holds the one shared instance. It stays null until the first getInstance() call creates it;
     * being protected static, it is also visible to subclasses and the package.
     */
    protected  static  BodyComposition instance3 = null;


    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static BodyComposition getInstance() {
        if(instance3 == null){
            instance3 = new BodyComposition();
        }
        return instance3;
    }

    /**
     * Returns a reference weight of 24.2 (female) or 20 times height squared over 10000. For
     * height 170 that is about 69.94 female or 57.8 otherwise. Obesity level and water weight
     * measure weight against it.
     */
    @Override
    protected double getDefaultPercent(){

        return  ((isFemale()? 24.2f:20f)*height*height)/10000;

    }

    /**
     * Estimates fat percent from BMI×10 and the distance of age from 25, with offsets a and b
     * picked by gender code 0 to 3; any other code leaves both at 0. Example with gender 0,
     * isFemale() false, BMI 22, age 34: (1.44×190 − 100 + 9)/11 ≈ 16.6, pulled down to 16.6 −
     * 15.9/4 ≈ 12.63, times 1.08 ≈ 13.64.
     */
    @Override
    protected double getFatPercent() {
        int a = 0;
        int b = 0;
        if ((gender == 0) || (gender == 1)) {
            a = 30;
        }
        if ((gender == 2) || (gender == 3)) {
            a = 45;
        }
        if (gender == 0) {
            b = 100;
        } else if (gender == 1) {
            b = 1;
        } else if (gender == 2) {
            b = 120;
        } else if (gender == 3) {
            b = 45;
        }
        double smax = 0;
        int alfa = 0;
        if (isFemale()) {
            smax = 22.5f;
            alfa = 2;
        } else {
            smax = 32.5f;
            alfa = 4;
        }
        double index = getBmi() * 10;
        double fatper = (1.44f * (index - a) - b + Math.abs(age - 25)) / 11;
        double allow = 2.0f;
        // Values of 50 or more are capped at 50 and 4 or less raised to 4. Values above 4 but
        // under smax drop further by (smax − value)/alfa, but not below 2, before the 1.08
        // scaling.
        if (fatper >= 50.0f) {
            fatper = 50.0f;
        } else if (fatper <= 4.0f) {
            fatper = 4.0f;
        } else if (fatper < smax) {
            fatper = fatper - (smax - fatper) / alfa;
            if (fatper <= allow) {
                fatper = allow;
            }
        }
        fatper = fatper * 1.08;
        // Every finite or infinite input is at least 2.16 by here. Only a NaN, which fails all the
        // comparisons above, reaches this branch and becomes 0.
        if (!(fatper > 0.0f)) {
            fatper = 0;
        }
        return fatper;
    }

    /**
     * Fat mass in weight units: weight times the scale's fat rate as a percentage. For example,
     * weight 70 at rate 20 gives 14.
     */
    @Override
    protected double getFatWeight() {
        return weight*scaleInfo.getFatRate()/100;
    }

    /**
     * Takes a sex-based base (725 female, 772 otherwise), lowers it by half of age+30 and raises
     * it by 0.289 per BMI×10 above 30. It then divides by 10 and subtracts the fat percent. With
     * isFemale() false, age 34, BMI 22 and fat 13.64: (772 − 32 + 54.91)/10 − 13.64 ≈ 65.85.
     */
    @Override
    protected double getMusclePercent() {
        double smus = 0;
        if (isFemale()) {
            smus = 725;
        } else {
            smus = 772;
        }
        double musper = 0;
        double index = getBmi() * 10;
        double fatper = getFatPercent();
        if (fatper <= 0.01) {
            fatper = getFatPercent();
        }
        musper = (smus - (age + 30) / 2 + 0.289f * (index - 30)) / 10 - fatper;
        return musper;
    }

    /**
     * Multiplies weight by the scale's water rate over 100, so the result is in weight units.
     */
    @Override
    protected double getWaterPercent() {
        return (weight*scaleInfo.getWaterRate()/100);
    }

    /**
     * The score falls by a (5 female, 8 otherwise) per year away from 30, rises 1445 per BMI×10
     * above 30, and loses offset b. It is divided by 40000, then multiplied by weight/10000.
     * Otherwise-branch, age 30, BMI 22, weight 70: (18800000 + 274550 − 290000)/40000 ≈ 469.61,
     * times 0.007 ≈ 3.29.
     */
    @Override
    protected double getProteinPercent() {
        double prper = 0;
        int a = 0, b = 0;
        if(isFemale()) {
            a = 5;
            b = 320000;
        } else {
            a = 8;
            b = 290000;
        }
        prper = (1000 - Math.abs(age-30)*a)*18800 + 1445 * (getBmi() * 10 - 30) - b;
        prper /= 40000;
        return prper * weight/10000;
    }

    /**
     * Returns 0 when muscle percent is under 0.01. Otherwise it subtracts (weight×40 + height×130
     * − 14700)/(10×weight) from muscle percent, divides by 1.05, and removes 0.188 (female) or
     * 0.25 of the non-muscle share. Otherwise-branch, muscle 65.85, weight 70, height 170: 14.57
     * is subtracted, giving 48.84 − 34.15×0.25 ≈ 40.30.
     */
    @Override
    protected double getBonePercent() {
        double fatper = getMusclePercent();
        if(fatper < 0.01){
            return 0;
        }
        double weightBoneKg = weight *40 + height * 130 - 14700;
        double bonePercent = getMusclePercent() - weightBoneKg/(10 *weight);
        double smus = 0;
        if (isFemale()) {
            smus = 0.188f;
        } else {
            smus = 0.250f;
        }
        double musper = bonePercent / 1.05f - (100 - getMusclePercent()) * smus;
        return musper;
    }

    /**
     * Bone mass in weight units from the scale's bone rate; getFatRatio() and getProteinWeight()
     * build on it.
     */
    @Override
    protected double getBoneWeight() {
        return weight * scaleInfo.getBoneRate()/100;
    }

    /**
     * Scales bone percent by 0.65, so it also returns 0 whenever muscle percent is under 0.01.
     */
    @Override
    protected double getVisceralValue() {
        return (0.65f * getBonePercent());
    }

    /**
     * Returns the fixed value -10000 without reading any field.
     */
    @Override
    protected double getMetabolicValue() {
        return -10000;
    }

    /**
     * Picks three coefficients by sex and age band (up to 17, over 17 to 29, over 29 to 59,
     * otherwise). The divisor is 108 for female and 93 otherwise. The result is (10×smus×weight +
     * height×alfa ± b)/div, truncated by the int cast.
     */
    @Override
    protected int getBmrValue() {
        int smus, alfa;
        int b;
        int div;
        if (isFemale()) {
            if (age <= 17) {
                smus = 166; alfa = 77; b= 57200;
            } else if ((age > 17) && (age <= 29)) {
                smus = 154; alfa = 27; b= 71700;
            } else if ((age > 29) && (age <= 59)) {
                smus = 113; alfa = 16; b= 90100;
            } else {
                smus = 88; alfa = 1128; b= 107100;
            }
            div = 108;
        } else {
            if (age <= 17) {
                smus = 74; alfa = 482; b= 21700;
            } else if ((age > 17) && (age <= 29)) {
                smus = 133; alfa = 334; b= 3500;
            } else if ((age > 29) && (age <= 59)) {
                smus = 87; alfa = 25; b= 86500;
            } else {
                smus = 92; alfa = 637; b= 30200;
            }
            div = 93;
        }
        double bmr = 10 * smus * weight + height * alfa;
        // b is subtracted from age 60 on and added below it. Otherwise-branch, age 34, weight 70,
        // height 170: (60900 + 4250 + 86500)/93 ≈ 1630.6, returned as 1630.
        if (age >= 60) {
            bmr -= b;
        } else {
            bmr += b;
        }
        bmr = bmr / div;
        return (int)bmr;
    }

    /**
     * Blends a derived age with the real age: 20% derived for female, 10% otherwise. Capacity
     * grows with weight^0.444 and height^0.663. The gap between a sex-based average and lean mass
     * over capacity, and fat percent's offset from 10.74 (female) or 21.99, are each divided by a
     * sensitivity and summed. Half that sum is the derived age, and the blend is truncated to int.
     */
    @Override
    protected int getBodyAgeValue() {
        double btemp = 0.444f;
        double atemp = 88.83f;
        double avg = 0;
        if (isFemale()) {
            avg = 34.668f;
        } else {
            avg = 28.746f;
        }
        double capacity = Math.pow(weight, btemp) * Math.pow(height, 0.663f) * atemp / 10000;
        // Lean mass: the weight left after removing the fat percent.
        double mass = (1 - getFatPercent() / 100) * weight;
        double aage;
        double index = avg - mass / capacity;
        double fb = getFatPercent();
        double sum = 0, mm = 0;
        if (isFemale()) {
            sum = index / 0.1f + (fb - 10.74f) / 0.2589f;
            mm = 0.2f;
        } else {
            sum = index / 0.032f + (fb - 21.99f) / 0.097f;
            mm = 0.1f;
        }
        aage = mm * (sum / 2.0f) + (1.0f - mm) * age;
        return (int)aage;
    }

    /**
     * Builds a threshold from age×1500 plus a truncated 100×BMI²×among (15 female, 18 otherwise),
     * less 90000 for female. It is divided by 100000, or set to 0 if negative. Otherwise-branch,
     * age 34, BMI 22: (51000 + 871200)/100000 = 9.222.
     */
    @Override
    protected int getScoreValue() {
        int among = 0, a = 0;
        if (isFemale()) {
            among = 15;
            a = 90000;
        } else {
            among = 18;
            a = 0;
        }
        double mtable1 = (age * 1500) + (int)(100 * getBmi() * getBmi() * among) - a;
        if (mtable1 >= 0) {
            mtable1 = mtable1 / 100000;
        } else {
            mtable1 = 0;
        }
        double ftable = getFatPercent();
        double ff = (ftable * 10) - (mtable1 * 10);
        double ste = 0;
        // Fat of 25.6 or more, or more than one point above the threshold, keeps the threshold.
        // Fat from the threshold up to one point above uses its integer part minus 1, and lower
        // fat uses floored fat minus 1. With fat 13.64 and threshold 9.222, ff ≈ 44.2, so the
        // result is 9; anything below 1 returns 1.
        if (ftable >= 25.6) {
            ste = mtable1;
        } else if ((ff >= 0) && (ff <= 10)) {
            mtable1 = (int)mtable1;
            mtable1 = mtable1 - 1;
            ste = mtable1;
        } else if (ff > 10) {
            ste = mtable1;
        } else {
            ste = (int)Math.floor(ftable) -1;
        }
        if (ste < 1) {
            return 1;
        }
        return (int)ste;
    }

    /**
     * Expresses weight's excess over the reference weight as a percentage of it, banded at 15, 32,
     * 52, 74 and 100. Otherwise-branch, height 170, weight 70: (70 − 57.8)/57.8×100 ≈ 21.1, which
     * is overweight.
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double final1 = (weight - getDefaultPercent()) / getDefaultPercent() *100;
        if (final1 <= 15.0f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (final1 <= 32.0f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (final1 <= 52.0f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        }
        else if (final1 <= 74.0f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }
        else if (final1 <= 100.0f) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        }
        else if ((final1 > 100.0f)) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }
        // Reached only when the percentage is NaN, as with weight and reference both 0, since
        // every number passes one comparison above.
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    /**
     * Lowers fat percent by 2.67% per score point. With score 9 and fat 13.64: 0.7597×13.64 ≈
     * 10.36.
     */
    @Override
    protected double getIdealWeight() {
        return ((1.0f - getScoreValue() * 0.0267f) * getFatPercent());
    }

    /**
     * Returns lean mass, weight times the non-fat share, the same quantity getBodyAgeValue() uses.
     */
    @Override
    protected double getSubcutaneousFat() {
        return (weight * (100 - getFatPercent()) / 100);
    }

    /**
     * 71% of bone weight; getVisceralFat() divides it by weight.
     */
    @Override
    protected double getFatRatio() {
        return 0.71f * getBoneWeight();
    }

    /**
     * Weight minus the reference weight, negative when below it. For weight 70 against 57.8 the
     * result is 12.2.
     */
    @Override
    protected double getWaterWeight() {
        return  weight - getDefaultPercent();
    }

    /**
     * Sets an allowance of a percent of weight, by sex and age band, and returns the fat weight
     * beyond it, floored at 0. Ages under 10 fail the first test and land in the last band. With
     * weight 70, fat weight 14 and a = 23.4 (16.38), the result is 0.
     */
    @Override
    protected double getMuscleWeight() {
        double a = 0f;
        if (isFemale()) {
            if ((age >= 10) && (age <= 17)) {
                a = 17.0f;
            } else if ((age > 17) && (age <= 30)) {
                a = 18.0f;
            } else if ((age > 30) && (age <= 40)) {
                a = 18.4f;
            } else if ((age > 40) && (age <= 60)) {
                a = 19.0f;
            } else {
                a = 19.4f;
            }
        } else {
            if ((age >= 10) && (age <= 17)) {
                a = 22.0f;
            } else if ((age > 17) && (age <= 30)) {
                a = 23.0f;
            } else if ((age > 30) && (age <= 40)) {
                a = 23.4f;
            } else if ((age > 40) && (age <= 60)) {
                a = 24.0f;
            } else {
                a = 24.4f;
            }
        }
        double mNew = a * weight/100;
        double mus = getFatWeight() - mNew;
        if(mus < 0){
            mus =0;
        }
        return mus;
    }

    /**
     * Returns 0 when fat percent is exactly 0, which happens only in its NaN case. Otherwise it
     * sets a share of weight: 0.3 or 0.25 for female, 0.25 or 0.2 otherwise, the higher one under
     * 18.
     */
    @Override
    protected double getProteinWeight() {
        double proWeight = 0;
        if (getFatPercent() == 0) {
            return 0;
        }
        if (isFemale()) {
            if (age < 18) {
                proWeight = 0.3 * weight;
            } else {
                proWeight = 0.25 * weight;
            }
        } else {
            if (age < 18) {
                proWeight = 0.25 * weight;
            }else {
                proWeight = 0.2 * weight;
            }
        }
        double protein;
        // The difference is taken only when bone weight is below the share, so the result is never
        // above 0. Weight 70, bone 3 and the adult otherwise-branch share of 14 give −11.
        if (getBoneWeight() < proWeight) {
            protein = getBoneWeight() - proWeight;
        } else {
            protein = 0;
        }
        return protein;
    }

    /**
     * Ranks fat percent and bone percent each as 1 (below range), 2 (in range) or 3 (above), using
     * ranges set by sex and age band. The pair then maps to one of nine shapes.
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        double mF = getFatPercent();
        double mS = getBonePercent();
        int mFState;
        int mSState;
        // Female fat ranges step up with age: 9–21 up to 18, 10–21 to 40, 11–22 to 60, 13–24
        // beyond. A NaN fat fails every test and ranks 3.
        if (isFemale()) {
            if (age <= 18) {
                if (mF < 9) {
                    mFState = 1;
                } else if ((mF >= 9) && (mF <= 21)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else if ((age > 18) && (age <= 40)) {
                if (mF < 10) {
                    mFState = 1;
                } else if ((mF >= 10) && (mF <= 21)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else if ((age > 40) && (age <= 60)) {
                if (mF < 11) {
                    mFState = 1;
                } else if ((mF >= 11) && (mF <= 22)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else {
                if (mF < 13) {
                    mFState = 1;
                } else if ((mF >= 13) && (mF <= 24)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            }
        }
        // for male user
        else {
            if (age <= 18) {
                if (mF < 19) {
                    mFState = 1;
                } else if ((mF >= 19) && (mF <= 33)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else if ((age > 18) && (age <= 40)) {
                if (mF < 20) {
                    mFState = 1;
                } else if ((mF >= 20) && (mF <= 34)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else if ((age > 40) && (age <= 60)) {
                if (mF < 21) {
                    mFState = 1;
                } else if ((mF >= 21) && (mF <= 35)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            } else {
                if (mF < 22) {
                    mFState = 1;
                } else if ((mF >= 22) && (mF <= 36)) {
                    mFState = 2;
                } else {
                    mFState = 3;
                }
            }
        }
        // for female user
        if (isFemale()) {
            if (age <= 18) {
                if (mS < 30) {
                    mSState = 1;
                } else if ((mS >= 30) && (mS <= 75)) {
                    mSState = 2;
                } else {
                    mSState = 3;
                }
            } else {
                if (mS < 25) {
                    mSState = 1;
                } else if ((mS >= 25) && (mS <= 55)) {
                    mSState = 2;
                } else {
                    mSState = 3;
                }
            }
        }
        // for male user
        else {
            if (age <= 18) {
                if (mS < 25) {
                    mSState = 1;
                } else if ((mS >= 25) && (mS <= 65)) {
                    mSState = 2;
                } else {
                    mSState = 3;
                }
            } else {
                if (mS < 20) {
                    mSState = 1;
                } else if ((mS >= 20) && (mS <= 55)) {
                    mSState = 2;
                } else {
                    mSState = 3;
                }
            }
        }
        // Both ranks are always 1, 2 or 3 after the branches above, so one of the nine pairs
        // always matches.
        if ((mFState == 1) && (mSState == 1)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if ((mFState == 1) && (mSState == 2)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if ((mFState == 1) && (mSState == 3)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if ((mFState == 2) && (mSState == 1)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if ((mFState == 2) && (mSState == 2)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if ((mFState == 2) && (mSState == 3)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if ((mFState == 3) && (mSState == 1)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if ((mFState == 3) && (mSState == 2)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if ((mFState == 3) && (mSState == 3)) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    /**
     * Bands BMI at 16, 17.5, 18.5, 24 and 28, each upper bound inclusive; only a NaN BMI reaches
     * the error state.
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double mBMI = getBmi();
        if (mBMI <= 16) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if ((mBMI > 16) && (mBMI <= 17.5)) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if ((mBMI > 17.5) && (mBMI <= 18.5)) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if ((mBMI > 18.5) && (mBMI <= 24)) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if ((mBMI > 24) && (mBMI <= 28)) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }
        else if((mBMI > 28)){
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
        return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_ERROR;
    }

    @Override
    protected int getScoreInt() {
        // half from the BMI score, half from the fat rate score; each scales by the distance to a goal value
        double mBMI = getBmi();
        double mBMIA = 0, mBMIB = 18.5f;
        double mBMIScore, mBMIScoreA = 50.0f, mBMIScoreB = 34.0f;
        double mFatRate = getFatPercent();
        double mFatRateA = 0.0f;
        double mFatRateScoreA = 84.0f, mFatRateScoreB = 16.0f;
        double BMIRatevalue;
        double FatRatevalue, FatRateAagevalue;
        // Each band fixes a goal and a far end, and scores base + span×(1 − distance to goal/band
        // width). Under 18.5, BMI 18.5 scores 84 and 0 scores 50. Between 18.5 and 25 the goal is
        // 22 with width 3.5, so 22 scores 100. From 25 up, 25 scores 84 and 50 scores 30.
        if (mBMI <= 18.5f) {
            mBMIA = 0.0f;
            mBMIB = 18.5f;
            mBMIScoreA = 50.0f;
            mBMIScoreB = 34.0f;
        } else if (mBMI < 25.0f) {
            mBMIA = 18.5f;
            mBMIB = 22.0f;
            mBMIScoreA = 84.0f;
            mBMIScoreB = 16.0f;
        } else {
            mBMIA = 0.0f;
            mBMIB = 25.0f;
            mBMIScoreA = 30.0f;
            mBMIScoreB = 54.0f;
        }
        double num = Math.abs(mBMIB - mBMI);
        double den = Math.abs(mBMIB - mBMIA);
        BMIRatevalue = 1.0f - num / den;
        mBMIScore = mBMIScoreA + mBMIScoreB * BMIRatevalue;

        // Fat uses the same scheme with goals by age band, and the final branch also takes ages
        // under 10. In each lowest range the far end stays at its initial 0.
        double mGoalFatRate = 0;
        if ((age >= 10) && (age <= 17)) {
            if (mFatRate <= 12.1) {
                mGoalFatRate = 12.1f;
                mFatRateScoreA = 50.0f;
                mFatRateScoreB = 34.0f;
            } else if (mFatRate < 17) {
                mGoalFatRate = 14.5f;
                mFatRateA = 17.0f;
                mFatRateScoreA = 84.0f;
                mFatRateScoreB = 16.0f;
            } else {
                mGoalFatRate = 17.0f;
                mFatRateA = 0.0f;
                mFatRateScoreA = 30.0f;
                mFatRateScoreB = 54.0f;
            }
        } else if ((age > 17) && (age <= 30)) {
            if (mFatRate <= 12.5f) {
                mGoalFatRate = 12.5f;
                mFatRateScoreA = 50.0f;
                mFatRateScoreB = 34.0f;
            } else if (mFatRate < 18) {
                mGoalFatRate = 15.0f;
                mFatRateA = 18.0f;
                mFatRateScoreA = 84.0f;
                mFatRateScoreB = 16.0f;
            } else {
                mGoalFatRate = 18.0f;
                mFatRateA = 0.0f;
                mFatRateScoreA = 30.0f;
                mFatRateScoreB = 54.0f;
            }
        } else if ((age > 30) && (age <= 40)) {
            if (mFatRate <= 13.1) {
                mGoalFatRate = 13.1f;
                mFatRateScoreA = 50.0f;
                mFatRateScoreB = 34.0f;
            } else if (mFatRate < 18.4) {
                mGoalFatRate = 15.5f;
                mFatRateA = 18.4f;
                mFatRateScoreA = 84.0f;
                mFatRateScoreB = 16.0f;
            } else {
                mGoalFatRate = 18.4f;
                mFatRateA = 0.0f;
                mFatRateScoreA = 30.0f;
                mFatRateScoreB = 54.0f;
            }
        } else if ((age > 40) && (age <= 60)) {
            if (mFatRate <= 13.5f) {
                mGoalFatRate = 13.5f;
                mFatRateScoreA = 50.0f;
                mFatRateScoreB = 34.0f;
            } else if (mFatRate < 19) {
                mGoalFatRate = 16.0f;
                mFatRateA = 19.0f;
                mFatRateScoreA = 84.0f;
                mFatRateScoreB = 16.0f;
            } else {
                mGoalFatRate = 19.0f;
                mFatRateA = 0.0f;
                mFatRateScoreA = 30.0f;
                mFatRateScoreB = 54.0f;
            }
        } else {
            if (mFatRate <= 14.1) {
                mGoalFatRate = 14.1f;
                mFatRateScoreA = 50.0f;
                mFatRateScoreB = 34.0f;
            } else if (mFatRate < 19.4) {
                mGoalFatRate = 16.5f;
                mFatRateA = 19.4f;
                mFatRateScoreA = 84.0f;
                mFatRateScoreB = 16.0f;
            } else {
                mGoalFatRate = 19.4f;
                mFatRateA = 0.0f;
                mFatRateScoreA = 30.0f;
                mFatRateScoreB = 54.0f;
            }
        }
        // For age 34 and fat 13.64: goal 15.5, far end 18.4, so 84 + 16×(1 − 1.86/2.9) ≈ 89.7.
        num = Math.abs(mGoalFatRate - mFatRate);
        den = Math.abs(mGoalFatRate - mFatRateA);
        FatRatevalue = 1 - num / den;
        FatRateAagevalue = mFatRateScoreA + mFatRateScoreB * FatRatevalue;
        // With BMI 22 scoring 100, the average is about 94.9, truncated to 94.
        return (int) (FatRateAagevalue * 0.5f + mBMIScore * 0.5f);
    }

    /**
     * Gives the fat ratio as a percentage of weight. For example, 0.71 × bone 3 over weight 70 is
     * about 3.04.
     */
    @Override
    protected double getVisceralFat() {
        return getFatRatio()/weight * 100;
    }
}
