/*
 * Reads numbers with no "and" clips and uses special clips for a units digit of 1. A units 1 after
 * a hundreds clip or a tens clip of 10 becomes "+001.mp3", and 21, 31 and so on up to 91 become
 * one clip each. Unlike the other encoders, the unit clip follows ProductRef.Scale, not
 * light_info[0].
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class ThType extends LangCountry {


	/**
	 * Ignores status, so no "and.mp3" is ever added, and applies no SharedPrefsUtil.Language rule.
	 */
	@Override
	public int hundredDecode(int value,int i, Boolean status, String[] mp3_list) {
		int hundred  = (int) (value / 100 % 10);

		if (hundred > 0) {
			mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
			i += 1;
		}

		return i;
	}

	@Override
	public void encoder(int[] light_info, String[] ret_list) {
		setLanguageDir(getLanguage());
		int index = 0;

		if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()) {
				ret_list[index] = (getLanguageDir() + "your_body_temperature_is.mp3");
				index += 1;
			} else {
				ret_list[index] = (getLanguageDir() + "your_body_temperature_was.mp3");
				index += 1;
			}
		}

		// 101 and 201 are spoken from a single file
		if ((light_info[1] == 101) || (light_info[1] ==201))
		{
			ret_list[index] = (String.format("%s%03d.mp3",getLanguageDir(),light_info[1]));
			index += 1;
		}else
		{
			index = hundredDecode(light_info[1], index,false,ret_list);
			// hundred is passed as light_info[1]/100, which equals the hundreds digit for values
			// below 1000.
			index = under_100(light_info[1]/100, light_info[1]%100,index,ret_list);
		}

		int count = light_info.length;
		if (count == 3)//light_info[2] is float point value.
		{
			if (light_info[2] != 0) {
				ret_list[index] = (getLanguageDir() + "point.mp3");
				ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
				index +=2;
			}
		}
		else if(count == 4)//light_info is int point first sting and float point value.
		{
			if(light_info[2] != 0 || light_info[3] != 0) {
				ret_list[index] = (getLanguageDir() + "point.mp3");
				ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
				ret_list[index+2] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[3]));
				index +=3;
			}
		}

		if (ProductRef.Scale) {
			ret_list[index] = (getLanguageDir() + "degree_c.mp3");
		} else {
			ret_list[index] = (getLanguageDir() + "degree_f.mp3");
		}

	}

	/**
	 * Values up to 10, and 20, are single clips. Exceptions: 1 after hundreds gives "+001.mp3",
	 * and 0 after hundreds adds nothing by returning early, while 0 alone gives "000.mp3". 11–19
	 * give "010.mp3" plus a units clip, which is "+001.mp3" for 11. Above 20, a units digit of 1
	 * fuses with the tens ("031.mp3"), while 35 gives "030.mp3", "005.mp3".
	 */
	@Override
	public int under_100(int hundred, int tmp, int i, String[] mp3_list) {
		int tmp10 = tmp / 10;
		int tmp1 = tmp % 10;
		System.out.println("Hundred = "+hundred+" tmp = "+tmp+" tmp10 "+tmp10);
		if (tmp <= 10 || tmp == 20) {
			if (tmp == 1 && hundred>0) {
				mp3_list[i] = (String.format("%s+%03d.mp3", getLanguageDir(), 1));
			} else {
				if (hundred > 0 && tmp==0)
				{
					return i;
				}
				else
				mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp));
			}
			i += 1;
		} else {
			if (tmp10 > 1 && tmp1 == 1) {
				mp3_list[i] = (String.format("%s0%d1.mp3", getLanguageDir(), tmp10));
				i += 1;
			} else {

				if (tmp10 != 0) {
					mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp10 * 10));
					i += 1;
					if (tmp1 == 1) {
						mp3_list[i] = (String.format("%s+001.mp3", getLanguageDir()));
						i += 1;
					} else {
						if (tmp1 != 0) {
							mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp1));
							i += 1;

						}
					}
				}
			}
		}

		return i;
	}

}
