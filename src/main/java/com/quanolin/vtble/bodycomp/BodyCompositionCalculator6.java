/*
 * Supplies reference bands and formula estimates for body-composition measures, overriding methods
 * of BodyCompositionCalculator4 and reading its inherited age, height, weight, impedance,
 * isFemale() and getBmi(). Most standard methods return an ascending threshold array whose last
 * entry is 1.5 times the highest limit. Most estimate methods return a large negative sentinel
 * when age is outside 10 to 99, then clamp their result. Protein, bone, visceral and score
 * estimates call getFatPercent, and some also call getMusclePercent or getProteinPercent,
 * recomputing them each time from the same inherited fields.
 */
package com.quanolin.vtble.bodycomp;

/**
 * age 10~99
 * */
public class BodyCompositionCalculator6 extends BodyCompositionCalculator4 {

    /**
     * Shared instance, created lazily by getInstance.
     */
    protected static BodyCompositionCalculator6 instance9;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BodyCompositionCalculator6 getInstance() {
         if (instance9 == null) {
             instance9 = new BodyCompositionCalculator6();
           }
         return instance9;
    }

    @Override
    protected double[] getFatPercentStandard() {
        double low = isFemale() ? age <= 39 ? 10 : age <= 59 ? 11 : 13
                : age <= 39 ? 20 : age <= 59 ? 21 : 22;

        double theory = isFemale() ? age <= 39 ? 16 : age <= 59 ? 17 : 19
                : age <= 39 ? 27 : age <= 59 ? 28 : 29;

        double high = isFemale() ? age <= 39 ? 21 : age <= 59 ? 22 : 24
                : age <= 39 ? 34 : age <= 59 ? 35 : 36;

        double exceed = isFemale() ? age <= 39 ? 26 : age <= 59 ? 27 : 29
                : age <= 39 ? 39 : age <= 59 ? 40 : 41;

        return new double[]{5d, low, theory, high, exceed, exceed * 1.5d};
    }

    @Override
    protected double[] getFatWeightStandard() {
        double[] bodyFatRange = getFatPercentStandard();
        double[] ranges = new double[bodyFatRange.length];
        for (int i = 0; i < bodyFatRange.length; i++) {
            ranges[i] = bodyFatRange[i] * weight / 100;
        }
        return ranges;
    }

    @Override
    protected double[] getWaterPercentStandard() {
        double theory = isFemale() ? 55d : 45d;
        double exceed = isFemale() ? 65d : 60d;
        return new double[]{0, theory, exceed, exceed * 1.5d};
    }

    @Override
    protected double[] getWaterWeightStandard() {
        double[] muscleRange = getWaterPercentStandard();
        double[] ranges = new double[muscleRange.length];
        for (int i = 0; i < muscleRange.length; i++) {
            ranges[i] = muscleRange[i] * weight / 100;
        }
        return ranges;
    }

    @Override
    protected double[] getMuscleWeightStandard() {
        double theory;
        double exceed;
        if (isFemale()) {
            if (height < 160) {
                theory = 38.5;
                exceed = 46.5;
            } else if (height < 170) {
                theory = 44.0;
                exceed = 52.4;
            } else {
                theory = 49.4;
                exceed = 59.4;
            }
        } else {
            if (height < 150) {
                theory = 21.9;
                exceed = 34.7;
            } else if (height < 160) {
                theory = 32.9;
                exceed = 37.5;
            } else {
                theory = 36.5;
                exceed = 42.5;
            }
        }
        return new double[]{0, theory, exceed, exceed * 1.5d};
    }

    @Override
    protected double[] getVisceralFatStandard() {
        return new double[]{1, 5, 10, 15, 22.5};
    }

