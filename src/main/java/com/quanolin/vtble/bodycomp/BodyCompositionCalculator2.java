/*
 * Derives body-composition estimates and their reference bands from the inherited weight, height,
 * age and gender fields, supplying the concrete formulas behind the BodyCalculator hooks. Each
 * *Standard method returns a new array of band boundaries that starts with a floor value and is
 * usually closed by a cap of 1.5 times the last real boundary. Most value methods start from
 * getBmi and getFatPercent and build on each other: fat percent feeds fat weight, protein and bone
 * weight, and bone weight then feeds the visceral, subcutaneous, ratio and shape results. Nothing
 * is cached, so every call recomputes from the fields as they stand, and those fields must hold
 * the current user's values before any method runs. getInstance hands out one lazily created
 * instance, so every caller of that accessor shares those fields.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * Body composition formulas and reference ranges.
 */
public class BodyCompositionCalculator2 extends BodyCalculator {

    /**
     * Filled by getInstance on first use; this class never resets it, so later getInstance calls
     * return the same object.
     */
    protected static BodyCompositionCalculator2 instance5;

    /**
     * Creates the instance on the first call and returns the stored one afterwards. The inherited
     * measurement fields live on that object, so a caller that loads one user's values changes
     * what the next caller's formulas read.
     */
    public static BodyCompositionCalculator2 getInstance() {
        if (instance5 == null) {
            instance5 = new BodyCompositionCalculator2();
        }
        return instance5;
    }

    /**
     * Reuses the local weight bands unchanged, so both lookups give identical array contents; see
     * getWeightStandard for the formula.
     */
    @Override
    protected double[] getIntlWeightStandard() {
        return getWeightStandard();
    }

    /**
     * Returns six entries: a floor of 1, the four age and gender percentages from
     * getStandardPercents in order, and a cap of 1.5 times the high value. Example: the 18–39 row
     * in the isFemale branch gives 11, 17, 22 and 27, so the array is {1, 11, 17, 22, 27, 40.5}.
     */
    @Override
    protected double[] getFatPercentStandard() {
        double[] standardPercents = getStandardPercents();
        double min_percent = standardPercents[0];
        double low_percent = standardPercents[1];
        double normal_percent = standardPercents[2];
        double high_percent = standardPercents[3];
        return new double[]{1,
                min_percent, low_percent, normal_percent, high_percent, 1.5 * high_percent
        };
    }

    /**
     * Uses the same six bands as getFatPercentStandard but converts each to kilograms by
     * multiplying by weight/100, so the floor of 1 becomes weight/100. Example: the isFemale 18–39
     * row at weight 60 gives {0.6, 6.6, 10.2, 13.2, 16.2, 24.3}.
     */
    @Override
    protected double[] getFatWeightStandard() {
        double[] standardPercents = getStandardPercents();
        double min_percent = standardPercents[0];
        double low_percent = standardPercents[1];
        double normal_percent = standardPercents[2];
        double high_percent = standardPercents[3];
        return new double[]{1.0 * weight / 100,
                min_percent * weight / 100, low_percent * weight / 100, normal_percent * weight / 100,
                high_percent * weight / 100, 1.5 * high_percent * weight / 100
        };
    }


    /**
     * Every age branch assigns the same pair, so only gender changes the result: 55 and 65 when
     * isFemale is true, 45 and 60 otherwise. The array is floor 0, min, high, then 1.5 times high,
     * for example {0, 45, 60, 90} in the second case.
     */
    @Override
    protected double[] getWaterPercentStandard() {
        double min_percent = 0;
        double high_percent = 0;
        if (age < 6) {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        } else if (age > 80) {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        } else {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        }
        return new double[]{0,
                min_percent, high_percent, 1.5 * high_percent
        };
    }

    /**
     * Picks the same gender-only percentages as getWaterPercentStandard, then turns them into
     * kilograms of the current weight. Example: the isFemale branch at 60 kg gives min 33, high 39
     * and cap 58.5.
     */
    @Override
    protected double[] getWaterWeightStandard() {
        double min_percent = 0;
        double high_percent = 0;
        if (age < 6) {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        } else if (age > 80) {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        } else {
            min_percent = isFemale() ? 55 : 45;
            high_percent = isFemale() ? 65 : 60;
        }
        // From here the two variables hold kilograms, not percentages, and the cap is computed
        // from the converted high value.
        min_percent = weight * min_percent / 100;
        high_percent = weight * high_percent / 100;
        return new double[]{0,
                min_percent, high_percent, 1.5 * high_percent
        };
    }

    /**
     * Chooses a kilogram range by gender and height bracket (under 160, under 170 or above in the
     * isFemale branch; under 150, under 160 or above otherwise) and expresses it as a percentage
     * of the current weight. The float literals are widened to double, so the values carry float
     * rounding in their last digits.
     */
    @Override
    protected double[] getMusclePercentStandard() {
        double min;
        double max;
        if (isFemale()) {
            if (height < 160) {
                min = 38.5f;
                max = 46.5f;
            } else if (height < 170) {
                min = 44.0f;
                max = 52.4f;
            } else {
                min = 49.4f;
                max = 59.4f;
            }
        } else {
            if (height < 150) {
                min = 29.1f;
                max = 34.7f;
            } else if (height < 160) {
                min = 32.9f;
                max = 37.5f;
            } else {
                min = 36.5f;
                max = 42.5f;
            }
        }
        // Dividing by weight turns each kilogram bound into a percent of body weight. Example: the
        // isFemale branch at 165 cm and 60 kg gives 44.0/60*100, about 73.3, and 52.4/60*100,
        // about 87.3. This is double division, so a zero weight yields infinity rather than an
        // exception.
        min = min / weight * 100;
        max = max / weight * 100;
        return new double[]{0,
                min, max, 1.5 * max
        };
    }

