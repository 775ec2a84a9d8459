/*
 * Computes body-composition figures from the height, weight, age and gender fields inherited from
 * BodyCalculator, overriding one hook per figure. Many results build on others: getFatPercent
 * feeds the muscle, body-age, score, ideal-weight, subcutaneous-fat, body-shape and getScoreInt
 * results. getMusclePercent feeds getBonePercent, which in turn feeds the visceral value and the
 * body shape. getDefaultPercent feeds the obesity level and the water weight, while several weight
 * methods scale weight by rates read from scaleInfo. One instance is shared through getInstance,
 * so every result depends on whatever the inherited fields hold when the method is called.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo.BodyShape;
import com.quanolin.vtble.Scale.ScaleInfo.NutritionState;
import com.quanolin.vtble.Scale.ScaleInfo.ObesityLevel;

public class BodyCompositionCalculator extends BodyCalculator {
    /**
     * Holds the instance handed out by getInstance; it stays null until the first call.
     */
    protected static BodyCompositionCalculator instance2 = null;

    /**
     * Builds the instance on the first call and returns that same object afterwards, so all
     * callers share its inherited state.
     */
    public static BodyCompositionCalculator getInstance() {
        if (instance2 == null) {
            instance2 = new BodyCompositionCalculator();
        }
        return instance2;
    }

    @Override
    protected double getDefaultPercent() {
        // kg ends at 24.2 when isFemale() is true and 20 otherwise; the result is that factor
        // times height squared over 10000, e.g. 20 and height 175 give 61.25.
        double kg = isFemale() ? 24.2f : 0;
        kg = isFemale() ? kg : 20;
        return kg * height * height / 10000;
    }

    @Override
    protected double getFatPercent() {
        double fatPercent;
        double fatPercent2;
        // Gender codes 0 and 1 give an offset of 30 and codes 2 and 3 give 45. The second offset
        // is 100, 1, 120 or 45 for codes 0 to 3. Any other code leaves both offsets at 0.
        int sex = gender == 0 || gender == 1 ? 30 : 0;
        sex = gender == 2 || gender == 3 ? 45 : sex;
        int sex2 = gender == 0 ? 100 : 0;
        sex2 = gender == 1 ? 1 : sex2;
        sex2 = gender == 2 ? 120 : sex2;
        sex2 = gender == 3 ? 45 : sex2;
        float lowerLimit = isFemale() ? 22.5f : 32.5f;
        double lastNum = isFemale() ? 2 : 4;
        // Worked example for code 0, BMI 22, age 35: (220 - 30) * 1.44 = 273.6, minus 100 gives
        // 173.6, plus |35 - 25| gives 183.6, and dividing by 11 gives about 16.69.
        double lastVar = (getBmi() * 10.0f - (double) sex) * 1.44f - (double) sex2;
        lastVar += Math.abs(age - 25);
        double lastVar2 = lastVar / 11.0f;

        // Values of 50 and above clamp to 50, and values of 4 and below clamp to 4. Below
        // lowerLimit, with limit 32.5 and lastNum 4, 16.69 becomes 16.69 - 15.81 / 4, about 12.74.
        // The negated tests let a NaN fall through to the plain assignment, and NaN > 0 is false,
        // so a NaN result comes back as 0.
        if (!(lastVar2 >= 50)) {
            if (!(lastVar2 <= 4)) {
                if (lastVar2 < lowerLimit) {
                    // pull values below the lower limit further down, but not under 2
                    fatPercent2 = lastVar2 - (lowerLimit - lastVar2) / lastNum;
                    if (fatPercent2 <= 2) {
                        fatPercent2 = 2;
                    }
                } else {
                    fatPercent2 = lastVar2;
                }
            } else {
                fatPercent2 = 4;
            }
        } else {
            fatPercent2 = 50;
        }
        fatPercent = fatPercent2 > 0 ? fatPercent2 : 0;
        return fatPercent;
    }

    @Override
    protected double getFatWeight() {
        // Weight scaled by scaleInfo's fat rate as a percentage, e.g. 70 and 20 give 14.
        return weight * scaleInfo.getFatRate() / 100.0;
    }

    @Override
    protected double getMusclePercent() {
        double a;
        double b;
        // a ends at 725 when isFemale() is true and 772 otherwise.
        a = isFemale() ? 725f : 0;
        a = !isFemale() ? 772f : a;
        double fatPercent = getFatPercent();

        if (!(fatPercent > 0.01)) {
            fatPercent = getFatPercent();
        }

        // Result is ((BMI * 10 - 30) * 0.289 + a - (age + 30) / 2) / 10 minus the fat percent. For
        // BMI 22, age 35, a 772 and fat 12.74: 54.91 + 772 - 32.5 = 794.41, which gives 79.44 -
        // 12.74, about 66.70.
        b = (getBmi() * 10.0f - 30) * 0.289f;
        b += a;
        b = b - (age + 30) / 2.0;
        b /= 10.0f;
        b = b - fatPercent;


        return b;
    }

    @Override
    protected double getWaterPercent() {
        // Returns a mass, not a ratio: weight times scaleInfo's water rate over 100, e.g. 70 and
        // 55 give 38.5.
        double weight2 = weight * scaleInfo.getWaterRate() / 100.0;
        return weight2;
    }

    @Override
    protected double getProteinPercent() {
        double ad = 0;
        // For BMI 22, age 35, the 8 multiplier, the 290000 term and weight 70: 190 * 1445 + 960 *
        // 18800 - 290000 = 18032550. Dividing by 40000 gives about 450.81, times 70 and over 10000
        // gives about 3.16.
        double bmiPercent = getBmi() * 10.0f - 30;
        ad += bmiPercent * 1445;
        ad += (1000 - Math.abs(age - 30.0) * (isFemale() ? 5 : 8)) * 18800;
        ad -= isFemale() ? 320000f : 290000;

        ad /= 40000.0f;
        ad *= weight;

        return ad / 10000;
    }

    @Override
    protected double getBonePercent() {

        // Any muscle value below 0.01, negative ones included, short-circuits to 0;
        // getMusclePercent, and with it getFatPercent, is recomputed on each of its three calls.
        if (getMusclePercent() < 0.01) {
            return 0;
        }
        // For height 175, weight 70 and muscle 66.70: (22750 + 2800 - 14700) / 700 = 15.5, so
        // 51.20 before scaling. A zero weight makes the divisor zero and yields an infinite or NaN
        // value.
        double bonePercent = getMusclePercent() - (height * 130 + weight * 40 - 14700) / (weight * 10.0f);

        double TempVal = isFemale() ? 0.188f : 0;
        TempVal = !isFemale() ? 0.25f : TempVal;
        bonePercent /= 1.05f;
        // Continuing the example with TempVal 0.25: 51.20 / 1.05 = 48.76, minus 33.30 * 0.25 gives
        // about 40.43.
        bonePercent = bonePercent - (100 - getMusclePercent()) * TempVal;

        return bonePercent;
    }

    @Override
    protected double getBoneWeight() {
        // Weight scaled by scaleInfo's bone rate as a percentage.
        return (weight * scaleInfo.getBoneRate() / 100.0f);
    }

    @Override
    protected double getVisceralValue() {
        // Bone percent times 0.65, e.g. 40.43 gives about 26.28.
        return getBonePercent() * 0.65f;
    }

    @Override
    protected double getMetabolicValue() {
        // A fixed value that does not depend on any input.
        return -10000;
    }

    @Override
    protected int getBmrValue() {

        int bmr = 0;
        int a = 0;
        int b = 0;
        int c = 0;
        double Surplus = 0;
        int Divisor = 0;

        // Coefficients a, b and c come from the sex and age band. c is multiplied by 100 before
        // use, and the divisor is 108 for the female branch and 93 otherwise.
        if (isFemale()) {
            if (age <= 17) {
                a = 166;
                b = 77;
                c = 572;
            } else if (age > 17 && age <= 29) {
                a = 154;
                b = 27;
                c = 717;
            } else if (age > 29 && age <= 59) {
                a = 113;
                b = 16;
                c = 901;
            } else {
                a = 88;
                b = 1128;
                c = 1071;
            }
            c *= 100;
            Divisor = 108;
        } else {
            if (age <= 17) {
                a = 74;
                b = 482;
                c = 217;
            } else if (age > 17 && age <= 29) {
                a = 133;
                b = 334;
                c = 35;
            } else if (age > 29 && age <= 59) {
                a = 87;
                b = 25;
                c = 865;
            } else {
                a = 92;
                b = 637;
                c = 302;
            }
            c *= 100;
            Divisor = 93;
        }

        // For a male aged 35, height 175, weight 70: 25 * 175 + 87 * 10 * 70 = 65275, and adding
        // 86500 gives 151775. Dividing by 93 gives 1631.98, which the int cast truncates to 1631.
        // From age 60, c is subtracted instead of added.
        Surplus = b * height + a * 10.0f * weight;
        Surplus = age < 60 ? Surplus + c : Surplus - c;
        Surplus = Surplus / Divisor;
        bmr = (int) Surplus;

        return bmr;
    }

    @Override
    protected int getBodyAgeValue() {
        int bodyage = 0;
        // Height and weight raised to fixed powers and scaled: weight 70 and height 175 give about
        // 1.80, so a lean mass of 61.08 gives a ratio of about 33.96.
        double a = Math.pow(weight, 0.444f) * Math.pow(height, 0.663f);
        a = 88.83f * a / 10000.0f;

        double fat = getFatPercent();
        double lean = 1.0f - fat / 100.0f;
        lean *= weight;

        double EtaNote = 0.1f;
        double DivNote2 = 0.032f;
        double YearNote2 = 28.746f;
        double DivNote1 = 0.097f;
        double YearNote1 = 21.99f;
        double CutNote = 10.74f;

        double BodyNote1 = 0;
        double BodyNote2 = 0;

        // Each branch turns the lean ratio and the fat percent into two age-like terms. In the
        // male branch, 33.96 and fat 12.74 give about -162.9 and -95.4.
        if (isFemale()) {
            BodyNote1 = lean / a;
            BodyNote1 = (34.668f - BodyNote1) / 0.1f;
            BodyNote2 = fat - CutNote;
            BodyNote2 = BodyNote2 / 0.2589f;
            EtaNote = 0.2f;
        } else {
            BodyNote1 = lean / a;
            BodyNote1 = (YearNote2 - BodyNote1) / DivNote2;
            BodyNote2 = fat - YearNote1;
            BodyNote2 = BodyNote2 / DivNote1;
        }

        // Blends actual age with the mean of the two terms, weighting age by 0.9, or by 0.8 where
        // isFemale() is true. Age 35 and a mean of about -129.2 give 31.5 - 12.9, truncated to 18.
        bodyage = (int) ((1.0f - EtaNote) * age + EtaNote * (BodyNote1 + BodyNote2) / 2.0f);

        return bodyage;
    }

    @Override
    protected int getScoreValue() {

        double fenshu = 0;

        double TiNote = 100;
        double DivNote = 18;
        double CutVal = 0;
        double YearNote = 1500;

        // The two sexes differ only in DivNote (15 vs 18) and CutVal (90000 vs 0); TiNote and
        // YearNote are the same for both.
        TiNote = isFemale() ? 100.0f : TiNote;
        DivNote = isFemale() ? 15.0f : DivNote;
        CutVal = isFemale() ? 90000f : CutVal;
        YearNote = isFemale() ? 1500f : YearNote;

        // For BMI 22, age 35, male: 22 * 100 * 22 * 18 = 871200, plus 35 * 1500 = 923700, over
        // 100000 gives 9.237. A negative sum becomes 0.
        double Debris = (int) (((getBmi() * TiNote) * getBmi()) * DivNote);
        Debris = age * YearNote + Debris - CutVal;


        Debris = Debris >= 0 ? Debris / 100000.0f : 0;
        double fatPercent = getFatPercent();
        // At a fat percent of 25.6 or more, the score is the truncated Debris, at least 1. Below
        // that, fatVal compares ten times fat with ten times Debris: within 0 to 10 it takes
        // Debris - 1, above 10 it takes Debris, and below 0 it takes floor(fat) - 1, floored at 1.
        // Fat 12.74 gives 35.03, so the result is 9.
        if (fatPercent >= 25.6) {
            if (Debris < 1) {
                fenshu = 1;
            } else {
                fenshu = (int) Debris;
            }
        } else {
            double fatVal = fatPercent * 10 - Debris * 10;
            if (fatVal >= 0 && fatVal <= 10) {
                fenshu = Debris;
                fenshu--;
            } else if (fatVal > 10) {
                fenshu = Debris;
            } else {
                fenshu = Math.floor(fatPercent) - 1;
            }

            if (fenshu < 1) {
                fenshu = 1;
            }
        }


        return (int) fenshu;
    }


    @Override
    protected ObesityLevel getObesityLevel() {
        ObesityLevel obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        // Percent above the default weight, e.g. weight 70 against 61.25 is about 14.3, NORMAL. A
        // zero default with a positive weight gives infinity (MORBID), and a NaN ratio fails every
        // test and stays INVALID.
        double ObesityValue = (weight - getDefaultPercent()) / getDefaultPercent();
        ObesityValue *= 100;

        if (ObesityValue <= 15) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (ObesityValue <= 32) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (ObesityValue <= 52) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (ObesityValue <= 74) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (ObesityValue <= 100) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else if (ObesityValue > 100) {
            obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }

        return obesityLevel;
    }

    @Override
    protected double getIdealWeight() {
        double Ideal = getFatPercent();
        float f_Sco = getScoreValue();
        float f_Ver = 0.0267f;
        float f_Weight = 1.0f;
        // Fat percent scaled by 1 - score * 0.0267, e.g. score 9 and fat 12.74 give about 9.68.
        // Scores above 37 make the factor negative.
        float f_Bel = f_Weight - f_Sco * f_Ver;
        return f_Bel * Ideal;
    }

    @Override
    protected double getSubcutaneousFat() {
        double Gender = getFatPercent();
        // Weight times the share left after the fat percent, e.g. 70 and 12.74 give about 61.08.
        Gender = 100 - Gender;
        double fat = weight * Gender / 100;
        return fat;
    }

    @Override
    protected double getFatRatio() {
        // Bone weight times 0.71.
        return getBoneWeight() * 0.71f;
    }

    @Override
    protected double getWaterWeight() {
        // Weight minus the default weight, e.g. 70 - 61.25 = 8.75; it is negative when weight is
        // below the default.
        return weight - getDefaultPercent();

    }

    @Override
    protected double getMuscleWeight() {
        double Coef = 0;
        // Percent coefficient by sex and age band; ages under 10 fall into the last, oldest band.
        if (isFemale()) {
            if (age >= 10 && age <= 17) {
                Coef = 17.0f;
            } else if (age > 17 && age <= 30) {
                Coef = 18.0f;
            } else if (age > 30 && age <= 40) {
                Coef = 18.4f;
            } else if (age > 40 && age <= 60) {
                Coef = 19.0f;
            } else {
                Coef = 19.4f;
            }
        } else {
            if (age >= 10 && age <= 17) {
                Coef = 22.0f;
            } else if (age > 17 && age <= 30) {
                Coef = 23.0f;
            } else if (age > 30 && age <= 40) {
                Coef = 23.4f;
            } else if (age > 40 && age <= 60) {
                Coef = 24.0f;
            } else {
                Coef = 24.4f;
            }
        }
        float MainPercent = 100.0f;
        Coef = weight * Coef;
        Coef /= MainPercent;

        // Fat weight minus weight * Coef / 100, floored at 0. A 70 kg male aged 35 gives 16.38, so
        // a fat weight of 14 yields 0.
        double bone = getFatWeight() - Coef;

        if (bone < 0) {
            bone = 0;
        }

        return bone;
    }

    @Override
    protected double getProteinWeight() {

        // Only a NaN from the fat hook leads to the exact 0 tested here, since its clamps
        // otherwise keep the value at 2 or more.
        if (getFatPercent() == 0) {
            return 0;
        }

        double Coef = 0.00f;

        if (isFemale()) {
            if (age < 18) {
                Coef = weight * 0.30;
            } else {
                Coef = weight * 0.25f;
            }
        } else {
            if (age < 18) {
                Coef = weight * 0.25f;
            } else {
                Coef = weight * 0.20;
            }
        }

        double Note = 0;


        // The result is never positive: it is bone weight minus Coef when bone weight is below
        // Coef, and 0 otherwise. For example, 70 kg gives an adult male Coef of 14, so a bone
        // weight of 2.8 returns -11.2.
        if (getBoneWeight() < Coef) {

            Note = getBoneWeight() - Coef;

        }

        return Note;
    }

    @Override
    protected BodyShape getBodyShape() {

        BodyShape bodyShape = BodyShape.VT_BODY_SHAPE_ERROR;
        int NoteFat = 2;
        int NoteMuscle = 2;

        // Fat grade 1, 2 or 3 comes from age-banded ranges whose middle range includes both ends.
        // The isFemale() branch uses lower ranges (9-24) than the other branch (19-36). A NaN
        // fails every test and gets grade 3.
        double Fat = getFatPercent();

        if (isFemale()) {
            if (age <= 18) {
                if (Fat < 9) {
                    NoteFat = 1;
                } else if (Fat >= 9 && Fat <= 21) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else if (age > 18 && age <= 40) {
                if (Fat < 10) {
                    NoteFat = 1;
                } else if (Fat >= 10 && Fat <= 21) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else if (age > 40 && age <= 60) {
                if (Fat < 11) {
                    NoteFat = 1;
                } else if (Fat >= 11 && Fat <= 22) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else {
                if (Fat < 13) {
                    NoteFat = 1;
                } else if (Fat >= 13 && Fat <= 24) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            }
        } else {
            if (age <= 18) {
                if (Fat < 19) {
                    NoteFat = 1;
                } else if (Fat >= 19 && Fat <= 33) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else if (age > 18 && age <= 40) {
                if (Fat < 20) {
                    NoteFat = 1;
                } else if (Fat >= 20 && Fat <= 34) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else if (age > 40 && age <= 60) {
                if (Fat < 21) {
                    NoteFat = 1;
                } else if (Fat >= 21 && Fat <= 35) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            } else {
                if (Fat < 22) {
                    NoteFat = 1;
                } else if (Fat >= 22 && Fat <= 36) {
                    NoteFat = 2;
                } else {
                    NoteFat = 3;
                }
            }
        }

        // The second grade comes from getBonePercent, not from a muscle hook. For example, 40.43
        // for an adult in the non-female branch is within 20-55, so it gets grade 2.
        double Encase = getBonePercent();
        if (isFemale()) {
            if (age <= 18) {
                if (Encase < 30) {
                    NoteMuscle = 1;
                } else if (Encase >= 30 && Encase <= 75) {
                    NoteMuscle = 2;
                } else {
                    NoteMuscle = 3;
                }
            } else {
                if (Encase < 25) {
                    NoteMuscle = 1;
                } else if (Encase >= 25 && Encase <= 55) {
                    NoteMuscle = 2;
                } else {
                    NoteMuscle = 3;
                }
            }
        } else {
            if (age <= 18) {
                if (Encase < 25) {
                    NoteMuscle = 1;
                } else if (Encase >= 25 && Encase <= 65) {
                    NoteMuscle = 2;
                } else {
                    NoteMuscle = 3;
                }
            } else {
                if (Encase < 20) {
                    NoteMuscle = 1;
                } else if (Encase >= 20 && Encase <= 55) {
                    NoteMuscle = 2;
                } else {
                    NoteMuscle = 3;
                }
            }
        }


        // Fat grade picks the row and the second grade picks the column of a 3 by 3 table. For
        // example, grades 1 and 2 give LEAN.
        if (NoteFat == 1 && NoteMuscle == 1) {
            bodyShape = BodyShape.VT_BODY_SHAPE_SLENDER;

        } else if (NoteFat == 1 && NoteMuscle == 2) {
            bodyShape = BodyShape.VT_BODY_SHAPE_LEAN;

        } else if (NoteFat == 1 && NoteMuscle == 3) {
            bodyShape = BodyShape.VT_BODY_SHAPE_WELL_BUILT;

        } else if (NoteFat == 2 && NoteMuscle == 1) {
            bodyShape = BodyShape.VT_BODY_SHAPE_SLIM;

        } else if (NoteFat == 2 && NoteMuscle == 2) {
            bodyShape = BodyShape.VT_BODY_SHAPE_FIT;

        } else if (NoteFat == 2 && NoteMuscle == 3) {
            bodyShape = BodyShape.VT_BODY_SHAPE_ATHLETIC;

        } else if (NoteFat == 3 && NoteMuscle == 1) {
            bodyShape = BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;

        } else if (NoteFat == 3 && NoteMuscle == 2) {
            bodyShape = BodyShape.VT_BODY_SHAPE_CHUBBY;

        } else if (NoteFat == 3 && NoteMuscle == 3) {
            bodyShape = BodyShape.VT_BODY_SHAPE_BEEFY;
        }

        return bodyShape;
    }

    @Override
    protected NutritionState getNutritionState() {
        NutritionState nutritionState = NutritionState.VT_NUTRITRUE_STATE_ERROR;
        double bmi = getBmi();

        // Each BMI band includes its upper bound, e.g. 24 is NORMAL and 24.01 is OVERNUTRITION; a
        // NaN BMI fails every test and stays ERROR.
        if (bmi <= 16) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;

        } else if (bmi > 16 && bmi <= 17.5) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;

        } else if (bmi > 17.5 && bmi <= 18.5) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;

        } else if (bmi > 18.5 && bmi <= 24) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_NORMAL;

        } else if (bmi > 24 && bmi <= 28) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;

        } else if (bmi > 28) {
            nutritionState = NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;

        }
        return nutritionState;
    }

    // Averages a BMI score and a fat score, each interpolated within its band.
    @Override
    protected int getScoreInt() {

        double fenshu = 0;
        double a = 16;
        double b = 0;
        double c = 0;
        double gObeNum = 18.5;
        double gFatNum = 0;
        double a_bmi = 0, b_bmi = 0;
        double a_fat = 0;
        double temp = getBmi();

        // The BMI score is base + (1 - |centre - BMI| / |centre - reference|) * span. In the
        // middle band, centre 22 gives 100 and BMI 20 gives about 90.86. At 18.5 or less, BMI 16
        // gives about 79.4. From 25, BMI 30 gives 73.2, and values above 50 drop below the base.
        if (temp <= 18.5) {
            gFatNum = 0;
            a_bmi = 50;
            b_bmi = 34;
        } else if (temp < 25) {
            gObeNum = 22;
            gFatNum = 18.5;
            a_bmi = 84;
            b_bmi = 16;
        } else {
            gObeNum = 25;
            gFatNum = 0;
            a_bmi = 30;
            b_bmi = 54;
        }

        double weight_Bmi = a_bmi + (1 - Math.abs(gObeNum - temp) / Math.abs(gObeNum - gFatNum)) * b_bmi;
        temp = getFatPercent();
        // The fat score uses the same shape: a is the centre and a_fat the reference, which stays
        // 0 outside the middle band. Ages under 10 use the last band. In the 41-60 middle band, a
        // keeps its initial 16.
        if (age >= 10 && age <= 17) {
            if (temp <= 12.1) {
                a = 12.1f;
                b = 50;
                c = 34;
            } else if (temp < 17) {
                a = 14.5;
                a_fat = 17;
                b = 84;
                c = 16;
            } else {
                a = 17;
                b = 30;
                c = 54;
            }
        } else if (age > 17 && age <= 30) {
            if (temp <= 12.5) {
                a = 12.5;
                b = 50;
                c = 34;
            } else if (temp < 18) {
                a = 15;
                a_fat = 18;
                b = 84;
                c = 16;
            } else {
                a = 18;
                b = 30;
                c = 54;
            }
        } else if (age > 30 && age <= 40) {
            if (temp <= 13.1) {
                a = 13.1f;
                b = 50;
                c = 34;
            } else if (temp < 18.4) {
                a = 15.5;
                a_fat = 18.4f;
                b = 84;
                c = 16;
            } else {
                a = 18.4f;
                b = 30;
                c = 54;
            }
        } else if (age > 40 && age <= 60) {
            if (temp <= 13.5) {
                a = 13.5;
                b = 50;
                c = 34;
            } else if (temp < 19) {
                a_fat = 19;
                b = 84;
                c = 16;
            } else {
                a = 19;
                b = 30;
                c = 54;
            }
        } else {
            if (temp <= 14.1) {
                a = 14.1f;
                b = 50;
                c = 34;
            } else if (temp < 19.4) {
                a = 16.5;
                a_fat = 19.4f;
                b = 84;
                c = 16;
            } else {
                a = 19.4f;
                b = 30;
                c = 54;
            }
        }

        // Age 35 and fat 12.74 give 50 + (1 - 0.36 / 13.1) * 34, about 83.07. With a BMI score of
        // 100, the average is 91.5, which is truncated to 91.
        fenshu = weight_Bmi * 0.5 + (b + (1 - Math.abs(a - temp) / Math.abs(a - a_fat)) * c) * 0.5;
        return (int) fenshu;
    }


}
