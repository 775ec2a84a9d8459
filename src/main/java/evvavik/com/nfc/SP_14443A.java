/*
 * Talks to an NFC-A tag to send lock commands and to read stored records, and reports each outcome
 * to the shared NFCAReadTask through publishProgress. Every exchange goes through
 * SP_NFCCommand.ReadBlock and WriteBlock on the tag in dataDevice. The code treats the first byte
 * of a read result as a status, where 0 means success, with the block data after it. The lock
 * paths write a command pattern to block 0x1A, poll that block until the device answers, and then
 * clear or reread status blocks. The record paths decode two-block slots into format objects, save
 * them through SaveResult and leave the newest values in ProductRef fields. Block 0x15 carries
 * InitFormat data: loadInitData2Device and setInitData2Device fill it, and sendCmd2Device writes
 * it back.
 */
package evvavik.com.nfc;

import android.content.ContentValues;
import android.nfc.Tag;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import evvavik.LOCK_CMDSET;
import evvavik.NFCV;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.CardFormat;
import evvavik.data.fromat.InitFormat;
import evvavik.data.fromat.Kd168Format;
import evvavik.data.fromat.KdFormat;
import evvavik.data.fromat.KgFormat;
import evvavik.data.fromat.KpFromat;
import evvavik.data.fromat.LastMemFormat;
import evvavik.data.fromat.TptFormat;
import evvavik.kd.KdRef;
import evvavik.ki.KiFunc;
import evvavik.misc.SaveResult;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DBConnection4Lock;
import evvavik.ou21010518.EPromInfo;
import evvavik.ou21010518.SharedPrefsUtil;

public class SP_14443A {

	public final static String TAG = "SP_14443A";

	/**
	 * Each of these holds the last record parsed by the read loops below; every retry overwrites
	 * it.
	 */
	KpFromat kpResult;
	KdFormat kdResult;
	Kd168Format kd168Result;
	KgFormat kgResult;
	Tag dataDevice;
	EvvaVikActivity context;
	CardFormat cardInfo;
	TptFormat temperature;
	/**
	 * Set by setPointer4KI8186 and read by the KI ring-buffer rotation in readDatafromDevice: max
	 * is the capacity figure, start the rotation point and amount the number of two-byte records
	 * taken.
	 */
	int max, start, amount;

	/**
	 * Compared in paulsLock with the IMEI read from block 0x30; the lock command is only written
	 * when the two match.
	 */
	String IMEINumber;
	KeyInfo key_info;
	IMEIInfo imeiInfo;

	/**
	 * Static, so each new instance replaces it, and publishProgress from any instance reports to
	 * the task of the most recently constructed one.
	 */
	static NFCAReadTask task;

	/**
	 * Reads the key status from two blocks at 18 (0x12) and picks the default lock command from
	 * the "lock_set" preference: OPEN when true, CLOSE otherwise.
	 */
	public SP_14443A(NFCAReadTask t, EvvaVikActivity _context, Tag mNFCTag) {
		context = _context;
		dataDevice = mNFCTag;
		task = t;
		key_info = new KeyInfo(SP_NFCCommand.ReadBlock(18, 2, dataDevice));
		if (SharedPrefsUtil.getValue(context, "lock_set", false)) {
			ProductRef.cmd2Lock = LOCK_CMDSET.OPEN.ordinal();
		} else {
			ProductRef.cmd2Lock = LOCK_CMDSET.CLOSE.ordinal();
		}
		ProductRef.refashScreen = true;
	}