    /**
     * Uses the same gender and height brackets as getMusclePercentStandard but returns the
     * kilogram bounds directly, not scaled by weight, as {0, min, max, 1.5*max}. Example: the
     * non-isFemale branch at 155 cm gets about {0, 32.9, 37.5, 56.25}.
     */
    @Override
    protected double[] getMuscleWeightStandard() {
        double min;
        double max;
        if (isFemale()) {
            if (height < 160) {
                min = 38.5;
                max = 46.5;
            } else if (height < 170) {
                min = 44.0;
                max = 52.400000000000006;
            } else {
                min = 49.4;
                max = 59.4;
            }
        } else {
            if (height < 150) {
                min = 29.099999999999998;
                max = 34.699999999999996;
            } else if (height < 160) {
                min = 32.900000000000006;
                max = 37.5;
            } else {
                min = 36.5;
                max = 42.5;
            }
        }
        return new double[]{0,
                min, max, 1.5 * max
        };
    }

    // 脂肪率BFR范围：-----------------------------------------------------------------------------------
    @Override
    protected double[] getBmiStandard() {
        // Fixed boundaries that do not depend on the user: floor 0, then 18.5, 25 and 30, topped
        // at 45.
        return new double[]{0, 18.5, 25.0, 30.0, 45.0};
    }

    @Override
    protected double[] getIntlBmiStandard() {
        // Delegates, so the international and local BMI bands always have the same contents.
        return getBmiStandard();
    }

    @Override
    protected double[] getVisceralFatStandard() {
        // Fixed visceral bands starting at 1; the top entry 22.5 is 1.5 times 15.
        return new double[]{1, 5, 10, 15, 22.5};
    }

    /**
     * Picks a kilogram range by gender and weight bracket. In the isFemale branch the brackets are
     * below 60, 60 to 75 inclusive, and above 75; otherwise they are below 45, 45 to 60 inclusive,
     * and above 60. Example: the non-isFemale branch at 70 kg gets {0, 2.3, 2.7, 4.05}.
     */
    @Override
    protected double[] getBoneMassStandard() {
        double min_percent = 0;
        double high_percent = 0;
        if (isFemale()) {
            if (weight < 60.0) {
                min_percent = 2.3;
                high_percent = 2.7;
            } else if (weight <= 75.0) {
                min_percent = 2.6999999999999997;
                high_percent = 3.1;
            } else {
                min_percent = 3.0;
                high_percent = 3.4000000000000004;
            }
        } else {
            if (weight < 45.0) {
                min_percent = 1.6;
                high_percent = 2.0;
            } else if (weight <= 60.0) {
                min_percent = 2.0;
                high_percent = 2.4000000000000004;
            } else {
                min_percent = 2.3;
                high_percent = 2.7;
            }
        }
        return new double[]{0,
                min_percent, high_percent, 1.5 * high_percent
        };
    }

    /**
     * Multiplies an age and gender factor by weight to get the lower bound, then takes 1.5 times
     * that as the second bound, giving three entries with no separate cap. Ages 70 and over reuse
     * the 50–69 factors. Example: the isFemale branch at age 28 and 60 kg gives 24.0*60 = 1440,
     * then 2160.
     */
    @Override
    protected double[] getBmrStandard() {
        double min_percent = 0;
        double normal_percent = 0;
        if (age < 18) {
            min_percent = isFemale() ? 26.0f : 25.6f;
        } else if (age < 30) {
            min_percent = isFemale() ? 24.0f : 23.6f;
        } else if (age < 50) {
            min_percent = isFemale() ? 22.3f : 21.7f;
        } else if (age < 70) {
            min_percent = isFemale() ? 21.5f : 20.7f;
        } else {
            min_percent = isFemale() ? 21.5f : 20.7f;
        }
        // The variable now holds the factor times weight, not a percentage.
        min_percent = weight * min_percent;

        normal_percent = 1.5 * min_percent;
        return new double[]{0,
                min_percent, normal_percent
        };
    }

    /**
     * Fixed percentages by gender only: 16 to 18 when isFemale is true, 14 to 16 otherwise, closed
     * by 1.5 times the upper value.
     */
    @Override
    protected double[] getSkeletalMusclePercentStandard() {
        double min = isFemale() ? 16f : 14f;
        double max = isFemale() ? 18f : 16f;
        return new double[]{0,
                min, max, 1.5 * max
        };
    }

    /**
     * Applies the same 16–18 or 14–16 percent shares to the current weight. Example: the
     * non-isFemale branch at 70 kg gets about {0, 9.8, 11.2, 16.8}.
     */
    @Override
    protected double[] getSkeletalMuscleWeightStandard() {
        double min = isFemale() ? 0.16 * weight : 0.14 * weight;
        double max = isFemale() ? 0.18 * weight : 0.16 * weight;
        return new double[]{0,
                min, max, 1.5 * max
        };
    }


    // 肌肉类可用 ：-----------------------------------------------------------------------------------
    @Override
    protected double[] getSubcutaneousFatStandard() {
        // Fixed values per gender with no weight or age input; the isFemale pair (8.6, 16.7) sits
        // lower than the other pair (18.5, 26.7).
        double min = isFemale() ? 8.6 : 18.5;
        double max = isFemale() ? 16.7 : 26.7;
        return new double[]{0,
                min, max, 1.5 * max
        };
    }

