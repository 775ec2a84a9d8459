/*
 * Converts a temperature reading into the ordered mp3 paths for the playlist. encoder may write a
 * lead phrase, voices any hundreds through the inherited hundredDecode and hands the remainder to
 * this class's under_100. It then adds a point with one or two decimal digits and finally du.mp3.
 * Every step passes on the next free index.
 */
package evvavik.lang.decode;

import android.util.Log;

import evvavik.kd.KdRef;
import evvavik.ki.KiRef;

public class ZhType extends LangCountry{
	
	@Override
	public void encoder(int[] bpm, String[] playlist) {
		int m = 0 , t = 0, num = 0;
		
		setLanguageDir(getLanguage());
		
		// The lead phrase is skipped for NFC products and when the selected mode is OBJECT; in
		// those cases the number starts at index 0.
		if (KdRef.getProduct() != KdRef.PRODUCT.NFC && KiRef.SelectMode != KiRef.MODE.OBJECT.ordinal() ) {
			playlist[0] = getLanguageDir() + temp_report_str[bpm[0]];
			m=1;
			Log.d("ZhType",  "playlist:" + playlist[0]);
		}
		int hundred = (bpm[1] / 100) % 10 ;
		if (hundred > 0) t = hundredDecode(bpm[1],m, false, playlist);
		else t=m;
		num = under_100(hundred, (bpm[1] % 100), t, playlist);
		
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
		Integer tens = 10;
		if (hundred > 0 && vol < 10 && vol > 0) {
			playlist[mynum] = String.format("%s%03d+.mp3", getLanguageDir(), 0);
			mynum++;
			playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), vol);
			mynum++;
		
		} else if (hundred > 0 && vol < 20 && vol > 10) {
				playlist[mynum] = String.format("%s%03da.mp3", getLanguageDir(), tens);
				mynum++;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (vol - 10));
				mynum++;
		} else if (hundred > 0 && vol < 20 && vol > 0) {
				int tenth = vol /10;
				if (tenth == 1)
				playlist[mynum] = String.format("%s%03da.mp3", getLanguageDir(), tens);
				else
					playlist[mynum] = String.format("%s%02d0.mp3", getLanguageDir(), tenth);
				mynum++;
		} else if (vol >= 20) {
			int innit = vol % 10;
			int tenth = vol / 10;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), (tenth * 10));
				mynum++;
				if (innit == 0) return mynum;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), innit);
				mynum++;
			return mynum;
		} else if (hundred == 0 && vol > 10 && vol < 20) {
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), tens);
				mynum++;
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), vol % 10);
				mynum++;
		}  else if (hundred != 0 || vol < 0) return mynum;
			else {
				// This branch is reached only with no hundreds and vol 0 to 10, so 0 gives
				// 000.mp3; with hundreds and vol 0, the previous branch adds nothing.
				playlist[mynum] = String.format("%s%03d.mp3", getLanguageDir(), vol);
				mynum++;
			return mynum;
		}
			return mynum;
		
		
	}
	
}
