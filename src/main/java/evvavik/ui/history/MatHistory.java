/*
 * Drives the blood-pressure history screen and the audio-link protocol that pulls stored readings
 * from a connected device. initData loads one row per day from a per-user SQLite database into the
 * list, and a click records that day and switches the screen type to the day view. The handlers
 * form a state machine on ProductRef.cmd_status: busIdelFunction sends the command for the current
 * state when the bus is idle, and dataEncoderFunction stores reply fields in static variables and
 * advances the state on a matching checksum or a DATA reply. A read runs READ_CUR_USER_ID,
 * READ_DEVICE_INFO, SET_READ_USER_DATA_ID, GET_READ_USER_DATA_SUM, then READ_MEM_STEP per queued
 * user, ending in IDEL.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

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

public class MatHistory extends HistoryPage {
    /**
     * Compared with cur_id when the current user id arrives; busIdelFunction resets it to 10 each
     * time it sends the device-info request.
     */
    private static int check_id = 10;
    private static final  String TAG = "Mat_History";
    /**
     * Reply fields are static, so values sent in separate DATA_n messages survive until the
     * CHECKSUM message arrives, and they are shared by every instance.
     */
    private static int time_update;
    private static int uid;
    private static int point;
    private static int pid;
    private static int month;
    private static int day;
    private static int hour;
    private static int min;
    /**
     * Recomputed on each CHECKSUM message from the fields above; only its low byte is compared
     * with the device's value.
     */
    private static int checkSum;
    /**
     * Counts invalid reads at the same memory index; reset to 0 when a record is saved or dropped.
     */
    private static int mem_reRead_times;
    /**
     * Set once the queue of user ids is built, so later sum replies in the same pass keep it;
     * cleared again by READ_DEVICE_INFO.
     */
    private static boolean setReadArray;
    /**
     * When set, the next memory-read request cancels and reopens the progress dialog, then clears
     * the flag.
     */
    public static boolean isResume;
    /**
     * Device's current user id from the DATA reply in READ_CUR_USER_ID; it is always the first
     * entry of KpRef.beReadID and the id switched back to after a read.
     */
    private static int cur_id;

    /**
     * Day strings in the same order as resultData, so a list position maps straight to the day it
     * shows.
     */
    String[] Date;

    public MatHistory(ListActivity context) {
        super(context);

    }

    /**
     * Replaces the list contents with one row per distinct day, newest first; the database name
     * includes the user id from shared preferences, defaulting to 0.
     */
    @Override
    public void initData() {
        Log.d("MatHistoryDay", "MatHistory initData: ");
        String table = "resultdata";
        db = (new DBConnection(context,
                "result_data_db_mat_" + SharedPrefsUtil.getValue(context, "userid", 0)))
                .getReadableDatabase();
        Cursor cursor;
        String orderBy = "mydatetime DESC , id DESC";

        // Grouping on "day" yields one row per day; which record of a group supplies the other
        // columns is left to SQLite.
        cursor = db.query(table, null, null, null, "day", null, orderBy);
        // Sized from the cursor count so each row fills exactly one slot, with s as the write
        // index.
        Date = new String[cursor.getCount()];
        resultData = new Vector<DataBank>();
        String[] imgId = new String[2];
        int s = 0;
        while (cursor.moveToNext()) {

            imgId[0] = DBConnection.getDateTimeFormat
                    (cursor.getString(cursor.getColumnIndex("day")), ProductRef.DATE_FORMAT);
            imgId[1] = DBConnection.getDateTimeFormat
                    (cursor.getString(cursor.getColumnIndex("day")), ProductRef.TIME_FORMAT);

            int[] dataValue = new int[7];
            dataValue[0] = cursor.getInt(cursor.getColumnIndex("id"));
            dataValue[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            dataValue[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            dataValue[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            dataValue[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
            dataValue[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            dataValue[6] = cursor.getInt(cursor.getColumnIndex("haveTemperature"));
            Date[s++] = cursor.getString(cursor.getColumnIndex("day"));
            resultData.add(new DataBank(imgId, dataValue, DataBank.TYPE.DEFAULT));

        }
        // Cursor and database are closed before the adapter is built, since the values needed are
        // already held in resultData and Date.
        cursor.close();
        db.close();

        // The adapter is kept in ProductRef.resultDataAdpter as well as set on the activity.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);

    }

    /**
     * The position indexes Date, which lines up with the rows because both follow resultData's
     * order. The switch to the day view happens only by changing ProductRef.screen_type.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("MatHistoryDay", "enter onListItemClick");
        Log.d("MatHistoryDay", "position:" + position);
        SharedPrefsUtil.matHistoryDate = Date[position];
        Log.d("MatHistoryDay", "position:" + SharedPrefsUtil.matHistoryDate);
        System.out.println("-----------------  " + SharedPrefsUtil.matHistoryDate);
        ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();

    }

    /**
     * Binds DataBank rows to list_item_mat_new views, reusing recycled rows through a ViewHolder
     * stored as the view's tag.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapter(Context context, Vector<DataBank> data) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * Row id is just the position, so ids change if resultData is rebuilt in a different
         * order.
         */
        public long getItemId(int position) {
            return position;
        }

        // Make a view to hold each row.
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary
            // calls
            // to findViewById() on each row.
            ViewHolder holder;
            DataBank dataBank = data.get(position);
            // Work done only on first inflation: look up child views, load both backgrounds and
            // apply the shared text size once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_mat_new, null);
                holder.dataSysotonic = (TextView) convertView
                        .findViewById(R.id.textViewSys);
                holder.dataDiasotonic = (TextView) convertView
                        .findViewById(R.id.textViewDia);
                holder.dataHeartrate = (TextView) convertView
                        .findViewById(R.id.textViewPulse);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);

                holder.background = (LinearLayout) convertView
                        .findViewById(R.id.itemList);

                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize(ProductRef.listTeatSize);
                holder.dataTime.setTextSize(ProductRef.listTeatSize);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Gravity and texts are set on every call because a recycled view may still show
            // another row's values.
            holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.dataTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            holder.dataDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Date and time are the strings formatted in initData; position 0 gets history_bg1,
            // position 1 history_bg2, and so on alternately.
            holder.dataDate.setText(dataBank.getDate());
            holder.dataTime.setText(dataBank.getTime());

            // Alternate row backgrounds.
            if (position % 2 == 0)
                holder.background.setBackgroundDrawable(holder.dr1);
            else
                holder.background.setBackgroundDrawable(holder.dr2);

            return convertView;
        }

        private class ViewHolder {
            TextView dataSysotonic;
            TextView dataDiasotonic;
            TextView dataHeartrate;
            TextView dataTemp;
            TextView dataDate;
            TextView dataTime;
            LinearLayout background;
            Drawable dr1, dr2;
        }
    }

    /**
     * msg.obj must be a Boolean, since it is unboxed directly. A detected handset starts the link
     * check answered by the DATA_0 reply; removal returns to idle with no device.
     */
    @Override
    public void handsetDetectFunction(Message msg) {
        Boolean isHandsetDetect = (Boolean) msg.obj;
        if (isHandsetDetect) {
            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL;
            // Any exception from closing the dialog is ignored, so removal still ends with the
            // state reset.
            try {
                MyDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles one decoded reply field per message: arg1 is the DTYPE ordinal and arg2 the value.
     * Field messages only store values; CHECKSUM validates the stored fields and moves the state
     * machine, and DATA carries single-value replies that advance it without a checksum.
     */
    @Override
    public void dataEncoderFunction(Message msg) throws RemoteException {
        // An arg1 outside the DTYPE range throws ArrayIndexOutOfBoundsException.
        DTYPE dtype = DTYPE.values()[msg.arg1];
        switch (dtype) {
            case DATA_0:
                switch (ProductRef.cmd_status) {
                    case CHECK_LINK:
                        // Only a zero value during the link check marks the device as KP and
                        // returns to idle; other values leave the state unchanged.
                        if (msg.arg2 == 0) {
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            ProductRef.curPID = PID.KP;
                        }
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

            // The ERROR field feeds time_update, which is part of the checksum and, during memory
            // reads, the source of the IPD flag.
            case ERROR:
                time_update = msg.arg2;
                break;

            case CHECKSUM:

                switch (ProductRef.cmd_status) {

                    case READ_MEM_STEP:
                        // During memory reads the date fields are summed too; in other states only
                        // four fields are.
                        checkSum = uid + pid + point + time_update + hour + month + day + min;
                        break;
                    default:

                        checkSum = uid + pid + point + time_update;

                }
                // Expected checksum byte: two's complement of the low byte of the sum.
                checkSum = 256 - (checkSum & 0xff);
                checkSum = checkSum & 0xff;

                // Example: a sum of 0x1F3 has low byte 0xF3 (243), giving 256 - 243 = 13, so arg2
                // must be 13; a low byte of 0 gives 256, masked back to 0. On a mismatch the state
                // is left as is.
                if (checkSum == msg.arg2) {

                    switch (ProductRef.cmd_status) {
                        // Starts a new read pass with only the current user queued; max_user and
                        // be_read_user are reset so the queue can be rebuilt from the next sum
                        // reply.
                        case READ_DEVICE_INFO:
                            KpRef.beReadID = new int[1];
                            KpRef.beReadID[0] = cur_id;
                            KpRef.max_user = 0;
                            setReadArray = false;
                            KpRef.be_read_user = 0;

                            ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                            break;
                        case READ_MEM_STEP:

                            // A record with an impossible date is not saved and the remaining
                            // count is not lowered, so the next idle bus requests the same index
                            // again.
                            if (month == 0 || month > 12 ||
                                    day == 0 || day > 31 || hour > 23 || min > 59) {
                                // After three invalid reads of one index (count 1, 2, 3) the
                                // record is dropped by lowering the remaining count.
                                mem_reRead_times++;
                                if(mem_reRead_times>2){
                                    KpRef.bmpDataTatalData--;
                                    mem_reRead_times = 0;
                                }

                            } else {

                                // The new Date starts from now, so the year is the current one;
                                // only month, day, hour and minute come from the device.
                                java.util.Date dt = new java.util.Date();

                                // In this state the DATA_1, DATA_2 and DATA_3 fields hold
                                // systolic, diastolic and pulse.
                                ProductRef.Systolic = uid;
                                ProductRef.Diastolic = point;
                                ProductRef.Pulse = pid;
                                // IPD is true unless the ERROR field equals 36.
                                ProductRef.IPD = !(time_update == 36);
                                // Day is set to 1 before the month so setMonth cannot roll over;
                                // on 31 March, setting February directly would give 31 February,
                                // which lands in March.
                                dt.setDate(1);
                                dt.setMonth(month - 1);
                                dt.setDate(day);
                                dt.setHours(hour);
                                dt.setMinutes(min);
                                // The reading is handed to SaveResult with the rebuilt date, then
                                // the remaining count drops by one so the next request moves to
                                // the following index.
                                SaveResult sr = new SaveResult(context);
                                sr.withDate(dt);

                                KpRef.bmpDataTatalData--;
                                mem_reRead_times = 0;
                            }

                            break;
                        // Here DATA_1 gives the number of users and DATA_2 the number of stored
                        // records for the user being read.
                        case GET_READ_USER_DATA_SUM:
                            KpRef.max_user = uid;

                            // The full user queue is built only in SelectMode 1 and only once per
                            // pass; otherwise beReadID keeps the single current id set in
                            // READ_DEVICE_INFO.
                            if (KpRef.SelectMode == 1) {
                                if (!setReadArray) {
                                    if (KpRef.max_user > 0) {
                                        // The read list has cur_id first, followed by every other
                                        // id below max_user in ascending order. For example, with
                                        // max_user = 3 and cur_id = 1, the list is {1, 0, 2}. When
                                        // cur_id is not below max_user, the array takes one more
                                        // slot so every id still fits.
                                        KpRef.beReadID = new int[cur_id < KpRef.max_user ? KpRef.max_user : KpRef.max_user + 1];
                                        KpRef.beReadID[0] = cur_id;
                                        int p = 0;
                                        for (int i = 0; i < KpRef.max_user; i++) {


                                            if (cur_id != i)
                                                KpRef.beReadID[++p] = i;
                                        }


                                    } else {
                                        KpRef.beReadID = new int[1];
                                        KpRef.beReadID[0] = cur_id;
                                    }
                                    setReadArray = true;
                                }
                            }

                            // Both counters start at the record count; the request index is
                            // maxDataSize minus bmpDataTatalData, so with 5 records indexes 0 to 4
                            // are requested in order.
                            KpRef.maxDataSize =
                                    KpRef.bmpDataTatalData = point;
                            MyDialog.cancel();
                            DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
                            MyTask.Companion.audioTime(context, 0, 0);
                            ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
                            break;
                    }

                }
                break;

            case DATA:

                switch (ProductRef.cmd_status) {

                    // Stores the current user id and moves on to reading device info in either
                    // branch; check_id only tracks the last id seen.
                    case READ_CUR_USER_ID:
                        cur_id = msg.arg2;
                        ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
                        if (check_id == cur_id) {
                            ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;

                        } else {
                            check_id = cur_id;
                        }

                        break;
                    case SET_READ_USER_DATA_ID:
                        ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;
                        break;
                    // After a skip request is answered, the next idle bus sends the stop command.
                    case READ_MEM_SKIP:
                        ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
                        break;
                }
                break;
        }
    }

    /**
     * msg.obj is a Boolean idle flag and arg1 a count. With no device yet, handling goes to
     * KpFunc; with a device and a nonzero count, the command for the current state is sent; a zero
     * count drives the memory-read loop.
     */
    @Override
    public void busIdelFunction(Message msg) throws RemoteException {
        Boolean isBusIdel = (Boolean) msg.obj;

        if (isBusIdel) {
            if (ProductRef.curPID == PID.NULL) {

                KpFunc.busIdelFunction(context, msg);

            } else {

                int count = msg.arg1;
                if (count != 0)
                    switch (ProductRef.cmd_status) {

                        case READ_CUR_USER_ID:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.CUR_USER.ordinal(), 2, -1);
                            break;
                        case SET_READ_USER_DATA_ID:
                            // be_read_user selects which queued user id the device switches to; it
                            // must stay below beReadID.length.
                            MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]);
                            break;
                        case READ_MEM_SKIP:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 2, cur_id);
                            break;

                        case READ_DEVICE_INFO:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 3, cur_id);
                            check_id = 10;
                            break;
                        case GET_READ_USER_DATA_SUM:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.USER_DATA.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]);
                            break;
                        // Start only changes the state; the CUR_USER request goes out on the next
                        // idle message.
                        case START_REC_STARUS:
                            ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
                            break;
                        case SET_DEVICE_STOP:
                            MyTask.Companion.sendAudioCmd(context, COMMAND.STOP.ordinal(), 4, -1);
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        case STOP_REC_STARUS:
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        // User id 8 with that exact name gets the VALIDATION command instead of
                        // START; either way the screen switches to measuring and the wave loop and
                        // no-data timer restart.
                        case START_BPM:
                            if (ProductRef.userId == 8 && ProductRef.userName.equals("sample_validation_user"))
                                MyTask.Companion.sendAudioCmd(context, COMMAND.VALIDATION.ordinal(), 4, -1);
                            else
                                MyTask.Companion.sendAudioCmd(context, COMMAND.START.ordinal(), 4, -1);
                            ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                            WaveMoveTask.waveLoop = true;
                            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                            ProductRef.noDataTime = 0;

                            break;
                    }

                else {
                    switch (ProductRef.cmd_status) {
                        case READ_MEM_STEP:

                            if (count == 0 && KpRef.bmpDataTatalData > 0) {
                                MyTask.Companion.audioTime(context, 1, 0);
                                // Requests the next record by index; the remaining count is
                                // lowered only when dataEncoderFunction saves or drops a record.
                                MyTask.Companion.sendAudioCmd(context, COMMAND.MEM_READ.ordinal(), 1, KpRef.maxDataSize - KpRef.bmpDataTatalData);

                                // isResume makes the progress dialog reopen once; updateProgress
                                // then refreshes it on every request.
                                if (isResume) {
                                    MyDialog.cancel();
                                    DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
                                    isResume = false;

                                }
                                DialogSwitch.updateProgress();

                            } else if (KpRef.bmpDataTatalData == 0) {

                                // When one user's records are done, the next queued id follows;
                                // for beReadID {1, 0, 2} users 1, 0, then 2 are read.
                                KpRef.be_read_user++;
                                if (KpRef.beReadID.length != KpRef.be_read_user) {
                                    ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                                } else {
                                    ProductRef.refashScreen = true;
                                    MyDialog.cancel();
                                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                                    // After the last user, GET_ID with beReadID[0] switches the
                                    // device back to the current user id, and refashScreen is set
                                    // for the list to be redrawn.
                                    MyTask.Companion.sendAudioCmd(context, COMMAND.GET_ID.ordinal(), 4, KpRef.beReadID[0]);
                                }
                            }
                            break;

                    }
                }

            }
        } else {

            // Any non-idle bus message drops the state machine back to idle.
            ProductRef.cmd_status = CMD_STATUS.IDEL;
        }

    }

}