    // 蛋白质类：-----------------------------------------------------------------------------------
    @Override
    protected double[] getFatFreeMassStandard() {
        // Returns the raw percentages, 49–59 or 40–50. getLeanMuscleWeightStandard uses the same
        // numbers scaled by weight.
        double min = isFemale() ? 49f : 40f;
        double max = isFemale() ? 59f : 50f;
        return new double[]{0, min, max, 1.5 * max};
    }

    @Override
    protected double[] getLeanMuscleWeightStandard() {
        double min = isFemale() ? 49f : 40f;
        double max = isFemale() ? 59f : 50f;
        // Converts the percentages to kilograms of the current weight. Example: the isFemale
        // branch at 60 kg gives 29.4 and 35.4, with a cap of 53.1.
        min = min * (weight / 100);
        max = max * (weight / 100);
        return new double[]{0,
                min, max, 1.5 * max
        };
    }

    /**
     * Adds nothing to the inherited measurement; every argument is forwarded unchanged.
     */
    @Override
    public ScaleInfo measure(ScaleUserInfo scaleUserInfo, double impedance, double height, double bodyShapeValue, String macAddres) {
        return super.measure(scaleUserInfo, impedance, height, bodyShapeValue, macAddres);
    }

    @Override
    protected double getDefaultPercent() {
        // Returns 22 times height squared over 10000; with height in centimetres, this is the
        // weight at a BMI of 22. Example: height 170 gives 22*28900/10000 = 63.58, and
        // getWaterWeight subtracts this from the actual weight.
        return 22 * height * height / 10000;
    }

    /**
     * Looks up four fat percentages (min, low, normal, high) by age and gender. There is one row
     * for age 6 and under, exact-age rows for 7 through 17 matched with ==, then rows for up to
     * 39, up to 59 and older. Example: the non-isFemale branch at age 10 gets {11, 20, 29, 33},
     * and age 18 falls into the up-to-39 row.
     */
    protected double[] getStandardPercents() {
        double low_percent = 0;
        double normal_percent = 0;
        double hight_percent = 0;
        double min_percent = 0.0f;
        if (age <= 6.0) {
            min_percent = isFemale() ? 7.0f : 8.0f;
            low_percent = isFemale() ? 16.0f : 16.0f;
            normal_percent = isFemale() ? 25.0f : 25.0f;
            hight_percent = isFemale() ? 30.0f : 29.0f;
        } else if (age == 7.0) {
            min_percent = isFemale() ? 7.0f : 9.0f;
            low_percent = isFemale() ? 16.0f : 17.0f;
            normal_percent = isFemale() ? 25.0f : 25.0f;
            hight_percent = isFemale() ? 30.0f : 30.0f;
        } else if (age == 8.0) {
            min_percent = isFemale() ? 7.0f : 10.0f;
            low_percent = isFemale() ? 16.0f : 18.0f;
            normal_percent = isFemale() ? 26.0f : 26.0f;
            hight_percent = isFemale() ? 30.0f : 31.0f;
        } else if (age == 9.0) {
            min_percent = isFemale() ? 7.0f : 10.0f;
            low_percent = isFemale() ? 16.0f : 19.0f;
            normal_percent = isFemale() ? 26.0f : 28.0f;
            hight_percent = isFemale() ? 30.0f : 32.0f;
        } else if (age == 10.0) {
            min_percent = isFemale() ? 7.0f : 11.0f;
            low_percent = isFemale() ? 16.0f : 20.0f;
            normal_percent = isFemale() ? 26.0f : 29.0f;
            hight_percent = isFemale() ? 30.0f : 33.0f;
        } else if (age == 11.0) {
            min_percent = isFemale() ? 7.0f : 13.0f;
            low_percent = isFemale() ? 16.0f : 22.0f;
            normal_percent = isFemale() ? 26.0f : 31.0f;
            hight_percent = isFemale() ? 30.0f : 35.0f;
        } else if (age == 12.0) {
            min_percent = isFemale() ? 7.0f : 14.0f;
            low_percent = isFemale() ? 16.0f : 23.0f;
            normal_percent = isFemale() ? 25.0f : 32.0f;
            hight_percent = isFemale() ? 30.0f : 36.0f;
        } else if (age == 13.0) {
            min_percent = isFemale() ? 7.0f : 15.0f;
            low_percent = isFemale() ? 16.0f : 25.0f;
            normal_percent = isFemale() ? 25.0f : 34.0f;
            hight_percent = isFemale() ? 30.0f : 38.0f;
        } else if (age == 14.0) {
            min_percent = isFemale() ? 7.0f : 17.0f;
            low_percent = isFemale() ? 15.0f : 26.0f;
            normal_percent = isFemale() ? 25.0f : 35.0f;
            hight_percent = isFemale() ? 29.0f : 39.0f;
        } else if (age == 15.0) {
            min_percent = isFemale() ? 8.0f : 18.0f;
            low_percent = isFemale() ? 15.0f : 27.0f;
            normal_percent = isFemale() ? 24.0f : 36.0f;
            hight_percent = isFemale() ? 29.0f : 40.0f;
        } else if (age == 16.0) {
            min_percent = isFemale() ? 8.0f : 19.0f;
            low_percent = isFemale() ? 16.0f : 28.0f;
            normal_percent = isFemale() ? 24.0f : 37.0f;
            hight_percent = isFemale() ? 28.0f : 41.0f;
        } else if (age == 17.0) {
            min_percent = isFemale() ? 9.0f : 20.0f;
            low_percent = isFemale() ? 16.0f : 28.0f;
            normal_percent = isFemale() ? 23.0f : 37.0f;
            hight_percent = isFemale() ? 28.0f : 41.0f;
        } else if (age <= 39.0) {
            min_percent = isFemale() ? 11.0f : 21.0f;
            low_percent = isFemale() ? 17.0f : 28.0f;
            normal_percent = isFemale() ? 22.0f : 35.0f;
            hight_percent = isFemale() ? 27.0f : 40.0f;
        } else if (age <= 59.0) {
            min_percent = isFemale() ? 12.0f : 22.0f;
            low_percent = isFemale() ? 18.0f : 29.0f;
            normal_percent = isFemale() ? 23.0f : 36.0f;
            hight_percent = isFemale() ? 28.0f : 41.0f;
        } else {
            min_percent = isFemale() ? 14.0f : 23.0f;
            low_percent = isFemale() ? 20.0f : 30.0f;
            normal_percent = isFemale() ? 25.0f : 37.0f;
            hight_percent = isFemale() ? 30.0f : 42.0f;
        }
        // Callers read this array by index 0 to 3, so the order min, low, normal, high must not
        // change.
        return new double[]{min_percent, low_percent, normal_percent, hight_percent};
    }

