/*
 * Shows stored blood-pressure readings for a chosen date range as a list and a text summary, and
 * runs a step-by-step read of records from a connected device. initData loads rows from a per-user
 * database and publishes them through ListAdapter and ProductRef. onListItemClick copies one row
 * back into ProductRef for the result screen. The three message handlers form a state machine on
 * ProductRef.cmd_status: busIdelFunction sends the command that fits the current state whenever
 * the bus is free, and dataEncoderFunction collects reply fields, checks each frame's checksum and
 * moves the state on. Reading progress lives in KpRef counters and in static fields here, so it is
 * shared by every instance.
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

import java.text.SimpleDateFormat;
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
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * All reading state below is static, so it survives the page being recreated and is shared with
 * any other instance.
 */
public class KpFilterHistory extends HistoryPage {
    private static final String TAG = "KP_History";
    /**
     * Massage is a tab-separated column header; endMassage is appended after the summary text when
     * initData builds the email message.
     */
    public String Massage, endMassage;
    /**
     * uid, pid, point, time_update and the date fields each hold the latest value of one reply
     * field until the CHECKSUM frame adds them up and, in READ_MEM_STEP, turns them into a saved
     * record.
     */
    private static int uid;
    private static int day, pid;
    private static int point;
    private static int checkSum;
    private static int cur_id;
    private static int min, hour, month;
    private static int time_update;
    private String smsString;
    /**
     * Last user id seen in a READ_CUR_USER_ID reply; busIdelFunction puts it back to 10 each time
     * it sends the device-info request.
     */
    private static int check_id = 10;
    /**
     * Set from outside; when true, the next record request reopens the MEM_READ progress dialog
     * and then clears the flag.
     */
    public static boolean isResume = false;

    /**
     * Guards building KpRef.beReadID so it happens once per read; it is cleared when a device-info
     * frame passes its checksum.
     */
    private static boolean setReadArray;
    /**
     * Counts invalid records in a row so one bad record cannot stall the read forever.
     */
    private static int mem_reRead_times;

    public KpFilterHistory(ListActivity context) {
        super(context);
        Massage = "SYS   \tDIA   \tPulse   \tIPD(Y/N)     \tDate         \tTime \n";
        endMassage = "\nEvvaVik wishes you the best of health.";
        smsString = null;
    }

