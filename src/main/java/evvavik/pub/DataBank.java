/*
 * Holds one record: a key entry, a blood pressure or other reading, a scale reading, a Bluetooth
 * device, or a user entry. An overloaded constructor fills the fields for each source. Some fields
 * serve two roles: systonic also holds temperature through setTemperture, diastonic also holds
 * type through setType, and day copies data[2]. The date getters reparse the date string with
 * ProductRef.DATE_FORMAT on every call. datetime holds epoch milliseconds built from date plus
 * time.
 */
package evvavik.pub;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;

public class DataBank {
	/**
	 * Most constructors fill this from a length or index value (len), and setId takes a short.
	 */
	private int id;
	//===================== Data for each table =============================
	private String keyName;
	private String ksySn;
	private String passWord;
	private int keyInfo;
	private int systonic; // also holds the temperature, see setTemperture
	private int diastonic; // also holds the type, see setType
	private int heartrate;
	private int ipd;
	private int humidity;
	// for kw
	private double weight;		// for kw
	private int bmi; 			// for kw
	private int fat; 			// for kw
	private int visfat; 		// for kw
	private double bone; 		// for kw
	private int water; 			// for kw
	private int muscle; 		// for kw
	private int bmr;			// for kw
	// more
	private String uid;
	private String userName;
	private String measureDate;
	private BluetoothDevice device;
	//======================= common ==================
	private String date; 
	private String time;
	private long datetime;
	/**
	 * icon starts at 0, which is none of Green, Red or Yellow.
	 */
	public static final int Green = 1;
	public static final int Red = 2;
	private int icon = 0;
	@SuppressWarnings("unused")
	private KwRef.PRODUCT product;
	private String dbName;
	public static final int Yellow = 3;
	private int periodType = 0;
	/**
	 * One parser per instance, shared by the date getters. dateBuf keeps the date they parsed
	 * last.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat(ProductRef.DATE_FORMAT);
	Date dateBuf = null;
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public enum TYPE
	{
		/**
		 * These values select how the typed constructor reads entries past the first five.
		 */
		DEFAULT,
		KD_RFC,
		KP_SPO2,
		MOMISURE_HUMIDITY,
		KD_2162
	}
	private int temperature;
	/**
	 * Only the value 1 means a temperature came with the reading; see getHaveTempBoolean.
	 */
	private int haveTemp;
	public int matTH;
	public int matHumidity;
	/**
	 * A copy of data[2] made by the typed constructor and returned by getMatDay.
	 */
	private int day;
	public int spo2;

	public DataBank() {
	}

	/**
	 * Needs at least three strings: key name, ksySn and password, in that order. size is stored as
	 * keyInfo.
	 */
	public DataBank(String[] macAddress, int len, int size) {
		this.id = len;
		setKeyName(macAddress[0]);
		setKsySn(macAddress[1]);
		setPassWord(macAddress[2]);
		setKeyInfo(size);
	}
	
	/**
	 * Reads the first five entries in order: id, systonic, diastonic, heartrate and ipd.
	 */
	public DataBank(int[] data) {
		this.id = data[0]; // len
		this.systonic = data[1];
		this.diastonic = data[2];
		this.heartrate = data[3];
		this.ipd = data[4];
	}

	/**
	 * isKW is not read. The ten entries are id, weight, bmi, fat, visfat, bone, water, muscle, bmr
	 * and ipd. Fields that are ints truncate, so a bmi of 22.9 becomes 22.
	 */
	public DataBank(String[] dateTime, double[] data, boolean isKW) {
		this.id = (int) data[0]; // len
		this.weight = data[1];
		this.bmi = (int) data[2];
		this.fat = (int) data[3];
		this.visfat = (int) data[4];
		this.bone = data[5];
		this.water = (int) data[6];
		this.muscle = (int) data[7];
		this.bmr = (int) data[8];
		this.ipd = (int) data[9];
		setDate(dateTime[0]);
		setTime(dateTime[1]);
		setDatetime(dateTime);
	}
	
	/**
	 * Delegates with TYPE.DEFAULT, then uid is set from tempReserve.
	 */
	public DataBank(String[] str, int[] data, String tempReserve) {
		this(str, data, tempReserve, TYPE.DEFAULT);
	}

	public DataBank(String[] str, int[] data, String tempReserve, TYPE Type) {
		this(str, data, Type);
		this.uid = tempReserve;
	}
	/**
	 * Uses the same ten-entry layout as the double version, with pureKw not read. weight and bone
	 * widen from int, so they never carry a fraction.
	 */
	public DataBank(String[] str, int[] data, boolean pureKw) {
		this.id = data[0]; // len
		
		this.weight = data[1];
		this.bmi = data[2];
		this.fat = data[3];
		this.visfat = data[4];
		this.bone = data[5];
		this.water = data[6];
		this.muscle = data[7];
		
		this.bmr = data[8];
		this.ipd = data[9];
		setDate(str[0]);
		setTime(str[1]);
		setDatetime(str);
	}
	
	public int getTemp()
	{
		return temperature;
	}
	public void setTemp(int temperature)
	{
		this.temperature = temperature;
	}
	
	/**
	 * Date, time and datetime are set first. Each type reads extra entries only when the array
	 * length matches exactly; any other length skips them with no error. For example, a DEFAULT
	 * array of seven entries takes temperature from data[5] and the haveTemp flag from data[6].
	 */
	public DataBank(String[] str, int[] data, TYPE type) {
		this.setDate(str[0]);
		this.setTime(str[1]);
		this.setDatetime(str);
		switch (type)
		{
			case DEFAULT:
				if (data.length == 7) {
					haveTemp = data[6];
					this.setTemp(data[5]);
				}
				break;
			case KD_RFC:
				if (data.length == 6) this.setHumidity(data[5]);
				break;
			case KP_SPO2:
				if (data.length == 3)
				{
					this.id = data[0]; // len
					this.spo2 = data[1]; // spo2
					this.heartrate = data[2];
				}
				// KP_SPO2 returns here because its array has only three entries, so the shared
				// tail, which reads data[3] and data[4], must not run. With any other length, id,
				// spo2 and heartrate stay at 0.
				return;
			case MOMISURE_HUMIDITY:
				if (data.length == 8)
				{
					// The temperature field is written directly here; systonic still gets data[1]
					// below.
					this.temperature = data[5];
					this.matTH = data[6];
					this.matHumidity = data[7];
				}
				break;
			case KD_2162:
				if (data.length == 6)
				{
					// data[4] is stored as icon here and again as ipd by the shared tail.
					this.setIcon(data[4]);
					this.setPeriodType(data[5]);
				}
				break;
			default:
				break;
		}
		
		// Runs for every type except KP_SPO2, and needs at least five entries.
		this.id = data[0]; // len
		this.systonic = data[1];
		this.diastonic = day = data[2];
		this.heartrate = data[3];
		this.ipd = data[4];
	}

	public DataBank(BluetoothDevice bleDevice) {
		setDevice(bleDevice);
	}

	/**
	 * Stores the string in measureDate; date stays unset.
	 */
	public DataBank(String date, int len, String userName) {
		this.id = len;
		this.userName = userName;
		setMeasureDate(date);
	}
	
	public DataBank(int len, String userName) {
		this.id = len;
		this.userName = userName;
	}
	
	public void setIcon(int p)
	{
		icon = p;
	}
	public int getIcon()
	{
		return icon;
	}

	public void setPeriodType(int p)
	{
		periodType = p;
	}
	public int getPeriodType()
	{
		return periodType;
	}
	/**
	 * Writes systonic, not the temperature field that setTemp and the typed constructor use.
	 */
	public void setTemperture(int p)
	{
		systonic = p;
	}	
	public int getTemperture()
	{
		return systonic;
	}	
	/**
	 * Overwrites diastonic, so getDiastonic returns the same value afterwards.
	 */
	public void setType(int p)
	{
		diastonic = p;
	}
	
	public int getType()
	{
		return diastonic;
	}

	public void setIpd(int p) {
		ipd = p;
	}

	public int getIpd() {
		return ipd;
	}

	public void setId(short p) {
		id = p;
	}

	public int getId() {
		return id;
	}

	public int getSystonic() {
		return systonic;
	}

	/**
	 * Divides by 7.5 and keeps at most one fraction digit, formatted for the default locale. For
	 * example, 120 gives "16" and 125 gives "16.7".
	 */
	public String getSystonicf()
	{
		NumberFormat df = NumberFormat.getInstance();
		df.setMaximumFractionDigits(1);
		String sys = df.format(systonic/7.5);
		
		return sys;
	}
	
	public void setDiastonic(int p) {
		diastonic = p;
	}

	public int getDiastonic() {
		return diastonic;
	}
	
	public int getMatDay()
	{
		return day;
	}
	
	/**
	 * Same as getSystonicf. For example, 80 gives "10.7".
	 */
	public String getDiastonicf()
	{
		NumberFormat df = NumberFormat.getInstance();
		df.setMaximumFractionDigits(1);
		String dia = df.format(diastonic/7.5);
		
		return dia;
	}

	public void setHeartrate(int p) {
		heartrate = p;
	}
	
	public int getHeartrate() {
		return heartrate;
	}
	
	/**
	 * Each value is graded from 1 to 6 and the larger grade is returned. systonic: 119 or less is
	 * 1, 120–139 is 2–3, 140–179 is 4–5, and 180 or more is 6. diastonic: 79 or less is 1, 80–89
	 * is 2–3, 90–109 is 4–5, and 110 or more stays 6. For example, 135/95 grades 3 and 4, so the
	 * result is 4.
	 */
	public int getWHODisplay()
	{
		int oxygen = 1;
		int heart_rate = 6;
		if (systonic >= 180)
			oxygen = 6;
		else if (systonic >= 140)
			oxygen = (systonic - 120) / 20 + 3;
		else if (systonic > 119)
			oxygen = (systonic - 110) / 10 + 1;
		
		if (diastonic < 110) {
			if (diastonic >= 90)
				heart_rate = (diastonic - 80) / 10 + 3;
			else if (diastonic > 79)
				heart_rate = (diastonic - 75) / 5 + 1;
			else
				heart_rate = 1;
		}

		return (oxygen > heart_rate) ? oxygen : heart_rate;
	}
	
	/**
	 * Only exactly 1 gives true.
	 */
	public Boolean getHaveTempBoolean()
	{
		return (haveTemp == 1) ? true : false;
	}

	public String getTime() {
		return time;
	}

	/**
	 * The time must contain a colon. The split runs outside the try, so a null time or one without
	 * ':' throws out of this method. Hour and minute are set on the current Date and formatted as
	 * "HH:mm a", so the hour stays in 24-hour form. Only the markers 上午 or 下午 are swapped for AM
	 * or PM; for example, "14:05" becomes "14:05 PM". Any other marker, or a parse error, returns
	 * the stored time unchanged.
	 */
	public String getTime12() {
		String Time = this.time;
		String time = this.time;
		String[] parts = time.split(":");
		String hour = parts[0];
		String minute = parts[1];
		try 
		{
			Date dt = new Date();
			dt.setHours(Integer.parseInt(hour));
			dt.setMinutes(Integer.parseInt(minute));
			SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm a");
			Time = sdf.format(dt).toString();
			String[] ampm = Time.split(" ");

			if (ampm[1].equals("上午"))
			{
				Time = ampm[0] + " AM";
			}
			else if (ampm[1].equals("下午"))
			{
				Time = ampm[0] + " PM";
			}

			else
				Time = this.time;
		}
		catch(Exception e)
		{
			Log.d("getTime12", "getTime12:" + e);
		}

		return Time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public DataBank(String date, int len) {
		this.id = len;
		setDate(date);
	}
	
	/**
	 * Date.getYear counts years from 1900, so a parsed year Y returns Y minus 1900. A parse
	 * failure returns 100.
	 */
	public int getYear() {
		try {
			dateBuf = sdf.parse(date);
		} catch (ParseException e) {
			return 100;
		}
		return dateBuf.getYear();
	}

	/**
	 * Date months count from 0, so one is added to give 1–12. A parse failure returns 100.
	 */
	public int getMonth() {
		try {
			dateBuf = sdf.parse(date);
		} catch (ParseException e) {
			return 100;
		}
		return dateBuf.getMonth() + 1;
	}

	/**
	 * Returns the day of the month, or 100 when parsing fails.
	 */
	public int getDay() {
		try {
			dateBuf = sdf.parse(date);
		} catch (ParseException e) {
			return 100;
		}
		return dateBuf.getDate();
	}

	/**
	 * Formats the parsed date with the caller's pattern. If the date does not parse, the pattern
	 * string itself is returned.
	 */
	public String getDmLable(String lable) {
		try {
			dateBuf = sdf.parse(date);
			return new SimpleDateFormat(lable).format(dateBuf);

		} catch (ParseException e) {
			return lable;
		}
	}
	public long getDatetime() {
		return datetime;
	}

	/**
	 * date[0] and date[1] are joined with a space and parsed with the date and time formats
	 * combined. If parsing fails, the stack trace is printed and the Date made just before is
	 * kept, so datetime becomes the current time.
	 */
	public void setDatetime(String[] date) {
		String datetime = date[0] + " " + date[1];
		Date datetimeDate = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ProductRef.DATE_FORMAT + " " + ProductRef.TIME_FORMAT);
		try
		{
			datetimeDate = simpleDateFormat.parse(datetime);
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		this.datetime = datetimeDate.getTime();
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKsySn() {
		return ksySn;
	}

	public void setKsySn(String ksySn) {
		this.ksySn = ksySn;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(int keyInfo) {
		this.keyInfo = keyInfo;
	}

	
	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getBmi() {
		return bmi;
	}

	public void setBmi(int bmi) {
		this.bmi = bmi;
	}

	public int getFat() {
		return fat;
	}

	public void setFat(int fat) {
		this.fat = fat;
	}

	public int getVisfat() {
		return visfat;
	}

	public void setVisfat(int visfat) {
		this.visfat = visfat;
	}

	public double getBone() {
		return bone;
	}

	public void setBone(double bone) {
		this.bone = bone;
	}

	public int getWater() {
		return water;
	}

	public void setWater(int water) {
		this.water = water;
	}

	public int getMuscle() {
		return muscle;
	}

	public void setMuscle(int muscle) {
		this.muscle = muscle;
	}

	public int getBmr() {
		return bmr;
	}

	public void setBmr(int bmr) {
		this.bmr = bmr;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMeasureDate() {
		return measureDate;
	}

	public void setMeasureDate(String measureDate) {
		this.measureDate = measureDate;
	}
	
	public void setProduct(KwRef.PRODUCT e)
	{
		product = e;
	}
	
	public KwRef.PRODUCT getProduct()
	{
		return product;
	}
	
	public String getDbName(){
		return dbName;
	}
	
	public void setDbName(String name){
		dbName = name;
	}
	
	public String getUid(){
		return uid;
	}
	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	public int getMatTH() {
		return matTH;
	}
	public int getMatHumidity() {
		return matHumidity;
	}
	public int getSpo2() {
		return spo2;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	public BluetoothDevice getDevice() 
	{
		return device;
	}
}
