/*
 * Computes body-composition readings and their reference ranges from the weight, height, age and
 * sex values that the superclass provides. The value methods chain into one another. Fat percent
 * comes from BMI and age. The value named bone weight is weight minus fat kilograms minus the
 * protein value, and visceral, metabolic, fat-ratio and subcutaneous figures are scaled from it.
 * Each get...Standard method returns a double array of band boundaries. Most start at zero and end
 * with the top boundary times 1.5, and sex, age, height or weight pick the row. One lazily created
 * instance is shared through getInstance.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyCompositionCalculator3 extends BodyCalculator {
    /**
     * Null until the first getInstance call, after which it holds the one object every caller
     * receives.
     */
    protected static BodyCompositionCalculator3 instance6;

    public static BodyCompositionCalculator3 getInstance() {
        // Creates the instance only on first use; later calls return that same object instead of
        // building a new one.
        if (instance6 == null) {
            instance6 = new BodyCompositionCalculator3();
        }
        return instance6;
    }

    @Override
    protected double[] getIntlWeightStandard() {
        // The international weight bands are the same height-based bands as the local ones.
        return getWeightStandard();
    }

    @Override
    protected double[] getFatPercentStandard() {
        // Wraps the four age/sex fat thresholds with a floor of 1 and an extra top bound of 1.5
        // times the very-high value. For example, thresholds 11, 17, 22 and 27 give {1, 11, 17,
        // 22, 27, 40.5}.
        double[] thresholds = getFatThresholds();
        double fatLow = thresholds[0];
        double fatMid = thresholds[1];
        double fatHigh = thresholds[2];
        double fatVeryHigh = thresholds[3];
        return new double[] { 1, fatLow, fatMid, fatHigh, fatVeryHigh, fatVeryHigh * 1.5 };
    }

    @Override
    protected double[] getFatWeightStandard() {
        double[] thresholds = getFatThresholds();
        // Converts each fat threshold percent into kilograms as percent times weight / 100. At 60
        // kg, thresholds 11, 17, 22 and 27 become 6.6, 10.2, 13.2 and 16.2.
        double waterLow = (thresholds[0] * weight) / 100;
        double waterMid = (thresholds[1] * weight) / 100;
        double waterHigh = (thresholds[2] * weight) / 100;
        double waterVeryHigh = (thresholds[3] * weight) / 100;
        // The first entry is 1% of weight, matching the floor of 1 in the percent bands; at 60 kg
        // it is 0.6, and the top entry is 16.2 * 1.5 = 24.3.
        return new double[] { (weight * 1) / 100, waterLow, waterMid, waterHigh, waterVeryHigh, waterVeryHigh * 1.5 };
    }

    @Override
    protected double[] getWaterPercentStandard() {
        double muscleLow = 0.0D;
        double muscleHigh = 0.0D;
        // All three age branches assign the same values, so only sex changes the result: 55 to 65
        // in the female branch and 45 to 60 otherwise.
        if (age < 6) {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        } else if (age <= 80.0) {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        } else {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        }
        // Four entries, unlike the six of the fat bands, for example {0, 55, 65, 97.5} in the
        // female branch.
        return new double[] { 0.0D, muscleLow, muscleHigh, muscleHigh * 1.5D };
    }

    @Override
    protected double[] getWaterWeightStandard() {
        double muscleLow = 0.0D;
        double muscleHigh = 0.0D;
        if (age < 6.0D) {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        } else if (age <= 80.0D) {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        } else {
            muscleLow = isFemale() ? 55.0D : 45.0D;
            muscleHigh = isFemale() ? 65.0D : 60.0D;
        }
        // Turns the percent bounds into kilograms. At 70 kg the non-female bounds 45 and 60 become
        // 31.5 and 42, and the top entry is 63.
        muscleLow = weight * muscleLow / 100.0D;
        muscleHigh = weight * muscleHigh / 100.0D;
        return new double[] { 0.0D, muscleLow, muscleHigh, muscleHigh * 1.5D };
    }

    @Override
    protected double[] getMusclePercentStandard() {
        double proteinLow, proteinHigh;
        // Reference masses are chosen by sex and by height band, with lower bounds exclusive
        // (height < 160, < 170 for female; < 150, < 160 otherwise).
        if (isFemale()) {
            if (height < 160.0D) {
                proteinLow = 38.5D;
                proteinHigh = 46.5D;
            } else if (height < 170.0D) {
                proteinLow = 44.0D;
                proteinHigh = 52.400001525878906D;
            } else {
                proteinLow = 49.400001525878906D;
                proteinHigh = 59.400001525878906D;
            }
        } else if (height < 150.0D) {
            proteinLow = 29.100000381469727D;
            proteinHigh = 34.70000076293945D;
        } else if (height < 160.0D) {
            proteinLow = 32.900001525878906D;
            proteinHigh = 37.5D;
        } else {
            proteinLow = 36.5D;
            proteinHigh = 42.5D;
        }
        // Expresses the reference masses as a percent of body weight. For example, 44 and about
        // 52.4 at 60 kg give about 73.3 and 87.3; a weight of zero makes both bounds infinite.
        proteinLow = proteinLow / weight * 100.0D;
        proteinHigh = proteinHigh / weight * 100.0D;
        return new double[] { 0.0D, proteinLow, proteinHigh, proteinHigh * 1.5D };
    }

    @Override
    protected double[] getMuscleWeightStandard() {
        // Uses the same sex and height table as getMusclePercentStandard but returns the masses in
        // kilograms, without dividing by weight.
        double boneLow, boneHigh;
        if (isFemale()) {
            if (height < 160.0D) {
                boneLow = 38.5D;
                boneHigh = 46.5D;
            } else if (height < 170.0D) {
                boneLow = 44.0D;
                boneHigh = 52.400000000000006D;
            } else {
                boneLow = 49.4D;
                boneHigh = 59.4D;
            }
        } else if (height < 150.0D) {
            boneLow = 29.099999999999998D;
            boneHigh = 34.699999999999996D;
        } else if (height < 160.0D) {
            boneLow = 32.900000000000006D;
            boneHigh = 37.5D;
        } else {
            boneLow = 36.5D;
            boneHigh = 42.5D;
        }
        return new double[] { 0.0D, boneLow, boneHigh, boneHigh * 1.5D };
    }

    @Override
    protected double[] getBmiStandard() {
        double standFatLow, standFatMid, standFatHigh;
        // Fixed BMI boundaries that do not depend on sex or age; the last of the five entries is a
        // fixed 45 rather than 1.5 times the top bound.
        standFatLow = 18.5D;
        standFatMid = 25.0D;
        standFatHigh = 30.0D;
        return new double[] { 0.0D, standFatLow, standFatMid, standFatHigh, 45.0D };
    }

    @Override
    protected double[] getIntlBmiStandard() {
        return getBmiStandard();
    }

    @Override
    protected double[] getVisceralFatStandard() {
        // Fixed visceral fat bands with a floor of 1; the last entry is 15 * 1.5.
        return new double[] { 1.0D, 5.0D, 10.0D, 15.0D, 22.5D };
    }

    @Override
    protected double[] getBoneMassStandard() {
        double visceralLimit, visceralHigh;
        // Bands are picked by sex and body weight. The middle band includes its upper edge, so in
        // the female branch 60 kg falls in the middle row and 75 kg does too, while 75.1 kg moves
        // to the top row.
        if (isFemale()) {
            if (weight < 60.0D) {
                visceralLimit = 2.3D;
                visceralHigh = 2.7D;
            } else if (weight <= 75.0D) {
                visceralLimit = 2.6999999999999997D;
                visceralHigh = 3.1D;
            } else {
                visceralLimit = 3.0D;
                visceralHigh = 3.4000000000000004D;
            }
        } else if (weight < 45.0D) {
            visceralLimit = 1.6D;
            visceralHigh = 2.0D;
        } else if (weight <= 60.0D) {
            visceralLimit = 2.0D;
            visceralHigh = 2.4000000000000004D;
        } else {
            visceralLimit = 2.3D;
            visceralHigh = 2.7D;
        }
        return new double[] { 0.0D, visceralLimit, visceralHigh, visceralHigh * 1.5D };
    }

    @Override
    protected double[] getBmrStandard() {
        double bmrMin, bmrMax;
        // A per-kilogram factor is picked by age band and sex, and the minimum is weight times
        // that factor. For example, 60 kg under 30 in the female branch gives 24 * 60 = 1440, so
        // the maximum is 2160.
        if (age < 18.0D) {
            double factor = isFemale() ? 26.0D : 25.600000381469727D;
            bmrMin = weight * factor;
        } else if (age < 30.0D) {
            double factor = isFemale() ? 24.0D : 23.600000381469727D;
            bmrMin = weight * factor;
        } else if (age < 50.0D) {
            double factor = isFemale() ? 22.299999237060547D : 21.700000762939453D;
            bmrMin = weight * factor;
        } else {
            double factor;
            // Both sub-branches for ages 50 and up pick the same factors, so every age from 50
            // upward gets one row.
            if (age < 70.0D) {
                factor = isFemale() ? 21.5D : 20.700000762939453D;
            } else {
                factor = isFemale() ? 21.5D : 20.700000762939453D;
            }
            bmrMin = weight * factor;
        }
        bmrMax = bmrMin * 1.5D;
        // Only three entries: zero, the minimum and the maximum, with no extra top bound.
        return new double[] { 0.0D, bmrMin, bmrMax };
    }

    @Override
    protected double[] getSkeletalMusclePercentStandard() {
        double subLow, subHigh;
        // Fixed percent range by sex: 16 to 18 in the female branch and 14 to 16 otherwise.
        if (isFemale()) {
            subHigh = 18.0D;
            subLow = 16.0D;
        } else {
            subHigh = 16.0D;
            subLow = 14.0D;
        }
        return new double[] { 0.0D, subLow, subHigh, subHigh * 1.5D };
    }

    @Override
    protected double[] getSkeletalMuscleWeightStandard() {
        double mineralMin, mineralMax;
        // Applies the same percents to body weight. For example, 70 kg in the non-female branch
        // gives 9.8 and 11.2, with a top entry of 16.8.
        if (isFemale()) {
            mineralMin = weight * 0.16D;
            mineralMax = weight * 0.18D;
        } else {
            mineralMin = weight * 0.14D;
            mineralMax = weight * 0.16D;
        }
        return new double[] { 0.0D, mineralMin, mineralMax, mineralMax * 1.5D };
    }

    @Override
    protected double[] getSubcutaneousFatStandard() {
        double standardMin, standardMax;
        // Fixed bands by sex, with the female range (8.6 to 16.7) set lower than the other one
        // (18.5 to 26.7).
        if (isFemale()) {
            standardMin = 8.6D;
            standardMax = 16.7D;
        } else {
            standardMin = 18.5D;
            standardMax = 26.7D;
        }
        return new double[] { 0.0D, standardMin, standardMax, standardMax * 1.5D };
    }

    @Override
    protected double[] getFatFreeMassStandard() {
        double standardMin, standardMax;
        if (isFemale()) {
            // Fixed percent bands by sex with no weight scaling; getLeanMuscleWeightStandard
            // scales the same numbers to kilograms.
            standardMin = 49.0D;
            standardMax = 59.0D;
        } else {
            standardMin = 40.0D;
            standardMax = 50.0D;
        }
        return new double[] { 0.0D, standardMin, standardMax, standardMax * 1.5D };
    }

    @Override
    protected double[] getLeanMuscleWeightStandard() {
        double standardMin, standardMax;
        if (isFemale()) {
            standardMin = 49.0D;
            standardMax = 59.0D;
        } else {
            standardMin = 40.0D;
            standardMax = 50.0D;
        }
        // Scales the percents by weight / 100. For example, 70 kg in the non-female branch gives
        // 28 and 35, and the top entry is 52.5.
        standardMin = standardMin * (weight / 100.0D);
        standardMax = standardMax * (weight / 100.0D);
        return new double[] { 0.0D, standardMin, standardMax, standardMax * 1.5D };
    }

    @Override
    public ScaleInfo measure(ScaleUserInfo user, double measureWeight, double resistance, double resistance500, String mac) {
        // Passes all arguments to the superclass unchanged; the overrides in this class supply the
        // formulas behind the values it returns.
        return super.measure(user, measureWeight, resistance, resistance500, mac);
    }

    @Override
    protected double getDefaultPercent() {
        // Returns the weight at which BMI equals 22, with height in centimetres. For example, 170
        // cm gives 22 * 28900 / 10000 = 63.58 kg.
        return 22.0D * height * height / 10000.0D;
    }

    @Override
    protected double getFatPercent() {
        // The factor is 1 when gender is even and 0 when it is odd. The fat percent is 1.2 * BMI +
        // 0.23 * age - 10.8 * factor - 5.4. For example, BMI 22 at age 30 gives 17.1 with factor 1
        // and 27.9 with factor 0.
        int factor = (gender + 1) % 2;
        double fatPercent = 1.2000000476837158D * getBmi() + age * 0.23D - factor * 10.8D - 5.4D;
        // A negative result, as with a low BMI at a young age, is clamped to zero;
        // getProteinWeight tests for exactly this zero.
        return (fatPercent > 0.0D) ? fatPercent : 0.0D;
    }

    // Body fat percentage thresholds by age and sex: low, mid, high, very high
    protected double[] getFatThresholds() {
        // Ages from 7 to 17 are matched with ==, so a fractional age such as 12.5, or one between
        // 6 and 7, skips every exact row and lands in the up-to-39 row.
        double fatLow, fatMid, fatHigh, fatVeryHigh;
        if (age <= 6.0D) {
            fatLow = isFemale() ? 7.0D : 8.0D;
            fatMid = isFemale() ? 16.0D : 16.0D;
            fatHigh = 25.0D;
            fatVeryHigh = isFemale() ? 30.0D : 29.0D;
        } else if (age == 7.0D) {
            fatLow = isFemale() ? 7.0D : 9.0D;
            fatMid = isFemale() ? 16.0D : 17.0D;
            fatHigh = 25.0D;
            fatVeryHigh = 30.0D;
        } else if (age == 8.0D) {
            fatLow = isFemale() ? 7.0D : 10.0D;
            fatMid = isFemale() ? 16.0D : 18.0D;
            fatHigh = 26.0D;
            fatVeryHigh = isFemale() ? 30.0D : 31.0D;
        } else if (age == 9.0D) {
            fatLow = isFemale() ? 7.0D : 10.0D;
            fatMid = isFemale() ? 16.0D : 19.0D;
            fatHigh = isFemale() ? 26.0D : 28.0D;
            fatVeryHigh = isFemale() ? 30.0D : 32.0D;
        } else if (age == 10.0D) {
            fatLow = isFemale() ? 7.0D : 11.0D;
            fatMid = isFemale() ? 16.0D : 20.0D;
            fatHigh = isFemale() ? 26.0D : 29.0D;
            fatVeryHigh = isFemale() ? 30.0D : 33.0D;
        } else if (age == 11.0D) {
            fatLow = isFemale() ? 7.0D : 13.0D;
            fatMid = isFemale() ? 16.0D : 22.0D;
            fatHigh = isFemale() ? 26.0D : 31.0D;
            fatVeryHigh = isFemale() ? 30.0D : 35.0D;
        } else if (age == 12.0D) {
            fatLow = isFemale() ? 7.0D : 14.0D;
            fatMid = isFemale() ? 16.0D : 23.0D;
            fatHigh = isFemale() ? 25.0D : 32.0D;
            fatVeryHigh = isFemale() ? 30.0D : 36.0D;
        } else if (age == 13.0D) {
            fatLow = isFemale() ? 7.0D : 15.0D;
            fatMid = isFemale() ? 16.0D : 25.0D;
            fatHigh = isFemale() ? 25.0D : 34.0D;
            fatVeryHigh = isFemale() ? 30.0D : 38.0D;
        } else if (age == 14.0D) {
            fatLow = isFemale() ? 7.0D : 17.0D;
            fatMid = isFemale() ? 15.0D : 26.0D;
            fatHigh = isFemale() ? 25.0D : 35.0D;
            fatVeryHigh = isFemale() ? 29.0D : 39.0D;
        } else if (age == 15.0D) {
            fatLow = isFemale() ? 8.0D : 18.0D;
            fatMid = isFemale() ? 15.0D : 27.0D;
            fatHigh = isFemale() ? 24.0D : 36.0D;
            fatVeryHigh = isFemale() ? 29.0D : 40.0D;
        } else if (age == 16.0D) {
            fatLow = isFemale() ? 8.0D : 19.0D;
            fatMid = isFemale() ? 16.0D : 28.0D;
            fatHigh = isFemale() ? 24.0D : 37.0D;
            fatVeryHigh = isFemale() ? 28.0D : 41.0D;
        } else if (age == 17.0D) {
            fatLow = isFemale() ? 9.0D : 20.0D;
            fatMid = isFemale() ? 16.0D : 28.0D;
            fatHigh = isFemale() ? 23.0D : 37.0D;
            fatVeryHigh = isFemale() ? 28.0D : 41.0D;
        } else if (age <= 39.0D) {
            fatLow = isFemale() ? 11.0D : 21.0D;
            fatMid = isFemale() ? 17.0D : 28.0D;
            fatHigh = isFemale() ? 22.0D : 35.0D;
            fatVeryHigh = isFemale() ? 27.0D : 40.0D;
        } else if (age <= 59.0D) {
            fatLow = isFemale() ? 12.0D : 22.0D;
            fatMid = isFemale() ? 18.0D : 29.0D;
            fatHigh = isFemale() ? 23.0D : 36.0D;
            fatVeryHigh = isFemale() ? 28.0D : 41.0D;
        } else {
            fatLow = isFemale() ? 14.0D : 23.0D;
            fatMid = isFemale() ? 20.0D : 30.0D;
            fatHigh = isFemale() ? 25.0D : 37.0D;
            fatVeryHigh = isFemale() ? 30.0D : 42.0D;
        }
        // The order low, mid, high, very high is what the two fat standard methods index as 0 to
        // 3.
        return new double[] { fatLow, fatMid, fatHigh, fatVeryHigh };
    }

    @Override
    protected double getFatWeight() {
        // Fat kilograms equal fat percent times weight / 100; 17.1% of 60 kg is 10.26.
        return getFatPercent() * weight / 100.0D;
    }

    @Override
    protected double getMusclePercent() {
        // A linear formula in height, weight and age. For example, 170 cm, 60 kg and age 30 give
        // 50.745 + 1.396 + 5.94 - 0.27 = 57.811.
        return 0.597D * height / 2.0D + 1.396D + 0.099D * weight - 0.009D * age;
    }

    @Override
    protected double getWaterPercent() {
        // Scales the getMusclePercent result by weight / 100, so 57.811 at 60 kg becomes about
        // 34.69.
        return getMusclePercent() * weight / 100.0D;
    }

    @Override
    protected double getProteinPercent() {
        int param1, param2;
        // Sex selects the age slope (5 or 8) and the constant subtracted (320000 or 290000) in the
        // formula below.
        if (isFemale()) {
            param1 = 5;
            param2 = 320000;
        } else {
            param1 = 8;
            param2 = 290000;
        }
        // For example, in the female branch with BMI 22 and age 30, the factor is 1445 * 190 +
        // 18800 * 1000 - 320000 = 18754550. Dividing by 40000 gives about 468.86, and times 60 /
        // 11000 that is about 2.557 at 60 kg.
        double proteinFactor = 1445.0D * (10.0D * getBmi() - 30.0D) + 18800.0D * (1000.0D - (age - 30.0D) * param1) - param2;
        double proteinValue = proteinFactor / 40000.0D;
        return proteinValue * weight / 11000.0D;
    }

    @Override
    protected double getBonePercent() {
        // Bone weight as a percent of body weight; this divides by weight, so a zero weight gives
        // an infinite or NaN result.
        return getBoneWeight() / weight * 100.0D;
    }

    @Override
    protected double getBoneWeight() {
        // Recomputes fat kilograms with the same formula as getFatWeight, then subtracts the
        // protein value. For example, 60 kg with 10.26 kg fat and protein 2.557 gives about 47.18.
        double fatWeight = getFatPercent() * weight / 100.0D;
        return weight - fatWeight - getProteinPercent();
    }

    @Override
    protected double getVisceralValue() {
        // Scales bone weight by about 0.35, so 47.18 gives about 16.51.
        return getBoneWeight() * 0.34999999403953552D;
    }

    @Override
    protected double getMetabolicValue() {
        // Scales the visceral value by weight / 100, so 16.51 at 60 kg gives about 9.91.
        return getVisceralValue() * weight / 100.0D;
    }

    @Override
    protected int getBmrValue() {
        double bmrBase;
        double factorAge;
        // Sex picks the intercept, the weight and height coefficients, and the age slope. For
        // example, at 60 kg, 170 cm and age 30 the female branch gives 66 + 822 + 850 - 204 =
        // 1534, and the other branch gives 655 + 576 + 289 - 141 = 1379.
        if (isFemale()) {
            bmrBase = 66.0D + 13.7D * weight + 5.0D * height;
            factorAge = 6.8D;
        } else {
            bmrBase = 655.0D + 9.6D * weight + 1.7D * height;
            factorAge = 4.7D;
        }
        double bmrValue = bmrBase - age * factorAge;
        // The cast drops the fraction toward zero, so 1533.9 becomes 1533.
        return (int) bmrValue;
    }

    @Override
    protected int getBodyAgeValue() {
        // A base from weight and height. For example, 60 kg and 170 cm give about 26.67.
        double bodyAgeBase = weight * 0.444D * height * 0.663D * 88.83D / 10000.0D;
        double fatWeight = getFatWeight();
        // Shrinks weight by fat kilograms / 80. With 10.26 kg of fat at 60 kg this gives 0.87175 *
        // 60, about 52.31.
        double targetWeight = 1.0D - fatWeight / 80.0D;
        targetWeight *= weight;
        double factor = 0.05D;
        if (isFemale()) {
            factor = 0.1D;
        }
        // Divides fat kilograms by about 0.2, so 10.26 becomes 51.3.
        double bodyAgeCalc1 = fatWeight / 0.20000000298023224D;
        bodyAgeCalc1 = factor * ((targetWeight / bodyAgeBase + bodyAgeCalc1) / 2.0D);
        // Blends the computed term with the real age, using factor 0.1 in the female branch and
        // 0.05 otherwise. With the numbers above, the female branch gives 0.1 * 26.63 + 0.9 * 30,
        // about 29.66, which becomes 29.
        double bodyAgeResult = bodyAgeCalc1 + (1.0D - factor) * age;
        return (int) bodyAgeResult;
    }

    @Override
    protected int getScoreValue() {
        double score = 0.0D;
        double adjValue = 0.0D;
        // The sex-specific polynomial divides by weight, height and age. A zero age makes the last
        // term infinite: the female branch then returns 45 through the over-50 check, and the
        // other branch becomes negative infinity and ends at the floor of 1.
        if (isFemale()) {
            double calc1 = 1.2975D * height;
            double calc2 = 0.1631D * age;
            double calc3 = 0.0114D * weight;
            double calc4 = 0.4436D * height * height / weight;
            double calc5 = 0.3007D * weight * age / height;
            double calc6 = 0.0082D * weight * weight / age;
            score = 250.7286D - calc1 + calc2 + calc3 + calc4 - calc5 + calc6;
            adjValue = score - height * 85.5984D / weight;
        } else {
            double calc1 = 0.9336D * height;
            double calc2 = 0.4336D * age;
            double calc3 = 0.4263D * weight;
            double calc4 = 0.265D * height * height / weight;
            double calc5 = 0.7336D * weight * age / height;
            double calc6 = 0.0786D * weight * weight / age;
            score = 158.6793D - calc1 - calc2 + calc3 + calc4 + calc5 - calc6;
            adjValue = score - height * 45.2435D / weight;
        }
        // Any adjusted value above 50 returns 45, while exactly 50 returns 50, so results lie
        // between 1 and 50.
        if (adjValue > 50.0D) {
            return 45;
        }
        int result = (int) Math.floor(adjValue);
        // Floors toward negative infinity, then raises anything below 1 (including a NaN, which
        // casts to 0) to 1.
        return (result < 1) ? 1 : result;
    }

    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Three fat-kilogram limits, each weight times a percent / 100, are picked by sex and age.
        // Ages 7 to 17 use exact == matches in the non-female branch, and from 14 to 17 in the
        // female branch. For example, female age 30 at 60 kg gives limits of about 10.14, 13.14
        // and 16.14.
        double normalFatMax;
        double moderateFatMax;
        double mildFatMax;
        if (isFemale()) {
            if (age <= 7.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age <= 11.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 25.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age <= 13.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age == 14.0D) {
                normalFatMax = weight * 12.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 28.899999618530273D / 100.0D;
            } else if (age == 15.0D) {
                normalFatMax = weight * 14.899999618530273D / 100.0D;
                moderateFatMax = weight * 23.899999618530273D / 100.0D;
                mildFatMax = weight * 28.899999618530273D / 100.0D;
            } else if (age == 16.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 23.899999618530273D / 100.0D;
                mildFatMax = weight * 27.899999618530273D / 100.0D;
            } else if (age == 17.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 22.899999618530273D / 100.0D;
                mildFatMax = weight * 27.899999618530273D / 100.0D;
            } else if (age <= 39.0D) {
                normalFatMax = weight * 16.899999618530273D / 100.0D;
                moderateFatMax = weight * 21.899999618530273D / 100.0D;
                mildFatMax = weight * 26.899999618530273D / 100.0D;
            } else if (age <= 59.0D) {
                normalFatMax = weight * 17.899999618530273D / 100.0D;
                moderateFatMax = weight * 22.899999618530273D / 100.0D;
                mildFatMax = weight * 27.899999618530273D / 100.0D;
            } else {
                normalFatMax = weight * 19.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            }
        } else {
            if (age <= 6.0D) {
                normalFatMax = weight * 15.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 28.899999618530273D / 100.0D;
            } else if (age == 7.0D) {
                normalFatMax = weight * 16.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age == 8.0D) {
                normalFatMax = weight * 17.899999618530273D / 100.0D;
                moderateFatMax = weight * 25.899999618530273D / 100.0D;
                mildFatMax = weight * 30.899999618530273D / 100.0D;
            } else if (age == 9.0D) {
                normalFatMax = weight * 18.899999618530273D / 100.0D;
                moderateFatMax = weight * 27.899999618530273D / 100.0D;
                mildFatMax = weight * 31.899999618530273D / 100.0D;
            } else if (age == 10.0D) {
                normalFatMax = weight * 19.899999618530273D / 100.0D;
                moderateFatMax = weight * 30.899999618530273D / 100.0D;
                mildFatMax = weight * 34.900001525878906D / 100.0D;
            } else if (age == 11.0D) {
                normalFatMax = weight * 21.899999618530273D / 100.0D;
                moderateFatMax = weight * 30.899999618530273D / 100.0D;
                mildFatMax = weight * 34.900001525878906D / 100.0D;
            } else if (age == 12.0D) {
                normalFatMax = weight * 19.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age == 13.0D) {
                normalFatMax = weight * 22.899999618530273D / 100.0D;
                moderateFatMax = weight * 31.899999618530273D / 100.0D;
                mildFatMax = weight * 35.900001525878906D / 100.0D;
            } else if (age == 14.0D) {
                normalFatMax = weight * 19.899999618530273D / 100.0D;
                moderateFatMax = weight * 24.899999618530273D / 100.0D;
                mildFatMax = weight * 29.899999618530273D / 100.0D;
            } else if (age == 15.0D) {
                normalFatMax = weight * 25.899999618530273D / 100.0D;
                moderateFatMax = weight * 34.900001525878906D / 100.0D;
                mildFatMax = weight * 38.900001525878906D / 100.0D;
            } else if (age <= 17.0D) {
                normalFatMax = weight * 27.899999618530273D / 100.0D;
                moderateFatMax = weight * 36.900001525878906D / 100.0D;
                mildFatMax = weight * 40.900001525878906D / 100.0D;
            } else if (age <= 39.0D) {
                normalFatMax = weight * 27.899999618530273D / 100.0D;
                moderateFatMax = weight * 34.900001525878906D / 100.0D;
                mildFatMax = weight * 39.900001525878906D / 100.0D;
            } else if (age <= 59.0D) {
                normalFatMax = weight * 28.899999618530273D / 100.0D;
                moderateFatMax = weight * 35.900001525878906D / 100.0D;
                mildFatMax = weight * 40.900001525878906D / 100.0D;
            } else {
                normalFatMax = weight * 29.899999618530273D / 100.0D;
                moderateFatMax = weight * 36.900001525878906D / 100.0D;
                mildFatMax = weight * 41.900001525878906D / 100.0D;
            }
        }
        // Each limit is inclusive: a fat weight of 10.26 against the limits above passes the first
        // limit and is caught by the second, giving the overweight level.
        double fatWeight = getFatWeight();
        if (fatWeight <= normalFatMax) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        }
        if (fatWeight <= moderateFatMax) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        }
        if (fatWeight <= mildFatMax) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        }
        // After the previous check fails, this test can only fail for a NaN fat weight, which is
        // the one case that reaches the invalid level.
        if (fatWeight > mildFatMax) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        }
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    @Override
    protected double getIdealWeight() {
        // Fat percent minus 0.4 times the getScoreValue result. For example, 17.1 with a score of
        // 20 gives about 9.1.
        return getFatPercent() - getScoreValue() * 0.4F;
    }

    @Override
    protected double getSubcutaneousFat() {
        // Adding the protein value back cancels its subtraction inside getBoneWeight, so this
        // equals weight minus fat kilograms.
        return getBoneWeight() + getProteinPercent();
    }

    @Override
    protected double getFatRatio() {
        // Scales bone weight by about 0.68, so 47.18 gives about 32.08.
        return getBoneWeight() * 0.6800000071525574D;
    }

    @Override
    protected double getWaterWeight() {
        // Weight minus the BMI-22 weight from getDefaultPercent. It turns negative below that
        // weight: 60 kg at 170 cm gives 60 - 63.58 = -3.58.
        return weight - getDefaultPercent();
    }

    @Override
    protected double getMuscleWeight() {
        double factor = 0.0D;
        // A percent is picked by sex and age and applied to weight; in the female branch, ages 14
        // and 15 share one row and 16 and 17 share another.
        if (isFemale()) {
            if (age <= 13.0D) {
                factor = weight * 15.899999618530273D;
            } else if (age == 14.0D || age == 15.0D) {
                factor = weight * 14.899999618530273D;
            } else if (age == 16.0D || age == 17.0D) {
                factor = weight * 15.899999618530273D;
            } else if (age <= 39.0D) {
                factor = weight * 16.899999618530273D;
            } else if (age <= 59.0D) {
                factor = weight * 17.899999618530273D;
            } else {
                factor = weight * 19.899999618530273D;
            }
        } else if (age <= 6.0D) {
            factor = weight * 15.899999618530273D;
        } else if (age == 7.0D) {
            factor = weight * 16.899999618530273D;
        } else if (age == 8.0D) {
            factor = weight * 17.899999618530273D;
        } else if (age == 9.0D) {
            factor = weight * 18.899999618530273D;
        } else if (age == 10.0D) {
            factor = weight * 19.899999618530273D;
        } else if (age == 11.0D) {
            factor = weight * 21.899999618530273D;
        } else if (age == 12.0D) {
            factor = weight * 22.899999618530273D;
        } else if (age == 13.0D) {
            factor = weight * 24.899999618530273D;
        } else if (age == 14.0D) {
            factor = weight * 25.899999618530273D;
        } else if (age == 15.0D) {
            factor = weight * 26.899999618530273D;
        } else if (age == 16.0D) {
            factor = weight * 27.899999618530273D;
        } else if (age == 17.0D) {
            factor = weight * 25.899999618530273D;
        } else if (age <= 39.0D) {
            factor = weight * 27.899999618530273D;
        } else if (age <= 59.0D) {
            factor = weight * 28.899999618530273D;
        } else {
            factor = weight * 29.899999618530273D;
        }
        factor /= 100.0D;
        // Fat kilograms above that share of weight, floored at zero. For example, female age 30 at
        // 60 kg gives 10.26 - 10.14 = 0.12.
        double muscleWeight = getFatWeight() - factor;
        return (muscleWeight < 0.0D) ? 0.0D : muscleWeight;
    }

    @Override
    protected double getProteinWeight() {
        double refProtein;
        // Returns zero directly when fat percent was clamped to zero, skipping the height table.
        if (getFatPercent() == 0.0D) {
            return 0.0D;
        }
        if (isFemale()) {
            // Height bands here use inclusive upper bounds of 160 and 169 (150 and 159 in the
            // other branch), so a height such as 169.5 falls in a different row than in
            // getMusclePercentStandard.
            if (height <= 160.0D) {
                refProtein = weight * 38.5D;
            } else if (height <= 169.0D) {
                refProtein = weight * 44.0D;
            } else {
                refProtein = weight * 49.400001525878906D;
            }
        } else if (height <= 150.0D) {
            refProtein = weight * 29.100000381469727D;
        } else if (height <= 159.0D) {
            refProtein = weight * 32.900001525878906D;
        } else {
            refProtein = weight * 36.5D;
        }
        // Converts the chosen percent into kilograms of body weight before comparing it with bone
        // weight.
        refProtein /= 100.0D;
        refProtein = getBoneWeight() - refProtein;
        // Returns zero when bone weight exceeds the reference, and the negative difference
        // otherwise.
        return (refProtein > 0.0D) ? 0.0D : refProtein;
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        // Two grades from 1 to 3 drive the result. The fat grade is 1 below the row's low limit, 2
        // below its high limit and 3 otherwise. The bone grade is 1 below the low mass, 2 up to
        // and including the high mass, and 3 above it.
        double fatPercent = getFatPercent();
        double boneWeight = getBoneWeight();
        int level1 = 2;
        int level2 = 2;
        if (isFemale()) {
            if (age <= 7.0D) {
                level1 = (fatPercent < 7.0D) ? 1 : ((fatPercent < 25.0D) ? 2 : 3);
            } else if (age <= 11.0D) {
                level1 = (fatPercent < 7.0D) ? 1 : ((fatPercent < 26.0D) ? 2 : 3);
            } else if (age <= 14.0D) {
                level1 = (fatPercent < 7.0D) ? 1 : ((fatPercent < 25.0D) ? 2 : 3);
            } else if (age <= 16.0D) {
                level1 = (fatPercent < 8.0D) ? 1 : ((fatPercent < 24.0D) ? 2 : 3);
            } else if (age <= 17.0D) {
                level1 = (fatPercent < 9.0D) ? 1 : ((fatPercent < 23.0D) ? 2 : 3);
            } else if (age < 40.0D) {
                level1 = (fatPercent < 11.0D) ? 1 : ((fatPercent < 22.0D) ? 2 : 3);
            } else if (age < 60.0D) {
                level1 = (fatPercent < 12.0D) ? 1 : ((fatPercent < 23.0D) ? 2 : 3);
            } else {
                level1 = (fatPercent < 14.0D) ? 1 : ((fatPercent < 25.0D) ? 2 : 3);
            }
        } else if (age <= 6.0D) {
            level1 = (fatPercent < 8.0D) ? 1 : ((fatPercent < 25.0D) ? 2 : 3);
        } else if (age == 7.0D) {
            level1 = (fatPercent < 9.0D) ? 1 : ((fatPercent < 25.0D) ? 2 : 3);
        } else if (age == 8.0D) {
            level1 = (fatPercent < 10.0D) ? 1 : ((fatPercent < 26.0D) ? 2 : 3);
        } else if (age == 9.0D) {
            level1 = (fatPercent < 10.0D) ? 1 : ((fatPercent < 28.0D) ? 2 : 3);
        } else if (age == 10.0D) {
            level1 = (fatPercent < 11.0D) ? 1 : ((fatPercent < 29.0D) ? 2 : 3);
        } else if (age == 11.0D) {
            level1 = (fatPercent < 13.0D) ? 1 : ((fatPercent < 31.0D) ? 2 : 3);
        } else if (age == 12.0D) {
            level1 = (fatPercent < 14.0D) ? 1 : ((fatPercent < 32.0D) ? 2 : 3);
        } else if (age == 13.0D) {
            level1 = (fatPercent < 15.0D) ? 1 : ((fatPercent < 34.0D) ? 2 : 3);
        } else if (age == 14.0D) {
            level1 = (fatPercent < 17.0D) ? 1 : ((fatPercent < 35.0D) ? 2 : 3);
        } else if (age == 15.0D) {
            level1 = (fatPercent < 18.0D) ? 1 : ((fatPercent < 36.0D) ? 2 : 3);
        } else if (age == 16.0D) {
            level1 = (fatPercent < 19.0D) ? 1 : ((fatPercent < 37.0D) ? 2 : 3);
        } else if (age == 17.0D) {
            level1 = (fatPercent < 20.0D) ? 1 : ((fatPercent < 37.0D) ? 2 : 3);
        } else if (age > 18.0D && age <= 39.0D) {
            level1 = (fatPercent < 21.0D) ? 1 : ((fatPercent < 35.0D) ? 2 : 3);
        } else if (age <= 59.0D) {
            level1 = (fatPercent < 22.0D) ? 1 : ((fatPercent < 36.0D) ? 2 : 3);
        } else {
            level1 = (fatPercent < 23.0D) ? 1 : ((fatPercent < 37.0D) ? 2 : 3);
        }
        // Bone-grade limits are kilograms taken by sex and height band, using the inclusive height
        // bounds of getProteinWeight.
        if (isFemale()) {
            if (height <= 160.0D) {
                level2 = (boneWeight < 38.5D) ? 1 : ((boneWeight <= 46.5D) ? 2 : 3);
            } else if (height <= 169.0D) {
                level2 = (boneWeight < 44.0D) ? 1 : ((boneWeight <= 52.400000000000006D) ? 2 : 3);
            } else {
                level2 = (boneWeight < 49.4D) ? 1 : ((boneWeight <= 59.4D) ? 2 : 3);
            }
        } else if (height <= 150.0D) {
            level2 = (boneWeight < 29.099999999999998D) ? 1 : ((boneWeight <= 34.699999999999996D) ? 2 : 3);
        } else if (height <= 159.0D) {
            level2 = (boneWeight < 32.900000000000006D) ? 1 : ((boneWeight <= 37.5D) ? 2 : 3);
        } else {
            level2 = (boneWeight < 36.5D) ? 1 : ((boneWeight <= 42.5D) ? 2 : 3);
        }
        // Rows follow the fat grade and columns the bone grade. For example, fat grade 2 with bone
        // grade 3 gives the athletic shape, and 3 with 1 gives hidden fat.
        if (level1 == 1 && level2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        if (level1 == 1 && level2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        if (level1 == 1 && level2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        if (level1 == 2 && level2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        if (level1 == 2 && level2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        if (level1 == 2 && level2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        if (level1 == 3 && level2 == 1)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        if (level1 == 3 && level2 == 2)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        if (level1 == 3 && level2 == 3)
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        // Each BMI band includes its upper edge: 24.0 is normal, 24.01 is overnutrition, and
        // anything above 28 is the last state.
        double bmi = getBmi();
        if (bmi <= 16.0D)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        if (bmi <= 17.5D)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        if (bmi <= 18.5D)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        if (bmi <= 24.0D)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        if (bmi <= 28.0D)
            return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        return ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
    }

    // Averages a BMI-based score and a body-fat-based score
    @Override
    protected int getScoreInt() {
        // Each sub-score is minScore + (1 - |max - x| / |max - min|) * spread. In the 18.5-to-25
        // BMI band, BMI 22 scores 100 and BMI 20 scores 84 + (1 - 2/3.5) * 16, about 90.86. In the
        // top band, BMI 30 scores 30 + 0.8 * 54 = 73.2.
        double bmi = getBmi();
        double minBmi = 0.0D;
        double maxBmi = 0.0D;
        double minScore = 0.0D;
        double scoreSpread = 0.0D;
        if (bmi <= 18.5D) {
            // In the lowest band the age is the far anchor of the interpolation, so the score
            // there depends on age as well as BMI.
            minBmi = age;
            maxBmi = 18.5D;
            scoreSpread = 34.0D;
            minScore = 50.0D;
        } else if (bmi < 25.0D) {
            minBmi = 18.5D;
            maxBmi = 22.0D;
            scoreSpread = 16.0D;
            minScore = 84.0D;
        } else {
            minBmi = 0.0D;
            maxBmi = 25.0D;
            scoreSpread = 54.0D;
            minScore = 30.0D;
        }
        double bmiScore = minScore + (1.0D - Math.abs(maxBmi - bmi) / Math.abs(maxBmi - minBmi)) * scoreSpread;
        double fatPercent = getFatPercent();
        // The band variables are reset and reused for the fat-percent score. Ages below 10 match
        // none of the age ranges and fall to the last set of bands.
        minBmi = 0.0D;
        maxBmi = 0.0D;
        minScore = 0.0D;
        scoreSpread = 0.0D;
        if (age >= 10.0D && age <= 17.0D) {
            if (fatPercent <= 12.1D) {
                minBmi = age;
                maxBmi = 12.100000381469727D;
                scoreSpread = 34.0D;
                minScore = 50.0D;
            } else if (fatPercent < 17.0D) {
                minBmi = 17.0D;
                maxBmi = 14.5D;
                scoreSpread = 16.0D;
                minScore = 84.0D;
            } else {
                minBmi = 0.0D;
                maxBmi = 17.0D;
                scoreSpread = 54.0D;
                minScore = 30.0D;
            }
        } else if (age > 17.0D && age <= 30.0D) {
            if (fatPercent <= 12.5D) {
                minBmi = age;
                maxBmi = 12.5D;
                scoreSpread = 34.0D;
                minScore = 50.0D;
            } else if (fatPercent < 18.0D) {
                // The middle band peaks at 100 when fat equals the second anchor. For example, fat
                // 17.1 at age 30 gives 84 + (1 - 2.1/3) * 16 = 88.8.
                minBmi = 18.0D;
                maxBmi = 15.0D;
                scoreSpread = 16.0D;
                minScore = 84.0D;
            } else {
                minBmi = 0.0D;
                maxBmi = 18.0D;
                scoreSpread = 54.0D;
                minScore = 30.0D;
            }
        } else if (age > 30.0D && age <= 40.0D) {
            if (fatPercent <= 13.1D) {
                minBmi = age;
                maxBmi = 13.100000381469727D;
                scoreSpread = 34.0D;
                minScore = 50.0D;
            } else if (fatPercent < 18.4D) {
                minBmi = 18.399999618530273D;
                maxBmi = 15.5D;
                scoreSpread = 16.0D;
                minScore = 84.0D;
            } else {
                minBmi = 0.0D;
                maxBmi = 18.399999618530273D;
                scoreSpread = 54.0D;
                minScore = 30.0D;
            }
        } else if (age > 40.0D && age <= 60.0D) {
            if (fatPercent <= 13.5D) {
                minBmi = age;
                maxBmi = 13.5D;
                scoreSpread = 34.0D;
                minScore = 50.0D;
            } else if (fatPercent < 19.0D) {
                minBmi = 19.0D;
                maxBmi = 16.0D;
                scoreSpread = 16.0D;
                minScore = 84.0D;
            } else {
                minBmi = 0.0D;
                maxBmi = 19.0D;
                scoreSpread = 54.0D;
                minScore = 30.0D;
            }
        } else if (fatPercent <= 14.1D) {
            minBmi = age;
            maxBmi = 14.100000381469727D;
            scoreSpread = 34.0D;
            minScore = 50.0D;
        } else if (fatPercent < 19.4D) {
            minBmi = 19.399999618530273D;
            maxBmi = 16.5D;
            scoreSpread = 16.0D;
            minScore = 84.0D;
        } else {
            minBmi = 0.0D;
            maxBmi = 19.399999618530273D;
            scoreSpread = 54.0D;
            minScore = 30.0D;
        }
        double fatScore = minScore + (1.0D - Math.abs(maxBmi - fatPercent) / Math.abs(maxBmi - minBmi)) * scoreSpread;
        // Equal weights, then Math.round rounds halves up. For example, 90.86 and 88.8 average to
        // about 89.83, which returns 90.
        double finalScoreDouble = fatScore * 0.5D + bmiScore * 0.5D;
        long finalScore = Math.round(finalScoreDouble);
        return (int) finalScore;
    }

    @Override
    protected double getVisceralFat() {
        // Bone percent of weight times about 0.68. For example, 47.18 kg at 60 kg is 78.63%,
        // giving about 53.47.
        return getBoneWeight() / weight * 100.0D * 0.6800000071525574D;
    }

    @Override
    protected double[] getWeightStandard() {
        double standardWeight = 0.0D;
        // The standard weight comes from height and sex. For example, 165 cm in the female branch
        // gives (165 - 80) * 0.7 = 59.5.
        if (isFemale()) {
            standardWeight = (height - 80.0D) * 0.699999988079071D;
        } else {
            standardWeight = (height - 70.0D) * 0.6000000238418579D;
        }
        // Bands sit at minus 20%, minus 10%, plus 10% and plus 20% of the standard, plus 1.5 times
        // the upper one. For 59.5 these are about 47.6, 53.55, 65.45, 71.4 and 107.1.
        double weight20Low = standardWeight - standardWeight * 0.20000000298023224D;
        double weight10Low = standardWeight - standardWeight * 0.10000000149011612D;
        double weight10High = standardWeight + standardWeight * 0.10000000149011612D;
        double weight20High = standardWeight + standardWeight * 0.20000000298023224D;
        double weight20Plus = weight20High * 1.5D;
        return new double[] { 0.0D, weight20Low, weight10Low, weight10High, weight20High, weight20Plus };
    }
}