    @Override
    protected double getFatPercent() {
        // Maps gender to 0 or 1 by parity: gender 1 or 3 gives 0, and gender 0 or 2 gives 1. The 1
        // case subtracts an extra 10.8 points below.
        double sex = ((gender + 1) % 2);
        // Linear estimate from BMI and age. Example: BMI 22, age 30 and sex 0 give 26.4 + 6.9 -
        // 5.4 = 27.9, while sex 1 gives 17.1. The 1.2F literal is a float, so its product carries
        // float rounding.
        double fat = (1.2F * getBmi()) + (0.23 * age) - (5.4 + (10.8 * sex));
        // A negative estimate, such as BMI 10 at age 5 with sex 1 (12 + 1.15 - 16.2), is clamped
        // to zero; getProteinWeight checks for exactly this zero.
        if (fat < 0) {
            fat = 0.0F;
        }
        // Gender codes 2 and 3 have the estimate divided by 1.07, so 27.9 becomes about 26.07.
        if (gender == 2 || gender == 3) {
            fat = fat / 1.07;
        }
        return fat;
    }

    @Override
    protected double getFatWeight() {
        // Kilograms of fat: percent times weight over 100, so 20 percent of 60 kg is 12. Each call
        // recomputes getFatPercent and therefore getBmi.
        return getFatPercent() * weight / 100;
    }

    @Override
    protected double getMusclePercent() {
        // Linear in half the height, the weight and the age. Example: height 170, weight 70 and
        // age 30 give 50.745 + 1.396 + 6.93 - 0.27 = 58.801.
        double muscle = 0.597 * height / 2 + 1.396 + 0.099 * weight - 0.009
                * age;
        return muscle;
    }

    @Override
    protected double getWaterPercent() {
        // Scales the getMusclePercent value by weight/100; continuing the example, 58.801*70/100
        // is about 41.16.
        return getMusclePercent() * weight / 100;
    }

    @Override
    protected double getProteinPercent() {
        // estimate from BMI and age, scaled by body weight
        int age_factor;
        int offset;
        // Only the age factor and the offset differ by gender; the rest of the formula is shared.
        if (isFemale()) {
            age_factor = 5;
            offset = 320000;
        } else {
            age_factor = 8;
            offset = 290000;
        }
        // Worked example in the isFemale branch with BMI 22, age 30 and weight 60: (220-30)*1445 =
        // 274550, plus 1000*18800 = 18800000, minus 320000 gives 18754550. Divided by 40000 that
        // is about 468.9, and times 60 over 11000 it is about 2.56. The (age-30)*factor term
        // lowers the result above age 30 and raises it below.
        return ((getBmi() * 10 - 30) * 1445 + (1000 - (age - 30) * age_factor) * 18800 - offset) / 40000 * weight / 11000;
    }

    @Override
    protected double getBonePercent() {
        // Bone weight as a percent of body weight, so 45.44 kg out of 60 kg is about 75.7.
        return getBoneWeight() / weight * 100;
    }

    @Override
    protected double getBoneWeight() {
        // The weight left after removing fat kilograms and the getProteinPercent value. Example:
        // 60 kg at 20 percent fat with protein 2.56 leaves 60 - 12 - 2.56 = 45.44. Visceral value,
        // fat ratio, visceral fat, subcutaneous fat, protein weight and body shape all build on
        // this result, so a change here moves all of them.
        return weight - weight * getFatPercent() / 100 - getProteinPercent();
    }

    @Override
    protected double getVisceralValue() {
        // Takes 0.35 of the bone weight, so 45.44 gives about 15.9; the float literal adds slight
        // rounding.
        return getBoneWeight() * 0.35f;
    }

    @Override
    protected double getMetabolicValue() {
        // Scales the visceral value by weight/100, so 15.9 at 60 kg gives about 9.54.
        return getVisceralValue() * weight / 100;
    }

    @Override
    protected int getBmrValue() {
        // Two linear formulas by gender, truncated toward zero by the int cast. Example at 165 cm,
        // 60 kg and age 30: the isFemale branch gives 66 + 825 + 822 - 204 = 1509. The other
        // branch gives 655 + 280.5 + 576 - 141 = 1370.5, returned as 1370.
        double bmr;
        if (isFemale()) {
            bmr = 66 + height * 5 + weight * 13.7 - age * 6.8;
        } else {
            bmr = 655 + height * 1.7 + weight * 9.6 - age * 4.7;
        }
        return (int) bmr;
    }

