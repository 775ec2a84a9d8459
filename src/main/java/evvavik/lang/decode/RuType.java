/*
 * Reads numbers with no "and" clips: the hundreds clip is written inline, and under_100 speaks
 * 10–19 as single clips and 0 only when the whole number is 0. The temperature encoder puts
 * "and.mp3" rather than "point.mp3" before decimals and, like PtType, reads two decimal digits as
 * one number.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class RuType extends LangCountry {

	/**
	 * Only id 7 stops after the report clip; 312 gives "300.mp3", "012.mp3".
	 */
	@Override
	public int encoder(int id, int value, int i, String[] mp3_list) {
		setLanguageDir(getLanguage());
		mp3_list[i] = ( getLanguageDir()+ report_str[id]);
		i += 1;
		if (id != 7 ) {
			int hundred = value / 100 % 10;
			int hundred100 = hundred * 100;
			int tmp = value % 100;
			if (hundred > 0) {
				mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred100));
				i += 1;
			}
			i = under_100(hundred,tmp, i, mp3_list);
		}

		return i;
	}

	/**
	 * Omits the lead clip for the NFC product. {0, 36, 0, 5} gives "030.mp3", "006.mp3",
	 * "and.mp3", "000.mp3", "005.mp3", "degree_c.mp3" after the lead clip.
	 */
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

		int hundred = (int) (light_info[1] / 100 % 10);
		int tmp = light_info[1] % 100;

		if (hundred > 0) {
			ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
			index += 1;
		}

		index = under_100(hundred, light_info[1] % 100, index,ret_list);

		int count = light_info.length;
		if (count == 3)//light_info[2] is float point value.
		{
			if (light_info[2] != 0) {
				ret_list[index] = (getLanguageDir() + "and.mp3");
				ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
				index +=2;
			}
		}
		else if(count == 4)//light_info is int point first sting and float point value.
		{
			if(light_info[2] != 0 || light_info[3] != 0) {
				ret_list[index] = (getLanguageDir() + "and.mp3");
				index += 1;

				if (light_info[2] == 0) {
					ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), 0));
					index += 1;
				}
				index = under_100(hundred, light_info[2]*10+light_info[3], index,ret_list);
			}
		}

		if (light_info[0] == 1) {
			ret_list[index] = (getLanguageDir() + "degree_f.mp3");
		} else {
			ret_list[index] = (getLanguageDir() + "degree_c.mp3");
		}

	}

	/**
	 * "000.mp3" comes out only when hundred and tmp are both 0, so 200 ends at "200.mp3". 10–19
	 * map to one clip each (15 gives "015.mp3"). Otherwise a tens clip and a units clip are
	 * written for each non-zero digit, so 42 gives "040.mp3", "002.mp3".
	 */
	@Override
	public int under_100(int hundred,int tmp, int i, String[] mp3_list) {
		int tmp10 = (int) (tmp / 10);
		int tmp1 = tmp % 10;

		if (hundred == 0 && tmp10 == 0 && tmp1 == 0) {
			mp3_list[i] = ( String.format("%s%03d.mp3", getLanguageDir(),tmp));
			i += 1;
		} else {

			if ( tmp10 == 1 )
			{
				mp3_list[i] = ( String.format("%s%03d.mp3",getLanguageDir(),tmp));
				i += 1;
			}
			else
			{
				if ( tmp10 != 0 ) {
					mp3_list[i] = ( String.format("%s%03d.mp3",getLanguageDir(),tmp10*10));
					i += 1;
				}

				if (tmp1 != 0) {
					mp3_list[i] = ( String.format("%s%03d.mp3",getLanguageDir(),tmp1));
					i += 1;
				}
			}
		}

		return i;
	}
}
