/*
 * Builds a device command as a small integer array in the shared static SET, patches live values
 * into it, and renders it as 16-bit audio samples in m_out_bytes. decode routes to oldMode, which
 * loads a resource array per COMMAND, fills fields through the set* helpers and encodes with
 * dataEncodeToWave_1. decodegrad, which acts only for the KD product in DTT mode, routes to
 * GradMode, which builds bit arrays and encodes with dataEncodeToWave_3. setOutBuf must run before
 * decode, because dataEncodeToWave_1 writes into the buffer it allocates. getSleep reads the frame
 * length the last encoder left behind, and since all state is static, overlapping calls would
 * share SET and the buffer.
 */
package evvavik.ou21010518;

import android.content.res.Resources;
import android.text.format.Time;
import android.util.Log;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;

import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.kp.KpRef;

public class Command {
	public static boolean dateSet=false;
	public static boolean timeSet=false;

	/**
	 * Output samples, replaced wholesale by setOutBuf and by dataEncodeToWave_2 and _3, and filled
	 * in place by dataEncodeToWave_1.
	 */
	public static short[] m_out_bytes;
	/**
	 * Number of samples dataEncodeToWave_1 fills; only setOutBuf sets it.
	 */
	private static int m_out_buf_size;
	static Date date = new Date();

	public static int HOUR=0;
	public static int MIN=1;
	public static int SELECT=2;
	/**
	 * Slot indices into SET for the four alarms: alarm 1 uses slots 7 and 8, down to alarm 4 in
	 * slots 1 and 2.
	 */
	static int AL1HOUR=7;
	static int AL1MIN=8;
	static int AL2HOUR=5;
	static int AL2MIN=6;
	static int AL3HOUR=3;
	static int AL3MIN=4;
	static int AL4HOUR=1;
	static int AL4MIN=2;

	/**
	 * Slot indices into SET that setClock fills, covering slots 2 to 8 of the clock command.
	 */
	static int Year=8;
	static int Month=7;
	static int Date=6;
	static int Hours=5;
	static int Minutes=4;
	static int Seconds=3;
	static int clock=2;
	/**
	 * Command being built; it stays null until a decode path loads an array, so every set* helper
	 * and length() need one of those calls first.
	 */
	private static int[] SET=null;

	/**
	 * Peak sample values: 0x7FFF is 32767 and (short)0x8001 is -32767, giving a symmetric swing.
	 */
	private static final short hiLeavel=(short)0x7FFF;
	private static final short loLeavel=(short)0x8001;
	/**
	 * Set true by START and false by VALIDATION in oldMode.
	 */
	public static boolean timeOut=false;

	/**
	 * Fills date, time and product flags into a ClockCmd array already in SET. With the system
	 * date, the year slot gets getYear() minus 99, and getYear counts from 1900, so 2024 gives 124
	 * - 99 = 25; the month moves from 0-based to 1-based.
	 */
	public static void setClock() {
		Date	date	= new Date();
		if(ProductRef.SYSTEM_DATE) {
			SET[Date]=date.getDate();
			SET[Month]=date.getMonth()+1;
			SET[Year]=date.getYear()-99;
		}else{
			SET[Date]=ProductRef.DAY;
			SET[Month]=ProductRef.MONTH;
			SET[Year]=ProductRef.YEAR+1;
		}
		if(ProductRef.SYSTEM_TIME) {
			SET[Seconds]=date.getSeconds();
			SET[Minutes]=date.getMinutes();
			SET[Hours]=date.getHours();
		}else{
			// Seconds come from the system clock even when hours and minutes come from ProductRef.
			SET[Seconds]=date.getSeconds();
			SET[Minutes]=ProductRef.MINS;
			SET[Hours]=ProductRef.HOURS;
		}
		// For KP, slot 1 takes the low four bits of ALARM_ON_OFF and slot 2 the value shifted
		// right by seven. For KG, bit 4 of slot 1 carries the unit flag, and the 0xef mask also
		// clears every bit above 7.
		if(ProductRef.curPID==PID.KP) {
			SET[1]=ProductRef.ALARM_ON_OFF&0xf;
			SET[2]=ProductRef.ALARM_ON_OFF>>7;
		}else if(ProductRef.curPID==PID.KG){
			if(ProductRef.KGUNIT){
				SET[1]= (SET[1] | (1<<4));
			}else{
				SET[1]= (SET[1] & 0xef);
			}
		}
	}
	