    @Override
    protected int getBodyAgeValue() {
        // A product of weight and height with fixed coefficients; at 60 kg and 165 cm it is about
        // 25.89.
        double body_factor = weight * 0.444 * height * 0.663 * 88.83 / 10000;
        double fat_weight = getFatWeight();
        // Shrinks weight by the fat share fat_weight/80, so 12 kg of fat at 60 kg gives 0.85*60 =
        // 51.
        double adjusted_weight = (1 - fat_weight / 80) * weight;
        // Seventy percent of real age plus 0.15 of the two summed terms, truncated. Continuing at
        // age 30: 51/25.89 is about 1.97 and 12/0.2 is about 60, so 21 + 61.97*0.15 is about 30.3,
        // returned as 30.
        return (int) (0.7 * age + (adjusted_weight / body_factor + fat_weight / 0.2f) * 0.3 / 2);
    }

    @Override
    protected int getScoreValue() {
        // Builds a raw score from BMI times fat percent, adds 1500 per year of age, subtracts
        // 60000 or 80000 by gender and divides by 100000. Zero is used when the numerator is not
        // positive. Example in the isFemale branch with BMI 22, fat 25 and age 30: 550000 + 45000
        // - 60000 = 535000, which gives 5.35.
        double sex = isFemale() ? 10 : 7;
        double bmi_part = getBmi() * 100 * sex * getFatPercent();
        double age_part = age * 1500;
        double user_part = isFemale() ? 60000 : 80000;
        double score = ((bmi_part + age_part - user_part) > 0 ? ((bmi_part + age_part - user_part) / 100000f) : 0);
        // Only users above 25.6 percent fat are adjusted. fat_c compares ten times the fat percent
        // with ten times the score. Between 0 and 10 it lowers the score by one, above 10 it
        // leaves the score alone, and below 0 it replaces the score with fat percent minus 1.
        // Example: fat 30 with score 5.35 gives fat_c 246.5, so nothing changes.
        double fat_c = 10 * getFatPercent() - 10 * score;
        if (getFatPercent() <= 25.6) {
            // no adjustment
        } else if (fat_c >= 0 && fat_c <= 10) {
            score -= 1;
        } else if (fat_c > 10) {
        } else {
            score = getFatPercent() - 1;
        }
        // Math.round on a double returns a long, which is cast to int. Any result below 1,
        // including the zero case, is raised to 1.
        int int_score = (int) Math.round(score);
        return int_score < 1 ? 1 : int_score;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // nl, ow, mi and mo are kilograms of fat: the current weight times a percentage chosen by
        // gender and age, with mi and mo taking the same percentage in every branch. The isFemale
        // rows cover ages up to 7, 8–11, 12–13, single years 14–17, up to 39, up to 59 and older.
        // The other branch has single-year rows from 7 to 15, a shared row for 16 and 17, then the
        // adult rows.
        double nl = 0.0;
        double ow = 0.0;
        double mi = 0.0;
        double mo = 0.0;
        if (isFemale()) {
            if (age <= 7) {
                nl = weight * 15.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age <= 11) {
                nl = weight * 15.9f / 100;
                ow = weight * 25.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age <= 13) {
                nl = weight * 15.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age == 14) {
                nl = weight * 12.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 28.9f / 100;
                mo = weight * 28.9f / 100;
            } else if (age == 15) {
                nl = weight * 14.9f / 100;
                ow = weight * 23.9f / 100;
                mi = weight * 28.9f / 100;
                mo = weight * 28.9f / 100;
            } else if (age == 16) {
                nl = weight * 15.9f / 100;
                ow = weight * 23.9f / 100;
                mi = weight * 27.9f / 100;
                mo = weight * 27.9f / 100;
            } else if (age == 17) {
                nl = weight * 15.9f / 100;
                ow = weight * 22.9f / 100;
                mi = weight * 27.9f / 100;
                mo = weight * 27.9f / 100;
            } else if (age <= 39) {
                nl = weight * 16.9f / 100;
                ow = weight * 21.9f / 100;
                mi = weight * 26.9f / 100;
                mo = weight * 26.9f / 100;
            } else if (age <= 59) {
                nl = weight * 17.9f / 100;
                ow = weight * 22.9f / 100;
                mi = weight * 27.9f / 100;
                mo = weight * 27.9f / 100;
            } else {
                nl = weight * 19.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            }
        } else {
            if (age <= 6) {
                nl = weight * 15.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 28.9f / 100;
                mo = weight * 28.9f / 100;
            } else if (age == 7) {
                nl = weight * 16.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age == 8) {
                nl = weight * 17.9f / 100;
                ow = weight * 25.9f / 100;
                mi = weight * 30.9f / 100;
                mo = weight * 30.9f / 100;
            } else if (age == 9) {
                nl = weight * 18.9f / 100;
                ow = weight * 27.9f / 100;
                mi = weight * 31.9f / 100;
                mo = weight * 31.9f / 100;
            } else if (age == 10) {
                nl = weight * 19.9f / 100;
                ow = weight * 30.9f / 100;
                mi = weight * 34.9f / 100;
                mo = weight * 34.9f / 100;
            } else if (age == 11) {
                nl = weight * 21.9f / 100;
                ow = weight * 30.9f / 100;
                mi = weight * 34.9f / 100;
                mo = weight * 34.9f / 100;
            } else if (age == 12) {
                nl = weight * 19.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age == 13) {
                nl = weight * 22.9f / 100;
                ow = weight * 31.9f / 100;
                mi = weight * 35.9f / 100;
                mo = weight * 35.9f / 100;
            } else if (age == 14) {
                nl = weight * 19.9f / 100;
                ow = weight * 24.9f / 100;
                mi = weight * 29.9f / 100;
                mo = weight * 29.9f / 100;
            } else if (age == 15) {
                nl = weight * 25.9f / 100;
                ow = weight * 34.9f / 100;
                mi = weight * 38.9f / 100;
                mo = weight * 38.9f / 100;
            } else if (age <= 17) {
                nl = weight * 27.9f / 100;
                ow = weight * 36.9f / 100;
                mi = weight * 40.9f / 100;
                mo = weight * 40.9f / 100;
            } else if (age <= 39) {
                nl = weight * 27.9f / 100;
                ow = weight * 34.9f / 100;
                mi = weight * 39.9f / 100;
                mo = weight * 39.9f / 100;
            } else if (age <= 59) {
                nl = weight * 28.9f / 100;
                ow = weight * 35.9f / 100;
                mi = weight * 40.9f / 100;
                mo = weight * 40.9f / 100;
            } else {
                nl = weight * 29.9f / 100;
                ow = weight * 36.9f / 100;
                mi = weight * 41.9f / 100;
                mo = weight * 41.9f / 100;
            }
        }
        // Compares fat weight with the thresholds in order, each bound inclusive. Example: the
        // isFemale branch at age 25 and 60 kg gives nl 10.14 and ow 13.14, so 12 kg of fat returns
        // overweight.
        double body_fat_weight = getFatWeight();
        if (body_fat_weight <= nl) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (body_fat_weight <= ow) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (body_fat_weight <= mi) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (body_fat_weight > mo) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }
        // Because mo equals mi, any value above mi already returns moderate. This line is reached
        // only when every comparison is false, as happens with a NaN fat weight.
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    @Override
    protected double getIdealWeight() {
        // Fat percent less 0.4 per score point, so fat 25 with score 5 gives 25 - 2 = 23. It calls
        // getScoreValue, which recomputes fat percent several times.
        return getFatPercent() - 0.4f * getScoreValue();
    }

