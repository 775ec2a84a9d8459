/*
 * Holds the outcome of one body-composition measurement as plain mutable fields: a calculator
 * fills it through the setters, and callers read back only the error code, the weight reference
 * range, BMI, BMR and the fat, water and bone rates. No setter copies or checks its argument, so
 * each array is stored by reference. The three enums pair names with int codes, but the matching
 * fields are plain ints, so any int can be stored in them and the caller compares against a
 * constant's code.
 */
package com.quanolin.vtble.Scale;

import com.quanolin.vtble.bodycomp.BodyCalculator;

/**
 * The result of one body-composition calculation (see BodyCalculator.measure): the figures, the
 * reference ranges ("standards": bounds in ascending order, the last one a display top) and the
 * error code (0 when the figures were computed; 4006 bad user data, 4007 BMI out of range, 4008
 * no impedance contact, 4009 bad raw data, 4013 weight out of range). -10000 marks a figure the
 * calculator does not compute; fields that were never set hold 0.
 */
public class ScaleInfo {

    /** Body shape: the fat grade (1 low, 2 normal, 3 high) and the muscle grade give code (fat - 1) * 3 + muscle. */
    public enum BodyShape {
        /**
         * Same value as the class-wide marker for a figure the calculator does not compute.
         */
        VT_BODY_SHAPE_INVALID(-10000),
        /**
         * Zero is also what an unset int field holds, so a bodyShape that was never set reads as
         * this constant.
         */
        VT_BODY_SHAPE_ERROR(0),
        /**
         * With fat grade 1 and muscle grade 1, (1 - 1) * 3 + 1 gives 1.
         */
        VT_BODY_SHAPE_SLENDER(1),
        VT_BODY_SHAPE_LEAN(2),
        VT_BODY_SHAPE_WELL_BUILT(3),
        VT_BODY_SHAPE_SLIM(4),
        /**
         * Fat grade 2 with muscle grade 2 gives (2 - 1) * 3 + 2 = 5, the middle of the nine
         * shapes.
         */
        VT_BODY_SHAPE_FIT(5),
        VT_BODY_SHAPE_ATHLETIC(6),
        /**
         * Fat grade 3 with muscle grade 1 gives (3 - 1) * 3 + 1 = 7.
         */
        VT_BODY_SHAPE_HIDDEN_FAT(7),
        VT_BODY_SHAPE_CHUBBY(8),
        VT_BODY_SHAPE_BEEFY(9);

        /**
         * There is no lookup from code back to a constant, so a caller holding the int field
         * compares it with each constant's code.
         */
        public final int code;

        BodyShape(int code) {
            this.code = code;
        }
    }

    /** Nutrition state by BMI, from severe malnutrition (1) to severe overnutrition (6). */
    public enum NutritionState {
        VT_NUTRITRUE_STATE_INVALID(-10000),
        /**
         * Matches the 0 of a nutritionState field that was never set.
         */
        VT_NUTRITRUE_STATE_ERROR(0),
        VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION(1),
        VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION(2),
        VT_NUTRITRUE_STATE_MALNUTRITION(3),
        VT_NUTRITRUE_STATE_NORMAL(4),
        VT_NUTRITRUE_STATE_OVERNUTRITION(5),
        VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION(6);

        public final int code;

        NutritionState(int code) {
            this.code = code;
        }
    }

    /** Obesity level, from normal (1) to morbid (6). */
    public enum ObesityLevel {
        /**
         * This enum has no constant with code 0, so an obesityLevel field that was never set
         * matches none of them.
         */
        VT_OBESITY_LEVEL_INVALID(-10000),
        VT_OBESITY_LEVEL_NORMAL(1),
        VT_OBESITY_LEVEL_OVERWEIGHT(2),
        VT_OBESITY_LEVEL_MILD(3),
        VT_OBESITY_LEVEL_MODERATE(4),
        VT_OBESITY_LEVEL_SEVERE(5),
        VT_OBESITY_LEVEL_MORBID(6);

        public final int code;

        ObesityLevel(int code) {
            this.code = code;
        }
    }

