/*
 * Builds ordered lists of voice-clip file paths that speak a number or a temperature, and serves
 * as the base whose helpers the language subclasses override. The String encoders set the clip
 * directory first. They then append a lead clip, the hundreds clip from hundredDecode, the 0–99
 * clips from under_100, any decimal clips and, for temperatures, a unit clip. Each helper writes
 * into the caller's array from a given position and returns the next free one, so the calls are
 * chained in that order. Nothing checks the array's length, so a short array throws
 * ArrayIndexOutOfBoundsException.
 */
package evvavik.lang.decode;

import android.util.Log;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class LangCountry implements LanguageInterface {
    /**
     * Path prefix ending in "/", refreshed at the start of each String encoder and read by every
     * helper; the helpers never refresh it themselves.
     */
    private String languageDir;
    private String language;

	@Override
	public int encoder(int status_index, int value, int index, String[] ret_list) {
		return hundredWithoutAnd(status_index, value, index, ret_list);
	}

    @Override
    public int encoder(int status_index, float value, int index, int[] ret_list) {
        return 0;
    }

	/**
	 * Reads a float to one decimal. The value times ten is rounded once: for 123.46, 1235 gives
	 * whole part 123, remainder 23 and tenths 5. After the report clip come "100.mp3", "020.mp3",
	 * "003.mp3", "point.mp3", "005.mp3" when SharedPrefsUtil.Language is not 15.
	 */
	@Override
	public int encoder(int status_index, float value, int index, String[] ret_list) {
        Log.d("encoder", "enter");
		setLanguageDir(getLanguage());
		ret_list[index] = getLanguageDir()+report_str[status_index];
		index += 1;
		int hundred  = (int) (value / 100 % 10);
		if (hundred  >  0)
		{
			index = hundredDecode((int)value, index,false,ret_list);
		}
		int tmp = (int)(Math.round(value*10)/10);
		int tmp10 = tmp % 100;
		int tmp1 = (Math.round(value*10))%10;
		// The KGUNIT form speaks a remainder of 0 as "000.mp3"; the four-argument form adds
		// nothing for 0.
		if (ProductRef.KGUNIT)
		{
			index = under_100(tmp10,index,ret_list);
		}
		else
		{
			index = under_100(0,tmp10,index,ret_list);
		}
		if (tmp1>0) {
			ret_list[index] = (getLanguageDir() + "point.mp3");
			ret_list[index+1] = String.format("%s%03d.mp3", getLanguageDir(), tmp1);
			index +=2;
		}
		return index;
    }

	@Override
	public int encoder(int status_index, int value, int index, int[] ret_list) {
		return 0;
	}

    @Override
    public void encoder(int[] light_info, int[] ret_list) {
    }

    /**
     * light_info is {unit flag, whole part, one or two decimal digits}; flag 1 picks Fahrenheit
     * and any other value Celsius. {0, 36, 5} on the measure screen outside object mode gives
     * "your_body_temperature_is.mp3", "030.mp3", "006.mp3", "point.mp3", "005.mp3",
     * "degree_c.mp3".
     */
    @Override
    public void encoder(int[] light_info, String[] ret_list) {
        setLanguageDir(getLanguage());
        int index = 0;

        if (KiRef.SelectMode == KiRef.MODE.OBJECT.ordinal()) {
            // index stay 0
        } else if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
            ret_list[index] = (getLanguageDir()+"your_body_temperature_is.mp3");
            index += 1;
        } else {
            ret_list[index] = (getLanguageDir()+"your_body_temperature_was.mp3");
            index += 1;
        }

        int hundred = (int) (light_info[1] / 100 % 10);
        if (hundred > 0) {
            index = hundredDecode(light_info[1], index,false,ret_list);
        }

        index = under_100(hundred, light_info[1] % 100,index,ret_list);

        int count = light_info.length;
        if (count == 3)//light_info[2] is float point value.
        {
            if (light_info[2] != 0) {
                ret_list[index] = (getLanguageDir() + "point.mp3");
                ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
                System.out.println(ret_list[index+1]);
                index +=2;
            }
        }
        else if(count == 4)//light_info is int point first sting and float point value.
        {
            // Two decimals are read digit by digit, so a 0 digit still yields "000.mp3" when the
            // other digit is non-zero.
            if(light_info[2] != 0 || light_info[3] != 0) {
                ret_list[index] = (getLanguageDir() + "point.mp3");
                ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
                ret_list[index+2] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[3]));
                index +=3;
            }
        }

        // The unit clip is written without advancing the index, and its slot must exist in
        // ret_list.
        if (light_info[0] == 1) {
            ret_list[index] = (getLanguageDir() + "degree_f.mp3");
        } else {
            ret_list[index] = (getLanguageDir() + "degree_c.mp3");
        }
    }

    public String getLanguageDir() {
        return languageDir;
    }

    /**
     * Builds rawFileDir/select_other_language/ from ProductRef; the argument is not read.
     */
    public void setLanguageDir(String languageDir) {
        this.languageDir = ProductRef.rawFileDir+"/"+ProductRef.select_other_language+"/";
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Ids 7 and 12 yield only the report clip. Otherwise the position hundredDecode returns
     * becomes under_100's start, so 245 gives "200.mp3", "040.mp3", "005.mp3" after the report
     * clip.
     */
    public int hundredWithoutAnd(int id, int value, int i, String[] mp3_list) {
        setLanguageDir(getLanguage());
        mp3_list[i] = getLanguageDir()+report_str[id];
        i += 1;
        int hundred;
        //call hundredDeocde
        if (id != 7 && id != 12) {
            hundred =  hundredDecode(value, i, Boolean.valueOf(false), mp3_list) ;
            //call fu under_100
            i = under_100( value/100%10, value%100, hundred, mp3_list);
        }
        return i ;
    }

    /**
     * Like hundredWithoutAnd, but "and.mp3" follows the hundreds when the remainder is non-zero:
     * 105 gives "100.mp3", "and.mp3", "005.mp3".
     */
    public int hundredWithAnd(int id, int value, int i, String[] mp3_list) {
        setLanguageDir(getLanguage());
        mp3_list[i] = ( getLanguageDir()+ report_str[id]);
        i += 1;
        int hundred;
        //call hundredDeocde
        if (id != 7 && id != 12) {
            hundred =  hundredDecode(value, i, Boolean.valueOf(true), mp3_list) ;
            //call fu under_100
            i = under_100( value/100%10 , value%100, hundred, mp3_list);
        }
        return i ;
    }

    /**
     * Only the hundreds digit counts, so thousands are dropped. With SharedPrefsUtil.Language 15
     * the hundreds clip is written only when the remainder is 0 or ends in a non-zero digit: 100
     * and 125 get it, 120 does not.
     */
    public int hundredDecode(int value,int i, Boolean status, String[] mp3_list) {
        int hundred  = (int) (value / 100 % 10);
        int tmp1 = value - hundred *100;

        if (hundred > 0) {
            if (SharedPrefsUtil.Language != 15) {
                mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
                i += 1;
            } else if (SharedPrefsUtil.Language == 15) {
                if (tmp1%10 == 0) {
                    if(value %100 == 0 )
                    {mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
                        i += 1;}
                } else {
                    mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
                    i += 1;
                }
            }
            if (tmp1 > 0 && status) {
                mp3_list[i] = (getLanguageDir() + "and.mp3");
                i += 1;
            }
        }


        return i;
    }

    /**
     * Ignores hundred. Values 1–20 are single clips, and larger values a tens clip plus a units
     * clip if the units are non-zero (47 gives "040.mp3", "007.mp3"). A value of 0 adds nothing.
     */
    @Override
    public int under_100(int hundred, int value, int i, String[] mp3_list) {
        if (value > 20) {
            int tmp10 = value / 10;
            int tmp = value % 10;
            mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp10 * 10));
            i += 1;
            if (tmp != 0) {
                mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp));
                i += 1;
            }
        } else if (value > 0) {
            mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), value));
            i += 1;
        }
        return i;
    }

    @Override
    public int under_100(int hundred, int value, int i, int[] mp3_list) {
        return 0;
    }

    /**
     * Like the four-argument form, except that 0 gives "000.mp3" and, while KGUNIT is set, 1–9 get
     * a leading "000.mp3" (5 gives "000.mp3", "005.mp3").
     */
    public int under_100(int value, int index,String[] ret_list) {
        int tmp10 =0;
        int tmp=0;
        if (value <=20) {
            if (value > 0 && value < 10 && ProductRef.KGUNIT) {
                ret_list[index] = ( String.format("%s%03d.mp3", getLanguageDir(),0));
                ret_list[index+1] = ( String.format("%s%03d.mp3", getLanguageDir(),value));
                index +=2;
            }
            else {

                ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), value));
                index += 1;
            }
        }
        else
        {
            tmp10 = value/10;
            tmp=value%10;
            ret_list[index] = ( String.format("%s%03d.mp3",getLanguageDir(),tmp10*10));
            index +=1;
            if (tmp != 0) {
                ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), tmp));
                index += 1;
            }
        }

        return index;
    }

}