    @Override
    protected double getSubcutaneousFat() {
        // Adding protein back onto bone weight cancels it, leaving weight minus fat kilograms; 60
        // kg at 20 percent fat gives 48.
        return getBoneWeight() + getProteinPercent();
    }

    @Override
    protected double getFatRatio() {
        // Takes 0.68 of the bone weight, so 45.44 gives about 30.9.
        return getBoneWeight() * 0.68f;
    }


    @Override
    protected double getWaterWeight() {
        // Weight minus the BMI-22 figure from getDefaultPercent. At 170 cm, 70 kg gives 70 - 63.58
        // = 6.42, and 60 kg gives -3.58, so the result can be negative.
        return weight - getDefaultPercent();
    }


    /**
     * Fat weight above an age-dependent reference share of the body weight, never negative.
     */
    @Override
    protected double getMuscleWeight() {
        // The reference percentage comes from age rows. The isFemale branch groups ages up to 13,
        // 14–15, 16–17, up to 39, up to 59 and older. The other branch steps one year at a time
        // from 7 to 17 before the adult rows. Literals such as 15.9f are widened with slight
        // rounding.
        double percent = 0;
        if (isFemale()) {
            if (age <= 13) {
                percent = 15.9f;
            } else if (age == 14 || age == 15) {
                percent = 14.9f;
            } else if (age == 16 || age == 17) {
                percent = 15.9f;
            } else if (age <= 39) {
                percent = 16.9f;
            } else if (age <= 59) {
                percent = 17.9f;
            } else {
                percent = 19.9f;
            }
        } else {
            if (age <= 6) {
                percent = 15.9f;
            } else if (age == 7) {
                percent = 16.9f;
            } else if (age == 8) {
                percent = 17.9f;
            } else if (age == 9) {
                percent = 18.9f;
            } else if (age == 10) {
                percent = 19.9f;
            } else if (age == 11) {
                percent = 21.9f;
            } else if (age == 12) {
                percent = 22.9f;
            } else if (age == 13) {
                percent = 24.9f;
            } else if (age == 14) {
                percent = 25.9f;
            } else if (age == 15) {
                percent = 26.9f;
            } else if (age == 16) {
                percent = 27.9f;
            } else if (age == 17) {
                percent = 25.9f;
            } else if (age <= 39) {
                percent = 27.9f;
            } else if (age <= 59) {
                percent = 28.9f;
            } else {
                percent = 29.9f;
            }

        }
        // Reference kilograms; for example, 27.9 percent of 80 kg is 22.32.
        double value = weight * percent / 100;

        // With a reference of 22.32, 25 kg of fat leaves 2.68, while 20 kg would go negative and
        // is raised to 0 below.
        double excess = getFatWeight() - value;
        if (excess < 0) {
            excess = 0;
        }
        return excess;
    }

