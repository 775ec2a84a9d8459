/*
 * Reads temperatures with one lead clip, "your_body_temperature_is.mp3", on every screen, and
 * appends "idi.mp3" after the unit clip when not on the measure screen. Hundreds come from the
 * inherited hundredDecode without "and". The overridden under_100 inserts "000.mp3" between the
 * hundreds and a single units digit.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class TrType extends LangCountry {

	@Override
	public void encoder(int[] light_info, String[] ret_list) {
		setLanguageDir(getLanguage());
		int index = 0;

		// The NFC product gets no lead clip.
		if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			ret_list[index] = (getLanguageDir() + "your_body_temperature_is.mp3");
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
			if(light_info[2] != 0 || light_info[3] != 0) {
				ret_list[index] = (getLanguageDir() + "point.mp3");
				ret_list[index+1] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[2]));
				ret_list[index+2] = (String.format("%s%03d.mp3", getLanguageDir(), light_info[3]));
				index +=3;
			}
		}

		if (light_info[0] == 1) {
			ret_list[index] = (getLanguageDir() + "degree_f.mp3");
		} else {
			ret_list[index] = (getLanguageDir() + "degree_c.mp3");
		}

		// The index steps past the unit slot here, so off the measure screen ret_list needs one
		// slot more than the other encoders need.
		index += 1;
		if(ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal())
			ret_list[index] = (getLanguageDir()+ "idi.mp3");
	}

	/**
	 * 105 gives "000.mp3", "005.mp3" after the hundreds clip. Units 0–9 with no hundreds give one
	 * clip, 0 included, and a remainder of 0 after hundreds adds nothing. Values of 10 and above
	 * give tens and units clips, so 15 gives "010.mp3", "005.mp3".
	 */
	@Override
	public int under_100(int hundred, int value, int i, String[] mp3_list) {
		if (hundred > 0 && value < 10 && value>0) {
			mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), 0));
			i += 1;

			mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), value));
			i += 1;
		} else {
			if (value < 10)
			{
				if (value >= 0 && hundred == 0) {
					mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), value));
					i += 1;
				}
			}
			else {
				int tmp10 = value / 10;
				int tmp = value % 10;

				mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp10 * 10));
				i += 1;
				if (tmp != 0) {
					mp3_list[i] = (String.format("%s%03d.mp3", getLanguageDir(), tmp));
					i += 1;
				}
			}
		}

		return i;
	}

}
