/*
 * Decodes one body-composition record from a raw byte array into int fields. The constructor
 * widens each byte to 0–255 and logs the bytes as hex. It then runs every setter over the same
 * array, and each setter reads fixed offsets. Two-byte values are high*256+low. Except for weight,
 * a high byte of 255 or a total of 65535 becomes 0.
 */
package evvavik.kb;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class VscaleFormat {
	private static final String TAG = VscaleFormat.class.getSimpleName();
	private int Type;
	private int weight;
	private int fat;
	private int water;
	private int bone;
	private int muscle;
	private int visfat;
	private int bmi;
	private int bmr;

	
	/**
	 * A null array leaves every field at 0. A non-null array needs at least 19 bytes, because
	 * setBmi reads index 18; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public VscaleFormat(byte[] data) {
		Log.i(TAG, "data " + Helper.getHexStr(data));
		if (data != null) {
			int dataInt[] = new int[data.length];
			String str = "";

			for (int i = 0; i < data.length; i++) {

				// Masking with 0xFF stops sign extension, so 0xFF becomes 255 rather than -1,
				// which the 255 checks in the setters depend on.
				dataInt[i] = (int) data[i] & 0xFF;
				str += String.format("%02X ", dataInt[i]);

			}
			System.out.println(str);

			this.setType(dataInt[0]);
			this.setBmi(dataInt);
			this.setBmr(dataInt);
			this.setBone(dataInt);
			this.setFat(dataInt);
			this.setMuscle(dataInt);
			this.setVisfat(dataInt);
			this.setWater(dataInt);
			this.setWeight(dataInt);

		}

	}


	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int data[]) {
	
		// Bytes 0x01 and 0x2C give 1*256+44 = 300. Weight has no 255 check, so it can reach 65535.
		this.weight = data[4] * 256 + data[5];

	}

	public int getFat() {
		return fat;
	}

	public void setFat(int data[]) {

		this.fat = data[6] * 256 + data[7];
		if (data[6] == 255) {
			fat = 0;
		}
		if (fat == 65535) {
			fat = 0;
		}
	}

	public int getWater() {

		return water;
	}

	public void setWater(int data[]) {
		this.water = data[8] * 256 + data[9];
		if (data[8] == 255) {
			water = 0;
		}
		if (water == 65535) {
			water = 0;
		}

	}

	public int getBone() {
		return bone;
	}

	public void setBone(int data[]) {
		this.bone = data[10] * 256 + data[11];
		if (data[10] == 255) {
			bone = 0;
		}
		if (bone == 65535) {
			bone = 0;
		}

	}

	public int getMuscle() {
		return muscle;
	}

	public void setMuscle(int data[]) {
		this.muscle = data[12] * 256 + data[13];
		if (data[12] == 255) {
			muscle = 0;
		}
		if (muscle == 65535) {
			muscle = 0;
		}

	}

	public int getVisfat() {
		return visfat;
	}

	public void setVisfat(int data[]) {
		// Visceral fat is a single byte at index 14, so 255 alone marks it as missing.
		this.visfat = data[14];
		if (this.visfat == 255) {
			visfat = 0;
		}
		if (this.visfat == 255) {
			visfat = 0;
		}

	}

	public int getBmr() {
		return bmr;
	}

	public void setBmr(int data[]) {
		this.bmr = data[15] * 256 + data[16];
		if (data[15] == 255) {
			bmr = 0;
		}
		if (this.bmr == 65535) {
			bmr = 0;
		}

	}

	public int getBmi() {
		return bmi;
	}

	public void setBmi(int data[]) {
		this.bmi = data[17] * 256 + data[18];
		if (data[17] == 255) {
			bmi = 0;
		}
		if (this.bmi == 65535) {
			bmi = 0;
		}

	}

	/**
	 * This overload stores a ready value, while the array form decodes indexes 17 and 18.
	 */
	public void setBmi(int bmi) {
		this.bmi = bmi;
	}

	

}