	/**
	 * setUID and setMemId both write the id into slot 2.
	 */
	public static void setUID(int id) {
		SET[2]=id;
	}

	public static void setMemId(int id) {
		SET[2]=id;
	}

	/**
	 * Writes the same id into slots 2 and 3.
	 */
	public static void setMomiId(int id){
		SET[3] = SET[2] = id;
	}
	
	/**
	 * Subtracts 800 and splits the rest into decimal digits, so 923 becomes 123 and slots 2, 3 and
	 * 4 get 1, 2 and 3. Codes below 800 give negative digits, and codes from 1800 up put a
	 * two-digit value in slot 2.
	 */
	public static void setcode(int code) {
		code-=800;
		SET[2] = code/100;
		SET[3] = code/10%10;
		SET[4] = code%10;
	}
	
	/**
	 * Alarm 1 fills slots 8 and 7, alarm 2 slots 6 and 5, alarm 3 slots 4 and 3, and alarm 4 slots
	 * 2 and 1, with the HR value in the higher slot of each pair.
	 */
	public static void setAlarm() {
		SET[AL1MIN]=ProductRef.ALARM1_HR;
		SET[AL1HOUR]=ProductRef.ALARM1_MIN;
		SET[AL2MIN]=ProductRef.ALARM2_HR;
		SET[AL2HOUR]=ProductRef.ALARM2_MIN;
		SET[AL3MIN]=ProductRef.ALARM3_HR;
		SET[AL3HOUR]=ProductRef.ALARM3_MIN;
		SET[AL4MIN]=ProductRef.ALARM4_HR;
		SET[AL4HOUR]=ProductRef.ALARM4_MIN;
	}
	
	public static void setacpc(int time) {
		SET[2] = time;
	}

	/**
	 * The year is stored as an offset from 2000 in slot 4, so 2024 becomes 24; the month goes in
	 * slot 3 and the day in slot 2.
	 */
	public static void setMomiDate(){
		SET[4] = ProductRef.YEAR-2000;
		SET[3] = ProductRef.MONTH;
		SET[2] = ProductRef.DAY;
	}

	/**
	 * oldMode passes the array's own SET[4] as code, so slot 4 keeps its resource value while
	 * slots 3 and 2 take hours and minutes.
	 */
	public static void setMomiTime(int[] quRead , int code){
		SET[4] = code;
		SET[3] = ProductRef.HOURS;
		SET[2] = ProductRef.MINS;
	}

	/**
	 * Any request under 17600 samples is raised to 35200, so 10000 gives 35200 while 40000 stays
	 * as asked.
	 */
	public static void setOutBuf(int buf_size) {
		if(buf_size<17600){
			buf_size = 8800*4;
		}
		m_out_bytes = new short [buf_size];
		m_out_buf_size = buf_size;
	}

	/**
	 * Exactly one of decodegrad and decode acts for a given product state, because their
	 * conditions are exact opposites.
	 */
	public static void decodegrad(Resources r, COMMAND type){
		if(ProductRef.select_type==PID.KD.ordinal() && KdRef.getProduct()== KdRef.PRODUCT.DTT){
			GradMode(r, type);
		}
	}

	public static void decode(Resources r, COMMAND type, int value) {
		// oldMode runs whenever decodegrad would not, that is unless the product is KD and DTT.
		if(ProductRef.select_type!=PID.KD.ordinal() || KdRef.getProduct()!= KdRef.PRODUCT.DTT){
			oldMode(r, type, value);
		}
	}

