/*
 * Lists a user's stored history records from a local SQLite database and runs the command exchange
 * that copies stored readings from a connected device into the app. busIdelFunction sends the
 * command for the current ProductRef.cmd_status through MyTask.Companion.sendAudioCmd whenever the
 * link reports idle. dataEncoderFunction gathers the reply's fields into static fields and
 * advances cmd_status once a CHECKSUM message matches them. In READ_MEM_STEP each valid record is
 * saved through SaveResult, and reading moves on through the ids in KpRef.beReadID. The static
 * fields here, together with ProductRef and KpRef, hold the state shared between these calls.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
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
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpFunc;
import evvavik.kp.KpRef;
import evvavik.kp.WaveMoveTask;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KbHistory extends HistoryPage {

	private final static String TAG = "KP_History";

	/**
	 * Set once the list of user ids to read has been built for a session, so later
	 * GET_READ_USER_DATA_SUM replies do not rebuild it; READ_DEVICE_INFO clears it.
	 */
	private static boolean setReadArray = false;
	/**
	 * Current user id reported by the device; it leads beReadID and is reused for the skip and
	 * device-info commands.
	 */
	private static int cur_id = 0;

	/**
	 * Holds the last user id seen; it is reset to 10 each time the device-info command is sent.
	 */
	private static int check_id = 10;

	/**
	 * Reply fields collected from separate messages; the CHECKSUM message sums them to check the
	 * whole reply before any of them is used.
	 */
	private static int uid = 0;
	private static int pid = 0;
	private static int point = 0;
	private static int time_update = 0;
	private static int hour = 0;
	private static int min = 0;
	private static int day = 0;
	private static int month = 0;
	private static int checkSum = 0;

	public KbHistory(ListActivity _context) {
		super(_context);
	}

	public void initData(){
		// Each app user gets a separate database whose name ends with the stored user id (default
		// 0).
		DBConnection testDatabase = new DBConnection(context, "kb_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));

		db = testDatabase.getReadableDatabase();

		// Newest records come first, and id breaks ties between rows that share a timestamp, so
		// list positions follow this order.
		String order = "mydatetime DESC , id DESC";

		// query all rows of the table, newest first
		Cursor cur = db.query("resultdata", null, null, null, null, null, order);
		resultData = new Vector<DataBank>();

		// for each row, store the formatted date and time plus the raw values
		String[] strdata = new String[2];
		while (cur.moveToNext()) {
			strdata[0] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			strdata[1] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			double[] tempdata = new double[10];
			tempdata[0] = cur.getDouble(cur.getColumnIndex("id"));
			tempdata[1] = cur.getDouble(cur.getColumnIndex("year"));
			tempdata[2] = cur.getDouble(cur.getColumnIndex("month"));
			tempdata[3] = cur.getDouble(cur.getColumnIndex("day"));
			tempdata[4] = cur.getDouble(cur.getColumnIndex("hour"));
			tempdata[5] = cur.getDouble(cur.getColumnIndex("minute"));
			tempdata[6] = cur.getDouble(cur.getColumnIndex("second"));
			tempdata[7] = cur.getDouble(cur.getColumnIndex("systonic"));
			tempdata[8] = cur.getDouble(cur.getColumnIndex("diastonic"));
			tempdata[9] = cur.getDouble(cur.getColumnIndex("ipd"));

			resultData.add(new DataBank(strdata, tempdata, true));
		}
		cur.close();
		db.close();

		// Kept in ProductRef so onListItemClick can map a clicked position back to the same
		// DataBank.
		ProductRef.resultDataAdpter = new ListAdapter(context,resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	/**
	 * Copies every value of the chosen record into ProductRef first and switches the screen type
	 * only after that.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank re = (DataBank) ProductRef.resultDataAdpter.getItem(position);

		ProductRef.RESULT_ID = re.getId();

		ProductRef.Weight = re.getWeight();
		ProductRef.Bmi = re.getBmi();
		ProductRef.Fat = re.getFat();
		ProductRef.Visfat = re.getVisfat();
		ProductRef.Bone = re.getBone();
		ProductRef.Water = re.getWater();
		ProductRef.Muscle = re.getMuscle();
		ProductRef.Bmr = re.getBmr();
		ProductRef.resultDate = re.getDate();
		ProductRef.resultTime = re.getTime();
		ProductRef.INFO = re.getIpd();

		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);

	}

	/**
	 * msg.obj must be a Boolean; unboxing a null would throw. Plugging in starts a link check, and
	 * unplugging drops back to idle with no device.
	 */
	public void handsetDetectFunction(Message msg)
	{
		boolean plugIn = (Boolean) msg.obj;
		if (plugIn) {
			ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;

			try	{
				// Any exception from closing the dialog is ignored, so an unplug with no dialog
				// open still resets state.
				MyDialog.cancel();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * msg.arg1 is used as a DTYPE ordinal and must lie within its range. Field messages only store
	 * values; nothing changes state until a CHECKSUM message arrives, so the fields must come
	 * before it.
	 */
	public void dataEncoderFunction(Message msg) throws RemoteException {
		int type = msg.arg1;

		switch (DTYPE.values()[type]) {
		case DATA_0:
			switch (ProductRef.cmd_status) {
			case CHECK_LINK:
				// An arg2 of 0 confirms the link, and the device type becomes KP; any other value
				// leaves the status as CHECK_LINK.
				if (msg.arg2 == 0) {
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					ProductRef.curPID = PID.KP;
				}
				break;
			default:
				break;
			}
			break;
		case DATA_1:
			uid = msg.arg2;
			break;
		case DATA_2:
			point = msg.arg2;
			break;
		case DATA_3:
			pid = msg.arg2;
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
		case ERROR:
			time_update = msg.arg2;
			break;
		case DATA:
			switch (ProductRef.cmd_status) {
			// Any value read here moves on to reading device info.
			case READ_CUR_USER_ID:
				cur_id = msg.arg2;
				ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;

				if (check_id == cur_id) {
					ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
				} else {
					check_id = cur_id;
				}
				break;
			case READ_MEM_SKIP:
				ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
				break;
			case SET_READ_USER_DATA_ID:
				ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;
				break;
			default:
				break;
			}
			break;
		case CHECKSUM:
			switch (ProductRef.cmd_status) {
			case READ_MEM_STEP:
				// Memory records add the date and time fields to the checksum; other replies cover
				// only the four data fields.
				checkSum = uid + pid + point + time_update + hour + month + day + min;
				break;
			default:
				checkSum = uid + pid + point + time_update;
				break;
			}
			// the device sends the two's complement of the low byte of the sum
			checkSum = (256 - (checkSum & 255)) & 255;
			// On a mismatch nothing is saved or advanced, so the same command is sent again on the
			// next idle.
			if (checkSum == msg.arg2)
				switch (ProductRef.cmd_status) {
				// Starts with only the current user so the per-user data-count request has a valid
				// index 0.
				case READ_DEVICE_INFO:
					KpRef.beReadID = new int[1];
					KpRef.beReadID[0] = cur_id;
					KpRef.max_user = 0;
					setReadArray = false;
					KpRef.be_read_user = 0;
					ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
					break;
				case GET_READ_USER_DATA_SUM:
					KpRef.max_user = uid;
					if ((KpRef.SelectMode == 1) && (setReadArray == false)
							) {
						if (KpRef.max_user > 0) {
							int cnt = 0;
							// Builds the current user first and then every other id below
							// max_user. For example, max_user 3 with cur_id 1 gives size 3 and
							// [1,0,2]. cur_id 5 gives size 4 and [5,0,1,2], because cur_id is not
							// among 0..2.
							KpRef.beReadID = new int[cur_id < KpRef.max_user ? KpRef.max_user : KpRef.max_user + 1];
							KpRef.beReadID[cnt] = cur_id;
							for (int i = 0; i < KpRef.max_user; i++) {
								if (cur_id != i) {
									cnt++;
									KpRef.beReadID[cnt] = i;
								}
							}
						} else {
							KpRef.beReadID = new int[1];
							KpRef.beReadID[0] = cur_id;
						}
						setReadArray = true;
					}
					// point holds the record count here; maxDataSize stays fixed while
					// bmpDataTatalData counts down as records are read.
					KpRef.maxDataSize = KpRef.bmpDataTatalData = point;
					MyDialog.cancel();
					DialogSwitch.info((EvvaVikActivity)context, POP.MEM_READ.ordinal());
					MyTask.Companion.audioTime(context, 0, 0);
					ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
					break;
				case READ_MEM_STEP:
					// Records with a month, day, hour or minute out of range are not saved.
					if ((month != 0) && (month < 13)
							&& (day != 0) && (day < 32)
							&& (hour < 24)
							&& (min < 60)) {
						java.util.Date date = new java.util.Date();
						ProductRef.Systolic = uid;
						ProductRef.Diastolic = point;
						ProductRef.Pulse = pid;
						if (time_update == 36) {
							ProductRef.IPD = false;
						} else {
							ProductRef.IPD = true;
						}
						// Day 1 is set before the month so the month change cannot roll over. For
						// example, on the 31st, moving to month 1 (February) would otherwise spill
						// into March. The year stays the current year.
						date.setDate(1);
						date.setMonth(month - 1);
						date.setDate(day);
						date.setHours(hour);
						date.setMinutes(min);
						new SaveResult(context).withDate(date);
						KpRef.bmpDataTatalData--;
						mem_reRead_times = 0;
					}
					else {
						// A bad record is asked for again, and after its third failure it is
						// skipped by lowering the remaining count.
						mem_reRead_times++;
						if (mem_reRead_times > 2) {
							KpRef.bmpDataTatalData--;
							mem_reRead_times = 0;
						}
					}
					break;
				default:
					break;
				}
			break;
		}
	}

	/**
	 * msg.obj is an idle flag; when it is false the exchange resets to IDEL. With no device type
	 * known, handling passes to KpFunc. Otherwise arg1 selects between sending the command for the
	 * current status and stepping through memory reads.
	 */
	public void busIdelFunction(Message msg) throws RemoteException {
		boolean idel = (Boolean) msg.obj;
		if (idel) {
			if (ProductRef.curPID == PID.NULL) {
				KpFunc.busIdelFunction(context, msg);
			} else {
				if (msg.arg1 != 0)
					switch (ProductRef.cmd_status) {
					case READ_CUR_USER_ID:
						MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(), 2, -1);
						break;
					case SET_READ_USER_DATA_ID:
						// be_read_user indexes beReadID, so it must stay below beReadID.length
						// here.
						MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 2,KpRef.beReadID[KpRef.be_read_user]);
						break;
					case READ_MEM_SKIP:
						MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 2,cur_id);
						break;
					case READ_DEVICE_INFO:
						MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 3,cur_id);
						check_id = 10;
						break;
					case GET_READ_USER_DATA_SUM:
						MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 2,KpRef.beReadID[KpRef.be_read_user]);
						break;
					case START_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
						break;
					case SET_DEVICE_STOP:
						MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(), 4,-1);
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case STOP_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case START_BPM:
						// Which start command is sent depends on the logged-in user's id and name.
						if ((ProductRef.userId == 8) && (ProductRef.userName.equals("sampleoperator"))) {
							MyTask.Companion.sendAudioCmd(context, COMMAND.VALIDATION.ordinal(), 4, -1);
						} else {
							MyTask.Companion.sendAudioCmd(context, COMMAND.START.ordinal(), 4, -1);
						}
						ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
						WaveMoveTask.waveLoop = true;
						ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
						ProductRef.noDataTime = 0;
						break;
					default:
						break;
					}
				else {
					switch (ProductRef.cmd_status) {
					case READ_MEM_STEP:
						if ((msg.arg1 == 0) && (KpRef.bmpDataTatalData > 0)) {
							MyTask.Companion.audioTime(context, 1, 0);
							// The record index counts up from 0 as the remaining count falls. With
							// 10 records and 3 left, record 7 is requested.
							MyTask.Companion.sendAudioCmd(context, COMMAND.MEM_READ.ordinal(), 1,KpRef.maxDataSize - KpRef.bmpDataTatalData);
							// isResume makes the progress dialog open again once after the
							// activity returns.
							if (isResume) {
								MyDialog.cancel();
								DialogSwitch.info((EvvaVikActivity)context, POP.MEM_READ.ordinal());
								isResume = false;
							}
							DialogSwitch.updateProgress();

						} else {
							// Once a user's records are used up, the next id in beReadID is read.
							// After the last id the screen is marked for refresh and the device is
							// set back to the first id.
							if (KpRef.bmpDataTatalData == 0) {
								KpRef.be_read_user++;
								if (KpRef.beReadID.length != KpRef.be_read_user) {
									ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
								} else {
									ProductRef.refashScreen = true;
									MyDialog.cancel();
									ProductRef.cmd_status = CMD_STATUS.IDEL;
									MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 4,KpRef.beReadID[0]);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		} else
			ProductRef.cmd_status = CMD_STATUS.IDEL;
	}
	public static boolean isResume=false;
	private static int mem_reRead_times=0;
	public void updateProgress() {
		// This holds only while records remain. With 10 records and 10 left it shows "1/10"; with
		// 0 left nothing is updated.
		if (KpRef.maxDataSize >= KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) {
			MyDialog.percentText.setText((KpRef.maxDataSize
					- KpRef.bmpDataTatalData + 1)
					+ "/"
					+ KpRef.maxDataSize);
			MyDialog.percentBar.setProgress(KpRef.maxDataSize
					- KpRef.bmpDataTatalData + 1);
		}
	}
	/**
	 * Fills history rows from the DataBank vector that initData builds; the row position is also
	 * the item id.
	 */
	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Vector<DataBank> data;
		private Context context;

		private class ViewHolder {
			TextView dataSysotonic, dataDiasotonic, dataDate, dataTime;
			ImageView dataEMAIL, dataSMS;
			Drawable dr1, dr2;

			LinearLayout background;
		}

		public ListAdapter(Context context, Vector<DataBank> data) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int i) {
			return data.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View view, ViewGroup vp) {
			DataBank bank = (DataBank) data.get(position);

			ViewHolder holder;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse that holder, so text sizes and drawables are set only once.
			if (view == null) {

				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_kb, null);

				holder.dataSMS = (ImageView) view.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL = (ImageView) view.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic = (TextView) view.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) view.findViewById(R.id.textViewDia);
				holder.dataDate = (TextView) view.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) view.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) view.findViewById(R.id.itemList);
				holder.dr1 = vp.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = vp.getResources().getDrawable(R.drawable.history_bg2);

				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);

				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}


			switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
			case "Kg":
			case "st":
				break;
			case "lb":
				break;
			}

			// The switch value picks which two values the row's columns show. Stored integers are
			// scaled down, for example a fat of 235 shows as "23.5". A zero shows as "***".
			switch (ProductRef.bmi_history_switch) {
			case 0:
				// Weight goes through ProductRef.getWeight and is divided by 100; the other values
				// are divided by 10.
				holder.dataSysotonic.setText(String.format("%4.1f", (float) (ProductRef.getWeight(bank.getWeight()) / 100.0)));

				if (bank.getBmi() == 0)
					holder.dataDiasotonic.setText("***");
				else
					holder.dataDiasotonic.setText(String.format("%4.1f", (float) (bank.getBmi() / 10.0)));

				break;
			case 1:
				if (bank.getFat() == 0)
					holder.dataSysotonic.setText("***");
				else
					holder.dataSysotonic.setText(String.format("%4.1f", (float) (bank.getFat() / 10.0)));

				if (bank.getVisfat() == 0)
					holder.dataDiasotonic.setText("***");
				else
					holder.dataDiasotonic.setText(String.format("%4.1f", (float) (bank.getVisfat() / 10.0)));
				break;
			case 2:
				if (bank.getBone() == 0)
					holder.dataSysotonic.setText("***");
				else
					holder.dataSysotonic.setText(String.format("%4.1f", (float) (ProductRef.getWeight(bank.getBone()) / 10.0)));

				if (bank.getWater() == 0)
					holder.dataDiasotonic.setText("***");
				else
					holder.dataDiasotonic.setText(String.format("%4.1f", (float) (bank.getWater() / 10.0)));
				break;
			case 3:
				if (bank.getMuscle() == 0)
					holder.dataSysotonic.setText("***");
				else
					holder.dataSysotonic.setText(String.format("%4.1f", (float) (bank.getMuscle() / 10.0)));

				// BMR is cut to a whole number. For example, 15234 becomes 1523.4 and is shown as
				// "1523".
				if (bank.getBmr() == 0)
					holder.dataDiasotonic.setText("***");
				else
					holder.dataDiasotonic.setText(String.format("%4d", (int) (bank.getBmr() / 10.0)));
				break;
			}


			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER);

			holder.dataDate.setText(bank.getDate());

			// bit 4 of ipd: sent by SMS
			if ((bank.getIpd() & 4) == 4)
				holder.dataSMS.setVisibility(View.VISIBLE);
			else
				holder.dataSMS.setVisibility(View.INVISIBLE);

			// bit 2 of ipd: sent by e-mail
			if ((bank.getIpd() & 2) == 2)
				holder.dataEMAIL.setVisibility(View.VISIBLE);
			else
				holder.dataEMAIL.setVisibility(View.INVISIBLE);

			holder.dataTime.setText(bank.getTime());

			// Even and odd rows alternate between two backgrounds.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			return view;
		}

	}

}
