/*
 * Overrides the base readout so that "and.mp3" joins the hundreds to the rest and the tens to the
 * units. A hundreds digit of 1 with a non-zero remainder uses "100+.mp3" instead of "100.mp3".
 * Integer readouts go through hundredWithAnd into the overridden hundredDecode and under_100. The
 * temperature encoder applies the same hundreds rule inline and reads two-digit decimals as one
 * number.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class PtType extends LangCountry {

	@Override
	public int encoder(int status_index, int value, int index, String[] ret_list) {
		return hundredWithAnd(status_index, value, index, ret_list);
	}

	/**
	 * 250 gives "200.mp3" and 100 gives "100.mp3"; 150 gives "100+.mp3" followed, when status is
	 * true, by "and.mp3".
	 */
	@Override
	public int hundredDecode(int value, int i, Boolean status, String[] mp3_list) {
		int hundred = (int) (value / 100 % 10);
		int tmp = value % 100;

		if (hundred > 0) {
			if (hundred == 1 && tmp != 0)
				mp3_list[i] = (String.format("%s%03d+.mp3", getLanguageDir(), hundred * 100));
			else
				mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
			i += 1;

			if (tmp > 0 && status) {
				mp3_list[i] = (getLanguageDir() + "and.mp3");
				i += 1;
			}
		}

		return i;
	}

	/**
	 * Omits the lead clip for the NFC product. {0, 136, 5} gives "100+.mp3", "and.mp3", "030.mp3",
	 * "and.mp3", "006.mp3", "point.mp3", "005.mp3", "degree_c.mp3" after the lead clip.
	 */
	@Override
	public void encoder(int[] light_info, String[] ret_list)  {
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
		int tmp = light_info[1] - hundred * 100;

		if (hundred > 0) {
			if (hundred == 1 && tmp != 0)
				ret_list[index] = (String.format("%s%03d+.mp3", getLanguageDir(), hundred * 100));
			else
				ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), hundred * 100));
			index += 1;

			if (tmp > 0) {
				ret_list[index] = (getLanguageDir() + "and.mp3");
				index += 1;
			}
		}

		index = under_100(hundred, light_info[1] % 100,index,ret_list);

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
			// Two decimal digits are read as one number, with "000.mp3" first when the tenths
			// digit is 0: .05 gives "000.mp3", "005.mp3" and .25 gives "020.mp3", "and.mp3",
			// "005.mp3".
			if(light_info[2] != 0 || light_info[3] != 0) {
				ret_list[index] = (getLanguageDir() + "point.mp3");
				index += 1;

				if (light_info[2] == 0) {
					ret_list[index] = (String.format("%s%03d.mp3", getLanguageDir(), 0));
					index += 1;
				}
				index = under_100(hundred, light_info[2]*10+light_info[3] ,index,ret_list);
			}
		}

		if (light_info[0] == 1) {
			ret_list[index] = (getLanguageDir() + "degree_f.mp3");
		} else {
			ret_list[index] = (getLanguageDir() + "degree_c.mp3");
		}

	}


	/**
	 * Values 1–19 are single clips. From 20 up, a tens clip is written, plus "and.mp3" and a units
	 * clip when the units are non-zero. A value of 0 adds nothing, and hundred is ignored.
	 */
	@Override
	public int under_100(int hundred, int value, int i, String[] mp3_list) {
		if (value > 0 && value < 20) {
			mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), value));
			i += 1;
		} else if (value >= 20) {
			int tmp10 = value / 10;
			int tmp = value % 10;

			mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp10 * 10));
			i += 1;
			if (tmp != 0) {
				mp3_list[i] = (getLanguageDir() + "and.mp3");
				i += 1;
				mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp));
				i += 1;
			}
		}

		return i;
	}

}