	/**
	 * Fixed resource arrays cover the unit, memory and identity queries. The other two cases
	 * assemble a 16-bit header followed by 8-bit fields, most significant bit first. A type with
	 * no case leaves SET as it was, and the result always goes through dataEncodeToWave_3.
	 */
	private static void GradMode(Resources r, COMMAND type) {
		switch (type){
			case GRAD_UNITC :
				SET = r.getIntArray(R.array.GRADUnitC);
				break;
			case GRAD_UNITF :
				SET = r.getIntArray(R.array.GRADUnitF);
				break;
			case READMEMORY:
				SET = r.getIntArray(R.array.ReadMemoyy);
				break;
			case WHOAREYOU:
				SET = r.getIntArray(R.array.WhoAreYou);
				break;
			case ReadspecificMemory:{
				System.out.println("------"+SharedPrefsUtil.LOSTMEMORY[9]);
				// 24 bits: the header 0101 1100 0000 0001, then one byte from LOSTMEMORY[9], which
				// toint8bit needs in the range 0..255.
				int[] drain = new int[24];
				drain[0] = 0;
				drain[1] = 1;
				drain[2] = 0;
				drain[3] = 1;
				drain[4] = 1;
				drain[5] = 1;
				drain[6] = 0;
				drain[7] = 0;
				drain[8] = 0;
				drain[9] = 0;
				drain[10] = 0;
				drain[11] = 0;
				drain[12] = 0;
				drain[13] = 0;
				drain[14] = 0;
				drain[15] = 1;
				int[] arr_num = toint8bit(SharedPrefsUtil.LOSTMEMORY[9]);
				drain[16] = arr_num[0];
				drain[17] = arr_num[1];
				drain[18] = arr_num[2];
				drain[19] = arr_num[3];
				drain[20] = arr_num[4];
				drain[21] = arr_num[5];
				drain[22] = arr_num[6];
				drain[23] = arr_num[7];
				SET = drain;
				break;
			}
			case SYNCHRONIZEDTIME:{
				// 64 bits: a 16-bit header, then six bytes holding year minus 2017, month, day,
				// hour, minute and second of the current local time.
				int[] drain = new int[64];
				drain[0] = 0;
				drain[1] = 1;
				drain[2] = 0;
				drain[3] = 1;
				drain[4] = 1;
				drain[5] = 1;
				drain[6] = 0;
				drain[7] = 1;
				drain[8] = 0;
				drain[9] = 0;
				drain[10] = 0;
				drain[11] = 0;
				drain[12] = 0;
				drain[13] = 1;
				drain[14] = 1;
				drain[15] = 0;
				Time t = new Time();
				t.setToNow();
				int year= t.year;
				// Time.month counts from 0, so adding 1 gives 1 for January.
				int moonth = t.month+1;
				int monthday = t.monthDay;
				int hour = t.hour;
				int minuter = t.minute;
				int second = t.second;
				// A year before 2017 gives a negative offset, which toint8bit cannot fit in eight
				// bits.
				int arr_num[] = toint8bit(year-2017);
				int num_arr[] = toint8bit(moonth);
				int num_day[] = toint8bit(monthday);
				int num_hour[] = toint8bit(hour);
				int num_min[] = toint8bit(minuter);
				int num_sec[] = toint8bit(second);
				drain[16] = arr_num[0];
				drain[17] = arr_num[1];
				drain[18] = arr_num[2];
				drain[19] = arr_num[3];
				drain[20] = arr_num[4];
				drain[21] = arr_num[5];
				drain[22] = arr_num[6];
				drain[23] = arr_num[7];
				drain[24] = num_arr[0];
				drain[25] = num_arr[1];
				drain[26] = num_arr[2];
				drain[27] = num_arr[3];
				drain[28] = num_arr[4];
				drain[29] = num_arr[5];
				drain[30] = num_arr[6];
				drain[31] = num_arr[7];
				drain[32] = num_day[0];
				drain[33] = num_day[1];
				drain[34] = num_day[2];
				drain[35] = num_day[3];
				drain[36] = num_day[4];
				drain[37] = num_day[5];
				drain[38] = num_day[6];
				drain[39] = num_day[7];
				drain[40] = num_hour[0];
				drain[41] = num_hour[1];
				drain[42] = num_hour[2];
				drain[43] = num_hour[3];
				drain[44] = num_hour[4];
				drain[45] = num_hour[5];
				drain[46] = num_hour[6];
				drain[47] = num_hour[7];
				drain[48] = num_min[0];
				drain[49] = num_min[1];
				drain[50] = num_min[2];
				drain[51] = num_min[3];
				drain[52] = num_min[4];
				drain[53] = num_min[5];
				drain[54] = num_min[6];
				drain[55] = num_min[7];
				drain[56] = num_sec[0];
				drain[57] = num_sec[1];
				drain[58] = num_sec[2];
				drain[59] = num_sec[3];
				drain[60] = num_sec[4];
				drain[61] = num_sec[5];
				drain[62] = num_sec[6];
				drain[63] = num_sec[7];
				SET = drain;
				break;
			}
		}
		dataEncodeToWave_3();
	}

