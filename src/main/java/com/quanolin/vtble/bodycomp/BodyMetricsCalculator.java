/*
 * Turns a raw body-composition packet from a scale into derived readings for one user. parse
 * (reached through withRawBytes) copies the packet into unsigned ints and hands it to the base
 * class. It then sets isError and an error code from bytes 6 and 7. The protected getters read
 * fixed byte pairs as big-endian tenths and combine them with the inherited weight, height, age
 * and gender. They return 0 while isError is set, so parse must run on a packet of at least 17
 * bytes before any getter is called.
 */
package com.quanolin.vtble.bodycomp;

import com.quanolin.vtble.Scale.ScaleInfo;
import com.quanolin.vtble.Scale.ScaleUserInfo;

/**
 * <p>
 * 体脂成分解析
 * </p>
 *
 */
public class BodyMetricsCalculator extends BodyCalculator {

    /**
     * Unsigned copy of the last parsed packet (each byte masked to 0..255). Every getter reads it,
     * so it stays null until parse runs.
     */
    private int[] rawData;

    /**
     * 是否出现误差
     */
    private boolean isError = false;

    /**
     * Lazily creates one shared instance, so each parse overwrites the rawData and isError seen by
     * every caller.
     */
    public static BodyMetricsCalculator getInstance() {
        if (instance11 == null) {
            instance11 = new BodyMetricsCalculator();
        }
        return instance11;
    }

    protected static BodyMetricsCalculator instance11;


    /**
     * 按性别由脂肪率求出估算值，再与年龄加权平均
     */
    protected double calcMuscleMass(double fatRate) {
        // Fat-free mass, e.g. 70 kg at 20 % fat gives 56 kg.
        double fatFreeWeight = weight * (1 - fatRate / 100);

        double mmr;
        double wr;
        double hr;
        // weightRatio is used twice in each gender branch: first as the divisor for hr, then
        // reassigned as the blend factor applied on the return line.
        double weightRatio = 0.1F;

        if (gender == 0) {
            //男
            weightRatio = 1 / 10F;
            hr = (34.668 - (fatFreeWeight / calcBoneBase(weight, height))) / weightRatio;
            wr = (fatRate - 10.74) / 0.2589;
            weightRatio = 0.2F;
        } else if (gender == 1) {
            //女
            weightRatio = 1 / 31.25F;
            hr = (28.746 - (fatFreeWeight / calcBoneBase(weight, height))) / weightRatio;
            wr = (fatRate - 21.99) / 0.097;
            weightRatio = 0.1F;
        } else {
            // Any gender value other than 0 or 1 skips the formulas and uses fixed hr and wr of
            // 0.1.
            weightRatio = 0.2;
            hr = 0.1;
            wr = 0.1;
        }

        mmr = (hr + wr) / 2;

        // Weighted blend of age and the estimate; for gender 0 this is 0.8 × age + 0.2 × mmr, for
        // gender 1 it is 0.9 × age + 0.1 × mmr.
        return (1 - weightRatio) * age + weightRatio * mmr;
    }

    /**
     * 骨骼基础量
     */
    protected double calcBoneBase(double weight, double height) {
        return Math.pow(weight, 0.444) * Math.pow(height, 0.663) * 88.83 / 10000;
    }

    @Override
    public BodyCalculator withRawBytes(ScaleUserInfo userInfo, byte[] bytes) {
        return parse(userInfo, bytes);
    }

