/*
 * Holds the fields decoded from one read: identity text, birthday, a measure date with flags for
 * which readings are present, and four kinds of timed readings. Each decoder takes one raw field
 * buffer, never reads its byte 0, and reads its own fixed offsets, catching most errors itself.
 * setMeasureday must run before the reading setters, because each of them copies the current date
 * and stamps its own hour and minute onto the copy. If the reading setters are called earlier,
 * they use the object's creation time instead. Getters expose the decoded values.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import evvavik.com.mat.AnalyticInfo;
import evvavik.com.nfc.Helper;

public class Kp7800Format
{
    /**
     * These presence flags are filled from byte 4 of the measure-day buffer.
     */
    private boolean had_kp;
    private boolean had_ks;
    private boolean had_kd;
    private boolean had_kg;
    /**
     * True when bit 0 of byte 4 of the KD buffer is set.
     */
    private boolean kd_unit;
    private int kp_measure_hr;
    private int kp_measure_min;
    private int kp_sys;
    private int kp_dia;
    private int kp_pulse;
    /**
     * 1 when the high bit of the minute byte is set, else 0.
     */
    private int kp_ipd;

    private int ks_measure_hr;
    private int ks_measure_min;
    private int ks_data;
    private int ks_bmi;

    private int kd_measure_hr;
    private int kd_measure_min;
    private int kd_data;
    private int kd_type;

    private int kg_measure_hr;
    private int kg_measure_min;
    private int kg_data;
    private int kg_acpc;

    /**
     * These default to the object's creation time until the matching setter replaces them;
     * birthday becomes null when its text cannot be parsed.
     */
    private Date birthday = new Date();
    private Date kpMday = new Date();
    private Date kdMday = new Date();
    private Date ksMday = new Date();
    private Date kgMday = new Date();

    /**
     * Base day for every reading timestamp; it holds the creation time until setMeasureday
     * replaces it.
     */
    private Date date = new Date();
    private int birth_year;
    private int birth_month;
    private int birth_day;
    private int measure_year;
    private int measure_month;
    private int measure_day;

    private String Name;
    private String rocId;
    private String cardId;
    private String mDccSn = null;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(byte[] name,int data) {
        // Copies exactly data bytes starting at offset 1; a buffer shorter than data+1 throws
        // inside the try and leaves cardId null.
        byte[] name_data = new byte[data];
        try {
            System.arraycopy(name,1,name_data,0,data);
            cardId = new String(name_data,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            cardId = null;
        }
    }

    public String getName() {
        return Name;
    }

    public void setName(byte[] name,int data) {
        Log.d("Curry7800","name: "+ Helper.getHexStr(name));
        AnalyticInfo.FcmWrite("Origin",Helper.getHexStr(name));
        byte[] name_data = new byte[data];
        System.arraycopy(name,1,name_data,0,data);
        // Without a terminator the whole field is the name
        int last_digit = data;
        // Scans aligned byte pairs only and stops at the first pair 161,64 or 0,0; for example,
        // with data 8 and that pair at offsets 2 and 3, the name keeps 2 bytes.
        for(int idx = 0;idx<data/2;idx++){
            if ((((name_data[idx*2]&0xff)==161)&&(name_data[idx*2+1]==64))||(((name_data[idx*2]&0xff)==0)&&(name_data[idx*2+1]==0))){
                last_digit = idx*2;
                break;
            }
        }

        // Copies again only the bytes before the terminator, so the terminator is excluded from
        // the decoded text.
        name_data = new byte[last_digit];

        try {
            System.arraycopy(name,1,name_data,0,last_digit);
            Name = new String(name_data,"Big5");
            AnalyticInfo.FcmWrite(Name,Helper.getHexStr(name_data));
            // Any 0xFF byte among the kept bytes marks the name as absent, giving null rather than
            // a partly decoded string.
            for(int idx = 0;idx<last_digit;idx++){
                if(name_data[idx]==(byte) 0xFF){
                    Name = null;
                    break;
                }
            }
        }catch (Exception e){
            Name = null;
            System.out.println("Name err ");
        }
    }


    public Date getBirthday() {
        return birthday;
    }

    public String getBirthdayStr() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return birthday == null ? null : simpleDateFormat.format(birthday);
    }

    public void setBirthday(byte[] birth_data,int data) {
        // Expects seven ASCII digits after byte 0: three for the year, two for the month and two
        // for the day.
        byte[] year = new byte[3];
        byte[] month = new byte[2];
        byte[] day = new byte[2];
        try {
            System.arraycopy(birth_data,1,year,0,3);
            System.arraycopy(birth_data,4,month,0,2);
            System.arraycopy(birth_data,6,day,0,2);
            // Adds 1911 to the three-digit year, so the text 105 becomes 2016; non-digit text
            // throws and nulls birthday.
            birth_year = Integer.valueOf(new String(year,"UTF-8")) + 1911;
            birth_month = Integer.valueOf(new String(month,"UTF-8"));
            birth_day = Integer.valueOf(new String(day,"UTF-8"));
            System.out.println(birth_year + " "+birth_month + " "+ birth_day);
            birthday = new Date();
            // The day is reset to 1 before the month changes, so a current day of 31 cannot roll a
            // short month forward.
            birthday.setDate(1);
            birthday.setYear(birth_year-1900);
            birthday.setMonth(birth_month-1);
            birthday.setDate(birth_day);

        } catch (Exception e) {
            birthday = null;
            System.out.println("Birthday err ");
        }
    }

    public void setMeasureday(byte[] data,int x) {
        try {
            // The year byte is an offset from 2000; month and day are plain binary bytes, not
            // text.
            measure_year = Integer.valueOf(""+(data[1]&0xff)) + 2000;
            measure_month = Integer.valueOf("" + (data[2]&0xff));
            measure_day = Integer.valueOf("" + (data[3]&0xff));
            System.out.println(measure_year + " "+measure_month + " "+ measure_day);
            // Byte 4 is a bit mask: 0x01 for KG, 0x02 for KS, 0x04 for KD and 0x08 for KP.
            setHad_kg(((data[4]&0x01)==0x01)?true:false);
            setHad_kp(((data[4]&0x08)==0x08)?true:false);
            setHad_ks(((data[4]&0x02)==0x02)?true:false);
            setHad_kd(((data[4]&0x04)==0x04)?true:false);

            // A date of January 1 is treated as unset and replaced with today's date.
            if (measure_month==1&&measure_day==1){
                Calendar cal = Calendar.getInstance();
                measure_year =cal.get(Calendar.YEAR);
                measure_month = cal.get(Calendar.MONTH)+1;
                measure_day = cal.get(Calendar.DAY_OF_MONTH);
            }

            // The new Date keeps the current time of day; the reading setters overwrite its hour
            // and minute.
            Date date = new Date();
            date.setDate(1);
            date.setYear(measure_year-1900);
            date.setMonth(measure_month-1);
            date.setDate(measure_day);
            setDate(date);

        } catch (Exception e) {
            System.out.println("Birthday err ");
        }
    }
    public String getRocId() {
        return rocId;
    }

    public void setRocId(byte[] id,int data) {
        char[] English_list = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        try {
            StringBuilder str_id = new StringBuilder();
            // Byte 2 is an ASCII capital letter, indexed by subtracting 65.
            str_id.append(English_list[(id[2]-65)]);
            // Byte 3 holds two packed decimal digits unless its high nibble exceeds 2, in which
            // case the nibble minus 3 selects a letter: 0x12 gives "12", and 0x35 gives "A5".
            if((id[3]/16)<=2){
                str_id.append(""+((id[3]&0xff)/16)+((id[3]&0xff)%16));
            }else {
                str_id.append(""+English_list[((id[3]&0xff)/16)-3]+((id[3]&0xff)%16));
            }
            // Bytes 4 to 6 give two digits each and byte 7 gives only its high nibble, so the id
            // has 10 characters.
            str_id.append(""+((id[4]&0xff)/16)+((id[4]&0xff)%16));
            str_id.append(""+((id[5]&0xff)/16)+((id[5]&0xff)%16));
            str_id.append(""+((id[6]&0xff)/16)+((id[6]&0xff)%16));
            str_id.append(""+((id[7]&0xff)/16));
            rocId = str_id.toString();
            System.out.println(rocId);
        }catch (Exception e){
        }
    }

    /**
     * An out-of-range index in any reading decoder stops it midway, leaving the fields before it
     * updated and the matching Mday unchanged.
     */
    public void setKpData(byte[] kp , int data){
        try {
            kp_measure_hr = kp[1]&0xff;
            // The high bit of the minute byte carries the kp_ipd flag, so 0x9E decodes to minute
            // 30 with kp_ipd 1.
            kp_measure_min = kp[2]&0x7F;
            kp_sys = kp[3]&0xff;
            kp_dia = kp[4]&0xff;
            kp_pulse = kp[5]&0xff;
            kp_ipd = ((kp[2]&0x80)==0x80)?1:0;
            // A copy is passed, so the shared measure date is not overwritten with this reading's
            // time.
            setKpMday(new Date(date.getTime()),kp_measure_hr,kp_measure_min );

            Log.i("Hospital",kp_measure_hr + " "+kp_measure_min + " "+ kp_sys + "  "+ kp_dia + " "+ kp_pulse + "  "+kp_ipd);
        } catch (Exception e) {
        }
    }

    public void setKdData(byte[] kd , int data){
        try {
            kd_measure_hr = kd[2]&0xff;
            kd_measure_min = kd[3]&0xff;
            kd_unit = ((kd[4]&0x01)==0x01)?true:false;
            // The two bytes combine as whole and tenths: 98 and 6 give 986, printed as 98.6.
            kd_data = (kd[5]& 0xff)* 10 + (kd[6]&0xff);
            setKdMday(new Date(date.getTime()),kd_measure_hr,kd_measure_min);
            System.out.println(kd_measure_hr + " "+kd_measure_min + " "+ kd_unit + " "+  kd_data / 10.0);

        } catch (Exception e) {
        }
    }

    public void setKsData(byte[] ks , int data){
        try {
            ks_measure_hr = ks[3]&0xff;
            ks_measure_min = ks[4]&0xff;
            // Uses the same whole-and-tenths scheme as the KD value, read from bytes 6 and 7.
            ks_data = (ks[6]& 0xff)* 10 + (ks[7]&0xff);
            setKsMday(new Date(date.getTime()),ks_measure_hr,ks_measure_min);
            System.out.println("Ks  "+ks_measure_hr + " "+ks_measure_min + "  "+  ks_data / 10.0);
        } catch (Exception e) {
            
        }
    }

    public void setKgData(byte[] kg , int data){
        try {
            kg_measure_hr = kg[4]&0xff;
            kg_measure_min = kg[5]&0xff;
            // A big-endian 16-bit value: 0x01 and 0x2C give 300.
            kg_data = (((kg[7]&0xff)<<8)+(kg[8]&0xff));
            // Only bit 0 of byte 6 is kept.
            kg_acpc = (kg[6]&0x01);

            setKgMday(new Date(date.getTime()),kg_measure_hr,kg_measure_min);
            System.out.println("Kg  "+ kg_measure_hr + " "+kg_measure_min + "  "+  kg_data + " "+kg[6]);
        } catch (Exception e) {
           
        }
    }

    public int getKp_sys() {
        return kp_sys;
    }

    public int getKp_dia() {
        return kp_dia;
    }

    public int getKp_pulse() {
        return kp_pulse;
    }

    public int getKp_ipd() {
        return kp_ipd;
    }

    public int getKd_data() {
        return kd_data;
    }

    public int getKs_data() {
        return ks_data;
    }

    public int getKg_data() {
        return kg_data;
    }

    public boolean isHad_kg() {
        return had_kg;
    }

    public void setHad_kg(boolean had_kg) {
        this.had_kg = had_kg;
    }

    public boolean isHad_kd() {
        return had_kd;
    }

    public void setHad_kd(boolean had_kd) {
        this.had_kd = had_kd;
    }

    public boolean isHad_ks() {
        return had_ks;
    }

    public void setHad_ks(boolean had_ks) {
        this.had_ks = had_ks;
    }

    public boolean isHad_kp() {
        return had_kp;
    }

    public void setHad_kp(boolean had_kp) {
        this.had_kp = had_kp;
    }

    public int getKd_type() {
        return kd_type;
    }

    public void setKd_type(int kd_type) {
        this.kd_type = kd_type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    //
    //Mday
    //

    public Date getKpMday() {
        return kpMday;
    }

    /**
     * This mutates the Date passed in and keeps that same object; the set*Data calls pass each
     * Mday a copy of the measure date, so each keeps its own hour and minute.
     */
    public void setKpMday(Date kpmDay,int hr,int mins) {
        kpmDay.setHours(hr);
        kpmDay.setMinutes(mins);
        this.kpMday = kpmDay;
    }

    public Date getKdMday() {
        return kdMday;
    }

    public void setKdMday(Date kdMday,int hr,int mins) {
        kdMday.setHours(hr);
        kdMday.setMinutes(mins);
        this.kdMday = kdMday;
    }

    public Date getKsMday() {
        return ksMday;
    }

    public void setKsMday(Date ksMday,int hr,int mins) {
        ksMday.setHours(hr);
        ksMday.setMinutes(mins);
        this.ksMday = ksMday;
    }

    public Date getKgMday() {
        return kgMday;
    }

    /**
     * Overrides the value that setKgData decoded from byte 6.
     */
    public void setKgACPC(int acpc) {
        this.kg_acpc = acpc;
    }

    public int getKgACPC() {
        return kg_acpc;
    }

    public void setKgMday(Date kgMday,int hr,int mins) {
        kgMday.setHours(hr);
        kgMday.setMinutes(mins);
        this.kgMday = kgMday;
    }

    public int getKs_bmi() {
        return ks_bmi;
    }

    /**
     * ks_bmi and kd_type are set only through their setters; no decoder in this class fills them.
     */
    public void setKs_bmi(int ks_bmi) {
        this.ks_bmi = ks_bmi;
    }

    public String getDccSn() {
        return mDccSn;
    }

    public void setDccSn(String mDccSn) {
        this.mDccSn = mDccSn;
    }
}