    @Override
    protected double[] getBoneMassStandard() {
        double theory;
        double exceed;
        if (isFemale()) {
            if (weight < 60) {
                theory = 2.3;
                exceed = 2.7;
            } else if (weight <= 75) {
                theory = 2.6999999999999997;
                exceed = 3.1;
            } else {
                theory = 3.0;
                exceed = 3.4000000000000004;
            }
        } else {
            if (weight < 45) {
                theory = 1.6;
                exceed = 2.0;
            } else if (weight <= 60) {
                theory = 2.0;
                exceed = 2.4000000000000004;
            } else {
                theory = 2.3;
                exceed = 2.7;
            }
        }
        return new double[]{0, theory, exceed,exceed*1.5};
    }

    @Override
    protected double[] getBmrStandard() {
        double theory;
        if (isFemale()) {
            if (age <= 29) {
                theory = 1550;
            } else if (age <= 49) {
                theory = 1500;
            } else if (age <= 69) {
                theory = 1350;
            } else {
                theory = 1220;
            }
        } else {
            if (age <= 29) {
                theory = 1210;
            } else if (age <= 49) {
                theory = 1170;
            } else if (age <= 69) {
                theory = 1110;
            } else {
                theory = 1010;
            }
        }
        return new double[]{0, theory, theory * 1.5};
    }

    @Override
    protected double[] getSkeletalMusclePercentStandard() {
        double theory = 16D;
        double exceed = 20D;
        return new double[]{0, theory, exceed, exceed*1.5};
    }

    @Override
    protected double[] getFatFreeMassStandard() {
        return new double[0];
    }


    @Override
    protected double[] getLeanMuscleWeightStandard() {
        double theory;
        double exceed;
        if (isFemale()) {
            if (height < 160) {
                theory = 21.2;
                exceed = 26.599999999999998;
            } else if (height <= 170) {
                theory = 24.799999999999997;
                exceed = 34.6;
            } else {
                theory = 29.599999999999998;
                exceed = 43.199999999999996;
            }
        } else {
            if (height < 150) {
                theory = 16.0;
                exceed = 20.6;
            } else if (height <= 160) {
                theory = 18.900000000000002;
                exceed = 23.7;
            } else {
                theory = 22.1;
                exceed = 30.299999999999997;
            }
        }
        return new double[]{0, theory, exceed, exceed * 1.5};
    }

    @Override
    protected double getFatPercent() {
        if (age < 10 || age > 99)
            return -1E8;

        double bmi = getBmi();
        double result = 0;

        if (isFemale()) {
            result = 68.922 - 0.4798 * height + 1.3667 * age + 0.3283 * weight + 0.0115 * impedance +
                    bmi * 0.1543 - (1.7205 * weight * age / height) - (18.3084 * height * age / weight / weight);
        } else {
            result = 63.3576 - 0.4900 * height + 0.9583 * age + 0.5159 * weight + 0.0115 * impedance + bmi * 0.3558
                    - (1.5271 * weight * age / height) - (8.1461 * height * age / weight / weight);
        }
        if (result < 5) {
            result = 5;
        } else if (result > 45) {
            result = 45;
        }
        return result;
    }

    @Override
    protected double getMusclePercent() {
        if (age < 10 || age > 99) {
            return -1e8;
        }

        double bmi = getBmi();
        double result = 0;

        if (isFemale()) {
            result = 0.1051 * height + 54.4588 - 0.7050 * age - 0.1254 * weight - 0.0090 * impedance -
                    bmi * 0.1459 + weight * 0.9319 * age / height + height * 9.2069 * age / weight / weight;
        } else {
            result = 0.1220 * height + 42.3525 - 0.4089 * age - 0.1293 * weight - 0.0089
                    * impedance - bmi * 0.0484 + weight * 0.5081 * age / height +
                    height * 5.7155 * age / weight / weight;
        }

        return result;
    }

