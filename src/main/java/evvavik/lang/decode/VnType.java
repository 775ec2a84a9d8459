/*
 * Builds the playlist of mp3 paths that voices a labelled value or a temperature. Both encoder
 * forms refresh the language directory, write a lead file and hand the integer to int2str, which
 * writes hundreds, tens and units and returns the next free index. The temperature form then
 * appends decimal digits and a Celsius or Fahrenheit unit file chosen by ProductRef.Scale.
 */
package evvavik.lang.decode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class VnType extends LangCountry{

	@Override
	public int encoder(int ref, int liv, int i, String[] playlist) {
		int mynum = i;
		setLanguageDir(getLanguage());
		playlist[mynum] = getLanguageDir() + report_str[ref];
		mynum++;
		if (ref == 7)  return mynum;
		mynum = int2str(liv, mynum,playlist);
		return mynum;
	}
	
	@Override
	public void encoder(int[] bpm, String[] playlist) {
		int m=0;
		setLanguageDir(getLanguage());
		setLanguageDir(getLanguage());

		// Outside NFC products, the lead phrase depends on whether the current screen is the
		// measuring screen.
		if (KdRef.getProduct() != KdRef.PRODUCT.NFC){
			if (ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal() )
				playlist[m] = getLanguageDir() + "your_body_temperature_is.mp3";
			else playlist[m] = getLanguageDir() + "your_body_temperature_was.mp3";
			m=1;
		}
		int count = int2str(bpm[1], m,playlist);
		switch (bpm.length) {
			case (4): {
				// With length 4, decimals are skipped only when both digits are 0; with length 3,
				// only the single digit is checked.
				if ((bpm[2]*10  + bpm[3]) != 0) {
					playlist[count] = getLanguageDir() + "point.mp3";
					playlist[count + 1] = String.format("%s%03d.mp3", getLanguageDir(), bpm[2]);
					playlist[count + 2] = String.format("%s%03d.mp3", getLanguageDir(), bpm[3]);
					count +=3;
				}
				break;
			}
			case (3): {
				if (bpm[2] != 0) {
					playlist[count] = getLanguageDir() + "point.mp3";
					playlist[count + 1] = String.format("%s%03d.mp3", getLanguageDir(), bpm[2]);
					count += 2 ;
				}
				break;
			}
		}

		if (ProductRef.Scale)    playlist[count] = getLanguageDir() + "degree_c.mp3";
		else playlist[count] = getLanguageDir() + "degree_f.mp3";
	}


	/**
	 * Writes vol from index i and returns the next free index. Values from 100 to 399 use one
	 * hundreds file, so 365 starts with 300.mp3. From 400 up, a digit file is followed by 100.mp3,
	 * so 450 gives 004.mp3, 100.mp3. A units digit of 5 uses +005.mp3, so 365 ends 060.mp3,
	 * +005.mp3, and 305 gives 300.mp3, 000+.mp3, +005.mp3.
	 */
	public int int2str(int vol, int i,String[] playlist) {
		int mynum = i;
		int innit, tenth;
		boolean hun = false;
		if (vol <= 399 && vol >= 100) {
			playlist[mynum] = String.format("%s%s00.mp3", getLanguageDir(), vol / 100);
			mynum++;
			hun = true;
		} else if (vol < 100) {
		}  else {
			playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (vol / 100));
			mynum++;
			playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), 100);
			mynum++;
			hun = true;
		}
		
		int mod = vol % 100;
		// A negative remainder, which comes from a negative vol, writes nothing.
		if (mod >= 0) {
			if (hun) {
				tenth = mod / 10;
				if (tenth > 0 ) {
					playlist[mynum] = String.format("%s%02d0.mp3", getLanguageDir(), tenth);
					mynum++;
				} else if (mod != 0) {
						playlist[mynum] = String.format("%s%03d+.mp3", getLanguageDir(), 0);
						mynum++;
				}
				innit = mod % 10;
				if (innit == 5)
					playlist[mynum] = String.format("%s+%03d.mp3", getLanguageDir(), 5);
				else if (innit == 0){
					// A units digit of 0 returns at once so no empty slot is counted; for example,
					// 360 ends with 060.mp3.
					return mynum;
				} else
					playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), innit);
			} else if (mod == 0) {

					// Without hundreds, a plain zero is voiced as 000.mp3.
					playlist[mynum] = String.format("%s000.mp3", getLanguageDir());


			} else {
				tenth = mod / 10;
					if (tenth == 0) playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (mod % 10));
					else {
						if (tenth == 1) {
							playlist[mynum] = String.format("%s%02d0.mp3", getLanguageDir(), tenth);
							mynum++;
						} else if (tenth > 1) {
							playlist[mynum] = String.format("%s%02d0.mp3", getLanguageDir(), tenth);
							mynum++;
						}
							innit = mod % 10;
							if (innit == 5)
								playlist[mynum] = String.format("%s+%03d.mp3", getLanguageDir(), 5);
							else if (innit != 0){
								playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), innit);
							} else {
								return mynum;
							}
				}
			}
			// Counts the last digit file written in the branches above.
			mynum++;
		}
		return mynum;
	}

}
