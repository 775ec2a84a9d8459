/*
 * Shows the stored measurement history as a list and drives the device link that reads a device's
 * memory into it. initData loads every row of the per-user result table, newest first, into the
 * adapter and into SharedPrefsUtil's arrays. Tapping a row copies it into ProductRef and switches
 * to the result screen. Reading runs as a state machine on ProductRef.cmd_status: busIdelFunction
 * sends the command for the current state whenever the link is idle, and dataEncoderFunction
 * collects decoded fields, checks each frame's checksum and advances the state.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Date;
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpFunc;
import evvavik.kp.KpRef;
import evvavik.kp.WaveMoveTask;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpHistory extends HistoryPage {
	private final static String TAG = "KP_History";

	/**
	 * Static, so values from one frame stay visible to later messages and to any other instance;
	 * check_id starts at 10 and busIdelFunction sets it back to 10 after asking for device info.
	 */
	private static int check_id = 10, cur_id, checkSum;
	/**
	 * Fields of the frame in progress, filled one message at a time by dataEncoderFunction and
	 * read together when the CHECKSUM message arrives; mem_reRead_times counts consecutive record
	 * reads with an invalid timestamp.
	 */
	private static int uid, pid, point, time_update, hour, min, day, month, mem_reRead_times;
	/**
	 * True once the list of users to read has been built for this session; cleared when device
	 * info is read again.
	 */
	private static boolean setReadArray = false;
	/**
	 * When true, the next memory-read request cancels and reopens the read dialog, then clears the
	 * flag.
	 */
	public static boolean isResume = false;
	
	public KpHistory(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		// Each user gets a separate database file, named from the stored "userid" value.
		DBConnection dbHepler = new DBConnection(context, "result_data_db_"
				+ SharedPrefsUtil.getValue(context, "userid", 0));
		db = dbHepler.getReadableDatabase();
		// Newest rows come first, and rows with the same timestamp are ordered by descending id,
		// so index 0 in every array below is the latest reading.
		Cursor c = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , id DESC");
		// The shared arrays are sized from the cursor count before the loop so index i matches the
		// i-th row of the query.
		SharedPrefsUtil.TIME = new String[c.getCount()];
		SharedPrefsUtil.SYS = new int[c.getCount()];
		SharedPrefsUtil.DIA = new int[c.getCount()];
		SharedPrefsUtil.Pulse = new int[c.getCount()];
		SharedPrefsUtil.IPD = new int[c.getCount()];
		resultData = new Vector<DataBank>();
		String date[] = new String[2];
		int data[];
		String time;
		int i = 0;
		while (c.moveToNext()) {

			date[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			date[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			// Layout passed to DataBank: 0 id, 1 systonic, 2 diastonic, 3 heartrate, 4 ipd flag
			// bits, 5 temperature, 6 haveTemperature.
			data = new int[]{
					c.getInt(c.getColumnIndex("id")),
					c.getInt(c.getColumnIndex("systonic")),
					c.getInt(c.getColumnIndex("diastonic")),
					c.getInt(c.getColumnIndex("heartrate")),
					c.getInt(c.getColumnIndex("ipd")),
					c.getInt(c.getColumnIndex("temperature")),
					c.getInt(c.getColumnIndex("haveTemperature")),
			};
			time = date[0] + " " + date[1];

			SharedPrefsUtil.TIME[i] = time;
			SharedPrefsUtil.SYS[i] = data[1];
			SharedPrefsUtil.DIA[i] = data[2];
			SharedPrefsUtil.Pulse[i] = data[3];
			SharedPrefsUtil.IPD[i] = data[4];
			i++;
			// Updated on each row, so after the loop it equals the row count; with an empty table
			// the loop never runs and it keeps its previous value.
			SharedPrefsUtil.HISTORYCOUNT = i;
			resultData.add(new DataBank(date, data, DataBank.TYPE.DEFAULT));
		}

		c.close();
		db.close();
		// The adapter is kept in ProductRef so onListItemClick can look rows up by position.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions map straight into resultData, since getItem indexes the same vector the list
		// shows.
		DataBank row = (DataBank) ProductRef.resultDataAdpter.getItem(position);

		// The tapped record overwrites ProductRef's static result fields, including any values
		// left from a live measurement.
		ProductRef.RESULT_ID = row.getId();
		ProductRef.Systolic = row.getSystonic();
		ProductRef.Diastolic = row.getDiastonic();
		ProductRef.Pulse = row.getHeartrate();
		ProductRef.INFO = row.getIpd();

		ProductRef.IPD = ((row.getIpd()) & 0x01) == 0x01 ? true : false;// 不規則
		ProductRef.AFIB = ((row.getIpd()) & 0x08) == 0x08 ? true : false;// afib

		ProductRef.resultDate = row.getDate();
		ProductRef.resultTime = row.getTime();
		ProductRef.temperatureF = row.getTemp();
		ProductRef.haveTemp = row.getHaveTempBoolean();

		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);

		// The cast requires the hosting list activity to be an EvvaVikActivity; a RemoteException
		// from the speech call is only printed.
		try {
			((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handsetDetectFunction(Message msg) {
		// msg.obj carries the plug state; on connect the link is checked first, and
		// dataEncoderFunction marks the device as KP when that check answers with zero.
		if ((Boolean) msg.obj) {
			ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;
			// Any exception from cancelling the dialog is swallowed, so unplugging still leaves
			// the state idle.
			try {
				MyDialog.cancel();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void dataEncoderFunction(Message msg) throws RemoteException {
		// arg1 holds the ordinal of the decoded DTYPE and arg2 its value; each field is stored
		// until the CHECKSUM message closes the frame.
		switch (DTYPE.values()[msg.arg1]) {
			case DATA_0:
				switch (ProductRef.cmd_status) {
					case CHECK_LINK:
						if (msg.arg2 == 0) {
							ProductRef.cmd_status = CMD_STATUS.IDEL;
							ProductRef.curPID = PID.KP;
						}
						break;
				}
				break;
			case DATA:
				switch (ProductRef.cmd_status) {
					// The status moves to READ_DEVICE_INFO in both branches; check_id only changes
					// when the new id differs from it.
					case READ_CUR_USER_ID:
						cur_id = msg.arg2;
						ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
						if (check_id == cur_id) {
							ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
						} else {
							check_id = cur_id;
						}
						break;
					// These DATA replies only acknowledge a command; the state advances and
					// busIdelFunction sends the next one.
					case SET_READ_USER_DATA_ID:
						ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;
                        break;
					case READ_MEM_SKIP:
						ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
                        break;
				}
				break;
			case DATA_1:
				uid = msg.arg2;
				break;
			case DATA_3:
				pid = msg.arg2;
				break;
			case DATA_2:
				point = msg.arg2;
				break;
			case ERROR:
				time_update = msg.arg2;
				break;
			case MONTH:
				month = msg.arg2;
				break;
			case DAY:
				day = msg.arg2;
				break;
			case HOUR:
				hour = msg.arg2;
				break;
			case MIN:
				min = msg.arg2;
				break;
			case CHECKSUM:

				switch (ProductRef.cmd_status) {
					case READ_MEM_STEP:
						// While reading records the four timestamp fields join the sum; every
						// other frame sums only the four value fields.
						checkSum = uid + pid + point + time_update + hour + month + day + min;
						break;
					default:
						checkSum = uid + pid + point + time_update;
						break;
				}

				// Two's complement of the low byte: a sum of 300 gives 300 & 0xFF = 44 and 256 -
				// 44 = 212; a sum of 256 gives 0, and the final mask turns 256 into 0. A mismatch
				// leaves the state unchanged.
				checkSum = (256 - (checkSum & 0xFF)) & 0xFF;
				if (checkSum == msg.arg2) {
					switch (ProductRef.cmd_status) {
						case GET_READ_USER_DATA_SUM:
							// uid is taken as the user count and point as the record count for the
							// user being read.
							KpRef.max_user = uid;

							// Only when SelectMode is 1 are all users read, and the list is built
							// once; later users pass through this state again, and setReadArray
							// stops a rebuild. Otherwise beReadID stays as READ_DEVICE_INFO left
							// it, holding just the current user.
							if (KpRef.SelectMode == 1 && !setReadArray) {

								if (KpRef.max_user > 0) {
									// Example: max_user 4 and cur_id 2 give a 4-slot array [2, 0,
									// 1, 3]; cur_id 5 gives 5 slots [5, 0, 1, 2, 3].
									KpRef.beReadID = new int[cur_id < KpRef.max_user ? KpRef.max_user : KpRef.max_user + 1];
									KpRef.beReadID[0] = cur_id;

									// Slot 0 already holds the current user, so the other ids fill
									// slots 1 onward. When cur_id is not below max_user, the array
									// takes one more slot so every id still fits.
									int v = 0;
									for (int i = 0; i < KpRef.max_user; i++) {
										if (cur_id != i) {
											v++;
											KpRef.beReadID[v] = i;
										}
									}

								} else {
									KpRef.beReadID = new int[1];
									KpRef.beReadID[0] = cur_id;
								}
								setReadArray = true;
							}

                            // Both counters start at the record count: maxDataSize stays fixed
                            // while bmpDataTatalData counts down as records are saved or skipped.
                            KpRef.maxDataSize = point;
                            KpRef.bmpDataTatalData = point;
                            MyDialog.cancel();

							DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
							MyTask.Companion.audioTime(context, 0, 0);

                            ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
                            break;
						case READ_DEVICE_INFO:
							// Reading device info resets the read plan to just the current user,
							// starting at index 0.
							KpRef.beReadID = new int[1];
							KpRef.beReadID[0] = cur_id;
							KpRef.max_user = 0;
							setReadArray = false;
							KpRef.be_read_user = 0;
							ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
							break;
						case READ_MEM_STEP:
							// A timestamp outside these ranges rejects the record and the same
							// index is asked for again. Failures 1 and 2 only retry; failure 3
							// makes the counter 3 > 2, so the record is counted as done and the
							// counter resets.
							if (month == 0 || month > 12 || day == 0 || day > 31 || hour >= 24 || min >= 60) {
								mem_reRead_times++;
								if (mem_reRead_times > 2) {
									KpRef.bmpDataTatalData--;
									mem_reRead_times = 0;
								}
								break;
							}
							Date resultDate = new Date();
							// In a memory record uid, point and pid are taken as systolic,
							// diastolic and pulse, and any time_update value other than 0x24 sets
							// the IPD flag.
							ProductRef.Systolic = uid;
							ProductRef.Diastolic = point;
							ProductRef.Pulse = pid;
							ProductRef.IPD = time_update != 0x24 ? true : false;

							// The day is set to 1 before the month so a current day such as the
							// 31st cannot roll the date into the next month when a shorter month
							// is set; the year stays the current one.
							resultDate.setDate(1);
							resultDate.setMonth(month - 1);
							resultDate.setDate(day);
							resultDate.setHours(hour);
							resultDate.setMinutes(min);
							(new SaveResult(context)).withDate(resultDate);
							// Counting the record as done moves the next MEM_READ index forward by
							// one.
							KpRef.bmpDataTatalData--;
							mem_reRead_times = 0;
							break;
					}
				}
				break;
		}
	}

	@Override
	public void busIdelFunction(Message msg) throws RemoteException
	{
		// msg.obj reports whether the link is idle; false drops the state to IDEL.
		if ((Boolean) msg.obj) {
			// Until a device type is identified, handling passes to KpFunc.
			if (ProductRef.curPID == PID.NULL) {
				KpFunc.busIdelFunction(context, msg);
			} else if (msg.arg1 != 0) {
				switch (ProductRef.cmd_status) {
					case SET_DEVICE_STOP:
						MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(), 4, -1);
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case READ_CUR_USER_ID:
						MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(), 2, -1);
						break;
					case SET_READ_USER_DATA_ID:
						MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]);
						break;
					case READ_DEVICE_INFO:
						MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 3, cur_id);
						check_id = 10;
						break;
					case GET_READ_USER_DATA_SUM:
						MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]);
						break;
					case READ_MEM_SKIP:
						MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 2, cur_id);
						break;
					case STOP_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case START_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
						break;
					case START_BPM:
						// User id 8 with the name "demo_validator" is sent VALIDATION instead of
						// START; both then enter measurement mode.
						if (ProductRef.userId == 8 && ProductRef.userName.equals("demo_validator") ) {
							MyTask.Companion.sendAudioCmd(context, COMMAND.VALIDATION.ordinal(), 4, -1);
						} else {
							MyTask.Companion.sendAudioCmd(context, COMMAND.START.ordinal(), 4, -1);
						}
						ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
						WaveMoveTask.waveLoop = true;
						ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
						ProductRef.noDataTime = 0;
						break;
				}

			} else {
				switch (ProductRef.cmd_status) {
					case READ_MEM_STEP:
						// The index sent is the count already handled: with maxDataSize 10, 10
						// remaining asks for index 0 and 3 remaining asks for index 7. It only
						// moves when dataEncoderFunction decrements the remaining count, so a bad
						// checksum asks for the same record again.
						if (msg.arg1 == 0 && KpRef.bmpDataTatalData > 0) {
							MyTask.Companion.audioTime(context, 1, 0);
							MyTask.Companion.sendAudioCmd(context, COMMAND.MEM_READ.ordinal(), 1, (KpRef.maxDataSize - KpRef.bmpDataTatalData));
							if(isResume){
								MyDialog.cancel();
								DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
								isResume = false;
							}
							DialogSwitch.updateProgress();
						} else if (KpRef.bmpDataTatalData == 0) {
							KpRef.be_read_user++;
							if (KpRef.beReadID.length == KpRef.be_read_user) {
								ProductRef.refashScreen = true;
								MyDialog.cancel();
								ProductRef.cmd_status = CMD_STATUS.IDEL;
								MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 4, KpRef.beReadID[0]);

							} else {
								ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
							}
						}

						break;
				}
			}
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
		}
	}

	public void updateProgress() {
		// The shown number is the record being read, maxDataSize - bmpDataTatalData + 1, so 10
		// records with 10 remaining show 1/10. The check skips the update once nothing remains,
		// which would show 11/10.
		if (KpRef.maxDataSize >= KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) {
			MyDialog.percentText.setText((KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) + "/" + KpRef.maxDataSize);
			MyDialog.percentBar
					.setProgress((KpRef.maxDataSize - KpRef.bmpDataTatalData + 1));
		}
	}


	/**
	 * Binds each DataBank to a list_item_kp row, reusing inflated rows through ViewHolder.
	 */
	static class ListAdapter extends BaseAdapter {
		/**
		 * Indexed by getWHODisplay(), so valid values are 0 to 6; indices 0 and 2 share a
		 * drawable.
		 */
		private static final int[] who_leavel = new int[]{
				R.drawable.view_list_leavel_1,
				R.drawable.view_list_leavel_2,
				R.drawable.view_list_leavel_1,
				R.drawable.view_list_leavel_3,
				R.drawable.view_list_leavel_4,
				R.drawable.view_list_leavel_5,
				R.drawable.view_list_leavel_6,
		};

		private LayoutInflater mInflater;
		private Vector<DataBank> data;
		private Context context;

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataBank node = data.get(position);
			ViewHolder holder = null;

			// Child views, text sizes and both backgrounds are set up only when a row is first
			// inflated; recycled rows get them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_kp, null);
				holder.dataWho = (ImageView) convertView
						.findViewById(R.id.imageViewWho);
				holder.dataIPD = (ImageView) convertView
						.findViewById(R.id.imageViewIPD);
				holder.dataAFIB = (ImageView) convertView
						.findViewById(R.id.imageViewAFIB);
				holder.dataTemp = (TextView) convertView
						.findViewById(R.id.textViewScale);
				holder.dataTemp.setTextSize(ProductRef.listTeatSize);		
				holder.dataSMS = (ImageView) convertView
						.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL = (ImageView) convertView
						.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic = (TextView) convertView
						.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) convertView
						.findViewById(R.id.textViewDia);
				holder.dataHeartrate = (TextView) convertView
						.findViewById(R.id.textViewPulse);
				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = (Drawable) parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = (Drawable) parent.getResources().getDrawable(
						R.drawable.history_bg2);

				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * .8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * .8));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The stored temperature is shown as is, or through KpFunc.TempF2C when
			// ProductRef.Scale is true; rows without a temperature show empty text.
			String tempStr = String.format("%d", node.getTemp());
			String tempStrC = String.format("%d",
					KpFunc.TempF2C(node.getTemp()));
			if (node.getHaveTempBoolean()) {
				if (ProductRef.Scale) {
					holder.dataTemp.setText(tempStrC);
				} else {
					holder.dataTemp.setText(tempStr);
				}
			} else {
				holder.dataTemp.setText("");
			}

			String systonic = "" + node.getSystonic();
			String diastonic = "" + node.getDiastonic();
			if (ProductRef.is_mmHg == true) {
				holder.dataSysotonic.setText(systonic);
				holder.dataDiasotonic.setText(diastonic);
				holder.dataHeartrate.setText("" + node.getHeartrate());
			} else {
				// Outside mmHg mode, values are divided by 7.5 for display, so 120 shows as 16.0.
				// The pulse is shown as stored.
				String strData = String.format("%3.1f",
						(float) ((double) (node.getSystonic()) / 7.5));
				holder.dataSysotonic.setText(strData);
				String strData2 = String.format("%3.1f",
						(float) ((double) (node.getDiastonic()) / 7.5));
				holder.dataDiasotonic.setText(strData2);
				holder.dataHeartrate.setText("" + node.getHeartrate());
			}

			holder.dataSysotonic.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			holder.dataHeartrate.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);

			holder.dataDate.setText(node.getDate());
			holder.dataTime.setText(node.getTime());
			holder.dataTemp.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			// This decoded bitmap only supplies the size used to scale the icons below.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.view_list_leavel_6);

			Log.d("CurryHistory", "bpmW:" + bitmap.getWidth());
			Log.d("CurryHistory", "bpmH:" + bitmap.getHeight());
			// 縮圖
			int w = bitmap.getWidth();
			int h = bitmap.getWidth();
			w /= 3;// 設定寬度 縮圖比例1:3
			h /= 3;// 設定高度 縮圖比例1:3
			Bitmap sms = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.view_list_sms, w, h);// 載入之前縮放圖
			holder.dataSMS.setImageBitmap(sms);
			if (((node.getIpd()) & 0x04) == 0x04) {// sms
				holder.dataSMS.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataSMS.setVisibility(ImageView.INVISIBLE);
			}

			if (((node.getIpd()) & 0x02) == 0x02) {// email
				holder.dataEMAIL.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataEMAIL.setVisibility(ImageView.INVISIBLE);
			}

			// Even and odd rows alternate between the two backgrounds.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			holder.dataWho.setImageResource(who_leavel[node.getWHODisplay()]);

			// The byte cast keeps the low eight bits, which leaves the 0x01 and 0x08 flags
			// unchanged.
			Boolean IPD = (((byte) (node.getIpd()) & 0x01) == 0x01);
			Boolean AFIB = (((byte) (node.getIpd()) & 0x08) == 0x08);

			bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.view_list_ipd, w, h);
			holder.dataIPD.setImageBitmap(bitmap);
			if (IPD) {
				holder.dataIPD.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataIPD.setVisibility(ImageView.INVISIBLE);
			}

			bitmap = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.afib, w, h);
			holder.dataAFIB.setImageBitmap(bitmap);
			if (AFIB) {
				holder.dataAFIB.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataAFIB.setVisibility(ImageView.INVISIBLE);
			}


			return convertView;
		}

		/**
		 * Holds one row's child views and backgrounds, stored in the row's tag.
		 */
		private class ViewHolder {
			LinearLayout background;
			ImageView dataWho;
			ImageView dataAFIB;
			ImageView dataIPD;
			TextView dataTemp;
			ImageView dataSMS;
			ImageView dataEMAIL;
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataHeartrate;
			TextView dataDate;
			TextView dataTime;
			Drawable dr1, dr2;
		}

	}

}
