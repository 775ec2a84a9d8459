/*
 * Composes a plain-text result message for the product selected in shared state, reading the last
 * measurement from static fields of ProductRef. The constructor picks the product from
 * select_type, resolves the watch product through KwRef, and builds product-specific lines. It
 * then ends the message with the result date, the time and a closing greeting. If no product
 * resolves, the message stays null. setSmsString(int[]) works the other way, writing raw values
 * into those shared fields for a later message.
 */
package evvavik.misc;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.kp.KpFunc;
import evvavik.kw.KwRef;

import static evvavik.com.mainpage.ProductRef.*;

public class SendResult {
    /**
     * Stays null until a constructor run reaches a product, and stays null when the constructor
     * returns early.
     */
    private String smsString = null;

    public SendResult() {
        // select_type is used as an ordinal of PID, so it must be within the enum's range.
        PID curPid = PID.values()[select_type];
        if (curPid == PID.OUWATCH) {
            curPid = KwRef.getCurPid();
        }
        if (curPid == null) return;
        switch (curPid) {
            case KP:
                // In card mode the card ID takes the place of the user name, but only when both
                // the card name and the card ID are set.
                if (isCardMode && CardName != null && CardID != null) {
                    setSmsString("[" + CardID + "]\n" + "[" + Systolic + " mmHg]\n"
                            + "[" + Diastolic + " mmHg]\n" + "[" + Pulse + " /min]\n");
                } else {
                    setSmsString("[" + userName + "]\n" + "[" + Systolic + " mmHg]\n"
                            + "[" + Diastolic + " mmHg]\n" + "[" + Pulse + " /min]\n");
                }

                // haveTemp is set by setSmsString(int[]) when the raw temperature exceeds 38.
                // temperatureF is converted to Celsius when Scale is true and printed as is
                // otherwise.
                if (haveTemp) {
                    if (Scale) {
                        setSmsString(getSmsString() + "[" + KpFunc.TempF2C(temperatureF) + "\u2103] \n");
                    } else {
                        setSmsString(getSmsString() + "[" + temperatureF + "\u2109] \n");
                    }
                }

                if (IPD) {
                    setSmsString(getSmsString() + "[IPD]");
                }

                setSmsString(getSmsString() + "----------------------------");
                break;
            case KI:
                setSmsString("[" + userName + "]\n[");


                // On the history screen, the Celsius value comes from Systolic and the Fahrenheit
                // one from Diastolic, both in tenths. Live results use value_pressure in tenths of
                // a Celsius degree, converted by KiFunc.TempC2F for Fahrenheit; 365 prints 36.5.
                if (screen_type == (SCREEN_TYPE.HISTORY_TO_RESULT.ordinal())) {
                    if (Scale) {
                        setSmsString(getSmsString() + Systolic / 10.0 + " \u2103]\n[");

                    } else {
                        setSmsString(getSmsString() + Diastolic / 10.0 + " \u2109]\n[");
                    }

                } else {
                    if (Scale) {
                        setSmsString(getSmsString() + value_pressure / 10.0 + " \u2103]\n[");

                    } else {
                        setSmsString(getSmsString() + KiFunc.TempC2F(value_pressure) / 10.0 + " \u2109]\n[");
                    }

                }
                // SelectMode is used as an ordinal of KiRef.MODE, and modes not listed add no
                // label.
                switch(KiRef.MODE.values()[KiRef.SelectMode] ) {
                    case OBJECT:
                        setSmsString(getSmsString() + "Object]\n");
                        break;
                    case FOREHEAD:
                        setSmsString(getSmsString() + "Forehead]\n");
                        break;
                    case EAR:
                        setSmsString(getSmsString() + "Ear]\n");
                        break;
                    default:
                        break;
                }
                break;

            case KD:

                setSmsString("[" + userName + "]\n[");


                switch (KdRef.getProduct()) {
                    case BBT:
                        // Basal readings are in hundredths, so 3655 prints 36.55 with two
                        // decimals.
                        if (Scale) {
                            setSmsString(getSmsString() + String.format("%.2f", Systolic / 100.0) + " \u2103]\n");
                        } else {
                            setSmsString(getSmsString() + String.format("%.2f", Diastolic / 100.0) + " \u2109]\n");
                        }
                        break;
                    case DTT:
                        // Restarts the message with the same name line, then adds one temperature
                        // chosen the same way as in the KI case.
                        setSmsString("[" + userName + "]\n[");
                        if (screen_type == (SCREEN_TYPE.HISTORY_TO_RESULT.ordinal())) {
                            if (Scale) {
                                setSmsString(getSmsString() + Systolic / 10.0 + " \u2103]\n");
                            } else {
                                setSmsString(getSmsString() + Diastolic / 10.0 + " \u2109]\n");
                            }
                        }else{
                            if (Scale) {
                                setSmsString(getSmsString() + value_pressure / 10.0 + " \u2103]\n");
                            } else {
                                setSmsString(getSmsString() + KiFunc.TempC2F(value_pressure)/ 10.0  + " \u2109]\n");
                            }
                        }
                        break;
                    case NFC:
                        // In bath mode, Systolic, Pulse and Diastolic hold the max, latest and min
                        // readings scaled by 1000. Each one shows as L below 50000, H above
                        // 122000, or a number in between.
                        if( KdRef.TYPE.BATH == KdRef.getType() ) {

                            float max = Systolic;
                            float latest = Pulse;
                            float min = Diastolic;
                            String strmax,strlatest,strmin;

                            if(max < 50000) {
                                strmax = " L ";
                            } else if (max > 122000) {
                                strmax = " H ";
                            } else {
                                if(Scale) {
                                    // Example: 98600 becomes (98600 - 32000) * 5 / 9 = 37000.
                                    max = (max - 32000) * 5 / 9;
                                }
                                // Dividing by 100, truncating, then dividing by 10 keeps one
                                // decimal without rounding. 37000 gives 37.0, and 98650 shown in
                                // Fahrenheit gives 98.6.
                                strmax = String.valueOf(((int) (max / 100)) / 10.0f);
                            }

                            if(latest < 50000) {
                                strlatest = " L ";
                            } else if (latest > 122000) {
                                strlatest = " H ";
                            } else {
                                if(Scale) {
                                    latest = (latest - 32000) * 5 / 9;
                                }
                                strlatest = String.valueOf(((int) (latest / 100)) / 10.0f);
                            }

                            if(min < 50000) {
                                strmin = " L ";
                            } else if (min > 122000) {
                                strmin = " H ";
                            } else {
                                if(Scale) {
                                    min = (min - 32000) * 5 / 9;
                                }
                                strmin = String.valueOf(((int) (min / 100)) / 10.0f);
                            }


                            if(Scale) {
                                // No leading bracket here, because the name line already ends with
                                // one.
                                setSmsString(getSmsString() + "Max : " + strmax + " \u2103]\n");
                                setSmsString(getSmsString() +"[Latest : " + strlatest + " \u2103]\n");
                                setSmsString(getSmsString() +"[Min : " + strmin + " \u2103]\n");


                            }else {
                                setSmsString(getSmsString() + "Max : " + strmax + " \u2109]\n");
                                setSmsString(getSmsString() +"[Latest : " + strlatest + " \u2109]\n");
                                setSmsString(getSmsString() +"[Min : " + strmin + " \u2109]\n");
                            }
                        }else {
                            // Other NFC types rebuild the message as a single temperature, chosen
                            // the same way as in the KI case.
                            setSmsString("[" + userName + "]\n[");
                            if (screen_type == (SCREEN_TYPE.HISTORY_TO_RESULT.ordinal())) {
                                if (Scale) {
                                    setSmsString(getSmsString() + Systolic / 10.0 + " \u2103]\n");
                                } else {
                                    setSmsString(getSmsString() + Diastolic / 10.0 + " \u2109]\n");
                                }
                            }else{
                                if (Scale) {
                                    setSmsString(getSmsString() + value_pressure / 10.0 + " \u2103]\n");
                                } else {
                                    setSmsString(getSmsString() + KiFunc.TempC2F(value_pressure)/ 10.0  + " \u2109]\n");
                                }
                            }
                        }
                        break;
                    default:

                        // Unlisted products show Systolic or Diastolic in tenths, depending on the
                        // scale.
                        if (Scale) {
                            setSmsString(getSmsString() + Systolic / 10.0 + " \u2103]\n");
                        } else {
                            setSmsString(getSmsString() + Diastolic / 10.0 + " \u2109]\n");
                        }
                        break;
                }

                break;

            case KG:

                // With KGUNIT, integer division drops the tenth, so Systolic 1055 prints 105
                // mg/dL; otherwise it prints 105.5 mmol/L.
                if (KGUNIT) {
                    setSmsString("[" + userName + "]\n[" + Systolic / 10 + " mg/dL]\n");
                } else {
                    setSmsString("[" + userName + "]\n[" + Systolic / 10.0 + " mmol/L]\n");
                }
                // ACPC 0 tags the reading AC, and any other value tags it PC.
                if (ACPC == 0) {
                    setSmsString(getSmsString() + "[AC]\n");
                } else {
                    setSmsString(getSmsString() + "[PC]\n");

                }
                break;

            case KB:
                // Weight and bone go through getWeight and are shown in the unit
                // WeiUnit[iWeiUnitShow] with one decimal. Weight is divided by ten after getWeight
                // and bone before it. The other values are kept in tenths.
                setSmsString("[" + userName + "]\n[" + "WEIGHT: " + String.format("%4.1f", (getWeight(Weight) / 10.0)) + " " + WeiUnit[iWeiUnitShow] + "]\n" + "[" + "BMI: " + Bmi / 10.0 + " Kg/m2]\n" + "[" + "FAT: " + Fat / 10.0 + " %]\n" +
                        "[" + "VISFAT: " + Visfat / 10.0 + " %]\n" + "[" + "BONE: " + String.format("%4.1f", (getWeight(Bone / 10.0))) + " " + WeiUnit[iWeiUnitShow] + "]\n" + "[" + "WATER: " + Water / 10.0 + " %]\n" + "[" + "MUSCLE: " + Muscle / 10.0 + " %]\n" + "[" + "BMR: " + Bmr / 10.0 + " Kcal]\n");
                break;
            default:
                break;
        }

        // Runs for every product that resolved, including products no case matched.
        setSmsString(getSmsString() + "[" + resultDate + "," + resultTime + "]\n" + "EvvaVik wishes you the best of health.");

    }

    public String getSmsString() {
        return smsString;
    }

    /**
     * Leaves the message untouched and returns it as is. It copies a raw reading into the shared
     * fields: data[1] to Systolic, data[2] to Diastolic, data[3] to Pulse, bit 0 of data[4] to
     * IPD, and data[5] to temperatureF. So data needs at least six entries, and data[0] is
     * ignored.
     */
    public String setSmsString(int[] data) {

        Systolic = data[1];
        Diastolic = data[2];
        Pulse = data[3];
        IPD = (1 == (data[4] & 0x01));

        temperatureF = data[5];
        // A raw temperature of 38 or less counts as no temperature, so the KP message leaves it
        // out.
        haveTemp = (temperatureF > 38) ? true : false;

        return smsString;
    }

    public void setSmsString(String smsString) {
        this.smsString = smsString;
    }


}