	/**
	 * Loads a fixed AJT command array with no fields patched and encodes it with
	 * dataEncodeToWave_2.
	 */
	private static void ajtMode(Resources r, COMMAND type){
		switch (type){
			case START:
				SET = r.getIntArray(R.array.AJTStartCmd);
				break;
			case STOP:
				SET = r.getIntArray(R.array.AJTStopCmd);
				break;
			case AJT_UNITC:
				SET = r.getIntArray(R.array.UnitCCmd);
				break;
			case AJT_UNITF:
				SET = r.getIntArray(R.array.UnitFCmd);
				break;
			case AJT_BALANCE4:
				SET = r.getIntArray(R.array.Balance4Cmd);
				break;
			case AJT_BALANCE8:
				SET = r.getIntArray(R.array.Balance8Cmd);
				break;
			case AJT_BALANCE16:
				SET = r.getIntArray(R.array.Balance16Cmd);
				break;
			case AJT_READ_ID:
				SET = r.getIntArray(R.array.ReadIDCmd);
				break;
			case AJT_RDMT:
				SET = r.getIntArray(R.array.ReadLastMemCmd);
				break;
			case AJT_TEST:
				SET = r.getIntArray(R.array.TestA9Cmd);
				break;
			case AJT_READ_REALTIME_TEMP:
				SET = r.getIntArray(R.array.ReadRealTimeTempCmd);
				break;
		}
		dataEncodeToWave_2();
	}

	/**
	 * Throws NullPointerException if no command has been loaded yet.
	 */
	public static int length(){
		return SET.length;
	}

	/**
	 * Encodes the first 17 entries of SET, Manchester style: a 1 is 11 high samples then 11 low,
	 * and a 0 is the reverse. That makes 22 samples per entry and 374 in all, in a fresh
	 * 35200-sample buffer. SET must hold at least 17 entries, and frame_lenght is zeroed, so
	 * getSleep then returns 1.
	 */
	private static void dataEncodeToWave_2(){
		int oneWidth = 11;

		frame_lenght = 0;
		int buf = 0;
		m_out_bytes = new short[35200];
		for (int i = 0; i < 0 + 17; i++) {
			if(buf < 20000) {
				if (SET[i] == 1) {
					for (int k = 0; k < oneWidth; ++k) {
						m_out_bytes[buf] = hiLeavel;
						buf++;
					}
					for (int k = 0; k < oneWidth; ++k) {
						m_out_bytes[buf] = loLeavel;
						buf++;
					}
				} else {
					for (int k = 0; k < oneWidth; ++k) {
						m_out_bytes[buf] = loLeavel;
						buf++;
					}
					for (int k = 0; k < oneWidth; ++k) {
						m_out_bytes[buf] = hiLeavel;
						buf++;
					}
				}
			}
		}
	}

