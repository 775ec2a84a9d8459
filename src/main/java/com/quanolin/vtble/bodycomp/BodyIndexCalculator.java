/*
 * Estimates body-composition figures and reference ranges for one scale user by overriding the
 * hooks of BodyCalculator, reading the inherited weight, height, age, sex and BMI. Most estimates
 * chain from the BMI-based fat percent: fat percent gives fat weight, then protein, then the
 * remaining bone weight. Bone weight in turn feeds bone percent, the visceral values, fat ratio,
 * protein weight and body shape. The standard methods return ascending boundary arrays, usually
 * opened by zero or a small floor and closed by 1.5 times the top bound. getInstance hands every
 * caller the same lazily created object, so all callers share the inherited fields it reads.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

public class BodyIndexCalculator extends BodyCalculator {

    /**
     * Holds the shared instance; it stays null until the first getInstance call creates it.
     */
    protected static BodyIndexCalculator instance4;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all users of this method share its inherited measurement fields.
     */
    public static BodyIndexCalculator getInstance() {
        if (instance4 == null) {
            instance4 = new BodyIndexCalculator();
        }
        return instance4;
    }

    /**
     * Reuses the weight bands from getWeightStandard unchanged, so the two standards always agree.
     */
    @Override
    protected double[] getIntlWeightStandard() {
        return getWeightStandard();
    }

    /**
     * Wraps the four age- and sex-based fat percentages from getAgeRanges with a floor of 1 and a
     * ceiling of 1.5 times the last bound; for a female aged 25 the bounds 11, 17, 22, 27 give {1,
     * 11, 17, 22, 27, 40.5}.
     */
    @Override
    protected double[] getFatPercentStandard() {
        double[] ageRanges = getAgeRanges();
        double low = ageRanges[0];
        double normal = ageRanges[1];
        double high = ageRanges[2];
        double veryHigh = ageRanges[3];
        return new double[]{1.0D, low, normal, high, veryHigh, 1.5D * veryHigh};
    }

    /**
     * Converts the same getAgeRanges percentages into kilograms of the current weight, with a
     * floor of 1 percent of weight and a ceiling of 1.5 times the very-high mass. For a
     * 25-year-old female at 60 kg this gives {0.6, 6.6, 10.2, 13.2, 16.2, 24.3}.
     */
    @Override
    protected double[] getFatWeightStandard() {
        double[] ageRanges = getAgeRanges();
        double low = ageRanges[0] * this.weight / 100.0D;
        double normal = ageRanges[1] * this.weight / 100.0D;
        double high = ageRanges[2] * this.weight / 100.0D;
        double veryHigh = ageRanges[3] * this.weight / 100.0D;
        double minimum = this.weight * 1.0D / 100.0D;
        // top is computed from the same bound as veryHigh, so the ceiling is 1.5 times the
        // very-high mass.
        double top = ageRanges[3] * this.weight / 100.0D;
        return new double[]{minimum, low, normal, high, veryHigh, 1.5D * top};
    }

    @Override
    protected double[] getWaterPercentStandard() {
        // Each age branch assigns the same bounds, so only sex affects the result: female {0, 55,
        // 65, 97.5}, male {0, 45, 60, 90}.
        double lower;
        double upper;
        if (this.age < 6.0D) {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        } else if (this.age <= 80.0D) {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        } else {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    @Override
    protected double[] getWaterWeightStandard() {
        // Uses the same sex-only percentages as getWaterPercentStandard, scaled to kilograms of
        // weight; a 70 kg male gets {0, 31.5, 42, 63}.
        double lower;
        double upper;
        if (this.age < 6.0D) {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        } else if (this.age <= 80.0D) {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        } else {
            lower = this.isFemale() ? 55.0D : 45.0D;
            upper = this.isFemale() ? 65.0D : 60.0D;
        }

        double lowerMass = lower * this.weight / 100.0D;
        double upperMass = upper * this.weight / 100.0D;
        double top = 1.5D * upperMass;
        return new double[]{0.0D, lowerMass, upperMass, top};
    }

    /**
     * Picks fixed muscle masses in kilograms by sex and height band, then expresses them as
     * percentages of current weight. A 165 cm female at 60 kg gets 44 and about 52.4 kg, so
     * roughly {0, 73.3, 87.3, 131}.
     */
    @Override
    protected double[] getMusclePercentStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            // Height bands start at 160 and 170 inclusive for females and at 150 and 160 for
            // males, matching getMuscleWeightStandard; getProteinWeight and getBodyShape instead
            // use inclusive upper limits of 160 and 169 (150 and 159 for males).
            if (this.height < 160.0D) {
                lower = 38.5D;
                upper = 46.5D;
            } else if (this.height < 170.0D) {
                lower = 44.0D;
                upper = 52.400001525878906D;
            } else {
                lower = 49.400001525878906D;
                upper = 59.400001525878906D;
            }
        } else if (this.height < 150.0D) {
            lower = 29.100000381469727D;
            upper = 34.70000076293945D;
        } else if (this.height < 160.0D) {
            lower = 32.900001525878906D;
            upper = 37.5D;
        } else {
            lower = 36.5D;
            upper = 42.5D;
        }

        // Dividing by weight makes these bounds fall as weight rises; a weight of zero would make
        // them infinite.
        lower = lower / this.weight * 100.0D;
        upper = upper / this.weight * 100.0D;
        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Returns the kilogram bounds of getMusclePercentStandard directly, without the weight
     * conversion; a male 155 cm tall gets about {0, 32.9, 37.5, 56.25}.
     */
    @Override
    protected double[] getMuscleWeightStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            if (this.height < 160.0D) {
                lower = 38.5D;
                upper = 46.5D;
            } else if (this.height < 170.0D) {
                lower = 44.0D;
                upper = 52.400000000000006D;
            } else {
                lower = 49.4D;
                upper = 59.4D;
            }
        } else if (this.height < 150.0D) {
            lower = 29.099999999999998D;
            upper = 34.699999999999996D;
        } else if (this.height < 160.0D) {
            lower = 32.900000000000006D;
            upper = 37.5D;
        } else {
            lower = 36.5D;
            upper = 42.5D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Fixed BMI boundaries, independent of the user; getIntlBmiStandard returns this same array.
     */
    @Override
    protected double[] getBmiStandard() {
        return new double[]{0.0D, 18.5D, 25.0D, 30.0D, 45.0D};
    }

    @Override
    protected double[] getIntlBmiStandard() {
        return this.getBmiStandard();
    }

    /**
     * Fixed visceral-fat boundaries, the last being 1.5 times 15.
     */
    @Override
    protected double[] getVisceralFatStandard() {
        return new double[]{1.0D, 5.0D, 10.0D, 15.0D, 22.5D};
    }

    /**
     * Chooses bone-mass bands in kilograms by sex and weight, the middle bands including their
     * upper limit (75 kg for females, 60 kg for males). A 70 kg male gets {0, 2.3, 2.7, 4.05}.
     */
    @Override
    protected double[] getBoneMassStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            if (this.weight < 60.0D) {
                lower = 2.3D;
                upper = 2.7D;
            } else if (this.weight <= 75.0D) {
                lower = 2.6999999999999997D;
                upper = 3.1D;
            } else {
                lower = 3.0D;
                upper = 3.4000000000000004D;
            }
        } else if (this.weight < 45.0D) {
            lower = 1.6D;
            upper = 2.0D;
        } else if (this.weight <= 60.0D) {
            lower = 2.0D;
            upper = 2.4000000000000004D;
        } else {
            lower = 2.3D;
            upper = 2.7D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Multiplies weight by a per-kilogram factor chosen by age band and sex, returning a single
     * point value between a zero floor and a 1.5 times ceiling. A 25-year-old female at 60 kg gets
     * 24 × 60 = 1440, so {0, 1440, 2160}; the 50–69 band and the 70-and-over band use the same
     * factors.
     */
    @Override
    protected double[] getBmrStandard() {
        double bmr;
        if (this.age < 18.0D) {
            bmr = this.isFemale() ? 26.0D : 25.600000381469727D;
            bmr *= this.weight;
        } else if (this.age < 30.0D) {
            bmr = this.isFemale() ? 24.0D : 23.600000381469727D;
            bmr *= this.weight;
        } else if (this.age < 50.0D) {
            bmr = this.isFemale() ? 22.299999237060547D : 21.700000762939453D;
            bmr *= this.weight;
        } else if (this.age < 70.0D) {
            if (this.isFemale()) {
                bmr = 21.5D * this.weight;
            } else {
                bmr = 20.700000762939453D * this.weight;
            }
        } else if (this.isFemale()) {
            bmr = 21.5D * this.weight;
        } else {
            bmr = 20.700000762939453D * this.weight;
        }

        double top = 1.5D * bmr;
        return new double[]{0.0D, bmr, top};
    }

    /**
     * Sex-only percentage bounds: female {0, 16, 18, 27}, male {0, 14, 16, 24}.
     */
    @Override
    protected double[] getSkeletalMusclePercentStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            lower = 16.0D;
            upper = 18.0D;
        } else {
            lower = 14.0D;
            upper = 16.0D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Applies the skeletal-muscle percentages to weight; a 60 kg female gets {0, 9.6, 10.8, 16.2}.
     */
    @Override
    protected double[] getSkeletalMuscleWeightStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            lower = this.weight * 0.16D;
            upper = this.weight * 0.18D;
        } else {
            lower = 0.14D * this.weight;
            upper = this.weight * 0.16D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Fixed bounds by sex with a 1.5 times ceiling, for example female {0, 8.6, 16.7, 25.05}.
     */
    @Override
    protected double[] getSubcutaneousFatStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            lower = 8.6D;
            upper = 16.7D;
        } else {
            lower = 18.5D;
            upper = 26.7D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Sex-only bounds; getLeanMuscleWeightStandard uses the same numbers as percentages of weight.
     */
    @Override
    protected double[] getFatFreeMassStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            lower = 49.0D;
            upper = 59.0D;
        } else {
            lower = 40.0D;
            upper = 50.0D;
        }

        double top = 1.5D * upper;
        return new double[]{0.0D, lower, upper, top};
    }

    /**
     * Applies the fat-free mass percentages to weight; a 70 kg male gets {0, 28, 35, 52.5}.
     */
    @Override
    protected double[] getLeanMuscleWeightStandard() {
        double lower;
        double upper;
        if (this.isFemale()) {
            lower = 49.0D;
            upper = 59.0D;
        } else {
            lower = 40.0D;
            upper = 50.0D;
        }

        double lowerWeight = lower * (this.weight / 100.0D);
        double upperWeight = upper * (this.weight / 100.0D);
        double top = 1.5D * upperWeight;
        return new double[]{0.0D, lowerWeight, upperWeight, top};
    }

    /**
     * Passes every argument to the superclass measure unchanged and returns its result.
     */
    @Override
    public ScaleInfo measure(ScaleUserInfo userInfo, double weightValue, double firstImpedance, double secondImpedance, String rawData) {
        return super.measure(userInfo, weightValue, firstImpedance, secondImpedance, rawData);
    }

    /**
     * Returns four ascending fat-percent bounds (low, normal, high, very high) by sex and age;
     * both fat standards consume them. Ages 7 to 17 are matched with exact equality, so a
     * fractional age such as 7.5 skips them all and takes the 18–39 row, while every age up to 6
     * shares one row.
     */
    protected double[] getAgeRanges() {
        double low;
        double normal;
        double high;
        double veryHigh;
        if (this.age <= 6.0D) {
            low = this.isFemale() ? 7.0D : 8.0D;
            normal = this.isFemale() ? 16.0D : 16.0D;
            high = this.isFemale() ? 25.0D : 25.0D;
            veryHigh = this.isFemale() ? 30.0D : 29.0D;
        } else if (this.age == 7.0D) {
            low = this.isFemale() ? 7.0D : 9.0D;
            normal = this.isFemale() ? 16.0D : 17.0D;
            high = this.isFemale() ? 25.0D : 25.0D;
            veryHigh = this.isFemale() ? 30.0D : 30.0D;
        } else if (this.age == 8.0D) {
            low = this.isFemale() ? 7.0D : 10.0D;
            normal = this.isFemale() ? 16.0D : 18.0D;
            high = this.isFemale() ? 26.0D : 26.0D;
            veryHigh = this.isFemale() ? 30.0D : 31.0D;
        } else if (this.age == 9.0D) {
            low = this.isFemale() ? 7.0D : 10.0D;
            normal = this.isFemale() ? 16.0D : 19.0D;
            high = this.isFemale() ? 26.0D : 28.0D;
            veryHigh = this.isFemale() ? 30.0D : 32.0D;
        } else if (this.age == 10.0D) {
            low = this.isFemale() ? 7.0D : 11.0D;
            normal = this.isFemale() ? 16.0D : 20.0D;
            high = this.isFemale() ? 26.0D : 29.0D;
            veryHigh = this.isFemale() ? 30.0D : 33.0D;
        } else if (this.age == 11.0D) {
            low = this.isFemale() ? 7.0D : 13.0D;
            normal = this.isFemale() ? 16.0D : 22.0D;
            high = this.isFemale() ? 26.0D : 31.0D;
            veryHigh = this.isFemale() ? 30.0D : 35.0D;
        } else if (this.age == 12.0D) {
            low = this.isFemale() ? 7.0D : 14.0D;
            normal = this.isFemale() ? 16.0D : 23.0D;
            high = this.isFemale() ? 25.0D : 32.0D;
            veryHigh = this.isFemale() ? 30.0D : 36.0D;
        } else if (this.age == 13.0D) {
            low = this.isFemale() ? 7.0D : 15.0D;
            normal = this.isFemale() ? 16.0D : 25.0D;
            high = this.isFemale() ? 25.0D : 34.0D;
            veryHigh = this.isFemale() ? 30.0D : 38.0D;
        } else if (this.age == 14.0D) {
            low = this.isFemale() ? 7.0D : 17.0D;
            normal = this.isFemale() ? 15.0D : 26.0D;
            high = this.isFemale() ? 25.0D : 35.0D;
            veryHigh = this.isFemale() ? 29.0D : 39.0D;
        } else if (this.age == 15.0D) {
            low = this.isFemale() ? 8.0D : 18.0D;
            normal = this.isFemale() ? 15.0D : 27.0D;
            high = this.isFemale() ? 24.0D : 36.0D;
            veryHigh = this.isFemale() ? 29.0D : 40.0D;
        } else if (this.age == 16.0D) {
            low = this.isFemale() ? 8.0D : 19.0D;
            normal = this.isFemale() ? 16.0D : 28.0D;
            high = this.isFemale() ? 24.0D : 37.0D;
            veryHigh = this.isFemale() ? 28.0D : 41.0D;
        } else if (this.age == 17.0D) {
            low = this.isFemale() ? 9.0D : 20.0D;
            normal = this.isFemale() ? 16.0D : 28.0D;
            high = this.isFemale() ? 23.0D : 37.0D;
            veryHigh = this.isFemale() ? 28.0D : 41.0D;
        } else if (this.age <= 39.0D) {
            low = this.isFemale() ? 11.0D : 21.0D;
            normal = this.isFemale() ? 17.0D : 28.0D;
            high = this.isFemale() ? 22.0D : 35.0D;
            veryHigh = this.isFemale() ? 27.0D : 40.0D;
        } else if (this.age <= 59.0D) {
            low = this.isFemale() ? 12.0D : 22.0D;
            normal = this.isFemale() ? 18.0D : 29.0D;
            high = this.isFemale() ? 23.0D : 36.0D;
            veryHigh = this.isFemale() ? 28.0D : 41.0D;
        } else {
            low = this.isFemale() ? 14.0D : 23.0D;
            normal = this.isFemale() ? 20.0D : 30.0D;
            high = this.isFemale() ? 25.0D : 37.0D;
            veryHigh = this.isFemale() ? 30.0D : 42.0D;
        }

        return new double[]{low, normal, high, veryHigh};
    }

    /**
     * Returns 22 × (height / 100)², the weight that gives a BMI of 22 when height is in
     * centimetres; at 170 cm that is 63.58. getWaterWeight subtracts it from the weight.
     */
    @Override
    protected double getDefaultPercent() {
        return 22.0D * this.height * this.height / 10000.0D;
    }

    /**
     * Linear estimate from BMI, age and the gender code, clamped at zero. With BMI 22 and age 30
     * it is 26.4 + 6.9 − 5.4 = 27.9 for gender 1, and 17.1 for gender 0, which subtracts a further
     * 10.8.
     */
    @Override
    protected double getFatPercent() {
        // 1 when gender is 0, 0 when gender is 1
        int genderTerm = this.gender + 1;
        // The remainder maps a gender of 2 to 1 as well, while −1 maps to 0.
        genderTerm %= 2;
        double bmi = this.getBmi();
        double ageValue = this.age;
        double genderValue = genderTerm;
        double fatPercent = bmi * 1.2000000476837158D + 0.23D * ageValue - 10.8D * genderValue - 5.4D;
        // Clamping keeps fat percent non-negative for every method built on it, such as fat
        // weight, score and obesity level; getProteinWeight treats a result of exactly 0 as a
        // special case.
        return fatPercent > 0.0D ? fatPercent : 0.0D;
    }

    /**
     * Fat mass in kilograms; 27.9 percent of 60 kg is 16.74.
     */
    @Override
    protected double getFatWeight() {
        return this.getFatPercent() * this.weight / 100.0D;
    }

    /**
     * Linear in height, weight and age, and returned without clamping; 170 cm, 60 kg and 30 years
     * give 50.745 + 1.396 + 5.94 − 0.27 = 57.811. getWaterPercent consumes this value.
     */
    @Override
    protected double getMusclePercent() {
        double heightTerm = this.height * 0.597D / 2.0D;
        double sum = heightTerm + 1.396D + this.weight * 0.099D;
        double result = sum - this.age * 0.009D;

        return result;
    }

    /**
     * Scales the getMusclePercent result by weight / 100, so at 60 kg the 57.811 above becomes
     * about 34.69.
     */
    @Override
    protected double getWaterPercent() {
        double result = this.weight * this.getMusclePercent() / 100.0D;
        return result;
    }

    /**
     * Sex chooses the per-year age slope and a constant offset; the byte values widen in the
     * arithmetic, and offset × 10000 stays well inside int range.
     */
    @Override
    protected double getProteinPercent() {
        byte ageFactor;
        byte offset;
        if (this.isFemale()) {
            ageFactor = 5;
            offset = 32;
        } else {
            ageFactor = 8;
            offset = 29;
        }

        double bmi = this.getBmi();
        double ageTerm = 1000.0D - (this.age - 30.0D) * ageFactor;
        // Trace for a 30-year-old female with BMI 22: ageTerm is 1000, so (190 × 1445 + 1000 ×
        // 18800 − 320000) / 40000 ≈ 468.86. The next line turns this into 468.86 × weight / 11000,
        // about 2.56 at 60 kg.
        double result = (((bmi * 10.0D - 30.0D) * 1445.0D + ageTerm * 18800.0D) - offset * 10000) / 40000.0D;
        result = result * this.weight / 11000.0D;
        return result;
    }

    /**
     * Bone weight as a percentage of body weight; 40.70 kg at 60 kg gives about 67.8.
     */
    @Override
    protected double getBonePercent() {
        double result = this.getBoneWeight() / this.weight * 100.0D;
        return result;
    }

    /**
     * Whatever weight remains after subtracting fat mass and the getProteinPercent value: 60 −
     * 16.74 − 2.56 ≈ 40.70. Fat percent rises with BMI, so this falls as BMI rises, and bone
     * percent, both visceral values, fat ratio, subcutaneous fat, protein weight and body shape
     * all inherit that.
     */
    @Override
    protected double getBoneWeight() {
        return this.weight - this.weight * this.getFatPercent() / 100.0D - this.getProteinPercent();
    }

    /**
     * Applies a 0.35 factor to bone percent, so about 67.8 gives about 23.7; the float literal
     * widens to a double close to 0.35.
     */
    @Override
    protected double getVisceralValue() {
        double result = 0.35F * this.getBonePercent();
        return result;
    }

    /**
     * Scales the visceral value by weight / 100, so 23.7 at 60 kg gives about 14.2.
     */
    @Override
    protected double getMetabolicValue() {
        double result = this.getVisceralValue() * this.weight / 100.0D;
        return result;
    }

    /**
     * Linear formula with separate coefficients for each sex, truncated toward zero by the int
     * cast. A 30-year-old female of 60 kg and 165 cm gets 822 + 66 + 825 − 204 = 1509; a
     * 30-year-old male of 70 kg and 175 cm gets 1483.5, returned as 1483.
     */
    @Override
    protected int getBmrValue() {
        double bmr;
        if (this.isFemale()) {
            bmr = this.weight * 13.7D + 66.0D + this.height * 5.0D - this.age * 6.8D;
        } else {
            bmr = this.weight * 9.6D + 655.0D + this.height * 1.7D - this.age * 4.7D;
        }

        return (int) bmr;
    }

    /**
     * Blends 70 percent of the real age with a fat-driven term. At 60 kg and 165 cm bodyFactor is
     * about 25.89; with 15 kg of fat the lean figure is 0.8125 × 60 = 48.75, so sum ≈ 1.88 + 75 =
     * 76.88 and the result is (int)(21 + 11.53) = 32.
     */
    @Override
    protected int getBodyAgeValue() {
        double bodyFactor = this.weight * 0.444D * this.height * 0.663D * 88.83D / 10000.0D;
        double fatWeight = this.getFatWeight();
        // A fat weight above 80 kg makes this lean figure negative.
        double leanWeight = (1.0D - fatWeight / 80.0D) * this.weight;
        double sum = leanWeight / bodyFactor + fatWeight / 0.20000000298023224D;
        return (int) (0.7D * this.age + sum * 0.3D / 2.0D);
    }

    /**
     * Builds a score from fat percent, BMI and age, with sex setting the fat multiplier and the
     * offset, then adjusts it against the fat percent once fat exceeds 25.6.
     */
    @Override
    protected int getScoreValue() {
        double fatFactor;
        byte offset;
        if (this.isFemale()) {
            fatFactor = 10.0D;
            offset = 6;
        } else {
            fatFactor = 7.0D;
            offset = 8;
        }

        double bmi = this.getBmi();
        double fatPercent = this.getFatPercent();
        double fatTerm = fatPercent * (bmi * 100.0D) * fatFactor;
        double ageTerm = this.age * 1500.0D;
        double score = fatTerm + ageTerm - offset * 10000;
        // A negative raw score becomes 0; any other is divided by 100000. A female with BMI 22,
        // fat 27.9 and age 30 gives 613800 + 45000 − 60000 = 598800, so 5.988.
        score = score >= 0.0D ? score / 100000.0D : 0.0D;
        double currentFat = this.getFatPercent();
        double difference = currentFat * 10.0D - score * 10.0D;
        // Above 25.6 percent fat the score is adjusted. If fat exceeds it by 0 to 1 point
        // (difference 0–10 in tenths), one point is removed. If the score exceeds fat, the score
        // becomes fat − 1, and a larger gap leaves it unchanged. In the trace above the difference
        // is 279 − 59.88 ≈ 219, so 5.988 is kept.
        if (!(currentFat <= 25.6D)) {
            if (difference >= 0.0D && difference <= 10.0D) {
                score -= 1.0D;
            } else if (!(difference > 10.0D)) {
                score = currentFat - 1.0D;
            }
        }

        // Math.round rounds halves up and the result never drops below 1, so the trace above
        // returns 6.
        int rounded = (int) Math.round(score);
        return rounded < 1 ? 1 : rounded;
    }

    /**
     * Turns sex- and age-specific percentages of weight into three fat-mass limits and grades fat
     * weight against them. Fat weight is also a percentage of the same weight, so this amounts to
     * comparing fat percent with those percentages: a 30-year-old female with 27.9 percent fat
     * exceeds 26.9 and is MODERATE.
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        double normalLimit;
        double overweightLimit;
        double mildLimit;
        if (this.isFemale()) {
            // Female ages 14 to 17 are matched exactly, so a fractional age such as 14.5 uses the
            // 18–39 limits; male ages above 15 up to 17 share one band.
            if (this.age <= 7.0D) {
                normalLimit = this.weight * 15.899999618530273D / 100.0D;
                overweightLimit = this.weight * 24.899999618530273D / 100.0D;
                mildLimit = this.weight * 29.899999618530273D / 100.0D;
            } else if (this.age <= 11.0D) {
                normalLimit = this.weight * 15.899999618530273D / 100.0D;
                overweightLimit = this.weight * 25.899999618530273D / 100.0D;
                mildLimit = this.weight * 29.899999618530273D / 100.0D;
            } else if (this.age <= 13.0D) {
                normalLimit = this.weight * 15.899999618530273D / 100.0D;
                overweightLimit = this.weight * 24.899999618530273D / 100.0D;
                mildLimit = this.weight * 29.899999618530273D / 100.0D;
            } else if (this.age == 14.0D) {
                normalLimit = this.weight * 12.899999618530273D / 100.0D;
                overweightLimit = this.weight * 24.899999618530273D / 100.0D;
                mildLimit = this.weight * 28.899999618530273D / 100.0D;
            } else if (this.age == 15.0D) {
                normalLimit = this.weight * 14.899999618530273D / 100.0D;
                overweightLimit = this.weight * 23.899999618530273D / 100.0D;
                mildLimit = this.weight * 28.899999618530273D / 100.0D;
            } else if (this.age == 16.0D) {
                normalLimit = this.weight * 15.899999618530273D / 100.0D;
                overweightLimit = this.weight * 23.899999618530273D / 100.0D;
                mildLimit = this.weight * 27.899999618530273D / 100.0D;
            } else if (this.age == 17.0D) {
                normalLimit = this.weight * 15.899999618530273D / 100.0D;
                overweightLimit = this.weight * 22.899999618530273D / 100.0D;
                mildLimit = this.weight * 27.899999618530273D / 100.0D;
            } else if (this.age <= 39.0D) {
                normalLimit = this.weight * 16.899999618530273D / 100.0D;
                overweightLimit = this.weight * 21.899999618530273D / 100.0D;
                mildLimit = this.weight * 26.899999618530273D / 100.0D;
            } else if (this.age <= 59.0D) {
                normalLimit = this.weight * 17.899999618530273D / 100.0D;
                overweightLimit = this.weight * 22.899999618530273D / 100.0D;
                mildLimit = this.weight * 27.899999618530273D / 100.0D;
            } else {
                normalLimit = this.weight * 19.899999618530273D / 100.0D;
                overweightLimit = this.weight * 24.899999618530273D / 100.0D;
                mildLimit = this.weight * 29.899999618530273D / 100.0D;
            }
        } else if (this.age <= 6.0D) {
            normalLimit = this.weight * 15.899999618530273D / 100.0D;
            overweightLimit = this.weight * 24.899999618530273D / 100.0D;
            mildLimit = this.weight * 28.899999618530273D / 100.0D;
        } else if (this.age == 7.0D) {
            normalLimit = this.weight * 16.899999618530273D / 100.0D;
            overweightLimit = this.weight * 24.899999618530273D / 100.0D;
            mildLimit = this.weight * 29.899999618530273D / 100.0D;
        } else if (this.age == 8.0D) {
            normalLimit = this.weight * 17.899999618530273D / 100.0D;
            overweightLimit = this.weight * 25.899999618530273D / 100.0D;
            mildLimit = this.weight * 30.899999618530273D / 100.0D;
        } else if (this.age == 9.0D) {
            normalLimit = this.weight * 18.899999618530273D / 100.0D;
            overweightLimit = this.weight * 27.899999618530273D / 100.0D;
            mildLimit = this.weight * 31.899999618530273D / 100.0D;
        } else if (this.age == 10.0D) {
            normalLimit = this.weight * 19.899999618530273D / 100.0D;
            overweightLimit = this.weight * 30.899999618530273D / 100.0D;
            mildLimit = this.weight * 34.900001525878906D / 100.0D;
        } else if (this.age == 11.0D) {
            normalLimit = this.weight * 21.899999618530273D / 100.0D;
            overweightLimit = this.weight * 30.899999618530273D / 100.0D;
            mildLimit = this.weight * 34.900001525878906D / 100.0D;
        } else if (this.age == 12.0D) {
            normalLimit = this.weight * 19.899999618530273D / 100.0D;
            overweightLimit = this.weight * 24.899999618530273D / 100.0D;
            mildLimit = this.weight * 29.899999618530273D / 100.0D;
        } else if (this.age == 13.0D) {
            normalLimit = this.weight * 22.899999618530273D / 100.0D;
            overweightLimit = this.weight * 31.899999618530273D / 100.0D;
            mildLimit = this.weight * 35.900001525878906D / 100.0D;
        } else if (this.age == 14.0D) {
            normalLimit = this.weight * 19.899999618530273D / 100.0D;
            overweightLimit = this.weight * 24.899999618530273D / 100.0D;
            mildLimit = this.weight * 29.899999618530273D / 100.0D;
        } else if (this.age == 15.0D) {
            normalLimit = this.weight * 25.899999618530273D / 100.0D;
            overweightLimit = this.weight * 34.900001525878906D / 100.0D;
            mildLimit = this.weight * 38.900001525878906D / 100.0D;
        } else if (this.age <= 17.0D) {
            normalLimit = this.weight * 27.899999618530273D / 100.0D;
            overweightLimit = this.weight * 36.900001525878906D / 100.0D;
            mildLimit = this.weight * 40.900001525878906D / 100.0D;
        } else if (this.age <= 39.0D) {
            normalLimit = this.weight * 27.899999618530273D / 100.0D;
            overweightLimit = this.weight * 34.900001525878906D / 100.0D;
            mildLimit = this.weight * 39.900001525878906D / 100.0D;
        } else if (this.age <= 59.0D) {
            normalLimit = this.weight * 28.899999618530273D / 100.0D;
            overweightLimit = this.weight * 35.900001525878906D / 100.0D;
            mildLimit = this.weight * 40.900001525878906D / 100.0D;
        } else {
            normalLimit = this.weight * 29.899999618530273D / 100.0D;
            overweightLimit = this.weight * 36.900001525878906D / 100.0D;
            mildLimit = this.weight * 41.900001525878906D / 100.0D;
        }

        // The final INVALID result is reached only when every comparison is false, as with a NaN
        // fat weight.
        double fatWeight = this.getFatWeight();
        return fatWeight <= normalLimit ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL : (
                fatWeight <= overweightLimit ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT : (
                        fatWeight <= mildLimit ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD : (
                                fatWeight > mildLimit ? ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE
                                        : ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID)));
    }

    /**
     * Fat percent minus 0.4 times getScoreValue; with 27.9 and a score of 6 this is about 25.5.
     */
    @Override
    protected double getIdealWeight() {
        double result = this.getFatPercent();
        result -= 0.4F * this.getScoreValue();
        return result;
    }

    /**
     * Adding protein back cancels that term in getBoneWeight, leaving weight minus fat mass: 60 −
     * 16.74 = 43.26.
     */
    @Override
    protected double getSubcutaneousFat() {
        return this.getBoneWeight() + this.getProteinPercent();
    }

    /**
     * 0.68 times bone weight, so about 40.70 gives about 27.7.
     */
    @Override
    protected double getFatRatio() {
        double result = 0.6800000071525574D * this.getBoneWeight();
        return result;
    }

    /**
     * Weight minus the BMI-22 weight from getDefaultPercent, so the result is negative for anyone
     * lighter than that; 60 kg at 165 cm gives 60 − 59.895 = 0.105.
     */
    @Override
    protected double getWaterWeight() {
        double result = this.weight - this.getDefaultPercent();
        return result;
    }

    /**
     * Computes a reference fat mass from a sex- and age-specific percentage of weight and returns
     * how far fat weight exceeds it, floored at 0. A 30-year-old female at 60 kg has a reference
     * of 10.14 kg, so 16.74 kg of fat returns about 6.6.
     */
    @Override
    protected double getMuscleWeight() {
        double standardFat = 0.0D;
        double product;
        if (this.isFemale()) {
            // As in getObesityLevel, female ages 14 to 17 and male ages 7 to 17 are matched
            // exactly, so fractional ages fall to the 18–39 percentage.
            if (this.age <= 13.0D) {
                product = this.weight * 15.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age == 14.0D) {
                product = this.weight * 14.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age == 15.0D) {
                product = this.weight * 14.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age == 16.0D) {
                product = this.weight * 15.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age == 17.0D) {
                product = this.weight * 15.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age <= 39.0D) {
                product = this.weight * 16.899999618530273D;
                standardFat = product / 100.0D;
            } else if (this.age <= 59.0D) {
                product = this.weight * 17.899999618530273D;
                standardFat = product / 100.0D;
            } else {
                product = this.weight * 19.899999618530273D;
                standardFat = product / 100.0D;
            }
        } else if (this.age <= 6.0D) {
            product = this.weight * 15.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 7.0D) {
            product = this.weight * 16.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 8.0D) {
            product = this.weight * 17.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 9.0D) {
            product = this.weight * 18.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 10.0D) {
            product = this.weight * 19.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 11.0D) {
            product = this.weight * 21.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 12.0D) {
            product = this.weight * 22.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 13.0D) {
            product = this.weight * 24.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 14.0D) {
            product = this.weight * 25.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 15.0D) {
            product = this.weight * 26.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 16.0D) {
            product = this.weight * 27.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age == 17.0D) {
            product = this.weight * 25.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age <= 39.0D) {
            product = this.weight * 27.899999618530273D;
            standardFat = product / 100.0D;
        } else if (this.age <= 59.0D) {
            product = this.weight * 28.899999618530273D;
            standardFat = product / 100.0D;
        } else {
            product = this.weight * 29.899999618530273D;
            standardFat = product / 100.0D;
        }

        double fatWeight = this.getFatWeight();
        double excess = fatWeight - standardFat;
        return excess < 0.0D ? 0.0D : excess;
    }

    /**
     * Returns 0 at once when fat percent is exactly 0, which the clamp in getFatPercent produces
     * for low inputs; otherwise it compares bone weight with a height-banded share of weight.
     */
    @Override
    protected double getProteinWeight() {
        double standardWeight = 0.0D;
        double fatPercent = this.getFatPercent();
        if (fatPercent == 0.0D) {
            return 0.0D;
        } else {
            double boneWeight = this.getBoneWeight();
            if (this.isFemale()) {
                // These height bands end at 160 and 169 inclusive, so 169.5 cm takes the top band.
                if (this.height <= 160.0D) {
                    standardWeight = this.weight * 38.5D / 100.0D;
                } else if (this.height <= 169.0D) {
                    standardWeight = this.weight * 44.0D / 100.0D;
                } else {
                    standardWeight = this.weight * 49.400001525878906D / 100.0D;
                }
            } else if (this.height <= 150.0D) {
                standardWeight = this.weight * 29.100000381469727D / 100.0D;
            } else if (this.height <= 159.0D) {
                standardWeight = this.weight * 32.900001525878906D / 100.0D;
            } else {
                standardWeight = this.weight * 36.5D / 100.0D;
            }

            double difference = boneWeight - standardWeight;
            // Only a shortfall is reported, so the result is never positive: a bone weight above
            // the reference gives 0. A 165 cm female at 60 kg has a reference of 26.4 kg, and a
            // bone weight of 40.70 returns 0.
            return difference > 0.0D ? 0.0D : difference;
        }
    }

    /**
     * Grades fat percent into three levels by sex and age, and bone weight in kilograms into three
     * levels by sex and height, then maps the pair onto one of nine shapes.
     */
    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        int fatLevel = 0;
        int boneLevel = 0;
        double fatPercent = this.getFatPercent();
        double boneWeight = this.getBoneWeight();
        if (this.isFemale()) {
            // Female age bands use inclusive upper limits, so a fractional age such as 11.5 falls
            // into the band up to 14.
            if (age <= 7.0f) {
                if (fatPercent < 7.0f) {
                    fatLevel = 1;
                } else if (fatPercent < 25.0f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 11f) {
                if (fatPercent < 7f) {
                    fatLevel = 1;
                } else if (fatPercent < 26f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 14f) {
                if (fatPercent < 7f) {
                    fatLevel = 1;
                } else if (fatPercent < 25f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;   //肥胖型
                }
            } else if (age <= 16f) {
                if (fatPercent < 8f) {
                    fatLevel = 1;
                } else if (fatPercent < 24f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 17f) {
                if (fatPercent < 9f) {
                    fatLevel = 1;
                } else if (fatPercent < 23f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age < 40f) {
                if (fatPercent < 11f) {
                    fatLevel = 1;
                } else if (fatPercent < 22f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age < 60f) {
                if (fatPercent < 12f) {
                    fatLevel = 1;
                } else if (fatPercent < 23f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else {
                if (fatPercent < 14f) {
                    fatLevel = 1;
                } else if (fatPercent < 25f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            }

            // Bone bands use fixed kilogram limits; a 165 cm female with 40.70 kg gets level 1,
            // and with fat level 3 at age 30 the result is HIDDEN_FAT.
            if (this.height <= 160.0D) {
                if (boneWeight < 38.5D) {
                    boneLevel = 1;
                } else if (boneWeight <= 46.5D) {
                    boneLevel = 2;
                } else {
                    boneLevel = 3;
                }
            } else if (this.height <= 169.0D) {
                if (boneWeight < 44.0D) {
                    boneLevel = 1;
                } else if (boneWeight <= 52.400000000000006D) {
                    boneLevel = 2;
                } else {
                    boneLevel = 3;
                }
            } else if (boneWeight < 49.4D) {
                boneLevel = 1;
            } else if (boneWeight <= 59.4D) {
                boneLevel = 2;
            } else {
                boneLevel = 3;
            }
        } else {
            // Male ages 7 to 17 are matched exactly. A male aged exactly 18 fails the > 18 test
            // and takes the thresholds of the band up to 59, as does a fractional age such as
            // 12.5.
            if (age <= 6.0f) {
                if (fatPercent < 8f) {
                    fatLevel = 1;
                } else if (fatPercent < 25f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 7.0f) {
                if (fatPercent < 9f) {
                    fatLevel = 1;
                } else if (fatPercent < 25f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 8.0f) {
                if (fatPercent < 10f) {
                    fatLevel = 1;
                } else if (fatPercent < 26f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 9.0f) {
                if (fatPercent < 10f) {
                    fatLevel = 1;
                } else if (fatPercent < 28f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 10.0f) {
                if (fatPercent < 11f) {
                    fatLevel = 1;
                } else if (fatPercent < 29f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 11.0f) {
                if (fatPercent < 13f) {
                    fatLevel = 1;
                } else if (fatPercent < 31f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 12.0f) {
                if (fatPercent < 14f) {
                    fatLevel = 1;
                } else if (fatPercent < 32f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 13.0f) {
                if (fatPercent < 15f) {
                    fatLevel = 1;
                } else if (fatPercent < 34f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 14.0f) {
                if (fatPercent < 17f) {
                    fatLevel = 1;
                } else if (fatPercent < 35f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 15.0f) {
                if (fatPercent < 18f) {
                    fatLevel = 1;
                } else if (fatPercent < 36f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 16.0f) {
                if (fatPercent < 19f) {
                    fatLevel = 1;
                } else if (fatPercent < 37f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age == 17.0f) {
                if (fatPercent < 20f) {
                    fatLevel = 1;
                } else if (fatPercent < 37f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age > 18f && age <= 39f) {
                if (fatPercent < 21f) {
                    fatLevel = 1;
                } else if (fatPercent < 35f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else if (age <= 59f) {
                if (fatPercent < 22f) {
                    fatLevel = 1;
                } else if (fatPercent < 36f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            } else {
                if (fatPercent < 23f) {
                    fatLevel = 1;
                } else if (fatPercent < 37f) {
                    fatLevel = 2;
                } else {
                    fatLevel = 3;
                }
            }

            if (this.height <= 150.0D) {
                if (boneWeight < 29.099999999999998D) {
                    boneLevel = 1;
                } else if (boneWeight <= 34.699999999999996D) {
                    boneLevel = 2;
                } else {
                    boneLevel = 3;
                }
            } else if (this.height <= 159.0D) {
                if (boneWeight < 32.900000000000006D) {
                    boneLevel = 1;
                } else if (boneWeight <= 37.5D) {
                    boneLevel = 2;
                } else {
                    boneLevel = 3;
                }
            } else if (boneWeight < 36.5D) {
                boneLevel = 1;
            } else if (boneWeight <= 42.5D) {
                boneLevel = 2;
            } else {
                boneLevel = 3;
            }
        }

        // Fat level picks the row and bone level the column of the nine shapes; any other pair
        // yields ERROR.
        if (fatLevel == 1 && boneLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fatLevel == 1 && boneLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fatLevel == 1 && boneLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fatLevel == 2 && boneLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fatLevel == 2 && boneLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fatLevel == 2 && boneLevel == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fatLevel == 3 && boneLevel == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fatLevel == 3 && boneLevel == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else {
            return fatLevel == 3 && boneLevel == 3 ? ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY : ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    /**
     * The BMI cut-offs are inclusive: exactly 18.5 is MALNUTRITION and exactly 24 is NORMAL. A NaN
     * BMI fails every test and gets the last state.
     */
    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        double bmi = this.getBmi();
        return bmi <= 16.0D ? ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION : (
                bmi <= 17.5D ? ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION : (
                        bmi <= 18.5D ? ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION : (
                                bmi <= 24.0D ? ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_NORMAL : (
                                        bmi <= 28.0D ? ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION
                                                : ScaleInfo.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION))));
    }

    /**
     * Each partial score has the form base + (1 − distance to target / distance from target to
     * bound) × span, one taken from BMI and one from fat percent.
     */
    @Override
    protected int getScoreInt() {
        double bmi = this.getBmi();
        double bmiTarget;
        double bmiBound;
        double bmiBase;
        double bmiSpan;
        // BMI bands are up to 18.5, below 25, and the rest. BMI 22 scores 84 + 16 = 100, BMI 20
        // scores 84 + (1 − 2/3.5) × 16 ≈ 90.86, and BMI 30 scores 30 + (1 − 5/25) × 54 = 73.2.
        if (bmi <= 18.5D) {
            bmiTarget = 18.5D;
            bmiBound = this.age;
            bmiSpan = 34.0D;
            bmiBase = 50.0D;
        } else if (bmi < 25.0D) {
            bmiBound = 18.5D;
            bmiBase = 84.0D;
            bmiSpan = 16.0D;
            bmiTarget = 22.0D;
        } else {
            bmiTarget = 25.0D;
            bmiBound = 0.0D;
            bmiSpan = 54.0D;
            bmiBase = 30.0D;
        }

        // partial score from BMI, each half weighted equally with the body fat score below
        double bmiScore = bmiBase + (1.0D - Math.abs(bmiTarget - bmi) / Math.abs(bmiTarget - bmiBound)) * bmiSpan;
        // fatTarget starts at 16 and fatBound at 0, and a branch that does not assign them uses
        // those values: the middle band for ages over 40 up to 60 keeps target 16, and each top
        // band keeps bound 0.
        double fatPercent = this.getFatPercent();
        double fatTarget = 16.0D;
        double fatBound = 0.0D;
        double fatBase;
        double fatSpan;
        if (this.age >= 10.0D && this.age <= 17.0D) {
            if (fatPercent <= 12.1D) {
                fatBound = this.age;
                fatTarget = 12.100000381469727D;
                fatBase = 50.0D;
                fatSpan = 34.0D;
            } else if (fatPercent < 17.0D) {
                fatTarget = 14.5D;
                fatBound = 17.0D;
                fatBase = 84.0D;
                fatSpan = 16.0D;
            } else {
                fatTarget = 17.0D;
                fatBase = 30.0D;
                fatSpan = 54.0D;
            }
        } else if (this.age > 17.0D && this.age <= 30.0D) {
            if (fatPercent <= 12.5D) {
                fatBound = this.age;
                fatTarget = 12.5D;
                fatBase = 50.0D;
                fatSpan = 34.0D;
            } else if (fatPercent < 18.0D) {
                fatBound = 18.0D;
                fatSpan = 16.0D;
                fatTarget = 15.0D;
                fatBase = 84.0D;
            } else {
                fatTarget = 18.0D;
                fatBase = 30.0D;
                fatSpan = 54.0D;
            }
        } else if (this.age > 30.0D && this.age <= 40.0D) {
            if (fatPercent <= 13.1D) {
                fatBound = this.age;
                fatTarget = 13.100000381469727D;
                fatBase = 50.0D;
                fatSpan = 34.0D;
            } else if (fatPercent < 18.4D) {
                fatTarget = 15.5D;
                fatBound = 18.399999618530273D;
                fatBase = 84.0D;
                fatSpan = 16.0D;
            } else {
                fatTarget = 18.399999618530273D;
                fatBase = 30.0D;
                fatSpan = 54.0D;
            }
        } else if (!(this.age > 40.0D) || !(this.age <= 60.0D)) {
            if (fatPercent <= 14.1D) {
                fatBound = this.age;
                fatTarget = 14.100000381469727D;
                fatBase = 50.0D;
                fatSpan = 34.0D;
            } else if (fatPercent < 19.4D) {
                fatTarget = 16.5D;
                fatBound = 19.399999618530273D;
                fatBase = 84.0D;
                fatSpan = 16.0D;
            } else {
                fatTarget = 19.399999618530273D;
                fatBase = 30.0D;
                fatSpan = 54.0D;
            }
        } else if (fatPercent <= 13.5D) {
            fatBound = this.age;
            fatTarget = 13.5D;
            fatBase = 50.0D;
            fatSpan = 34.0D;
        } else if (fatPercent < 19.0D) {
            fatBound = 19.0D;
            fatBase = 84.0D;
            fatSpan = 16.0D;
        } else {
            fatTarget = 19.0D;
            fatBase = 30.0D;
            fatSpan = 54.0D;
        }

        // For age 25 and 20 percent fat the top band gives 30 + (1 − 2/18) × 54 = 78; with BMI 20
        // the result is round(0.5 × 90.86 + 0.5 × 78) = 84.
        double fatScore = fatBase + (1.0D - Math.abs(fatTarget - fatPercent) / Math.abs(fatTarget - fatBound)) * fatSpan;
        return (int) Math.round(bmiScore * 0.5D + fatScore * 0.5D);
    }

    /**
     * Bone percent times 0.68, so about 67.8 gives about 46.1.
     */
    @Override
    protected double getVisceralFat() {
        return this.getBoneWeight() / this.weight * 100.0D * 0.6800000071525574D;
    }

    /**
     * Derives a reference weight from height with a sex-specific offset and factor, then places
     * bands at ±10 and ±20 percent. A 165 cm female gets about 59.5 kg, so roughly {0, 47.6,
     * 53.55, 65.45, 71.4, 107.1}; a height at or below the offset makes every band zero or
     * negative.
     */
    @Override
    protected double[] getWeightStandard() {
        double standardWeight;
        if (this.isFemale()) {
            standardWeight = this.height - 80.0F;
            standardWeight *= 0.699999988079071D;
        } else {
            standardWeight = this.height - 70.0F;
            standardWeight *= 0.6000000238418579D;
        }
        double lowest = standardWeight - 0.20000000298023224D * standardWeight;
        double low = standardWeight - 0.10000000149011612D * standardWeight;
        double high = standardWeight + 0.10000000149011612D * standardWeight;
        double highest = standardWeight + 0.20000000298023224D * standardWeight;
        double top = 1.5D * highest;
        return new double[]{0.0D, lowest, low, high, highest, top};
    }
}