    /**
     * Stays 0 until setWeight is called.
     */
    private double weight;
    /**
     * Stored beside errorCode but read by no getter.
     */
    private int statusCode;
    private int errorCode;
    /**
     * Each standard array stays null until its setter runs. A caller that reads one must check for
     * null first.
     */
    private double[] intlWeightStandard;
    private double[] bmiStandard;
    private double[] weightStandard;
    private double[] intlBmiStandard;
    private double[] fatPercentStandard;
    private double[] fatWeightStandard;
    private double[] waterPercentStandard;
    private double[] waterWeightStandard;
    private double[] musclePercentStandard;
    private double[] muscleWeightStandard;
    private double[] skeletalMusclePercentStandard;
    private double[] skeletalMuscleWeightStandard;
    private double[] boneMassStandard;
    private double[] visceralFatStandard;
    private double[] subcutaneousFatStandard;
    private double[] fatFreeMassStandard;
    private double[] leanMuscleWeightStandard;
    private double[] bmrStandard;
    private double[] leanBodyMassStandard;
    private double[] bodyAgeStandard;
    /**
     * The score bounds are ints, unlike the double arrays of the other standards.
     */
    private int[] scoreStandard;
    private double bmi;
    private int nutritionState;
    /**
     * An object reference, so it is null until set.
     */
    private BodyCalculator.Range heartRateRange;
    private double impedance;
    private double defaultPercent;
    private int obesityLevel;
    /**
     * Read back through getFatRate.
     */
    private double fatPercent;
    private double fatWeight;
    /**
     * Read back through getWaterRate, which reports it as the water rate.
     */
    private double musclePercent;
    private double waterPercent;
    private double proteinPercent;
    /**
     * Read back through getBoneRate.
     */
    private double bonePercent;
    private double boneWeight;
    private double visceralValue;
    private double metabolicValue;
    /**
     * BMR, body age and score are whole numbers, so a calculator must round or cast before setting
     * them.
     */
    private int bmr;
    private int bodyAge;
    private int score;
    private double idealWeight;
    private double basePercent;
    private double subcutaneousFat;
    private double visceralFat;
    private double fatRatio;
    private double waterWeight;
    private double muscleWeight;
    private double proteinWeight;
    private int bodyShape;
    /**
     * Kept apart from score and read by no getter.
     */
    private int scoreInt;

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The array is kept as passed, so later writes to it show through here. To change one bound
     * without touching the reference table it came from, pass the copy NumberUtil.withElement
     * makes.
     */
    public void setIntlWeightStandard(double[] intlWeightStandard) {
        this.intlWeightStandard = intlWeightStandard;
    }

    public void setBmiStandard(double[] bmiStandard) {
        this.bmiStandard = bmiStandard;
    }

    public void setWeightStandard(double[] weightStandard) {
        this.weightStandard = weightStandard;
    }

    public void setIntlBmiStandard(double[] intlBmiStandard) {
        this.intlBmiStandard = intlBmiStandard;
    }

    public void setFatPercentStandard(double[] fatPercentStandard) {
        this.fatPercentStandard = fatPercentStandard;
    }

    public void setFatWeightStandard(double[] fatWeightStandard) {
        this.fatWeightStandard = fatWeightStandard;
    }

    public void setWaterPercentStandard(double[] waterPercentStandard) {
        this.waterPercentStandard = waterPercentStandard;
    }

    public void setWaterWeightStandard(double[] waterWeightStandard) {
        this.waterWeightStandard = waterWeightStandard;
    }

    public void setMusclePercentStandard(double[] musclePercentStandard) {
        this.musclePercentStandard = musclePercentStandard;
    }

    public void setMuscleWeightStandard(double[] muscleWeightStandard) {
        this.muscleWeightStandard = muscleWeightStandard;
    }

    public void setSkeletalMusclePercentStandard(double[] skeletalMusclePercentStandard) {
        this.skeletalMusclePercentStandard = skeletalMusclePercentStandard;
    }

    public void setSkeletalMuscleWeightStandard(double[] skeletalMuscleWeightStandard) {
        this.skeletalMuscleWeightStandard = skeletalMuscleWeightStandard;
    }

    public void setBoneMassStandard(double[] boneMassStandard) {
        this.boneMassStandard = boneMassStandard;
    }

    public void setVisceralFatStandard(double[] visceralFatStandard) {
        this.visceralFatStandard = visceralFatStandard;
    }

    public void setSubcutaneousFatStandard(double[] subcutaneousFatStandard) {
        this.subcutaneousFatStandard = subcutaneousFatStandard;
    }