	/**
	 * Encodes every SET entry as oneWidth samples at one level, then zeroWidth at the other; 0
	 * starts high, 1 starts low, and any other value adds nothing. The widths come from
	 * SharedPrefsUtil, and the 480-sample lead plus all entries must fit in 60000 samples.
	 */
	private static void dataEncodeToWave_3(){
		boolean add = SharedPrefsUtil.PHONENAME.equals("HTC_U-1u");
		int oneWidth = SharedPrefsUtil.MEMORYFILELENGHT;
		int zeroWidth = SharedPrefsUtil.MEMORYSSILELENGHT;

		frame_lenght = 0;
		int buf = 0;
		int bufferSize = 60000;
		m_out_bytes = new short[bufferSize];
		// Prepends 480 silent samples except on the one phone model matched by add.
		if(!add) {
			for (int i = 0; i < 480; i++) {
				m_out_bytes[buf] = 0;
				buf++;
			}
		}
		// NewVersion swings at full scale (±32767) and OldVersion at half scale (±16383); any
		// other value leaves only the silent lead.
		switch (ProductRef.KD2206FirmwareVersion){
			case NewVersion: {
				for (int SynchroSET:SET) {
					if (SynchroSET == 0){
						for (int k = 0; k < oneWidth; ++k) {
							m_out_bytes[buf] = hiLeavel;
							buf++;
						}
						for (int k = 0; k < zeroWidth; ++k) {
							m_out_bytes[buf] = loLeavel;
							buf++;
						}
					}

					if (SynchroSET == 1){
						for (int k = 0; k < oneWidth; ++k) {
							m_out_bytes[buf] = loLeavel;
							buf++;
						}
						for (int k = 0; k < zeroWidth; ++k) {
							m_out_bytes[buf] = hiLeavel;
							buf++;
						}
					}

				}
				break;
			}
			case OldVersion:
				for (int SynchroSET:SET) {
					if (SynchroSET == 0){
						for (int k = 0; k < oneWidth; ++k) {
							m_out_bytes[buf] = 16383;
							buf++;
						}
						for (int k = 0; k < zeroWidth; ++k) {
							m_out_bytes[buf] = -16383;
							buf++;
						}
					}

					if (SynchroSET == 1){
						for (int k = 0; k < oneWidth; ++k) {
							m_out_bytes[buf] = -16383;
							buf++;
						}
						for (int k = 0; k < zeroWidth; ++k) {
							m_out_bytes[buf] = 16383;
							buf++;
						}
					}

				}
				break;
			default:
			break;
		}
	}

	/**
	 * Samples in one frame from the last dataEncodeToWave_1 run; the other two encoders reset it
	 * to 0.
	 */
	private static int frame_lenght=0;
	/**
	 * Loads the resource array for type, patches device fields into it and always encodes with
	 * dataEncodeToWave_1; types that share a case are aliases. A type with no case re-encodes
	 * whatever SET already held.
	 */
	private static void oldMode(Resources r, COMMAND type, int value) {
		Log.i("cmd","type:"+type);
		switch (type) {
			case START:
				// START and VALIDATION both start a fresh receive list, and differ only in setting
				// timeOut true or false.
				KpRef.receviveList= new ArrayList<>();
				SET=r.getIntArray(R.array.StartCmd);
				timeOut=true;
				break;

			case STOP:
				SET=r.getIntArray(R.array.StopCmd);
				break;

			case CLOCK:
				SET=r.getIntArray(R.array.ClockCmd);
				setClock();
				break;

			case ALARM:
				SET=r.getIntArray(R.array.AlarmCmd);
				setAlarm();
				break;

			case LINK:
				SET=r.getIntArray(R.array.LinkCmd);
				// Slots 3 and 7 both carry the switch type.
				SET[3]=KpRef.switchType;
				SET[7]=KpRef.switchType;
				break;

			case READCUR:
			case CUR_USER:
				SET=r.getIntArray(R.array.CurUserCmd);
				break;

			case READUSER:
			case MEM_READ:
				SET=r.getIntArray(R.array.MemReadCmd);
				setMemId(value);
				break;

			case KPEXPORT:
			case USER_DATA:
				SET=r.getIntArray(R.array.UserDataCmd);
				setMemId(value);
				break;

			case KDEXPORT:
				// Uses the same array as USER_DATA, but slot 2 keeps its resource value.
				SET=r.getIntArray(R.array.UserDataCmd);
				break;

			case MEMORYID:
			case GET_ID:
				SET=r.getIntArray(R.array.GetIdCmd);
				setUID(value);
				break;

			case CODE:
			case SET_CODE:
				SET=r.getIntArray(R.array.CodeCmd);
				setcode(value);
				break;

			case ACPC:
			case SET_ACPC:
				SET = r.getIntArray(R.array.AcPcCmd);
				setacpc(value);
				break;

			case VALIDATION:
				KpRef.receviveList= new ArrayList<>();
				SET = r.getIntArray(R.array.ValidationCmd);
				timeOut=false;
				break;

			case BBTREAD:{
				SET = r.getIntArray(R.array.BBTReadCmd);
				setMomiId(value);
			}
				break;

			case BBTTIME:{
				SET = r.getIntArray(R.array.BBTTimeCmd);
				setMomiTime(SET, SET[4]);
			}
				break;
			case BBTDATE:{
				SET = r.getIntArray(R.array.BBTDateCmd);
				setMomiDate();
			}
				break;
			case KI_START:
			case KISTART:{
				SET = r.getIntArray(R.array.KIStartCmd);
				// Slot 2 is 1 when ProductRef.Scale is true and 2 otherwise; KIALARMTEMP below
				// puts the same flag in slot 3.
				SET[2] = !ProductRef.Scale?2:1;
			}
				break;
			case KI8260_FIRST_LINK:
			case KIFIRSTLINK:{
				SET = r.getIntArray(R.array.KIFirstLink);
			}
			break;
			case KI8260_OFFSET:
			case KIOFFSET:{
				SET = r.getIntArray(R.array.KIOffset);
				SET[2] = KiRef.Offset_c;
			}
			break;
			case KI8260_ALARM:
			case KIALARMTEMP:{
				SET = r.getIntArray(R.array.KIAlarmTemp);
				// Scale chooses between the Celsius and the Fahrenheit alarm value.
				if(ProductRef.Scale){
					SET[2] = KiRef.alarm_c;
				}else{
					SET[2] = KiRef.alarm_f;
				}
				SET[3] = !ProductRef.Scale?2:1;
			}
			break;
			case KI8260_MEMORY:
			case KIGETCACHE:{
				SET = r.getIntArray(R.array.KIGetLastMemory);
			}
			break;
		}
		dataEncodeToWave_1();
	}