    @Override
    public void initData() {
        // The database name carries the stored user id, so each user sees only their own result
        // table.
        db = (new DBConnection(this.context, "result_data_db_"
                + SharedPrefsUtil.getValue(this.context, "userid", 0))).getReadableDatabase();

        Date dtStart = ProductRef.startCalendar.getTime();
        Date dtEnd = ProductRef.endCalendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // BETWEEN compares text here, so the range matches time order only when stored mydatetime
        // values sort as text like this zero-padded pattern.
        String myQuery = "mydatetime BETWEEN '" + dateFormat.format(dtStart) + "' AND '"
                + dateFormat.format(dtEnd) + "'";
        System.out.println("Start " + dateFormat.format(dtStart) + " dtEnd "
                + dateFormat.format(dtEnd));

        // Newest first; id breaks ties between rows with the same mydatetime.
        Cursor cr = db.query("resultdata", null, myQuery, null, null, null,
                "mydatetime DESC , id DESC");

        resultData = new Vector<DataBank>();
        String[] str = new String[2];
        // Count and summary text are reset so a reload does not add to the previous range.
        DialogSwitch.dataCount = 0;
        setDataStr("");
        while (cr.moveToNext()) {
            str[0] = DBConnection.getDateTimeFormat(
                    cr.getString(cr.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);
            str[1] = DBConnection.getDateTimeFormat(
                    cr.getString(cr.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);
            // The column order fixes the DataBank data layout: id, systolic, diastolic, heart
            // rate, ipd flags, temperature, have-temperature.
            int data[] = { cr.getInt(cr.getColumnIndex("id")),
                    cr.getInt(cr.getColumnIndex("systonic")),
                    cr.getInt(cr.getColumnIndex("diastonic")),
                    cr.getInt(cr.getColumnIndex("heartrate")),
                    cr.getInt(cr.getColumnIndex("ipd")),
                    cr.getInt(cr.getColumnIndex("temperature")),
                    cr.getInt(cr.getColumnIndex("haveTemperature")) };

            // ProductRef is overwritten for each row, so after the loop it holds the last row
            // read, which is the oldest in the range.
            ProductRef.Systolic = data[1];
            ProductRef.Diastolic = data[2];
            ProductRef.Pulse = data[3];
            // Only bit 0 of ipd is the IPD flag; bits 1 and 2 drive the email and SMS icons in
            // ListAdapter. For example, ipd 5 gives IPD true.
            ProductRef.IPD = (data[4]&0x0001) == 1 ? true : false;
            ProductRef.temperatureF = data[5];
            // Whether a temperature line is written comes from the value, not the haveTemperature
            // column: 39 counts, 38 does not.
            ProductRef.haveTemp = ProductRef.temperatureF > 38 ? true : false;

            String tempbol = ProductRef.IPD ? "Y" : "N";
            resultData.add(new DataBank(str, data, DataBank.TYPE.DEFAULT));
            if (ProductRef.haveTemp) {
                // Scale true prints the value passed through KpFunc.TempF2C; otherwise the stored
                // value is printed as is.
                if (ProductRef.Scale) {
                    setDataStr(getDataStr()
                            + String
                            .format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n [Pulse %3d /min] \n [Ambient temperature %3d \n [IPD %s] \n [date %s] \n [time %s] \n ------------------ \n",
                                    ProductRef.Systolic, ProductRef.Diastolic, ProductRef.Pulse,
                                    KpFunc.TempF2C(ProductRef.temperatureF),
                                    tempbol, str[0], str[1]));
                } else {
                    setDataStr(getDataStr() + String.format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n"
                            + " [Pulse %3d /min] \n [Ambient temperature %3d "
                            + " \n [IPD %s] \n [date %s] \n [time %s] \n"
                            + " ------------------ \n", ProductRef.Systolic, ProductRef.Diastolic,
                            ProductRef.Pulse, ProductRef.temperatureF, tempbol, str[0], str[1]));
                }
            } else {
                // Rows without a temperature get the same block minus the temperature line.
                setDataStr(getDataStr()
                        + String.format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n [Pulse %3d /min] \n"
                                + " [IPD %s] \n [date %s] \n [time %s] \n ------------------ \n",
                                ProductRef.Systolic, ProductRef.Diastolic, ProductRef.Pulse, tempbol, str[0], str[1]));
            }
        }
        cr.close();
        db.close();
        ProductRef.email_message = ProductRef.userName + "\n" + getDataStr() + endMassage;
        // The adapter is also kept in ProductRef because onListItemClick reads rows back from it
        // by position.
        ProductRef.resultDataAdpter = new ListAdapter(this.context, resultData);
        this.context.setListAdapter(ProductRef.resultDataAdpter);
        DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
        System.out.println("12 ProductRef.showFilterResult " + ProductRef.showFilterResult);
        // The NO_DATA popup depends only on showFilterResult, not on how many rows were found.
        if (ProductRef.showFilterResult) {

            DialogSwitch.info((EvvaVikActivity) this.context, POP.NO_DATA.ordinal());
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes the adapter's Vector directly, which keeps the query's newest-first
        // order.
        DataBank item = (DataBank) ProductRef.resultDataAdpter.getItem(position);
        ProductRef.RESULT_ID = item.getId();
        ProductRef.Systolic = item.getSystonic();
        ProductRef.Diastolic = item.getDiastonic();
        ProductRef.Pulse = item.getHeartrate();
        // INFO keeps the whole flag word, while IPD keeps only bit 0.
        ProductRef.INFO = item.getIpd();
        ProductRef.IPD = (item.getIpd()&0x0001) == 1 ? true : false;
        ProductRef.resultDate = item.getDate();
        ProductRef.resultTime = item.getTime();
        // The screen type is switched before the voice call, so it is set even when that call
        // throws.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        try {
            ((EvvaVikActivity) this.context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void handsetDetectFunction(Message mg) {
        // obj must be a non-null Boolean saying whether a handset was detected.
        Boolean status = (Boolean)mg.obj;

        if (status) {
            // Detection starts the link check, which a DATA_0 frame answers.
            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL;
            try {
                // Closing the dialog is best effort; the state has already been reset above.
                MyDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void dataEncoderFunction(Message mg) throws RemoteException {
        // arg1 carries the DTYPE ordinal of the field and arg2 its value; an ordinal outside DTYPE
        // throws.
        DTYPE ddd = DTYPE.values()[mg.arg1];
        switch (ddd) {
        case DATA_0:
            switch (ProductRef.cmd_status) {
            case CHECK_LINK:
                // A zero value confirms the link and marks the device as KP, which makes
                // busIdelFunction use the states below instead of KpFunc.
                if (mg.arg2 == 0) {
                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                    ProductRef.curPID = PID.KP;
                }
                break;
            }
            break;
        
        case DATA:
            switch (ProductRef.cmd_status) {
            case READ_CUR_USER_ID:
                // Both branches end in READ_DEVICE_INFO; check_id only records the id for the next
                // comparison.
                cur_id = mg.arg2;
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
            case READ_MEM_SKIP:
                ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
                break;
            default:
                break;
            }
            break;
        case DATA_1:
            // Field frames only store their value; nothing is checked until the CHECKSUM frame
            // arrives.
            uid = mg.arg2;
            break;
        case DATA_3:
            pid = mg.arg2;
            break;
        case DATA_2:
            point = mg.arg2;
            break;

            case ERROR:
            time_update = mg.arg2;
            break;

            case MONTH:
            month = mg.arg2;
            break;

            case DAY:
            day = mg.arg2;
            break;

            case HOUR:
            hour = mg.arg2;
            break;

            case MIN:
            min= mg.arg2;
            break;
            case CHECKSUM:
            switch(ProductRef.cmd_status) {
                case READ_MEM_STEP:
                // During record reads the date fields are part of the sum; in other states only
                // the four value fields are.
                checkSum = uid + pid + point + time_update + hour + month + day + min;
                break;
                default:
                checkSum = uid + pid + point + time_update;
                break;
            }

            // The expected byte is 256 minus the low byte of the sum: a sum of 300 has low byte
            // 44, giving 212, and a low byte of 0 gives 0. On a mismatch the state does not
            // change, so the next idle bus sends the same command again.
            int checkSum2 = ((256 - (checkSum&0xFF))&0xFF);
            if (checkSum2 == mg.arg2) {
                switch (ProductRef.cmd_status) {
                case READ_DEVICE_INFO:
                    // A fresh read starts with only the current user queued; clearing setReadArray
                    // lets select mode 1 build the full list again.
                    setReadArray = false;
                    KpRef.beReadID = new int[1];
                    KpRef.beReadID[0] = cur_id;
                    KpRef.max_user = 0;
                    KpRef.be_read_user = 0;
                    ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                    break;
                case GET_READ_USER_DATA_SUM:
                    // In this reply DATA_1 carries the user count and DATA_2 the record count.
                    KpRef.max_user = uid;

                    if (KpRef.SelectMode == 1) {
                        if (!setReadArray) {
                            if (KpRef.max_user > 0) {
                                // For example, cur_id 2 with max_user 4 gives [2,0,1,3], while
                                // cur_id 5 gives [5,0,1,2,3]; the current user is always read
                                // first.
                                KpRef.beReadID = new int[cur_id < KpRef.max_user ? KpRef.max_user : KpRef.max_user + 1];
                                int readID = 0;
                                KpRef.beReadID[0] = cur_id;
                                // The loop runs over max_user indexes but skips cur_id; when
                                // cur_id is not one of them, the array takes one more slot.
                                for (int i = 0; i < KpRef.max_user; i++) {
                                    if (cur_id != i) {
                                        readID = readID + 1;
                                        KpRef.beReadID[readID] = i;
                                    }
                                }
                            } else {
                                KpRef.beReadID = new int[1];
                                KpRef.beReadID[0] = cur_id;
                            }
                            setReadArray = true;
                        }
                    }

                    // Both counters start at the record count; bmpDataTatalData counts down, and
                    // the difference between them is the next record index.
                    KpRef.bmpDataTatalData = KpRef.maxDataSize = point;
                    MyDialog.cancel();
                    
                    DialogSwitch.info((EvvaVikActivity) this.context, POP.MEM_READ.ordinal());
                    MyTask.Companion.audioTime(this.context, 0, 0);
                    ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;

                    break;
                case READ_MEM_STEP:
                    // Records with an impossible date are not saved: month and day must be
                    // non-zero, with month under 13, day under 32, hour under 24 and minute under
                    // 60.
                    if (month !=0 && month < 13 && day!= 0 && day < 32 && hour < 24 && min < 60) {
                        Date date = new Date();
                        // Field mapping in a record frame: DATA_1 is systolic, DATA_2 diastolic,
                        // DATA_3 pulse, and the ERROR field decides IPD.
                        ProductRef.Systolic = uid;
                        ProductRef.Diastolic = point;
                        ProductRef.Pulse = pid;
                        ProductRef.IPD = (time_update == 0x24) ? false : true;
                        // The day is set to 1 before the month so a day like 31 cannot roll the
                        // date into the next month when the new month is shorter; the year and
                        // seconds stay those of the current time.
                        date.setDate(1);
                        date.setMonth(month - 1);
                        date.setDate(day);
                        date.setHours(hour);
                        date.setMinutes(min);
                        SaveResult rs = new SaveResult(context);
                        rs.withDate(date);
                        // Counting down only after a save makes the next MEM_READ ask for the
                        // following index.
                        KpRef.bmpDataTatalData--;
                        mem_reRead_times = 0;
                    } else {
                        // An invalid record is requested again; on the third failure in a row it
                        // is skipped.
                        if (++mem_reRead_times > 2) {
                            KpRef.bmpDataTatalData--;
                            mem_reRead_times = 0;
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void busIdelFunction(Message mg) throws RemoteException {
        // obj must be a non-null Boolean saying whether the bus is idle; any busy signal resets
        // the state to IDEL.
        boolean bus_idle = (boolean) mg.obj;

        if (bus_idle) {
            // Until a device is identified, idle handling is left to KpFunc.
            if (ProductRef.curPID == PID.NULL) {
                KpFunc.busIdelFunction(context, mg);
            } else {
                // arg1 0 is used only for record reads; any other arg1 sends the command for the
                // current state.
                if (mg.arg1 == 0) {
                    switch (ProductRef.cmd_status) {
                    case READ_MEM_STEP:
                        if (mg.arg1 == 0) {
                          if (KpRef.bmpDataTatalData > 0){
                            int deviceSelect = 1;
                            MyTask.Companion.audioTime(this.context, deviceSelect, 0);
                            // The index asked for is the number of records already done:
                            // maxDataSize 10 with 7 left asks for record 3.
                            MyTask.Companion.sendAudioCmd(
                                    context, COMMAND.MEM_READ.ordinal(), 
                                    1, 
                                    KpRef.maxDataSize - KpRef.bmpDataTatalData);
                            if (isResume) {
                                MyDialog.cancel();
                                DialogSwitch.info((EvvaVikActivity) this.context,
                                        POP.MEM_READ.ordinal());
                                isResume = false;
                            }                          
                            DialogSwitch.updateProgress();
                          } else if (KpRef.bmpDataTatalData == 0) {
                            KpRef.be_read_user += 1;
                            if (KpRef.beReadID.length == KpRef.be_read_user) {
                                ProductRef.refashScreen = true;
                                MyDialog.cancel();
                                ProductRef.cmd_status = CMD_STATUS.IDEL;
                                MyTask.Companion.sendAudioCmd(
                                        context, COMMAND.GET_ID.ordinal(),
                                        4,
                                        KpRef.beReadID[0]);
                            } else {
                                ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                            }
                          }
                        }
                        break;
                    default:
                    }
                } else {
                    switch (ProductRef.cmd_status) {
                    case READ_CUR_USER_ID:
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.CUR_USER.ordinal(),
                                2, -1);
                        break;
                    case SET_READ_USER_DATA_ID:
                        // be_read_user is below beReadID.length here, because READ_MEM_STEP comes
                        // back to this state only while more ids remain.
                        int tmp = KpRef.beReadID[KpRef.be_read_user];
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.GET_ID.ordinal(),
                                2, tmp);
                        break;
                    case READ_MEM_SKIP:
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.GET_ID.ordinal(),
                                2, cur_id);
                        break;
                    case READ_DEVICE_INFO:
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.USER_DATA.ordinal(),
                                3, cur_id);
                        // check_id goes back to its starting value before the next comparison in
                        // dataEncoderFunction.
                        check_id = 10;
                        break;
                    case GET_READ_USER_DATA_SUM:
                        int data = KpRef.beReadID[KpRef.be_read_user];
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.USER_DATA.ordinal(),
                                2, data);
                        break;
                    // Start and stop status states only change cmd_status; the matching command
                    // goes out on the next idle bus.
                    case START_REC_STARUS:
                        ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
                        break;
                    case SET_DEVICE_STOP:
                        MyTask.Companion.sendAudioCmd(
                                context, COMMAND.STOP.ordinal(),
                                4, -1);
                        ProductRef.cmd_status = CMD_STATUS.IDEL;
                        break;
                    case STOP_REC_STARUS:
                        ProductRef.cmd_status = CMD_STATUS.IDEL;
                        break;
                    case START_BPM:
                        // One fixed user id and name get VALIDATION instead of START. Both paths
                        // then switch to receiving, with the wave loop on, the measure screen
                        // shown and the no-data timer reset.
                        if (ProductRef.userId == 0x08 &&
                                ProductRef.userName.equals("wecareallyoucare")) {
                            MyTask.Companion.sendAudioCmd(
                                    context, COMMAND.VALIDATION.ordinal(),
                                    4, -1);
                        } else {
                            MyTask.Companion.sendAudioCmd(
                                    context, COMMAND.START.ordinal(),
                                    4, -1);
                        }
                        ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                        WaveMoveTask.waveLoop = true;
                        ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                        ProductRef.noDataTime =0;
                        break;
                    default:
                    }
                }
            }
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
        }
    }
    
    /**
     * Shows the 1-based number of the record being read: maxDataSize 10 with 7 left gives 4/10.
     * The check skips the update once nothing is left, which would otherwise show 11/10.
     */
    public void updateProgress() {
        if (KpRef.maxDataSize
            >= KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) {
            MyDialog.percentText.setText(KpRef.maxDataSize - KpRef.bmpDataTatalData + 1
                    + "/" + KpRef.maxDataSize);
            MyDialog.percentBar.setProgress(KpRef.maxDataSize - KpRef.bmpDataTatalData + 1);
        }
    }

    /**
     * Binds each DataBank to a list_item_kp row, using the display flags in ProductRef for units
     * and scale.
     */
    static class ListAdapter extends BaseAdapter {

        /* WHO level icons, indexed by DataBank.getWHODisplay() */
        private final static int[] who_leavel = { R.drawable.view_list_leavel_1,
                R.drawable.view_list_leavel_2, R.drawable.view_list_leavel_1,
                R.drawable.view_list_leavel_3, R.drawable.view_list_leavel_4,
                R.drawable.view_list_leavel_5, R.drawable.view_list_leavel_6};

        private Context context;

        /**
         * Keeps the given Vector itself, not a copy.
         */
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
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paretn) {
            ViewHolder holder;
            DataBank bankData = data.get(position);

            // Views are inflated once and their children cached in a ViewHolder tag; recycled
            // views reuse the holder, its text sizes and its drawables.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_kp, null);
                holder.dataWho = (ImageView)convertView.findViewById(R.id.imageViewWho);
                holder.dataIPD = (ImageView)convertView.findViewById(R.id.imageViewIPD);
                holder.dataTemp = (TextView)convertView.findViewById(R.id.textViewScale);
                holder.dataTemp.setTextSize(ProductRef.listTeatSize);
                holder.dataSMS = (ImageView)convertView.findViewById(R.id.imageViewSMS);
                holder.dataEMAIL = (ImageView)convertView.findViewById(R.id.imageViewEMAIL);
                holder.dataSysotonic = (TextView)convertView.findViewById(R.id.textViewSys);
                holder.dataDiasotonic = (TextView)convertView.findViewById(R.id.textViewDia);
                holder.dataHeartrate = (TextView)convertView.findViewById(R.id.textViewPulse);
                holder.dataDate = (TextView)convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView)convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout)convertView.findViewById(R.id.itemList);
                holder.dr1 = paretn.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = paretn.getResources().getDrawable(R.drawable.history_bg2);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Both temperature strings are built every time; haveTemp decides whether either is
            // shown, and Scale picks which one.
            String tempbola = String.format("%d", bankData.getTemp());
            int bcd = KpFunc.TempF2C(bankData.getTemp());
            String tempbolb = String.format("%d", bcd);

            if (bankData.getHaveTempBoolean()) {
                if (ProductRef.Scale)
                    holder.dataTemp.setText(tempbolb);
                else
                    holder.dataTemp.setText(tempbola);
            } else {
                holder.dataTemp.setText("");
            }

            // Without mmHg, pressures are divided by 7.5 and shown with one decimal, so 120 shows
            // as 16.0.
            if (ProductRef.is_mmHg) {
                holder.dataSysotonic.setText("" + bankData.getSystonic());
                holder.dataDiasotonic.setText("" + bankData.getDiastonic());
            } else {
                holder.dataSysotonic.setText(String.format("%3.1f",
                        (float) (bankData.getSystonic() / 7.5)));
                holder.dataDiasotonic.setText(String.format("%3.1f",
                        (float) (bankData.getDiastonic() / 7.5)));
            }

            holder.dataSysotonic.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT);
            holder.dataDiasotonic.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT);
            holder.dataHeartrate.setText("" + bankData.getHeartrate());
            holder.dataHeartrate.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT);
            holder.dataDate.setText(bankData.getDate());
            holder.dataTemp.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            // Bit 2 of the flags shows the SMS icon and bit 1 the email icon; INVISIBLE keeps the
            // row layout the same when a flag is off.
            if ((bankData.getIpd() & 0x0004) == 0x0004) {
                holder.dataSMS.setVisibility(View.VISIBLE);
            } else {
                holder.dataSMS.setVisibility(View.INVISIBLE);
            }
            if ((bankData.getIpd()& 0x0002) == 0x0002)
                holder.dataEMAIL.setVisibility(View.VISIBLE);
            else
                holder.dataEMAIL.setVisibility(View.INVISIBLE);
            holder.dataTime.setText(bankData.getTime());
            // Even and odd rows alternate between the two backgrounds.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }
            // who_leavel has seven entries, so getWHODisplay must return 0 to 6; indexes 0 and 2
            // share one icon.
            holder.dataWho.setImageResource(who_leavel[bankData.getWHODisplay()]);

            // Bit 0 picks the filled or empty IPD icon, matching the IPD flag in initData.
            if ((bankData.getIpd() & 0x0001) == 0x0001) {
                holder.dataIPD.setImageResource(R.drawable.view_list_ipd);
            } else {
                holder.dataIPD.setImageResource(R.drawable.view_list_ipd_empty);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView dataWho, dataIPD, dataSMS, dataEMAIL;

            TextView dataSysotonic, dataDiasotonic, dataHeartrate, dataDate, dataTime, dataTemp;
            LinearLayout background;
            Drawable dr1, dr2;
        }

        private LayoutInflater mInflater;
        private Vector<DataBank> data;
    }
}