    public void setFatFreeMassStandard(double[] fatFreeMassStandard) {
        this.fatFreeMassStandard = fatFreeMassStandard;
    }

    public void setLeanMuscleWeightStandard(double[] leanMuscleWeightStandard) {
        this.leanMuscleWeightStandard = leanMuscleWeightStandard;
    }

    public void setBmrStandard(double[] bmrStandard) {
        this.bmrStandard = bmrStandard;
    }

    public void setLeanBodyMassStandard(double[] leanBodyMassStandard) {
        this.leanBodyMassStandard = leanBodyMassStandard;
    }

    public void setBodyAgeStandard(double[] bodyAgeStandard) {
        this.bodyAgeStandard = bodyAgeStandard;
    }

    /**
     * Stored as passed, like the double standards.
     */
    public void setScoreStandard(int[] scoreStandard) {
        this.scoreStandard = scoreStandard;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    /**
     * Takes the raw int, so it is the caller who passes a NutritionState code.
     */
    public void setNutritionState(int nutritionState) {
        this.nutritionState = nutritionState;
    }

    public void setHeartRateRange(BodyCalculator.Range heartRateRange) {
        this.heartRateRange = heartRateRange;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public void setDefaultPercent(double defaultPercent) {
        this.defaultPercent = defaultPercent;
    }

    /**
     * Any int is accepted, including 0, which no ObesityLevel constant carries.
     */
    public void setObesityLevel(int obesityLevel) {
        this.obesityLevel = obesityLevel;
    }

    public void setFatPercent(double fatPercent) {
        this.fatPercent = fatPercent;
    }

    public void setFatWeight(double fatWeight) {
        this.fatWeight = fatWeight;
    }

    public void setMusclePercent(double musclePercent) {
        this.musclePercent = musclePercent;
    }

    public void setWaterPercent(double waterPercent) {
        this.waterPercent = waterPercent;
    }

    public void setProteinPercent(double proteinPercent) {
        this.proteinPercent = proteinPercent;
    }

    public void setBonePercent(double bonePercent) {
        this.bonePercent = bonePercent;
    }

    public void setBoneWeight(double boneWeight) {
        this.boneWeight = boneWeight;
    }

    public void setVisceralValue(double visceralValue) {
        this.visceralValue = visceralValue;
    }

    public void setMetabolicValue(double metabolicValue) {
        this.metabolicValue = metabolicValue;
    }

    public void setBmr(int bmr) {
        this.bmr = bmr;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setIdealWeight(double idealWeight) {
        this.idealWeight = idealWeight;
    }

    public void setBasePercent(double basePercent) {
        this.basePercent = basePercent;
    }

    public void setSubcutaneousFat(double subcutaneousFat) {
        this.subcutaneousFat = subcutaneousFat;
    }

    public void setVisceralFat(double visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setFatRatio(double fatRatio) {
        this.fatRatio = fatRatio;
    }

    public void setWaterWeight(double waterWeight) {
        this.waterWeight = waterWeight;
    }

    public void setMuscleWeight(double muscleWeight) {
        this.muscleWeight = muscleWeight;
    }

    public void setProteinWeight(double proteinWeight) {
        this.proteinWeight = proteinWeight;
    }

    /**
     * The caller passes the BodyShape code, (fat - 1) * 3 + muscle, not the constant.
     */
    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public void setScoreInt(int scoreInt) {
        this.scoreInt = scoreInt;
    }

    /**
     * Check this before reading figures: when it is not 0, fields the calculator skipped still
     * hold 0.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the stored array itself, so writing into it changes this result and any table that
     * shares the array.
     */
    public double[] getWeightStandard() {
        return weightStandard;
    }

    /**
     * Holds 0 if setBmi was never called.
     */
    public double getBmi() {
        return bmi;
    }

    public int getBmr() {
        return bmr;
    }

    /** The fat percent, as the calculators set it. */
    public double getFatRate() {
        return fatPercent;
    }

    /**
     * The calculators' muscle percent is the body-water rate (lean mass times 0.73 in
     * BodyCompositionCalculator4), and their water figure is weight times this rate / 100.
     */
    public double getWaterRate() {
        return musclePercent;
    }

    /** The bone percent, as the calculators set it. */
    public double getBoneRate() {
        return bonePercent;
    }
}