    @Override
    protected double getProteinWeight() {
        // A fat percent of exactly zero, produced by the clamp in getFatPercent, returns zero at
        // once.
        if (getFatPercent() == 0.0) {
            return 0.0;
        }
        // The base uses the same percentages as the muscle bands, with inclusive height bounds
        // here (160 and 169, or 150 and 159), applied to the current weight. Example: the isFemale
        // branch at 165 cm and 60 kg gives 60*44/100 = 26.4.
        double base = 0.0;
        if (isFemale()) {
            base = height <= 160 ? weight * 38.5f / 100 :
                    height <= 169 ? weight * 44.0f / 100 : weight * 49.4f / 100;
        } else {
            base = height <= 150 ? weight * 29.1f / 100 :
                    height <= 159 ? weight * 32.9f / 100 : weight * 36.5f / 100;
        }

        double excess = getBoneWeight() - base;
        // Only a shortfall is kept: positive differences become 0, so the result is never
        // positive. Bone weight 45.44 against base 26.4 returns 0, while a bone weight of 20 would
        // return -6.4.
        if (excess > 0) {
            excess = 0;
        }
        return excess;
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Builds two flags from 1 to 3 and maps their nine combinations to body shapes. The fat
        // flag is 1 below an age and gender lower bound, 3 at or above an upper bound and 2
        // otherwise. The bone flag compares getBoneWeight with kilogram bounds by gender and
        // height, with both ends of the middle band inclusive. Each test calls getFatPercent or
        // getBoneWeight again, recomputing rather than storing the value.
        int fat_flag = 1;
        int bone_flag = 1;
        //fat
        if (isFemale()) {
            // The isFemale rows are up to 7, up to 11, up to 14, up to 16, 17, under 40, under 60,
            // then older. Example: age 25 with 20 percent fat lies between 11 and 22, so the flag
            // is 2.
            if (age <= 7.0) {
                if (getFatPercent() < 7.0) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 25.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age <= 11.0) {
                if (getFatPercent() < 7.0) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 26.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age <= 14.0) {
                if (getFatPercent() < 7) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 25.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age <= 16.0) {
                if (getFatPercent() < 8) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 24.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age <= 17.0) {
                if (getFatPercent() < 9) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 23.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age < 40.0) {
                if (getFatPercent() < 11) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 22.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else if (age < 60.0) {
                if (getFatPercent() < 12) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 23.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            } else {
                if (getFatPercent() < 14) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 25.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            }
        } else {
            // This branch has a row for age 6 and under, single-year rows 7 through 17 matched
            // with ==, then adult rows.
            if (age <= 6.0) {
                if (getFatPercent() < 8) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 25.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 7.0) {
                if (getFatPercent() < 9) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 25.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 8.0) {
                if (getFatPercent() < 10) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 26.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 9.0) {
                if (getFatPercent() < 10) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 28.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 10.0) {
                if (getFatPercent() < 11) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 29.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 11.0) {
                if (getFatPercent() < 13) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 31.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 12.0) {
                if (getFatPercent() < 14) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 32.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 13.0) {
                if (getFatPercent() < 15) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 34.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 14.0) {
                if (getFatPercent() < 17) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 35.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 15.0) {
                if (getFatPercent() < 18) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 36.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 16.0) {
                if (getFatPercent() < 19) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 37.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age == 17.0) {
                if (getFatPercent() < 20) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 37.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age > 18 && age <= 39.0) {
                if (getFatPercent() < 21) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 35.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else if (age <= 59.0) {
                if (getFatPercent() < 22) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 36.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }

            } else {
                if (getFatPercent() < 23) {
                    fat_flag = 1;
                } else if (getFatPercent() >= 37.0) {
                    fat_flag = 3;
                } else {
                    fat_flag = 2;
                }
            }
        }
        // bone
        if (isFemale()) {
            // Example: in the isFemale branch at 165 cm, a bone weight of 45.44 lies within 44.0
            // to 52.4, so the flag is 2; combined with fat flag 2 this gives the fit shape.
            if (height <= 160.0) {
                if (getBoneWeight() < 38.5) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 46.5) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            } else if (height <= 169) {
                if (getBoneWeight() < 44.0) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 52.400000000000006) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            } else {

                if (getBoneWeight() < 49.4) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 59.4) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            }
        } else {
            if (height <= 150.0) {
                if (getBoneWeight() < 29.099999999999998) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 34.699999999999996) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            } else if (height <= 159) {
                if (getBoneWeight() < 32.900000000000006) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 37.5) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            } else {

                if (getBoneWeight() < 36.5) {
                    bone_flag = 1;
                } else if (getBoneWeight() > 42.5) {
                    bone_flag = 3;
                } else {
                    bone_flag = 2;
                }
            }
        }

        // The fat flag picks the group and the bone flag the position within it, so each fat level
        // has its own three shapes for low, middle and high bone weight.
        if (fat_flag == 1 && bone_flag == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fat_flag == 1 && bone_flag == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fat_flag == 1 && bone_flag == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fat_flag == 2 && bone_flag == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fat_flag == 2 && bone_flag == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fat_flag == 2 && bone_flag == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fat_flag == 3 && bone_flag == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fat_flag == 3 && bone_flag == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (fat_flag == 3 && bone_flag == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // BMI bands with inclusive upper bounds of 16, 17.5, 18.5, 24 and 28; exactly 24 is normal
        // and 24.1 is overnutrition.
        double bmi = getBmi();
        if (bmi <= 16) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28) {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    protected int getScoreInt() {
        // Averages two sub-scores of the same form: base + (1 - |ref - value| / |ref - bound|) *
        // range, where the value's band picks ref, bound, base and range. At ref the sub-score
        // equals base + range, and it falls linearly as the value moves away toward bound.
        double score1 = 0;
        double score2 = 0;
        //bmi
        double bmi = getBmi();
        double bmi_ref;
        double bmi_bound;
        double bmi_score_base;
        double bmi_score_range;
        if (bmi <= 18.5) {
            bmi_ref = 18.5;
            bmi_bound = age;
            bmi_score_base = 50;
            bmi_score_range = 34;
        } else if (bmi < 25.0) {
            bmi_ref = 22;
            bmi_bound = 18.5;
            bmi_score_base = 84;
            bmi_score_range = 16;
        } else {
            bmi_ref = 25;
            bmi_bound = 0;
            bmi_score_base = 30;
            bmi_score_range = 54;
        }
        // Example: BMI 20 in the middle band gives 84 + (1 - 2/3.5)*16, about 90.86, and BMI 30 in
        // the top band gives 30 + (1 - 5/25)*54 = 73.2. A BMI of exactly 22 scores 100.
        score1 = bmi_score_base + (1 - Math.abs(bmi_ref - bmi) / Math.abs(bmi_ref - bmi_bound)) * bmi_score_range;

        double fatPercent = getFatPercent();
        double bf_ref = 16;
        double bf_bound = 0;
        double bf_score_base;
        double bf_score_range;

        // The fat band is chosen by age group first, then by fat percent within the group; in each
        // top band bf_bound keeps its initial 0.
        if (age >= 10 && age <= 17) {
            if (fatPercent <= 12.1) {
                bf_bound = age;
                bf_ref = 12.1f;
                bf_score_base = 50;
                bf_score_range = 34;
            } else if (fatPercent < 17.0) {
                bf_bound = 17;
                bf_ref = 14.5;
                bf_score_base = 84;
                bf_score_range = 16;
            } else {
                bf_ref = 17;
                bf_score_base = 30;
                bf_score_range = 54;
            }
        } else {
            if (age > 17 && age <= 30) {
                if (fatPercent <= 12.5) {
                    bf_bound = age;
                    bf_ref = 12.5;
                    bf_score_base = 50;
                    bf_score_range = 34;
                } else if (fatPercent < 18.0) {
                    bf_bound = 18;
                    bf_ref = 15;
                    bf_score_base = 84;
                    bf_score_range = 16;
                } else {
                    bf_ref = 18;
                    bf_score_base = 30;
                    bf_score_range = 54;
                }
            } else if (age > 30 && age <= 40) {
                if (fatPercent <= 13.1) {
                    bf_bound = age;
                    bf_ref = 13.1f;
                    bf_score_base = 50;
                    bf_score_range = 34;
                } else if (fatPercent < 18.4) {
                    bf_bound = 18.4f;
                    bf_ref = 15.5;
                    bf_score_base = 84;
                    bf_score_range = 16;
                } else {
                    bf_ref = 18.4f;
                    bf_score_base = 30;
                    bf_score_range = 54;
                }
            } else if (age > 40 && age <= 60) {
                if (fatPercent <= 13.5) {
                    bf_bound = age;
                    bf_ref = 13.5;
                    bf_score_base = 50;
                    bf_score_range = 34;
                } else if (fatPercent < 19.0) {
                    bf_bound = 19;
                    bf_score_base = 84;
                    bf_score_range = 16;
                } else {
                    bf_ref = 19;
                    bf_score_base = 30;
                    bf_score_range = 54;
                }
            } else {
                if (fatPercent <= 14.1) {
                    bf_bound = age;
                    bf_ref = 14.1f;
                    bf_score_base = 50;
                    bf_score_range = 34;
                } else if (fatPercent < 19.4) {
                    bf_bound = 19.4f;
                    bf_ref = 16.5;
                    bf_score_base = 84;
                    bf_score_range = 16;
                } else {
                    bf_ref = 19.4f;
                    bf_score_base = 30;
                    bf_score_range = 54;
                }
            }
        }
        // Example: age 25 with fat 15 falls in the middle band below 18.0 with ref 15, giving 84 +
        // 16 = 100; paired with BMI 20, the average of 95.43 rounds to 95.
        score2 = bf_score_base + (1 - Math.abs(bf_ref - fatPercent) / Math.abs(bf_ref - bf_bound)) * bf_score_range;

        // The two sub-scores carry equal weight, and Math.round returns a long, which is cast to
        // int.
        return (int) Math.round(score1 * 0.5 + score2 * 0.5);
    }

    @Override
    protected double getVisceralFat() {
        // Bone weight as a percent of weight, times 0.68; 45.44 kg out of 60 kg gives about 51.5.
        return getBoneWeight() / weight * 100 * 0.68f;
    }

    @Override
    protected double[] getWeightStandard() {
        // The multiplier is 0.7 in the isFemale branch and 0.6 otherwise, and both use 0.2 for the
        // outer bounds; all are float literals, so results carry small rounding.
        double max_rate;
        double min_rate;
        if (isFemale()) {
            max_rate = 0.7f;
            min_rate = 0.2f;
        } else {
            max_rate = 0.6f;
            min_rate = 0.2f;
        }

        // Standard weight is height minus 80 times 0.7 in the isFemale branch, or height minus 70
        // times 0.6 otherwise; at 160 cm the isFemale branch gives about 56.
        double standard = (height - (isFemale() ? 80 : 70)) * max_rate;
        // The bounds sit 20 and 10 percent below and above the standard, and the cap is 1.5 times
        // the upper bound. At standard 56 this gives about {0, 44.8, 50.4, 61.6, 67.2, 100.8}.
        double min_weight = standard - standard * min_rate;
        double low_weight = standard - standard * 0.1f;
        double high_weight = standard + standard * 0.1f;
        double max_weight = standard + standard * min_rate;
        double upper_limit = 1.5 * max_weight;
        return new double[]{0, min_weight, low_weight, high_weight, max_weight, upper_limit};
    }

}
