/*
 * Turns a temperature reading into an ordered list of mp3 paths in the playlist array, one spoken
 * piece per entry. encoder may write a lead phrase from temp_report_str, then speaks the integer
 * part through the inherited hundredDecode and this class's under_100, then adds a point with up
 * to two decimal digits, and ends with du.mp3. Each step returns or updates the next free index,
 * so the array must have room for every piece written.
 */
package evvavik.lang.decode;

import evvavik.kd.KdRef;

public class TwType extends LangCountry{
	
	@Override
	public void encoder(int[] bpm, String[] playlist) {
		int m,t=0,num = 0;
		m=0;
		setLanguageDir(getLanguage());
		
		// For NFC products no lead phrase is written, so the number starts at index 0.
		if (KdRef.getProduct() != KdRef.PRODUCT.NFC) {
			playlist[0] = getLanguageDir() + temp_report_str[bpm[0]];
			m=1;
		}
		int hundred = (bpm[1] / 100) % 10;
		// A whole number ending in 0, such as 110, is voiced with the single file 110.mp3 instead
		// of hundreds plus remainder.
		if (hundred > 0) {
			if ((bpm[1] % 10) != 0) {
				t = hundredDecode(bpm[1], m,false, playlist);
				num = under_100(hundred, (bpm[1] % 100), t, playlist);
			} else {
				playlist[m] = String.format("%s%03d.mp3", getLanguageDir(), bpm[1]);
				num = m + 1;
			}
		} else {
			num = under_100(hundred, bpm[1] % 100, m, playlist);
		}
		// A bpm of length 4 adds two decimal digits and length 3 adds one; any other length adds
		// none, and zero decimals are not spoken.
		switch (bpm.length) {
			case (4):
				if (bpm[2] != 0 || bpm[3] != 0) {
					playlist[num] = getLanguageDir() + "point.mp3";
					playlist[num + 1] = String.format("%s%03d.mp3", getLanguageDir(), bpm[2]);
					playlist[num + 2] = String.format("%s%03d.mp3", getLanguageDir(), bpm[3]);
					num += 3;
				}
				break;
			case (3):
				if (bpm[2] != 0) {
					playlist[num] = getLanguageDir() + "point.mp3";
					playlist[num + 1] = String.format("%s%03d.mp3", getLanguageDir(), bpm[2]);
					System.out.println(playlist[num + 1]);
					num += 2;
				}
				break;
		}
		playlist[num] = getLanguageDir() + "du.mp3";
	}
	
	@Override
	public int under_100(int hundred, int vol, int t, String[] playlist) {
		int mynum = t;
		
		if (hundred > 0 && vol < 10 && vol > 0) {
			playlist[mynum] = String.format("%s%03d+.mp3", getLanguageDir(), 0);
			mynum++;
			playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), vol);
			mynum++;
		} else if (hundred > 0 && vol >= 10) {
			int innit = vol % 10;
			int firstadd = vol / 10;
			if (innit != 0) {
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), firstadd * 10);
				mynum++;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), innit);
				mynum++;
			} else {
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (hundred * 100 + (firstadd * 10)));
				mynum++;
			}
		} else {
			if (vol <= 10 && vol > 0) {
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), vol);
				mynum++;
			} else if (vol > 10) {
				int innit = vol % 10;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (vol / 10) * 10);
				mynum++;
				if (innit != 0) {
					playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), innit);
					mynum++;
				}
			}
		}
		return mynum;
	}
		
}