	/**
	 * Returns frame_lenght/10 + 1, since +1+1-1 nets to one; a frame_lenght of 4400 gives 441.
	 */
	public static int getSleep(){
		return frame_lenght/10+1+1-1;
	}

	/**
	 * Pulse-count encoding run by a state machine. Each SET value is reduced modulo 100, and its
	 * tens and units digits plus one set how many 18-sample TIME_100 cycles follow the 200-sample
	 * TIME_1000 and 36-sample TIME_400 preambles. Value 23 gives loop1 3 and loop2 4, tracing to
	 * 200+36+54+10+18+72+10+72 = 472 samples. Frames repeat while another fits, then the rest of
	 * the buffer is filled low.
	 */
	private static void dataEncodeToWave_1(){
        WAVE_STATUS status=WAVE_STATUS.TIME_1000;
        int bit_cnt=0;
        int dat=0;
        int i=0;
        // Entries are reduced in place, so SET keeps the modulo values after encoding; 123 becomes
        // 23.
        SET[0]%=100;
        int loop1=SET[0]/10+1;
        int loop2=SET[0]%10+1;
		frame_lenght=0;
        // Each wave call returns one less than the samples it wrote, so the loop's i++ lands on
        // the next free sample.
        for(i=0; i<m_out_buf_size; i++){
            switch(status){
		        case TIME_1000:
                    i+=wave(i,status,1);
                    status=WAVE_STATUS.TIME_400;
                    break;
                case TIME_400:
                    i+=wave(i,status,1);
                    status=WAVE_STATUS.TIME_100;
                    break;
                case TIME_100:
                    // The first TIME_100 burst uses the tens count; after it loop1 is 0, so the
                    // next pass uses the units count.
                    if(loop1!=0){
                        i+=wave(i,status,loop1);
                        loop1=0;
                    }else{
                        i+=wave(i,status,loop2);
                        loop2=0;
                    }
                    status=WAVE_STATUS.TIME_50;
                    break;
                case TIME_50:
                    i+=wave(i,status,1);
                    status=WAVE_STATUS.TIME_200;
                    break;
                case TIME_200:
                    // loop2 is nonzero only between the two bursts, and a single 18-sample high
                    // gap then separates them. Once both bursts are done, the value closes with
                    // four alternating 18-sample blocks, 72 samples in all.
                    if(loop2==0){
                        bit_cnt++;
                        if(bit_cnt==SET.length){
                            i+=wave(i,status,4);
                            status=WAVE_STATUS.TIME_END;
							// Measured from the previous frame end kept in dat, which is 0 for the
							// first frame.
							frame_lenght=i-dat;
							dat = i;
                            break;
                        }
                        i+=wave(i,status,4);
                        SET[bit_cnt]%=100;
                        loop1=SET[bit_cnt]/10+1;
                        loop2=SET[bit_cnt]%10+1;
                        status = WAVE_STATUS.TIME_1000;
                    }else{
                        i+=wave(i,status,1);
                        status=WAVE_STATUS.TIME_100;
                    }
                    break;
                case TIME_BYTE_END:
		        	break;
                case TIME_END:
                    // Another frame starts only if its length still fits after i and SET has more
                    // than one entry. Otherwise each remaining sample is set low, one per loop
                    // step, since TIME_END has width 0.
                    if(m_out_buf_size>i+frame_lenght&&SET.length>1){
                        bit_cnt=0;
                        status = WAVE_STATUS.TIME_1000;
                        SET[0]%=100;
                        loop1=SET[0]/10+1;
                        loop2=SET[0]%10+1;
                    }else{
                        m_out_bytes[i]=loLeavel;
                    }
                    break;
            }
        }
    }