    public BodyMetricsCalculator parse(ScaleUserInfo userInfo, byte[] bytes) {
        rawData = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            rawData[i] = bytes[i] & 0xFF;
        }
        // rawData is filled before the base class sees the packet, and the error check below runs
        // after that call, so it is the last to set scaleInfo's error code.
        super.withRawBytes(userInfo, bytes);
        // 第 6、7 字节任一为 0xFF 时视为无效数据
        if (rawData[6] != 0xFF && rawData[7] != 0xFF) {
            isError = false;
            scaleInfo.setErrorCode(0);
        } else {
            scaleInfo.setErrorCode(4009);
            isError = true;
        }
        return this;
    }

    @Override
    protected double getDefaultPercent() {
        // Standard weight from height in cm, 24.2 × h² / 10000 for women and 20.0 × h² / 10000
        // otherwise; a 160 cm woman gives 24.2 × 25600 / 10000 ≈ 61.95 kg.
        return (isFemale() ? 24.2f : 20.0f) * height * height / 10000f;
    }

    @Override
    protected double getFatPercent() {
        //6+7
        double value = (rawData[6] * 256 + rawData[7]) / 10.0;

        return isError ? 0 : value;
    }

    @Override
    protected double getFatWeight() {
        // Fat mass in kg, e.g. 70 kg × 20.0 / 100 = 14 kg; 0 on error because getFatPercent is 0.
        return weight * getFatPercent() / 100f;
    }

    @Override
    protected double getMusclePercent() {
        //8+9
        double value = (rawData[8] * 256 + rawData[9]) / 10.0;
        return isError ? 0 : value;
    }

    @Override
    protected double getWaterPercent() {
        // Scales weight by the percentage read from bytes 8–9.
        return weight * getMusclePercent() / 100f;
    }

    @Override
    protected double getProteinPercent() {
        //10+ 11
        double value = (rawData[10] * 256 + rawData[11]) / 10.0;
        return isError ? 0 : value;
    }

    @Override
    protected double getBonePercent() {
        //12 13
        double value = (rawData[12] * 256 + rawData[13]) / 10.0;
        return isError ? 0 : value;
    }

    @Override
    protected double getBoneWeight() {
        // Bone percent from bytes 12–13 turned into kg of body weight.
        return weight * getBonePercent() / 100.0F;
    }

    @Override
    protected double getVisceralValue() {
        //12+13
        double value = (rawData[12] * 256 + rawData[13]) / 10.0 * 0.625;
        return isError ? 0 : value;
    }

    @Override
    protected double getMetabolicValue() {
        // Fixed value, independent of the packet and of isError.
        return -10000.0;
    }

    @Override
    protected int getBmrValue() {
        //15+16
        int value = rawData[15] * 256 + rawData[16];
        return isError ? 0 : value;
    }

    @Override
    protected int getBodyAgeValue() {
        // Uses the age/fat blend from calcMuscleMass, truncated toward zero by the int cast.
        return isError ? 0 : (int) calcMuscleMass(getFatPercent());
    }

    @Override
    protected int getScoreValue() {
        //14
        int value = rawData[14];
        if (isError) value = 0;
        // Clamped to at least 1, so an error packet reports 1 rather than 0.
        if (value < 1) value = 1;
        return value;
    }

    /**
     * 肥胖程度：按体重超出标准体重的百分比划分
     *
     * @return
     */
    @Override
    protected ScaleInfo.ObesityLevel getObesityLevel() {
        // Percent above the standard weight, e.g. a 170 cm man has standard 57.8 kg, so 70 kg
        // gives about 21.1 % and falls in the overweight band.
        double weightPercent = 100 * ((weight - getDefaultPercent()) / getDefaultPercent());

        if (weightPercent <= 15) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (weightPercent <= 32) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (weightPercent <= 52) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (weightPercent <= 74) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (weightPercent <= 100) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else if (weightPercent > 100) {
            return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_MORBID;
        }
        return ScaleInfo.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    @Override
    protected double getIdealWeight() {
        // Subtracts raw byte 14 (the byte getScoreValue reads) from the fat percent.
        double value = getFatPercent() - rawData[14];
        return isError ? 0 : value;
    }


    @Override
    protected double getSubcutaneousFat() {
        // Weight minus its fat share, e.g. 70 kg at 20 % gives 56 kg.
        double value = weight * (1 - (getFatPercent() / 100));
        return isError ? 0 : value;
    }

    @Override
    protected double getFatRatio() {
        // Bone weight times a fixed 0.71.
        return getBoneWeight() * 0.71F;
    }

    @Override
    protected double getWaterWeight() {
        // Difference between measured weight and the height-based standard from getDefaultPercent;
        // it can be negative.
        return weight - getDefaultPercent();
    }

    /**
     * 体脂重量减去按性别、年龄取的标准量，最小为 0
     *
     * @return
     */
    @Override
    protected double getMuscleWeight() {
        // Ages outside the listed bands, including ages below 10, fall to the last else of each
        // gender branch (19.4 or 24.4).
        double min = 17.0F;
        if (isFemale()) {
            if (age >= 10 && age <= 17) {
                min = 17.0F;
            } else if (age > 17 && age <= 30) {
                min = 18.0F;
            } else if (age > 30 && age <= 40) {
                min = 18.4F;
            } else if (age > 40 && age <= 60) {
                min = 19.0F;
            } else {
                min = 19.4F;
            }
        } else {

            if (age >= 10 && age <= 17) {
                min = 22.0F;
            } else if (age > 17 && age <= 30) {
                min = 23.0F;
            } else if (age > 30 && age <= 40) {
                min = 23.4F;
            } else if (age > 40 && age <= 60) {
                min = 24.0F;
            } else {
                min = 24.4F;
            }
        }

        // Converts the percentage to kg, e.g. a 25-year-old man at 70 kg gives 23 × 70 / 100 =
        // 16.1 kg. With 14 kg of fat mass the difference is negative, so the method returns 0.
        min = min * weight / 100.0F;

        double muscle = getFatWeight() - min;

        return muscle < 0 ? 0 : muscle;

    }

    @Override
    protected double getProteinWeight() {
        double muscle = 0.3f;
        if (isFemale()) {
            if (age < 18) {
                muscle = 0.3f;
                // Each branch returns bone weight minus weight × threshold when bone weight is
                // below it, else 0, so the result is zero or negative. An adult man at 70 kg with
                // 7 kg bone weight gets 7 − 14 = −7.
                return getBoneWeight() < (weight * muscle) ? getBoneWeight() - (weight * muscle) : 0;
            } else {
                muscle = 0.25f;
                return getBoneWeight() < (weight * muscle) ? getBoneWeight() - (weight * muscle) : 0;
            }
        } else {
            if (age < 18) {
                muscle = 0.25f;
                return getBoneWeight() < (weight * muscle) ? getBoneWeight() - (weight * muscle) : 0;

            } else {
                muscle = 0.2f;
                return getBoneWeight() < (weight * muscle) ? getBoneWeight() - (weight * muscle) : 0;

            }
        }
    }

    @Override
    protected ScaleInfo.BodyShape getBodyShape() {
        double fat = getFatPercent();
        double bone = getBonePercent();


        // Each level is 1 (below band), 2 (inside) or 3 (above), set from the fat percent with
        // age-banded limits that differ between the isFemale branch and the other branch.
        int fatLeve = 2;
        if (isFemale()) {
            if (age <= 18) {
                if (fat < 9) {
                    fatLeve = 1;
                } else if (fat > 21) {
                    fatLeve = 3;
                }
            } else if (age <= 40) {
                if (fat < 10) {
                    fatLeve = 1;
                } else if (fat > 21) {
                    fatLeve = 3;
                }
            } else if (age <= 60) {
                if (fat < 11) {
                    fatLeve = 1;
                } else if (fat > 22) {
                    fatLeve = 3;
                }

            } else {
                if (fat < 13) {
                    fatLeve = 1;
                } else if (fat > 24) {
                    fatLeve = 3;
                }
            }
        } else {
            if (age <= 18) {
                if (fat < 19) {
                    fatLeve = 1;
                } else if (fat > 33) {
                    fatLeve = 3;
                }
            } else if (age <= 40) {
                if (fat < 20) {
                    fatLeve = 1;
                } else if (fat > 34) {
                    fatLeve = 3;
                }
            } else if (age <= 60) {
                if (fat < 21) {
                    fatLeve = 1;
                } else if (fat > 35) {
                    fatLeve = 3;
                }

            } else {
                if (fat < 22) {
                    fatLeve = 1;
                } else if (fat > 36) {
                    fatLeve = 3;
                }
            }
        }


        // Same three-level scheme applied to the bytes 12–13 percentage, with only two age bands
        // (up to 18 and older).
        int boneLeve = 2;

        if (isFemale()) {
            if (age <= 18) {
                if (bone < 30) {
                    boneLeve = 1;
                } else if (bone > 75) {
                    boneLeve = 3;
                }
            } else {
                if (bone < 25) {
                    boneLeve = 1;
                } else if (bone > 55) {
                    boneLeve = 3;
                }
            }
        } else {
            if (age <= 18) {
                if (bone < 25) {
                    boneLeve = 1;
                } else if (bone > 65) {
                    boneLeve = 3;
                }
            } else {
                if (bone < 20) {
                    boneLeve = 1;
                } else if (bone > 55) {
                    boneLeve = 3;
                }
            }
        }


        // The nine checks form a 3×3 grid of fat level by bone level; since both levels are always
        // 1, 2 or 3, one of them always returns.
        if (fatLeve == 1 && boneLeve == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLENDER;
        }
        if (fatLeve == 1 && boneLeve == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_LEAN;
        }
        if (fatLeve == 1 && boneLeve == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        }
        if (fatLeve == 2 && boneLeve == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_SLIM;
        }
        if (fatLeve == 2 && boneLeve == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_FIT;
        }
        if (fatLeve == 2 && boneLeve == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        }
        if (fatLeve == 3 && boneLeve == 1) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        }
        if (fatLeve == 3 && boneLeve == 2) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_CHUBBY;
        }
        if (fatLeve == 3 && boneLeve == 3) {
            return ScaleInfo.BodyShape.VT_BODY_SHAPE_BEEFY;
        }

        return ScaleInfo.BodyShape.VT_BODY_SHAPE_ERROR;
    }

    @Override
    protected ScaleInfo.NutritionState getNutritionState() {
        //BMI 时判断。
        double bmi = getBmi();

        // Upper bounds are inclusive, so a BMI of exactly 24 is normal and exactly 28 is
        // over-nutrition.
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

    /**
     * BMI 得分与体脂率得分各占一半的综合分
     */
    @Override
    protected int getScoreInt() {


        double bmi = getBmi();
        double v = 0;
        double standard = 50.0;
        //Bmi
        double offset = 0;
        double rang = 0;
        double span = 0;
        // Piecewise-linear score, standard + span × (1 − distance / range), peaking at the band's
        // anchor. BMI 22 scores 84 + 16 × 1 = 100, and both band edges score 84 (18.5 gives 50 +
        // 34, 25 gives 30 + 54).
        if (bmi <= 18.5) {
            offset = 18.5;
            standard = 50.0;
            v = Math.abs(offset - bmi);
            rang = Math.abs(offset - 0);
            span = 34;
        } else if (bmi < 25) {
            offset = 22;
            standard = 84.0;
            v = Math.abs(offset - bmi);
            rang = Math.abs(offset - 18.5);
            span = 16;

        } else {
            offset = 25;
            standard = 30.0;
            v = Math.abs(offset - bmi);
            rang = Math.abs(offset - 0);
            span = 54;
        }


        // Above BMI 50 the low band's v exceeds rang, so the score drops below 30; BMI 30 gives 30
        // + 54 × (1 − 5/25) = 73.2.
        double bmiScore = standard + span * (1 - v / rang);

        double offset1 = 0;
        double rang1 = 0;
        double standard1 = 0;
        double v1 = 0;
        double span1 = 0;

        double fat = getFatPercent();

        // Ages below 10 fail this test and are scored in the next band, which only checks age ≤
        // 30.
        if (age >= 10 && age <= 17) {
            if (fat <= 12.1) {
                offset1 = 12.1F;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 34;
                standard1 = 50;
            } else if (fat < 17) {
                offset1 = 14.5;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 17);
                span1 = 16;
                standard1 = 84;

            } else {
                offset1 = 17;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 54;
                standard1 = 30;
            }

        } else if (age <= 30) {
            if (fat <= 12.5) {
                offset1 = 12.5;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 34;
                standard1 = 50;
            } else if (fat < 18) {
                // The middle band anchors off-centre, so for ages 18–30 a fat of 15 scores 100
                // while 12.5 and 18 both score 84.
                offset1 = 15;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 18);
                span1 = 16;
                standard1 = 84;

            } else {
                offset1 = 18;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 54;
                standard1 = 30;
            }


        } else if (age <= 40) {
            if (fat <= 13.1) {
                offset1 = 13.1F;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 34;
                standard1 = 50;
            } else if (fat < 18.4) {
                offset1 = 15.5;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 18.4F);
                span1 = 16;
                standard1 = 84;

            } else {
                offset1 = 18.4F;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 54;
                standard1 = 30;
            }
        } else if (age <= 60) {
            if (fat <= 13.5) {
                offset1 = 13.5;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 34;
                standard1 = 50;
            } else if (fat < 19) {
                offset1 = 16;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 19);
                span1 = 16;
                standard1 = 84;

            } else {
                offset1 = 19;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 54;
                standard1 = 30;
            }
        } else {
            if (fat <= 14.1) {
                offset1 = 14.1F;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 34;
                standard1 = 50;
            } else if (fat < 19.4) {
                offset1 = 16.5;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 19.4F);
                span1 = 16;
                standard1 = 84;

            } else {
                offset1 = 19.4F;
                v1 = Math.abs(offset1 - fat);
                rang1 = Math.abs(offset1 - 0);
                span1 = 54;
                standard1 = 30;
            }
        }

        // On an error packet fat is 0, which lands in the low band and scores exactly 50.
        double fateScore = standard1 + span1 * (1 - v1 / rang1);
        // Equal-weight average truncated toward zero, e.g. BMI score 100 and fat score 84 give 92.
        return (int) ((bmiScore * 0.5 + fateScore * 0.5));
    }
}