	/**
	 * Sends ProductRef.cmd2Lock to the lock through block 0x1A after checking the key serial, key
	 * status and IMEI. It then polls for confirmation and publishes KEY_INIT_OK, KEY_SET_OK,
	 * KEY_SET_FAIL, KEY_SPID_ERR or KEY_SET_PASSWORD.
	 */
	public void paulsLock() {

		System.out.println("paulsLock");

		// The command value is repeated in all four bytes of the block, so a command of 1 is
		// written as 01 01 01 01.
		byte cmd_data[] = { (byte) ProductRef.cmd2Lock,
				(byte) ProductRef.cmd2Lock, (byte) ProductRef.cmd2Lock,
				(byte) ProductRef.cmd2Lock };
		byte cmd_init[] = { 0x00, 0x00, 0x00, 0x00 };

		ContentValues tmpdb = new ContentValues();
		tmpdb.put("ksySN", key_info.getSeria1String());
		// With an empty key serial nothing is published and the method ends silently.
		if (!key_info.getSeria1String().equals("")) {
			// The serial must already be stored in the result_data_db_key table; otherwise the
			// user is asked for a password via KEY_SET_PASSWORD.
			if (DBConnection4Lock.queryDb(context, tmpdb, "result_data_db_key")) {

				// A pending reset clears block 0x12 to zeros once and turns the flag off, so the
				// reset is not repeated on the next tap.
				if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {

					SystemClock.sleep(200);
					byte[] data16 = SP_NFCCommand.ReadBlock(0x1A, 1, dataDevice);
					if (!SP_NFCCommand.WriteBlock(0x12, cmd_init, dataDevice)) {
						byte status = data16[1];
					}
					SharedPrefsUtil.putValue(context, "lock_reset", false);
					ProductRef.refashScreen = true;
				}

				// A key status of 0 ends the call with KEY_INIT_OK before any command is written.
				if (key_info.getSataus() == 0) {
					System.out.println("~~~~~~~~~~~~");
					publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
					return;
				} else {
					// Rereads the two IMEI blocks up to three times until they match IMEINumber,
					// which tolerates a misread on a tag that is moving.
					int retry = 0;
					do {
						byte[] data48 = SP_NFCCommand.ReadBlock(0x30, 2,
								dataDevice);
						imeiInfo = new IMEIInfo(data48);
						retry++;
					} while (!IMEINumber.equals(imeiInfo.getIMEI_Str()) && retry < 3);
					// Bytes 3 and 4 of block 0x1A must both be 0, meaning no earlier command is
					// still pending, before a new command is written.
					byte[] data16 = SP_NFCCommand.ReadBlock(0x1A, 1, dataDevice);
					if (IMEINumber.equals(imeiInfo.getIMEI_Str())
							&& data16[4] == 0 && data16[3] == 0) {
						System.out.println("ProductRef.VoiceTaskStop "
								+ ProductRef.VoiceTaskStop);
						try {
							MyTask.Companion.lockDiDaDi(context);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Each write attempt waits 300 ms first; retry stays below 5 only when a
						// write succeeded within the first four attempts.
						retry = 0;
						do {
							SystemClock.sleep(300);
							retry++;
						} while (!SP_NFCCommand.WriteBlock(0x1A, cmd_data,
								dataDevice) && retry < 5); // write cmd
						System.out.println("////// " + retry);

						if (retry < 5) {

							System.out
									.println("////// "
											+ LOCK_CMDSET.values()[ProductRef.cmd2Lock]
													.toString());
							// CLOSE and the two ENU settings finish without a status check or a
							// progress report; every other command is confirmed by polling.
							switch (LOCK_CMDSET.values()[ProductRef.cmd2Lock]) {
							case CLOSE:
							case ENU1SETTING:
							case ENU2SETTING:
								break;
							default:

								/* show lock status for checking it unlock */
								int statu_temp = ProductRef.cmd2Lock
										| (ProductRef.cmd2Lock << 4);
								// The expected status repeats the command in both nibbles, so a
								// command of 2 expects 0x22 in byte 3. The loop ends on a match,
								// after three failed reads in a row, or after fifteen successful
								// polls. Each poll also writes the command to block 0x1F and waits
								// 200 ms.
								int retry_show = 0;
								int cir=0;
								do {

									data16 = SP_NFCCommand.ReadBlock(0x1A, 1,
											dataDevice);
									SP_NFCCommand.WriteBlock(0x1F, cmd_data,
											dataDevice); // show the status

									SystemClock.sleep(200);

									System.out.println("read flag-3 == "
											+ data16[3] + "read flag-4 == "
											+ data16[4] + "  retry== "
											+ retry_show);
									// A successful read resets the failure count, so only
									// consecutive failed reads end the loop early.
									if(data16[0] ==0)
									{
										retry_show = 0;
										cir++;
									}else
									{
										retry_show++;
									}
									

								} while (!(data16[3] == statu_temp) && retry_show < 3 && cir < 15);
								System.out.println("counter " + cir);
								// Only a loop that stopped on failed reads without a match reports
								// KEY_SET_FAIL. One that ran all fifteen polls goes on to the
								// success path below.
								if (!(data16[3] == statu_temp) && cir <=14) {
									publishProgress((byte) NFCV.KEY_SET_FAIL
											.ordinal());

									break;
								}
								// After KEY_SET_OK, block 0x1A is zeroed after a 75 ms pause, and
								// then the beep plays.
								ProductRef.VoiceTaskStop = false;
								try {
									publishProgress((byte) NFCV.KEY_SET_OK
											.ordinal());
									SystemClock.sleep(75);

										SP_NFCCommand.WriteBlock(0x1A,
												cmd_init, dataDevice); // write cmd to 0 to avoid sending the previous cmd again

									MyTask.Companion.lockBeep(context);

								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}

						} else {
							publishProgress((byte) NFCV.KEY_SET_FAIL.ordinal());
						}

						ProductRef.VoiceTaskStop = false;

					} else {

						// Here the IMEI differs or a command is pending. A value of 0x44 in byte 3
						// is still reported as success, and 0x1A is cleared in both branches.
						if (data16[3] == 0x44) {
							SystemClock.sleep(100);

							SP_NFCCommand.WriteBlock(0x1A, cmd_init, dataDevice); // write cmd to 0 to avoid sending the previous cmd again

							publishProgress((byte) NFCV.KEY_SET_OK.ordinal());
							MyTask.Companion.lockBeep(context);

						} else {
							publishProgress((byte) NFCV.KEY_SPID_ERR.ordinal());

							SP_NFCCommand.WriteBlock(0x1A, cmd_init, dataDevice); // write cmd to 0 to avoid sending the previous cmd again
						}
					}
				}
			} else {
				publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());
				ProductRef.refashScreen = true;

			}
		}

	}

	/**
	 * Runs the lock command handshake. It writes the scrambled key command to 0x15 and the 0x0A
	 * marker to 0x1A, waits for the device to consume the marker, and then rereads the key status
	 * at 0x12 to choose the progress code.
	 */
	public void result4lock() {
		System.out.println("into result4lock");
		// In reset mode only the first data byte of block 0x12 is zeroed, and the other three
		// bytes are written back unchanged.
		if (SharedPrefsUtil.getValue(context, "lock_reset", false)) {
			byte cmd_data[] = new byte[4];

			// Skips index 0, the read status, so cmd_data holds the four data bytes of the block.
			System.arraycopy(SP_NFCCommand.ReadBlock(0x12, 1, dataDevice), 1,
					cmd_data, 0, 4);
			cmd_data[0] = 0;

			SP_NFCCommand.WriteBlock(0x12, cmd_data, dataDevice);
			SharedPrefsUtil.putValue(context, "lock_reset", false);
			ProductRef.refashScreen = true;
			publishProgress((byte) NFCV.KEY_INIT_OK.ordinal());
			return;
		} else {

			int retry = 0;
				// An empty serial is only logged and nothing is published.
				if (key_info.getSeria1String().equals("")) {
				System.out.println("SN_ERR");
			} else {

				ContentValues tmpdb = new ContentValues();
				tmpdb.put("ksySN", key_info.getSeria1String());
				if (!DBConnection4Lock.queryDb(context, tmpdb,
						"result_data_db_key")) { // no password err
					publishProgress((byte) NFCV.KEY_SET_PASSWORD.ordinal());

				} else {

					// Runs only while pre_cmd2Lock is 0. It is set to the current command below,
					// so later calls do nothing until something sets it back to 0.
					if (ProductRef.pre_cmd2Lock == 0) {
						// An initialized key needs a real command, INITIALIZE or later; an
						// uninitialized key is always sent INITIALIZE, whatever was selected.
						if (key_info.isHadInitialize()) {
							if (ProductRef.cmd2Lock < LOCK_CMDSET.INITIALIZE
									.ordinal()) {
								publishProgress((byte) NFCV.KEY_NO_CMD
										.ordinal());
								return;
							}

							// In manual mode the manual password is used once and then emptied, so
							// the next manual command must enter it again.
							if (ProductRef.isMenual) {
								if (ProductRef.password_menual.equals("")) {
									System.out.println("no password");
									publishProgress((byte) NFCV.KEY_MENUAL_PASSWORD
											.ordinal());
									return;
								} else {
									ProductRef.password = ProductRef.password_menual;
									ProductRef.password_menual = "";

								}
							}

						} else {
							ProductRef.cmd2Lock = LOCK_CMDSET.INITIALIZE
									.ordinal();

						}

						ProductRef.pre_cmd2Lock = ProductRef.cmd2Lock;

						// The command block combines the key serial, password, the fixed string
						// "0000", the key's IMEI and the command, and is written in scrambled form
						// to 0x15.
						KeyCmdFormat cmd_key = new KeyCmdFormat(
								key_info.getSeria1Number(),
								ProductRef.password, "0000",
								key_info.getIMEINumber(), ProductRef.cmd2Lock);

						// 0x0A in all four bytes of 0x1A is the marker the polling below watches
						// for.
						byte cmd_data[] = { 0x0A, 0x0A, 0x0A, 0x0A };
						SP_NFCCommand.WriteBlock(0x15, cmd_key.getScrambleData(),
								dataDevice); // set lock status
						// The short pauses between writes give the device time between the two
						// blocks; the timing is kept as is.
						SystemClock.sleep(50);
						SP_NFCCommand.WriteBlock(0x1A, cmd_data, dataDevice); // write cmd
						SystemClock.sleep(50);

						System.out.println("==========  "
								+ LOCK_CMDSET.values()[ProductRef.cmd2Lock]
										.toString()
								+ "   Waitting for mcu wakeup "
								+ ProductRef.password);

						byte[] data16;

						retry = 0;

						// Waits up to 15 reads, 20 ms apart, for byte 2 to show the 0x0A marker.
						// Success here together with a status byte of 0 is logged as the device
						// waking up.
						do {
							data16 = SP_NFCCommand.ReadBlock(0x1A, 1, dataDevice);// read check cmd is done
							SystemClock.sleep(20);
							retry++;
						} while (!(data16[2] == 0x0A) && retry < 15);

						if (retry < 15 && data16[0] == 0) { // mcu wakeup

							System.out.println("======= Mcu wakeup ========== "
									+ retry);

							retry = 0;
							int timeout = 0;
							// Keeps polling while the read succeeds and byte 3 still shows 0x0A,
							// for up to 100 rounds. A failed read starts an inner reread loop
							// whose timeout counter is shared across all rounds, so the inner loop
							// allows at most 100 rereads in total.
							do {

								data16 = SP_NFCCommand.ReadBlock(0x1A, 1, dataDevice);// read check cmd is done
								SystemClock.sleep(20);

								System.out.println(String.format(
										"1. 0x%02x 0x%02x", data16[0],
										data16[3]));

								if (data16[0] != 0) {
									do {
										data16 = SP_NFCCommand.ReadBlock(0x1A, 1,
												dataDevice);
										SystemClock.sleep(20);
										System.out.println(String
												.format("2 --- retry 0x%02x 0x%02x",
														data16[0], data16[3]));
									} while (++timeout < 100 && data16[0] != 0);
								}

								retry++;
							} while (data16[0] == 0
									&& data16[3] == 0xa && retry < 100);

							// Byte 3 dropping to 0 means the device took the command. The
							// per-command cases below only log or beep; the reported result comes
							// from the key status reread later.
							if (data16[3] == 0) {
								System.out
										.println("======  cmd ok ============ "
												+ retry);

								switch (LOCK_CMDSET
										.values()[ProductRef.cmd2Lock]) {
								case INITIALIZE:

									// INITIALIZE is logged as ok only if it was confirmed within
									// the first two polling rounds.
									if ((data16[0] == 0) && (retry < 3)) {

										System.out
												.println("============  INITIALIZE ok ===================== "
														+ retry);
									} else {
										System.out
												.println("============  INITIALIZE fail ===================== ");
									}
									break;
								case CLOSE:

									System.out
											.println("CLOSE == " + retry);

									break;
								case OPEN:

									try {
										MyTask.Companion.lockBeep(context);

									} catch (Exception e) {
										e.printStackTrace();
									}

									
									// Fourteen 20 ms sleeps, about 280 ms, before the status is
									// read back.
									retry = 0;
									do {

										SystemClock.sleep(20);
										retry++;
									} while (retry < 14);

									
									System.out
											.println("============  10sec ok ===================== "
													+ retry);

									break;
								default:
									break;
								}

							} else {

								System.out
										.println("========= cmd fail ========= "
												+ retry);
							}
						}

						System.out
								.println("============  Show status ===================== "
										+ retry);

						// data16 is the last read from whichever loop ran. A nonzero status there
						// fails the command without reading the key status.
						if (data16[0] != 0) {
							publishProgress((byte) NFCV.KEY_SET_FAIL
									.ordinal());
							System.out.println("KEY_SET_FAIL");

							return;
						}

						// Rereads the two status blocks at 0x12 into a fresh KeyInfo, replacing
						// the one read by the constructor.
						key_info = new KeyInfo(SP_NFCCommand.ReadBlock(0x12,
								2, dataDevice));

						// OPEN and CLOSE report KEY_SET_OK, INITIALIZE reports KEY_INIT_OK, and
						// other commands publish nothing on success.
						if (key_info.isCmdSuccess()) { // key status ok

							switch (LOCK_CMDSET
									.values()[ProductRef.cmd2Lock]) {
							case CLOSE:
							case OPEN:

								publishProgress((byte) NFCV.KEY_SET_OK
										.ordinal());

								break;

							case INITIALIZE:
								publishProgress((byte) NFCV.KEY_INIT_OK
										.ordinal());

								break;
							default:
								break;
							}

						} else { // for key status error

							// On failure the key status separates an SPID error from any other
							// error.
							if (key_info.isSPID_ERR()) {

								publishProgress((byte) NFCV.KEY_SPID_ERR
										.ordinal());
								System.out.println("KEY_SPID_ERR");

							} else {

								publishProgress((byte) NFCV.KEY_OTHER_ERR
										.ordinal());

								System.out.println("KEY_OTHER_ERR");
							}
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Picks a command byte, stores it in InitFormat where the product and mode allow it, and
	 * writes the whole InitFormat block to 0x15. Order of choice: a write-initial request gives
	 * 0x88, or 0x99 on the first call when in last-memory mode or when clear_mem is set; otherwise
	 * last-memory mode gives 0xAA and any other case 0x77.
	 */
	public boolean sendCmd2Device(EPromInfo mem, boolean first) {
		byte command;
		if (mem.isWriteInitial()) {
			command = (byte) 0x88;
			if (first) {
				if (mem.isLastMemoryMode()
						|| SharedPrefsUtil.getValue(context, "clear_mem"
								+ mem.getCurPID().ordinal(), false))
					command = (byte) 0x99;
			}
		} else if (mem.isLastMemoryMode()) {
			command = (byte) 0xAA;
		} else {
			command = (byte) 0x77;
		}
		System.out.printf("command 0x%2x \n", command);

		// For the NFC product or BATH mode the chosen command is only printed, and InitFormat is
		// written with whatever command it already holds.
		if (KdRef.getProduct() != KdRef.PRODUCT.NFC &&
				KdRef.MODE.BATH != KdRef.MODE.values()[mem.getDevice_type()]) {
			InitFormat.setCmd(command);
		}
		return SP_NFCCommand.WriteBlock(0x15, InitFormat.getData(), dataDevice);
	}

	/**
	 * Reads six blocks from 0x15 up to three times, 100 ms apart, and stores the data after the
	 * status byte in InitFormat. Returns false if every attempt fails.
	 */
	public boolean loadInitData2Device() {
		boolean res = false;
		byte[] result = null;
		for (int i = 0; i < 3; i++) {
			if (i != 0)
				SystemClock.sleep(100);
			result = SP_NFCCommand.ReadBlock(0x15, 6, dataDevice);
			// The column header lines up with the hex dump below it, so each byte's index is easy
			// to read.
			Log.i(TAG, "loadInitData2Device    "
					+ "00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15 16 17 18 19 20 21");
			Log.i(TAG, "loadInitData2Device " + Helper.getHexStr(result));
			if (result[0] == 0) {
				byte[] initData = new byte[result.length - 1];
				System.arraycopy(result, 1, initData, 0, initData.length);
				InitFormat.setData(initData);
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Stamps the current date and device type into InitFormat, plus the user, four alarm times and
	 * the alarm on/off status for KP. These values reach the tag only when sendCmd2Device writes
	 * InitFormat afterwards; nothing changes unless the memory info asks for a write.
	 */
	public void setInitData2Device(EPromInfo mem) {
		Log.i(TAG, "setInitData2Device " + mem.isWriteInitial());
		if (!mem.isWriteInitial())
			return;
		InitFormat.setDate(new Date());
		InitFormat.setDevice(mem.getCurPID());
		switch (mem.getCurPID()) {
		case KP:
			InitFormat.setCurent_user(mem.getCurUser());
			InitFormat.setAlarm_1(ProductRef.ALARM1_HR, ProductRef.ALARM1_MIN);
			InitFormat.setAlarm_2(ProductRef.ALARM2_HR, ProductRef.ALARM2_MIN);
			InitFormat.setAlarm_3(ProductRef.ALARM3_HR, ProductRef.ALARM3_MIN);
			InitFormat.setAlarm_4(ProductRef.ALARM4_HR, ProductRef.ALARM4_MIN);
			InitFormat.setStatus(ProductRef.ALARM_ON_OFF);
			break;
		default:
			break;
		}
	}

	/**
	 * The int comes from a byte cast of an ordinal at every call here; ordinals below 128 pass
	 * through unchanged.
	 */
	public static void publishProgress(int data) {
		task.doProgress(data);
	}

	/**
	 * Reads the current user's records for KI or KP, saves them and fills ProductRef for display.
	 * Returns a ReadDataResult whose result code tells data, no data or retry; other device types
	 * return it unset.
	 */
	public ReadDataResult readDatafromDevice(EPromInfo mem,
			LastMemFormat last_memory) {
		ReadDataResult result = new ReadDataResult();
		// Block index of the current user's area: start address divided by four, plus the earlier
		// users' areas of max_memory two-block records each. For example, a start address of 64,
		// max_memory 60 and user 2 give 16 + 60*1*2 = 136.
		int mem_offset = (mem.getMem_start_adr() / 4) + mem.getMax_memory()
				* (mem.getCurUser() - 1) * 2;

		switch (mem.getCurPID()) {
		case KI:
			ArrayList<KdFormat> KDDatas = new ArrayList<KdFormat>();

			// A nonzero operation mode reads a ten-slot ring buffer at 0x14; mode 0 reads the
			// per-user record area.
			if (mem.getOperationMode() != 0) {
				{

					// Byte 3 of the 0x02 read lands at temp[2], the position setPointer4KI8186
					// uses for its pointer byte.
					byte[] temp = new byte[3]; // get pmmax
					System.arraycopy(SP_NFCCommand.ReadBlock(0x02, 4,
							dataDevice), 3, temp, 2, 1);
					if (!setPointer4KI8186(temp)) {
						return null;
					}

					ProductRef.Systolic = -1;
					ProductRef.Diastolic = -1;
					ProductRef.Pulse = -1;
					publishProgress((byte) NFCV.GET_DATA.ordinal());
					// Skips the status byte and an extra byte, and treats the next twenty bytes as
					// ten two-byte slots. The two copies rotate them so the slot at start comes
					// first; with start 9, slot 9 moves to the front and slots 0 to 8 follow it.
					temp = SP_NFCCommand.ReadBlock(0x14, 4 + 16, dataDevice);

					byte[] tempData = new byte[(4 + 16)];

					// rotate the ring buffer so that it begins at the start pointer
					System.arraycopy(temp, start * 2 + 2, tempData, 0, (10 - start) * 2);
					System.arraycopy(temp, 2, tempData,
							(10 - start) * 2, start * 2);

					boolean valid = true;
					// Takes amount records in order and stops at the first one that does not
					// validate. Records parsed before that stop are still saved below.
					for (int j = 0; j < amount; j++) {
						byte[] buff = new byte[2];
						System.arraycopy(tempData, j * 2, buff, 0, 2);
						int intry = 0;
						do {

							kdResult = new KdFormat(buff, 8186);
							intry++;
						} while (!kdResult.isValided() && intry < 3);
						if (kdResult.isValided() && intry < 3) {
							KDDatas.add(kdResult);
						} else {
							valid = false;
							break;
						}
					}
					// save data to local data base
					for (int i = 0; i < KDDatas.size(); i++) {
						new SaveResult(context).Data(KDDatas.get(i));
					}

					// ProductRef holds the newest record, in tenths: Systolic from the raw value
					// and Diastolic after TempC2F2.
					if (KDDatas.size() > 0 && valid) {
						ProductRef.Systolic = KDDatas.get(KDDatas.size() - 1)
								.getTemperature() / 10;
						ProductRef.Diastolic = KiFunc
								.TempC2F2(KDDatas.get(KDDatas.size() - 1)
										.getTemperature()) / 10;
					}
				}

			} else {
				ProductRef.Systolic = -1;
				ProductRef.Diastolic = -1;
				ProductRef.Pulse = -1;
				// The card data is read into cardInfo; it is only printed here.
				cardInfo = new CardFormat(SP_NFCCommand.ReadBlock(0x0a, 5,
						dataDevice));
				System.out.println("-- "+cardInfo.getCard_id());
				System.out.println("Stander mode " + last_memory.getPointer()
						+ "  " + mem.getMax_memory());

				System.out.println("Multiple Memory");

				boolean valid = true;

				// Reading is skipped entirely when the pointer exceeds max_memory, which gives
				// NO_DATA.
				for (int i = 0; i < last_memory.getPointer()
						&& last_memory.getPointer() <= mem.getMax_memory(); i++) {
					int intry = 0;

					do {

						kdResult = new KdFormat(SP_NFCCommand.ReadBlock(
								mem_offset + i * 2, 2, dataDevice));
						intry++;
					} while (!kdResult.isValided() && intry < 3);

					// Unreadable records stop the loop, but readable ones outside the range 3200
					// to 4400 (exclusive) are dropped without making the read invalid.
					if (kdResult.isValided() && intry < 3) {

						System.out.println(kdResult.getTemperature());

						if (kdResult.getTemperature() < 4400
								&& kdResult.getTemperature() > 3200) {

							KDDatas.add(kdResult);
						}

					} else {
						valid = false;
						break;

					}
				}

				// save data to local data base
				for (int i = 0; i < KDDatas.size() && valid; i++) {
					new SaveResult(context).Data(KDDatas.get(i));
				}

				// Any unreadable record discards the whole read, nothing is saved, and RETRAY asks
				// for another tap.
				if (valid) {

					if (KDDatas.size() > 0) {// data
						ProductRef.select_type = PID.KI.ordinal();
						ProductRef.prorcol_id = 0;

						result.setResult(NFCV.GET_DATA.ordinal());

						// The user's pointer in 0x1B is cleared only after a good read that
						// returned data, so records are not lost on a failed read.
						if (SharedPrefsUtil.getValue(context, "clear_mem"
								+ mem.getCurPID().ordinal(), false)) {
							last_memory.clearUserData(mem.getCurUser());
							SP_NFCCommand.WriteBlock(0x1B,
									last_memory.getData(), dataDevice); // clear last memory number
						}

					} else { // empty data
						result.setResult(NFCV.NO_DATA.ordinal());

					}

				} else {
					result.setResult(NFCV.RETRAY.ordinal());
				}

				// The unit of the newest record is kept in ProductRef.Scale and persisted under
				// "kdunit" so later screens show the same scale.
				if (KDDatas.size() > 0 && valid) {

					ProductRef.Scale = KDDatas.get(KDDatas.size() - 1)
							.isUnitC();
					SharedPrefsUtil.putValue(context, "kdunit",
							ProductRef.Scale);
					ProductRef.Systolic = KDDatas.get(KDDatas.size() - 1)
							.getTemperature() / 10;
					ProductRef.Diastolic = KiFunc
							.TempC2F2(KDDatas.get(KDDatas.size() - 1)
									.getTemperature()) / 10;

					Log.v(TAG, "KdRef.getProduct()" + KdRef.getProduct());
					Log.v(TAG, "ProductRef.Scale" + ProductRef.Scale);
					Log.v(TAG, "ProductRef.Systolic" + ProductRef.Systolic);
					Log.v(TAG, "ProductRef.Diastolic" + ProductRef.Diastolic);
					result.setSpeak(true);
				}
			}

			break;

		// The KP path clears the displayed values first, so an empty or failed read never shows
		// stale readings.
		case KP:
			ProductRef.Systolic = -1;
			ProductRef.Diastolic = -1;
			ProductRef.Pulse = -1;
			ArrayList<KpFromat> KpDatas = new ArrayList<KpFromat>();
			ProductRef.select_type = PID.KP.ordinal();
			System.out.println("memory.getPointer() " + last_memory.getPointer()
					+ " " + mem.getMax_memory());
			boolean valid = true;
			// Multiple mode reads every record up to the pointer, with 100 ms between retries;
			// last-memory mode reads only the newest record at pointer - 1.
			if (!mem.isLastMemoryMode()) // is multiple mode
			{System.out.println("Multiple Memory");
				for (int i = 0; i < last_memory.getPointer()
						&& last_memory.getPointer() <= mem.getMax_memory(); i++) {
					int intry = 0;
					do {
						if (intry != 0) {
							SystemClock.sleep(100);
						}
						kpResult = new KpFromat(SP_NFCCommand.ReadBlock(
								mem_offset + i * 2, 2, dataDevice));
						intry++;
					} while (!kpResult.isValided() && intry < 3);

					if (kpResult.isValided() && intry < 3) {

						KpDatas.add(kpResult);
					} else {
						valid = false;
						break;
					}
				}

				// In multiple mode the pointer is cleared when the clear_mem preference is set,
				// even if no records were found.
				if (valid) {
					if (SharedPrefsUtil.getValue(context, "clear_mem"
							+ mem.getCurPID().ordinal(), false)) {
						if (!mem.isLastMemoryMode())
							last_memory.clearUserData(mem.getCurUser());
						SP_NFCCommand.WriteBlock(0x1B, last_memory.getData(),
								dataDevice); // clear last memory number
					}
					// save data to local data base
					for (int i = 0; i < KpDatas.size(); i++) {
						new SaveResult(context).Data(KpDatas.get(i));
					}
				}

			} else { // Last memory mode
				System.out.println("Last Memory");
				// A pointer of 0 leaves KpDatas empty, which gives NO_DATA_TO_MAIN below.
				if (last_memory.getPointer() > 0) {

					int intry = 0;
					do {
						if (intry != 0) {
							SystemClock.sleep(100);
						}
						kpResult = new KpFromat(SP_NFCCommand.ReadBlock(
								mem_offset + (last_memory.getPointer() - 1) * 2,
								2, dataDevice));
						intry++;
					} while (!kpResult.isValided() && intry < 3);

					if (kpResult.isValided() && intry < 3 ) {
						KpDatas.add(kpResult);

						// save to local data base
						new SaveResult(context).Data(KpDatas.get(0));
					} else {
						// unreadable record: leave without setting a result
						break;
					}
				}

			}

			ProductRef.select_type = mem.getCurPID().ordinal();

			// RETRAY only arises from multiple mode.
			if (valid) {
				if (KpDatas.size() > 0) { // data

					result.setResult(NFCV.GET_DATA.ordinal());
				} else // empty data
				{
					result.setResult(NFCV.NO_DATA_TO_MAIN.ordinal());

				}
			} else {
				result.setResult(NFCV.RETRAY.ordinal());

			}

			// ProductRef gets systolic, diastolic, pulse and the IPD flag from the newest KP
			// record, and speech is requested.
			if (KpDatas.size() > 0 &&valid) {

				ProductRef.Systolic = KpDatas.get(KpDatas.size() - 1)
						.getSystolic();
				ProductRef.Diastolic = KpDatas.get(KpDatas.size() - 1)
						.getDiastolic();
				ProductRef.Pulse = KpDatas.get(KpDatas.size() - 1).getPulse();
				ProductRef.IPD = KpDatas.get(KpDatas.size() - 1).isIPD();
				result.setSpeak(true);
			}

			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Reads four consecutive regions of 500 blocks for KP, KD, KI and KG, saves what validates and
	 * clears each pointer when clear_mem is set. The limit of 250 two-block records fills exactly
	 * one region. Publishes GET_DATA with voice if any KP record was read, otherwise KEY_SET_OK.
	 */
	public void readAllTypeDevice(EPromInfo mem, LastMemFormat last_memory) {

		// KP records
		int mem_offset = (mem.getMem_start_adr() / 4);
		ArrayList<KpFromat> KpDatas = new ArrayList<KpFromat>();
		System.out.println("KP Multiple Mode " + last_memory.getPointer4KP() +
				" " + mem_offset);

		// A pointer above 250 skips the region. Unreadable records are dropped and reading goes
		// on, unlike the stop-and-retry rule in readDatafromDevice.
		for (int i = 0;i<last_memory.getPointer4KP()&& last_memory.getPointer4KP()<=250;i++) {
			int intry = 0;
			do {
				if(intry!=0){SystemClock.sleep(100);}
				kpResult = new KpFromat(SP_NFCCommand.ReadBlock(mem_offset+i*2, 2, dataDevice));
				intry++;
			} while (!kpResult.isValided() && intry < 3);

			if (kpResult.isValided() && intry < 3) {

				KpDatas.add(kpResult);
			}
		}

		// Clearing user slot 1 here and slots 7, 8 and 9 below each writes the full last-memory
		// block to 0x1B again.
		if (SharedPrefsUtil.getValue(context, "clear_mem"
				+ mem.getCurPID().ordinal(), false)) {
			last_memory.clearUserData(1);
			SP_NFCCommand.WriteBlock(0x1B, last_memory.getData(), dataDevice); // clear last memory number
		}
		for (int i = 0; i < KpDatas.size(); i++) {
			new SaveResult(context).Data(KpDatas.get(i));
		}

		// KD records
		mem_offset += 500;

		// KD records start at block offset + 500.
		System.out.println("KD Multiple Mode "
				+ last_memory.getPointer4KD() +
				" " + mem_offset);

		for (int i = 0;i<last_memory.getPointer4KD()&& last_memory.getPointer4KD()<=250;i++)
		{ int intry = 0;
			do {

				// Only the second block of each two-block KD slot is read and parsed as a
				// Kd168Format record.
				kd168Result = new Kd168Format(
						SP_NFCCommand.ReadBlock(mem_offset+i*2+1, 1, dataDevice),1);
				intry++;
			} while (!kd168Result.isValided() && intry < 3);
			if (kd168Result.isValided()) {

				ProductRef.Systolic = kd168Result.getTemperature_c()/10;

				kd168Result.setType(2);

				// Saves only temperatures strictly between 320 and 440 after dividing by ten.
				// Systolic is overwritten by every valid reading, even an out-of-range one, so it
				// ends with the last one read.
				if (ProductRef.Systolic < 440 && ProductRef.Systolic > 320) {

					new SaveResult(context).Data(kd168Result);
				}

			}

		}

		if (SharedPrefsUtil.getValue(context, "clear_mem"
				+ mem.getCurPID().ordinal(), false)) {
			last_memory.clearUserData(7);
			SP_NFCCommand.WriteBlock(0x1B, last_memory.getData(), dataDevice); // clear last memory number
		}

		// KI records
		mem_offset += 500;

		// The KI region is not read; only its pointer is cleared.
		System.out.println("KI Multiple Mode " + last_memory.getPointer4KI() +
				" " + mem_offset);
		if (SharedPrefsUtil.getValue(context, "clear_mem"
				+ mem.getCurPID().ordinal(), false)) {
			last_memory.clearUserData(8);
			SP_NFCCommand.WriteBlock(0x1B, last_memory.getData(), dataDevice); // clear last memory number
		}

		// KG records
		mem_offset += 500;
		// KG records start at block offset + 1500.
		ArrayList<KgFormat> KgDatas = new ArrayList<KgFormat>();
		System.out.println("KG Multiple Mode "
				+ last_memory.getPointer4KG() +
				" " + mem_offset);
		for (int i = 0;i<last_memory.getPointer4KG()&& last_memory.getPointer4KG()<=250;i++) {
			int intry = 0;
			do {
				kgResult = new KgFormat(SP_NFCCommand.ReadBlock(mem_offset+i*2, 2, dataDevice));
				intry++;
			} while (!kgResult.isValided() && intry < 3);

			if (kgResult.isValided() && intry < 3) {
				KgDatas.add(kgResult);
			}
		}


		if (SharedPrefsUtil.getValue(context, "clear_mem"
				+ mem.getCurPID().ordinal(), false)) {
			last_memory.clearUserData(9);
			SP_NFCCommand.WriteBlock(0x1B, last_memory.getData(), dataDevice); // clear last memory number
		}
		for (int i = 0; i < KgDatas.size(); i++) {
			new SaveResult(context).Data(KgDatas.get(i));
		}

		// Only KP records drive the display and voice; select_type is set to the KD type here.
		if (KpDatas.size() > 0)
		{
			ProductRef.Systolic = KpDatas.get(KpDatas.size() - 1).getSystolic();
			ProductRef.Diastolic = KpDatas.get(KpDatas.size() - 1).getDiastolic();
			ProductRef.Pulse = KpDatas.get(KpDatas.size() - 1).getPulse();
			ProductRef.IPD = KpDatas.get(KpDatas.size() - 1).isIPD();
			ProductRef.select_type = PID.KD.ordinal();

			publishProgress((byte)NFCV.GET_DATA.ordinal());
			try
			{
				new SpeakVoice(context).send(STATUS.VOICE_RESULT);
			}catch(RemoteException e)
			{
				e.printStackTrace();
			}
		} else // empty data
		{
			publishProgress((byte)NFCV.KEY_SET_OK.ordinal());

		}
	}


	/**
	 * Drops the first byte and decodes the pointer byte from the rest. max is ten times the four
	 * bits left after shifting that byte right by seven. When max is 10, start is 9 minus the low
	 * nibble and amount is 10; otherwise both are 9. For example, max 10 with a low nibble of 3
	 * gives start 6. Returns true in every case.
	 */
	public boolean setPointer4KI8186(byte[] mem_temp_p ) {

		byte[] temp = new byte[mem_temp_p.length-1];
		System.arraycopy(mem_temp_p, 1, temp, 0, temp.length);

		max = ((temp[1] >> 7) & 0xf) * 10; // max
		start = max == 10 ? 9 - (temp[1] & 0xf) : 9; // start
		amount = max == 10 ? max : start; // amount

		return true;
	}
}
