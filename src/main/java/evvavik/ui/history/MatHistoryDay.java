/*
 * Shows one day's saved mat readings as a history list and, while this page is active, drives the
 * step-by-step audio exchange that copies stored records from the connected device. getListView
 * calls initData, which reads the day's rows from the per-user database into resultData, then
 * wraps them in ListAdapterTemperature under a title row; ListAdapterHumidity builds a filtered
 * copy of the same rows. The message callbacks share ProductRef.cmd_status as a state machine:
 * busIdelFunction sends the command the current state waits for when the bus is idle, and
 * dataEncoderFunction collects reply fields one message at a time, checks them against a CHECKSUM
 * message and moves the state on. Frame fields and progress counters are static, so all instances
 * share them and a sequence left part-way carries into the next one.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.background.MyTask;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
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

/**
 * The db, context and resultData fields used below are not declared here and come from the
 * HistoryPage side.
 */
public class MatHistoryDay extends HistoryPage{
    private final static String TAG = "Mat_History";
    /**
     * Marker put into a record's last two slots when the month or year column is NULL;
     * ListAdapterHumidity drops records whose MatTH or MatHumidity equals it.
     */
    private final static int VALUE_NULL =-1001;

    public MatHistoryDay(ListActivity list) {
        super(list);
    }

    @Override
    public void initData() {
        Log.d("MatHistoryDay","Enter initData");
        // The database file name includes the stored user id, so the query only sees that user's
        // results; the connection is closed again before initData returns.
        db = new DBConnection(context, "result_data_db_mat_" + SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
        // Selects every column for rows whose day equals SharedPrefsUtil.matHistoryDate, newest
        // mydatetime first, with id breaking ties between equal timestamps so their order stays
        // stable.
        Cursor cursor = db
              .query("resultdata",                                              //tablename
                    null,                                                       //columns
                    "day = ?",                                                  //selection
                    new String[]{String.valueOf(SharedPrefsUtil.matHistoryDate)}, //selectionArgs
                    null,                                                       //groupBy
                    null,                                                       //having
                    "mydatetime DESC , id DESC");                               //orderBy

        System.out.println("====================  "+ SharedPrefsUtil.matHistoryDate);

        // resultData is replaced on every call, so an adapter built earlier keeps pointing at the
        // previous Vector.
        resultData = new Vector<DataBank>();
        String[] arr = new String[2];
        Log.d("MatHistoryDay", "cursor:" + cursor.getCount());
        while (cursor.moveToNext()) {
            // Slot order is id, systonic, diastonic, heartrate, ipd, temperature, month, year.
            int[] arti = new int[8];
            // Date and time strings are both cut from the same mydatetime value using the two
            // ProductRef formats.
            arr[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            arr[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            arti[0] = cursor.getInt(cursor.getColumnIndex("id"));
            arti[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            arti[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            arti[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            arti[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            arti[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            // A NULL month or year becomes VALUE_NULL rather than a number read from a NULL
            // column, so later code can tell a missing value apart.
            arti[6] = cursor.isNull(cursor.getColumnIndex("month")) ? VALUE_NULL : cursor.getInt(cursor.getColumnIndex("month"));
            arti[7] = cursor.isNull(cursor.getColumnIndex("year")) ? VALUE_NULL : cursor.getInt(cursor.getColumnIndex("year"));
            resultData.add(new DataBank(arr, arti, DataBank.TYPE.MOMISURE_HUMIDITY));
        }
        // Cursor and database are closed here, so the DataBank objects must carry everything the
        // rows later display.
        cursor.close();
        db.close();// Closing database connection
    }

    /**
     * Re-reads the day's rows on every call and returns a list holding one vertical container: the
     * temperature title followed by a ListView over resultData.
     */
    public ArrayList<View> getListView(Context context, AbsoluteLayout.LayoutParams params) {
        initData();
        ArrayList<View> view_lists = new ArrayList<View>();
        // Title rows are the caller's width and UiListFrame.lebelH tall at the caller's x and y;
        // this one params object is given to both title layouts.
        AbsoluteLayout.LayoutParams params_content = new AbsoluteLayout.LayoutParams(params.width, UiListFrame.lebelH, params.x, params.y);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll_title = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_temperature_title_mat_day, null);
        ll_title.setId(R.id.linearLayout);
        ll_title.setLayoutParams(params_content);
        ll.addView(ll_title);

        ListView list_view = new ListView(context);
        list_view.setAdapter(new ListAdapterTemperature(context, resultData));
        list_view.setId(R.id.itemList);
        ll.addView(list_view);

        LinearLayout ll_hid = new LinearLayout(context);
        ll_hid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout ll_title_hid = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_item_humidity_title_mat_day, null);
        ll_title_hid.setId(R.id.linearLayout);
        ll_title_hid.setLayoutParams(params_content);
        ll_hid.addView(ll_title_hid);

        ListView list_view_hid = new ListView(context);
        list_view_hid.setAdapter(new ListAdapterHumidity(context, resultData));
        list_view_hid.setId(R.id.itemList);
        ll_hid.addView(list_view_hid);

        view_lists.add(ll);

        return view_lists;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A row tap only records that the history-day screen is current; it opens nothing.
        ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();
    }

    /**
     * Static and public; busIdelFunction re-shows the memory-read dialog once while this is true
     * and then clears it.
     */
    public static boolean isResume = false;
    /**
     * Makes the GET_READ_USER_DATA_SUM branch build the list of user ids only once per pass;
     * READ_DEVICE_INFO clears it for the next pass.
     */
    private static boolean setReadArray = false;
    /**
     * Counts back-to-back rejected record frames; the third rejection skips the record.
     */
    private static int mem_reRead_times = 0;

    @Override
    public void handsetDetectFunction(Message msg) {
        // msg.obj must be a Boolean; null fails on unboxing and another type fails the cast.
        boolean status = (Boolean) msg.obj;
        // True moves to CHECK_LINK to wait for the DATA_0 reply; false returns to idle, clears the
        // device id and closes any open dialog, ignoring any exception from closing it.
        if (status) {
            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL;
            try {
                MyDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dataEncoderFunction(Message msg) throws RemoteException {
        // msg.arg1 is a DTYPE ordinal and msg.arg2 the value; an ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException before any state changes.
        switch (DTYPE.values()[msg.arg1]) {
            case DATA_0:
                switch (ProductRef.cmd_status) {
                    case CHECK_LINK:
                        // A zero reply while checking the link marks the device as KP and returns
                        // to idle.
                        if (msg.arg2 == 0) {
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            ProductRef.curPID = PID.KP;
                        }
                        break;
                }
                break;
            case DATA:
                switch (ProductRef.cmd_status) {
                    case READ_CUR_USER_ID:
                        // The state moves to READ_DEVICE_INFO either way; check_id is only updated
                        // when the reported id differs, and busIdelFunction later sets it back to
                        // 0xa.
                        cur_id = msg.arg2;
                        ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
                        if (check_id == cur_id) {
                            ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
                        } else {
                            check_id = cur_id;
                        }
                        break;
                    // These two replies only advance the state; the next idle message sends the
                    // command for the new state.
                    case READ_MEM_SKIP:
                        ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
                        break;
                    case SET_READ_USER_DATA_ID:
                        ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;
                        break;
                }
                break;
            case DATA_1:
                // DATA_1 through ERROR each store one field of the current frame; nothing is
                // checked until CHECKSUM arrives, so a frame uses whatever values the earlier
                // messages left.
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
            case CHECKSUM:
                switch (ProductRef.cmd_status) {
                    case READ_MEM_STEP:
                        // Only memory records add the four time fields to the sum; every other
                        // frame sums four fields.
                        checkSum = uid + pid + point + time_update + hour + month + day + min;
                        break;
                    default:
                        checkSum = uid + pid + point + time_update;
                        break;
                }
                // The expected byte is the two's complement of the sum's low byte, so sum plus
                // checksum is 0 modulo 256. Example: fields summing to 300 give 300 & 0xff = 44
                // and 256 - 44 = 212; a sum of 256 gives 0.
                checkSum = (256 - (checkSum & 0xff)) & 0xff;
                // A mismatch drops the frame and leaves the state unchanged, so the next
                // busIdelFunction call acts on the same state again.
                if (msg.arg2 == checkSum) {
                    switch (ProductRef.cmd_status) {
                        case READ_DEVICE_INFO:
                            // Starts a pass with only the current user in the read list and resets
                            // the user index, user count and the setReadArray guard.
                            KpRef.beReadID = new int[1];
                            KpRef.beReadID[0] = cur_id;
                            KpRef.max_user = 0;
                            setReadArray = false;
                            KpRef.be_read_user = 0;
                            ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                            break;
                        case SET_READ_USER_DATA_ID:
                            break;
                        case GET_READ_USER_DATA_SUM:
                            // In this frame uid carries the device's user count and point the
                            // number of stored records.
                            KpRef.max_user = uid;
                            if (KpRef.SelectMode == 1) {
                                if (!setReadArray) {
                                    if (KpRef.max_user > 0) {
                                        // With SelectMode 1 every user is read, current user
                                        // first. The array has max_user slots when cur_id is below
                                        // max_user, otherwise one more. Example: max_user 3 and
                                        // cur_id 1 give [1, 0, 2]; cur_id 5 gives [5, 0, 1, 2].
                                        KpRef.beReadID = new int[cur_id < KpRef.max_user ? KpRef.max_user : KpRef.max_user + 1];
                                        KpRef.beReadID[0] = cur_id;

                                        int k = 0;
                                        for (int i = 0; i < KpRef.max_user; i++) {
                                            if (cur_id != i) {
                                                KpRef.beReadID[++k] = i;
                                            }
                                        }
                                    } else {
                                        KpRef.beReadID = new int[1];
                                        KpRef.beReadID[0] = cur_id;
                                    }
                                    setReadArray = true;
                                }
                            }
                            // point becomes both the total and the remaining count;
                            // busIdelFunction derives the next record index from their difference.
                            KpRef.maxDataSize = point;
                            KpRef.bmpDataTatalData = point;
                            MyDialog.cancel();
                            DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
                            MyTask.Companion.audioTime(context, 0, 0);
                            // From here each idle message with arg1 0 requests one record and each
                            // valid CHECKSUM saves it and lowers the remaining count.
                            ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
                            break;
                        case READ_MEM_STEP:
                            // Rejects a record with an out-of-range date or time. The remaining
                            // count is unchanged, so the next idle message asks for the same
                            // record again; on the third rejection in a row the count drops by one
                            // so the read moves past it.
                            if (month == 0 || month > 12 || day == 0 || day > 31 || hour > 23 || min > 59) {
                                mem_reRead_times++;
                                if (mem_reRead_times > 2) {
                                    KpRef.bmpDataTatalData--;
                                    mem_reRead_times = 0;
                                }
                                break;
                            }
                            Date mydate = new Date();
                            // In a record frame uid, point and pid carry systolic, diastolic and
                            // pulse, and time_update the IPD flag, with 36 meaning false.
                            ProductRef.Systolic = uid;
                            ProductRef.Diastolic = point;
                            ProductRef.Pulse = pid;
                            ProductRef.IPD = time_update == 36 ? false : true;
                            // The day is set to 1 before the month so a current day-of-month past
                            // the end of the target month, such as the 31st, does not roll the
                            // date into the following month; year and seconds stay those of the
                            // current time.
                            mydate.setDate(1);
                            mydate.setMonth(month - 1);
                            mydate.setDate(day);
                            mydate.setHours(hour);
                            mydate.setMinutes(min);

                            // withDate receives only the record time; the reading itself was
                            // placed in the ProductRef fields just before.
                            SaveResult myres = new SaveResult(context);
                            myres.withDate(mydate);
                            myres = null;

                            // Counting down the remaining records also resets the rejection
                            // counter for the next record.
                            KpRef.bmpDataTatalData--;
                            mem_reRead_times = 0;
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void busIdelFunction(Message msg) throws RemoteException {
        // A false status always drops back to IDEL; with no device id set, handling passes to
        // KpFunc.
        Boolean status = (Boolean) msg.obj;
        if (status) {
            if (ProductRef.curPID == PID.NULL) {
                KpFunc.busIdelFunction(context, msg);
            } else {
                // A non-zero arg1 sends the command the current state waits for; with arg1 zero
                // only READ_MEM_STEP acts.
                if (msg.arg1 != 0) {
                    switch (ProductRef.cmd_status) {
                        case GET_READ_USER_DATA_SUM:
                            // Asks for the data summary of the user at be_read_user in the read
                            // list.
                            MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(),
                                    2, KpRef.beReadID[KpRef.be_read_user]);
                            break;
                        case READ_MEM_SKIP:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(),
                                    2, cur_id);
                            break;
                        case READ_DEVICE_INFO:
                            // check_id is set back to 0xa after asking for device info, so the
                            // next READ_CUR_USER_ID reply compares against it.
                            MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(),
                                    3, cur_id);
                            check_id = 0xa;
                            break;
                        case STOP_REC_STARUS:
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        case START_BPM:
                            // User id 8 named sampleuser is sent VALIDATION instead of START; both
                            // then enter RECEVICE_DATA with WaveMoveTask.waveLoop on and the
                            // no-data timer cleared.
                            if (ProductRef.userId == 8 && ProductRef.userName.equals("sampleuser")) {
                                MyTask.Companion.sendAudioCmd(context, COMMAND.VALIDATION.ordinal(),
                                        4, -1);
                            } else {
                                MyTask.Companion.sendAudioCmd(context, COMMAND.START.ordinal(),
                                        4, -1);
                            }
                            ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                            WaveMoveTask.waveLoop = true;
                            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                            ProductRef.noDataTime = 0;
                            break;
                        case SET_READ_USER_DATA_ID:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(),
                                    2, KpRef.beReadID[KpRef.be_read_user]);
                            break;
                        case START_REC_STARUS:
                            // No command is sent here; the next idle message sends CUR_USER from
                            // READ_CUR_USER_ID.
                            ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
                            break;
                        case SET_DEVICE_STOP:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(),
                                    4, -1);
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        case READ_CUR_USER_ID:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(),
                                    2, -1);
                            break;
                    }
                } else {
                    switch (ProductRef.cmd_status) {
                        case READ_MEM_STEP:
                            // The record index counts up from 0 as the remaining count falls:
                            // maxDataSize 10 with 10 left asks for record 0, with 3 left record 7.
                            if (msg.arg1 == 0 && KpRef.bmpDataTatalData > 0) {
                                MyTask.Companion.audioTime(context, 1, 0);
                                MyTask.Companion.sendAudioCmd(context, COMMAND.MEM_READ.ordinal(),
                                        1, KpRef.maxDataSize - KpRef.bmpDataTatalData);
                                // After a resume the memory-read dialog is rebuilt once before the
                                // progress update.
                                if (isResume) {
                                    MyDialog.cancel();
                                    DialogSwitch.info(((EvvaVikActivity) context), POP.MEM_READ.ordinal());
                                    isResume = false;
                                }
                                DialogSwitch.updateProgress();
                            } else if (KpRef.bmpDataTatalData == 0) {
                                // When a user's records are done the pass moves to the next id in
                                // beReadID; after the last one the screen is flagged for refresh
                                // and GET_ID is sent for beReadID[0], the user that was current
                                // when the pass began.
                                KpRef.be_read_user++;
                                if (KpRef.beReadID.length == KpRef.be_read_user) {
                                    ProductRef.refashScreen = true;
                                    MyDialog.cancel();
                                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                                    MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(),
                                            4, KpRef.beReadID[0]);
                                } else {
                                    ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                                }
                            }
                            break;
                    }
                }
            }
        } else {
            // A false status abandons whatever step was running.
            ProductRef.cmd_status = CMD_STATUS.IDEL;
        }
    }

    //====================================listItem
    static class ListAdapterTemperature extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        /**
         * Holds the caller's Vector by reference; getListView builds a new adapter on each call
         * after initData has replaced resultData.
         */
        public ListAdapterTemperature(Context context, Vector<DataBank> data) {
            this.mInflater = LayoutInflater.from(context);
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
            // Row ids are list positions, not the database id kept in the record.
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder when given; a new row is inflated only when
         * convertView is null, and only then are its text sizes and drawables set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View vi;

            final DataBank os = data.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                vi = mInflater.inflate(R.layout.list_item_mat, null);

                holder.dataSysotonic = (TextView) vi.findViewById(R.id.textViewSys);
                holder.dataDiastonic = (TextView) vi.findViewById(R.id.textViewDia);
                holder.dataTemperature = (TextView) vi.findViewById(R.id.textViewTemp);
                holder.dataIpd = (TextView) vi.findViewById(R.id.textViewIpd);
                holder.dataImage = (ImageView) vi.findViewById(R.id.imageViewWho);
                holder.dataDate = (TextView) vi.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) vi.findViewById(R.id.textViewTime);

                holder.background = (LinearLayout) vi.findViewById(R.id.itemList);
                // Both stripe drawables are loaded for each newly inflated row and kept in its
                // holder.
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiastonic.setTextSize(ProductRef.listTeatSize);
                holder.dataTemperature.setTextSize(ProductRef.listTeatSize);
                holder.dataIpd.setTextSize(ProductRef.listTeatSize);

                // Date and time text use 80% of the title text size.
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                vi = convertView;
            }
            // When is_mmHg and Scale are both true the values are shown as stored tenths. When
            // Scale is false the three temperatures are multiplied by 9/5 in integer math and given
            // the 32-degree offset in tenths before dividing by 10 (365 becomes 977, shown as
            // 97.7); the ipd column is only multiplied by 9/5.
            if (ProductRef.is_mmHg) {
                if (ProductRef.Scale) {

                    holder.dataSysotonic.setText(String.format("%4.1f", os.getSystonic() / 10d));
                    holder.dataDiastonic.setText(String.format("%4.1f", os.getDiastonic() / 10d));
                    holder.dataTemperature.setText(String.format("%4.1f", os.getTemp() / 10d));
                    holder.dataIpd.setText(String.format("%4.1f", os.getIpd() / 10d));
                } else {
                    // The multiply and integer division happen before the double division, so the
                    // fraction is truncated. Example: 371 * 9 / 5 + 320 = 987, shown as 98.7.
                    holder.dataSysotonic.setText(String.format("%4.1f", (os.getSystonic() * 9 / 5 + 320) / 10d));
                    holder.dataDiastonic.setText(String.format("%4.1f", (os.getDiastonic() * 9 / 5 + 320) / 10d));
                    holder.dataTemperature.setText(String.format("%4.1f", (os.getTemp() * 9 / 5 + 320) / 10d));
                    holder.dataIpd.setText(String.format("%4.1f", os.getIpd() * 9 / 5 / 10d));
                }

            } else {
                // With is_mmHg false each value is divided by 7.5 and shown to one decimal, e.g.
                // 120 becomes 16.0.
                holder.dataSysotonic.setText(String.format("%3.1f", (float) (os.getSystonic() / 7.5)));
                holder.dataDiastonic.setText(String.format("%3.1f", (float) (os.getDiastonic() / 7.5)));
                holder.dataTemperature.setText(String.format("%3.1f", (float) (os.getTemp() / 7.5)));
                holder.dataIpd.setText(String.format("%3.1f", (float) (os.getIpd() / 7.5)));
            }
            // A heartrate of 0 picks the green marker, any other value the red one.
            if (os.getHeartrate() == 0) {
                holder.dataImage.setImageResource(R.drawable.view_list_green);
            } else {
                holder.dataImage.setImageResource(R.drawable.view_list_red);
            }
            holder.dataDate.setText(os.getDate());
            holder.dataTime.setText(os.getTime());

            // Even positions use history_bg1 and odd ones history_bg2; it is set on every bind
            // because a reused row may have had the other parity.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            return vi;
        }

        /**
         * Caches the row's child views and drawables so findViewById runs only when a row is first
         * inflated.
         */
        private class ViewHolder {
            TextView dataSysotonic;
            TextView dataDiastonic;
            TextView dataTemperature;
            TextView dataIpd;
            ImageView dataImage;
            TextView dataDate;
            TextView dataTime;

            LinearLayout background;
            Drawable dr1, dr2;
        }

    }

    static class ListAdapterHumidity extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        /**
         * Keeps only records whose MatTH and MatHumidity both differ from VALUE_NULL, the marker
         * initData writes for NULL month and year; positions index this filtered copy, which can
         * be shorter than resultData, and the caller's Vector is left unchanged.
         */
        public ListAdapterHumidity(Context context, Vector<DataBank> data) {
            this.mInflater = LayoutInflater.from(context);

            this.context = context;
            Vector<DataBank> normalData = new Vector<>();
            for (DataBank dataBank : data) {
                if (dataBank.getMatTH() != VALUE_NULL && dataBank.getMatHumidity() != VALUE_NULL) {
                    normalData.add(dataBank);
                }
            }
            this.data = normalData;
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
            ViewHolder holder;
            View vi;

            final DataBank os = data.get(position);

            if (convertView == null) {
                holder = new ViewHolder();
                vi = mInflater.inflate(R.layout.list_item_mat, null);

                holder.dataSysotonic = (TextView) vi.findViewById(R.id.textViewSys);
                holder.dataDiastonic = (TextView) vi.findViewById(R.id.textViewDia);
                holder.dataTemperature = (TextView) vi.findViewById(R.id.textViewTemp);
                holder.dataIpd = (TextView) vi.findViewById(R.id.textViewIpd);
                holder.dataImage = (ImageView) vi.findViewById(R.id.imageViewWho);
                holder.dataDate = (TextView) vi.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) vi.findViewById(R.id.textViewTime);

                holder.background = (LinearLayout) vi.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                // The row reuses list_item_mat: the systonic and temperature views get weight 2
                // and show mat temperature and humidity, while the diastonic, ipd and image views
                // are hidden. Both views share one LayoutParams instance.
                int numboflines = 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, numboflines);
                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataSysotonic.setLayoutParams(params);
                holder.dataDiastonic.setVisibility(View.GONE);
                holder.dataTemperature.setTextSize(ProductRef.listTeatSize);
                holder.dataTemperature.setLayoutParams(params);
                holder.dataIpd.setVisibility(View.GONE);
                holder.dataImage.setVisibility(View.GONE);

                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                vi.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                vi = convertView;
            }
            if (ProductRef.is_mmHg) {
                if (ProductRef.Scale) {
                    // Same tenths scale and 9/5 plus 320 conversion as the temperature list, e.g.
                    // 250 becomes 770 and shows as 77.0.
                    holder.dataSysotonic.setText(String.format("%4.1f", os.getMatTH() / 10d));
                } else {
                    holder.dataSysotonic.setText(String.format("%4.1f", (os.getMatTH() * 9 / 5 + 320) / 10d));
                }

            } else {
                holder.dataSysotonic.setText(String.format("%3.1f", (float) (os.getSystonic() / 7.5)));
            }

            // Humidity goes through %s, so it prints Double.toString of the tenths value with no
            // fixed width, e.g. 455 gives 45.5% and 500 gives 50.0%.
            holder.dataTemperature.setText(String.format("%s%s", os.getMatHumidity() / 10d, "%"));
            holder.dataDate.setText(os.getDate());
            holder.dataTime.setText(os.getTime());

            // Same even and odd striping as the temperature list, set on every bind.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            return vi;
        }

        private class ViewHolder {
            TextView dataSysotonic;
            TextView dataDiastonic;
            TextView dataTemperature;
            TextView dataIpd;
            ImageView dataImage;
            TextView dataDate;
            TextView dataTime;

            LinearLayout background;
            Drawable dr1, dr2;
        }

    }
    /**
     * Fields of the frame that dataEncoderFunction is assembling; being static they are shared
     * across instances and kept between messages. Only check_id has an initializer, 0xa; the
     * others start at 0.
     */
    private static int uid,  day, pid, hour, month, min, time_update, point,checkSum,check_id =0xa;
    /**
     * Id the device reported as current; it goes first in beReadID and is sent with the
     * READ_MEM_SKIP and READ_DEVICE_INFO commands.
     */
    private static int cur_id;
}