    @Override
    protected double getProteinPercent() {
        if (age < 10 || age > 99) {
            return -10000;
        }

        double result = 0;
        double bmi = getBmi();
        double fat = getFatPercent();
        double muscle = getMusclePercent();

        if (isFemale()) {
            result = -4.9235 + 0.0067 * height + 0.0131 * age + 0.0324 * weight + 0.0033 * impedance +
                    0.0419 * muscle - 0.0008 * fat;
        } else {
            result = -6.2108 + 0.0308 * height + 0.0302 * age + 0.0109 * weight + 0.0023
                    * impedance + 0.0832 * bmi - 0.0575 * weight * age / height
                    - 0.2696 * height * age / weight / weight;
        }

        if (result < 1.0) {
            result = 1.0;
        } else if (result > 4.0) {
            result = 4;
        }

        return result;
    }

    @Override
    protected double getBoneWeight() {
        if (age < 10 || age > 99) {
            return -10000;
        }

        double result = 0;
        double fat = getFatPercent();
        double protein = getProteinPercent();

        if (isFemale()) {

            // getFatPercent clamps at 45, so this branch runs exactly when the fat estimate is 45,
            // and it substitutes 10.
            if (fat >= 45.0) {
                fat = 10;
            }
            // Fat-free mass minus protein, capped at 70. For example, weight 60, fat 25 and
            // protein 2 give 60 * 75 / 100 - 2 = 43.
            result = weight * (100 - fat) / 100 - protein;
            if (result > 70) {
                result = 70;
            }

        } else {

            if (fat >= 45.0) {
                fat = 10;
            }
            result = weight * (100 - fat) / 100 - protein;
            if (result > 70) {
                result = 70;
            }
        }

        return result;
    }

    @Override
    protected double getVisceralValue() {
        if (age < 10 || age > 99) {
            return -10000;
        }

        double result = 0;
        double bmi = getBmi();
        double fat = getFatPercent();
        double muscle = getMusclePercent();

        if (isFemale()) {
            result = -101.0612 + 0.4110 * height - 0.0633 * age - 0.2347 * weight -
                    0.0035 * impedance - 0.0845 * bmi + fat * 0.5728 + muscle * 1.1204;
        } else {
            result = 40.2015 + 0.0366 * height - 0.0191 * age - 0.0033 * weight -
                    0.0046 * impedance + 0.0856 * bmi - 0.7080 * fat - 0.1548 * muscle;
        }

        if (result < 0) {
            result = 0.5;
        }
        return result;
    }

    @Override
    protected int getBmrValue() {
        double result = 0.0;
        if (isFemale()) {
            result = 13.7 * weight + 5 * height - 6.8 * age + 66;
        } else {
            result = 9.6 * weight + 1.8 * height - 4.7 * age + 655;
        }

        return (int)result;
    }

    @Override
    protected int getScoreValue() {
        if (age < 10 || age > 99) {
            return -10000;
        }

        double result = 0;
        double bmi = getBmi();
        double fat = getFatPercent();
        if (isFemale()) {
            result = 66.1355 - 0.5525 * height - 0.2179 * age + 0.6154 * weight + 0.0096 * impedance -
                    0.8246 * bmi + 0.0030 * weight * age + 4.5822 * height * age / weight / weight + 0.1546 * fat;
        } else {
            result = -8.6999 - 0.0401 * height + 0.0530 * age + 0.1280 * weight + 0.0029 *
                    impedance + 0.4721 * bmi - 0.0707 * fat;
        }

        int score = (int) Math.round(result);

        if (score < 1)
            return 1;
        return score;
    }

    @Override
    protected double getIdealWeight() {
        double fat = getFatPercent();
        if (fat == -1d)
            return fat;

        double result = 0;
        if (isFemale()) {
            result = 0.9515 + 0.7620 * fat + 0.0092 * fat * fat - 0.0002 * fat * fat * fat;
        } else {
            result = -0.3412 + 1.0746 * fat - 0.0014 * fat * fat - 0.0001 * fat * fat * fat;
        }

        if (result < 3) {
            result = 3;
        } else if (result > 42) {
            result = 42;
        }

        return result;
    }
}