	/**
	 * Writes repeat cycles of the status's FRAME_WIDTH period, starting at i. TIME_1000 cycles are
	 * half high then half low, and TIME_100 and TIME_BYTE_END are half low then half high.
	 * TIME_200 and TIME_400 alternate whole periods starting high, and TIME_50 writes one low
	 * period whatever repeat is. Callers must leave room before the end of m_out_bytes.
	 */
	private static int wave(int i, WAVE_STATUS status,int repeat){

        int period=FRAME_WIDTH[status.ordinal()];

        switch(status){
            case TIME_1000:
                for(int k=0; k<repeat; k++){
                    for(int j=0; j<period/2; j++){
                        m_out_bytes[i] = hiLeavel;
						i++;
                    }
                    for(int j=period/2; j<period; j++){
                        m_out_bytes[i] = loLeavel;
						i++;
                    }
                }
                break;

            case TIME_200:
            case TIME_400:
                for(int k=0; k<repeat; ++k) {
                    if (k % 2 == 0) {
                        for (int j = 0; j < period; ++j) {
                            m_out_bytes[i] = hiLeavel;
							i++;
                        }
                    }else{
                        for(int j=0; j<period; ++j){
                            m_out_bytes[i] = loLeavel;
							i++;
                        }
                    }
                }
                break;

            case TIME_100:
            case TIME_BYTE_END:
                for(int k=0; k<repeat; k++){
                    for(int j=0; j<period/2; j++){
                        m_out_bytes[i] = loLeavel;
						i++;
                    }
                    for(int j=period/2; j<period; j++){
                        m_out_bytes[i] = hiLeavel;
						i++;
                    }
                }
                break;

            case TIME_50:
                for(int j=0; j<period; j++){
                    m_out_bytes[i] = loLeavel;
					i++;
                }
                break;

        }
        return period*repeat-1;	// minus one because the caller's loop increments the index itself
    }

	/**
	 * Returns num as eight 0/1 entries, most significant bit first, by right-aligning
	 * Integer.toBinaryString, so 5 gives [0,0,0,0,0,1,0,1]. Subtracting 48 turns the characters
	 * '0' and '1' into 0 and 1. A value above 255, or any negative one, has more than eight digits
	 * and drives index below 0, throwing ArrayIndexOutOfBoundsException.
	 */
	public static int[] toint8bit(int num){
		int[] arr = new int[8];
		arr[0] =0;
		arr[1] =0;
		arr[2] =0;
		arr[3] =0;
		arr[4] =0;
		arr[5] =0;
		arr[6] =0;
		arr[7] =0;
		String str = Integer.toBinaryString(num);
		int str_len = str.length();
		int index = 7;
		while (str_len>0){
			arr[index] = str.charAt(str_len-1)-48;
			str_len--;
			index--;
		}
		return arr;
	}

	/**
	 * FRAME_WIDTH is indexed by ordinal, so this order must match that table.
	 */
	private enum WAVE_STATUS {
		TIME_400,
		TIME_200,
		TIME_100,
		TIME_END,
		TIME_1000,
		TIME_50,
		TIME_BYTE_END
	}
	
	/**
	 * Samples per period, by WAVE_STATUS ordinal: TIME_400 36, TIME_200 18, TIME_100 18, TIME_END
	 * 0, TIME_1000 200, TIME_50 10, TIME_BYTE_END 6.
	 */
	private static final int[] FRAME_WIDTH={36,18,18,0,200,10,6};
}
