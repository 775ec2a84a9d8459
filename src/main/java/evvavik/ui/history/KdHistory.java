/*
 * Reads stored readings for the current user from SQLite into DataBank rows, shows them in a list,
 * and on a tap copies the chosen row into ProductRef fields and asks the activity to speak the
 * result. initData opens the database, picks a query by KdRef.getProduct(), builds resultData, and
 * stores the adapter in ProductRef.resultDataAdpter, which onListItemClick later indexes by
 * position, so initData must run first. ListAdapter picks its row layout from the global
 * ProductRef.KdRfcType but formats each value by product and by ProductRef.Scale. getCbtCursor can
 * switch the global product to BBT, which changes how getView and onListItemClick then behave.
 */
package evvavik.ui.history;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evvavik.dev.R;

import java.io.File;
import java.util.Vector;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.KdFormatRFC;
import evvavik.kd.KdRef;
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.User;
import evvavik.ui.result.KdBbtResult;
import evvavik.ui.transfer.KdCbtTransfer;

public class KdHistory extends HistoryPage {
    public static Vector<DataBank> newData = new Vector<>();
    public static DataBank PerData;

    public KdHistory(ListActivity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        Log.d("NFCA", "KdHistory initData: ");
        Cursor cursor;
        // CbtMode is 1 only when the selected type is KD, the KD product is CBT, and the app's
        // package name does not contain "CBT". It stays fixed for the whole loop and decides
        // whether heartrate and temperature are read and which DataBank TYPE each row gets.
        int CbtMode = 0;
        if (ProductRef.select_type == PID.KD.ordinal() && KdRef.getProduct()
                .equals(KdRef.PRODUCT.CBT) && !context.getPackageName().contains("CBT")) {
            CbtMode = 1;
        }
        // The user id is appended to the product's database name, so each user reads a separate
        // database file.
        DBConnection test = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
        Log.d("NFCADana", "getDatabaseName:" + KdRef.getDatabaseName() + ProductRef.userId);

        // db is an inherited field; getDttCursor and getCbtCursor query it, so they must only be
        // called after it is opened here and before it is closed at the end of this method.
        db = test.getWritableDatabase();
        Log.d("KdRfcTypeDana", "KdRfcType:" + ProductRef.KdRfcType);
        // DTT and the default case run the same unfiltered query. Only CBT filters rows by
        // measuring mode.
        switch (KdRef.getProduct()) {
            case DTT:
                cursor = getDttCursor();
                break;
            case CBT:
                cursor = getCbtCursor();
                break;
            default:
                // Newest rows come first, and rows with the same mydatetime are ordered by higher
                // id first.
                cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
                break;
        }

        // A new Vector is built on each call, so rows from an earlier load are never mixed with
        // the new ones.
        resultData = new Vector<DataBank>();
        // Slots are id, systonic, diastonic, heartrate, ipd, temperature. The arrays are refilled
        // for every row. Slots 3 and 5 are written only in CBT mode; otherwise they keep the 0
        // they were created with.
        int result[] = new int[6];
        String date_time[] = new String[2];
        Log.d("NFCA", "getDatabaseName:" + cursor.getCount());
        while (cursor.moveToNext()) {
            //   取得資料
            Log.d("NFCA", "cursor.moveToNext()");
            // Both strings come from the same mydatetime value: one as yyyy-MM-dd and one in the
            // app-wide ProductRef.TIME_FORMAT.
            date_time[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), "yyyy-MM-dd");
            date_time[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
            if (CbtMode != 0) {
                result[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
                Log.d("Period", "result[3]:" + result[3]);
                result[5] = cursor.getInt(cursor.getColumnIndex("temperature"));
            }
            Log.d("isKdRfcMode", "isKdRfcMode: " + cursor.getString(cursor.getColumnIndex("mydatetime")));
            // getColumnIndex returns -1 when a column is absent, so every column named here must
            // exist in resultdata for the reads to work.
            result[0] = cursor.getInt(cursor.getColumnIndex("id"));
            result[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            result[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            result[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            Log.d("Period", "=======================================================");
            Log.d("Period", "date_time[0]:" + date_time[0]);
            Log.d("Period", "date_time[1]:" + date_time[1]);
            Log.d("Period", "result[0]:" + result[0]);
            Log.d("Period", "result[1]:" + result[1]);
            Log.d("Period", "result[2]:" + result[2]);
            Log.d("Period", "result[4]:" + result[4]);
            Log.d("Period", "result[5]:" + result[5]);
            Log.d("Period", "=======================================================");

            // In CBT mode the row type depends on the global KdRfcType: the BASAL ordinal gives
            // KD_2162, and any other value gives KD_RFC. Outside CBT mode the constructor without
            // a type is used.
            if (CbtMode != 0) {
                if (ProductRef.KdRfcType == KdRef.MODE.BASAL.ordinal()) {
                    resultData.add(new DataBank(date_time, result, uid, DataBank.TYPE.KD_2162));
                } else {
                    resultData.add(new DataBank(date_time, result, uid, DataBank.TYPE.KD_RFC));
                }
            } else {
                resultData.add(new DataBank(date_time, result, uid));

            }
            System.out.println(date_time[0] + date_time[1]);
            Log.d("cursor", date_time[0] + date_time[1]);
        }
        // The cursor and database are closed before the adapter is built, so the list works only
        // from the in-memory resultData.
        cursor.close();
        db.close();
        // This is kept in ProductRef so that onListItemClick can fetch the tapped DataBank by
        // position.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

    /**
     * Returns every row from resultdata, newest first. It is the same query as the default branch
     * of initData.
     */
    private Cursor getDttCursor() {
        Cursor cursor;
        Log.d("NFCA", "initData: getDttCursor ");
        cursor = db.query("resultdata", null, null, null, null, null, "mydatetime DESC , id DESC");
        return cursor;
    }

    /**
     * Builds a filter on the heartrate column, which holds the measuring mode in CBT data. When
     * KdRfcType is above 0 the filter is "heartrate = ?", and the bound value is that mode's
     * ordinal. Because MODE.values()[k].ordinal() equals k, each listed case binds KdRfcType
     * itself. For example, KdRfcType 3 binds "3". When KdRfcType is 0 the filter is "heartrate IS
     * NULL" with no arguments.
     */
    private Cursor getCbtCursor() {
        Cursor cursor;
        String ConditionCbt = "heartrate";
        String ConditionCbt_ = null;
        // For example, KdRfcType 0 gives "heartrate IS NULL" and KdRfcType 5 gives "heartrate =
        // ?".
        ConditionCbt = ProductRef.KdRfcType > 0 ? String.format("%s = ?", ConditionCbt) : String.format("%s IS NULL", ConditionCbt);
        String[] Bar = ProductRef.KdRfcType > 0 ? new String[1] : null;
        if (ProductRef.KdRfcType > 0) {
            switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                case ORAL:
                    Bar[0] = String.valueOf(KdRef.MODE.ORAL.ordinal());
                    break;
                case AMBIENT:
                    Bar[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                    break;
                case OUTSIDE_HUMIDITY:
                    Bar[0] = String.valueOf(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal());
                    break;
                case AXILLARY:
                    Bar[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
                    break;
                case FOREHEAD:
                    Bar[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
                    break;
                case LIQUID:
                    Bar[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
                    break;
                case ANIMMAL:
                    Bar[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
                    break;
                case BATH:
                    Bar[0] = String.valueOf(KdRef.MODE.BATH.ordinal());
                    break;
                case PACIFIER:
                    Bar[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal());
                    break;
                case PILL:
                    Bar[0] = String.valueOf(KdRef.MODE.PILL.ordinal());
                    break;
                case HOTWATER:
                    Bar[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
                    break;
                case EAR:
                    Bar[0] = String.valueOf(KdRef.MODE.EAR.ordinal());
                    break;
                // BASAL removes both the filter and its arguments, so every row is returned. It
                // also switches the global product to BBT, which getView and onListItemClick then
                // read.
                case BASAL:
                    KdRef.setProduct(KdRef.PRODUCT.BBT);
                    ConditionCbt = ConditionCbt_;
                    Bar = null;
                    break;
            }
        }
        // ConditionCbt and Bar must stay consistent: a "?" filter needs a one-element Bar, and "IS
        // NULL" or a null filter needs Bar to be null.
        cursor = db.query("resultdata", null, ConditionCbt, Bar, null, null, "mydatetime DESC , id DESC");
        Log.d("NFCA", "cursor:" + cursor.getCount());
        return cursor;
    }

    /**
     * Copies the tapped row into ProductRef statics for the result screen. The position indexes
     * ProductRef.resultDataAdpter, so this requires initData to have run.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KdBbtResult.PerPosition = position;
        Log.d("ListView", "position:" + KdBbtResult.PerPosition);
        DataBank info = (DataBank) ProductRef.resultDataAdpter.getItem(position);
        ProductRef.RESULT_ID = info.getId();
        Log.d("KdBbtResult", "ProductRef.RESULT_ID:" + ProductRef.RESULT_ID);
        ProductRef.Systolic = info.getSystonic();
        ProductRef.Diastolic = info.getDiastonic();
        ProductRef.Humidity = info.getHumidity();
        ProductRef.uidInDevice = User.load(context, ProductRef.userId).getUserInfo();
        // Bit 0x80 of ipd blanks the date and time passed on. For example, ipd 0x84 gives empty
        // strings, while ipd 0x04 keeps the row's date and time.
        if ((info.getIpd() & 0x80) == 0x80) {
            ProductRef.resultDate = "";
            ProductRef.resultTime = "";
        } else {
            ProductRef.resultDate = info.getDate();
            ProductRef.resultTime = info.getTime();
        }
        Log.d("onListItemClick", "resultDate:" + ProductRef.resultDate);
        Log.d("onListItemClick", "resultTime:" + ProductRef.resultTime);
        Log.d("onListItemClick", "Humidity:" + ProductRef.Humidity);
        // The screen type and INFO are set before the checks that can return early, so a rejected
        // row still leaves these ProductRef fields updated.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
        ProductRef.INFO = info.getIpd();
        if (KdRef.getProduct().equals(KdRef.PRODUCT.CBT)) {
            // In CBT the row's heartrate column holds its mode, and it becomes the global
            // KdRfcType. Most cases test the alarm against systonic, but ANIMMAL and
            // OUTSIDE_HUMIDITY test humidity. Display types with no case keep the AlarmBeep8s
            // value from before.
            ProductRef.KdRfcType = info.getHeartrate();
            switch (KdCbtTransfer.CBT_DISPLAY_TYPE.transKdRefModeToType(ProductRef.KdRfcType)) {
                case AXILLARY:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.AXILLARY, info.getSystonic(), 1);
                    break;
                case FOREHEAD:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.FOREHEAD, info.getSystonic(), 1);
                    break;
                case LIQUID:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.LIQUID, info.getSystonic(), 1);
                    break;
                case HOTWATER:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.HOTWATER, info.getSystonic(), 1);
                    break;
                case ANIMMAL:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.ANIMMAL, info.getHumidity(), 1);
                    ProductRef.Humidity = info.getHumidity();
                    break;
                case AMBIENT:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.AMBIENT, info.getSystonic(), 1);
                    break;
                case OUTSIDE_HUMIDITY:
                    ProductRef.AlarmBeep8s = KdFormatRFC.isAlarm(KdRef.MODE.OUTSIDE_HUMIDITY, info.getHumidity(), 1);
                    break;
                case STANDARD:
                    ProductRef.AlarmBeep8s = false;
                    break;

            }
            // Scale picks the reading: systonic when true, diastonic when false. The unit logic in
            // getView pairs true with °C. A negative reading returns before resultSpeaker is
            // called.
            if (ProductRef.Scale && info.getSystonic() < 0) {
                return;
            } else if (!ProductRef.Scale && info.getDiastonic() < 0) {
                return;
            }
        } else if (KdRef.getProduct().equals(KdRef.PRODUCT.BBT)) {
            // For BBT the mode is always forced to BASAL, so the switch below always sets
            // AlarmBeep8s to true.
            ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
            switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                case BASAL:
                    ProductRef.AlarmBeep8s = true;
                    break;
            }
            if (ProductRef.Scale && info.getSystonic() < 0) {
                return;
            } else if (!ProductRef.Scale && info.getDiastonic() < 0) {
                return;
            }
        }
        Log.d("NFCA", "onListItemClick: STATUS.VOICE_RESULT_AGO ");
        // resultSpeaker runs only when the row was not rejected above. The cast requires the
        // page's activity to be an EvvaVikActivity.
        try {
            ((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts the Vector of DataBank rows. Item ids are simply positions, matching how
     * onListItemClick looks rows up.
     */
    static class ListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> data;

        public ListAdapter(Context context, Vector<DataBank> data) {
            mInflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup v1) {
            // The layout depends on the global KdRfcType, not on the row. BASAL uses the kd2160
            // layout with picture, blood and heart icons, and every other mode uses the ki layout
            // with SMS and Email icons. Any exception in this switch falls into the catch below,
            // which repeats the ki layout branch so the row still renders.
            Log.d("HistoryType", "getView:" + ProductRef.KdRfcType);
            DataBank bank = data.get(position);
            ViewHolder holder = null;
            int icon = bank.getIcon();
            int periodType = bank.getPeriodType();
            try {
                switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                    case BASAL:
                        // Views are looked up once per inflated row and kept in the tag. Recycled
                        // rows reuse the same holder and skip findViewById.
                        if (convertView == null) {
                            holder = new ViewHolder();
                            convertView = mInflater.inflate(R.layout.list_item_del_kd2160, null);
                            holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                            holder.showPic = (ImageView) convertView.findViewById(R.id.imageViewPicture);
                            holder.type = (ImageView) convertView.findViewById(R.id.PeriodType);
                            holder.blood = (ImageView) convertView.findViewById(R.id.imageBlood);
                            holder.heart = (ImageView) convertView.findViewById(R.id.imageHeart);

                            holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                            holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                            holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                            // Each holder keeps both stripe drawables, so the background can be
                            // swapped on reuse without loading them again.
                            holder.dr1 = v1.getResources().getDrawable(R.drawable.history_bg1);
                            holder.dr2 = v1.getResources().getDrawable(R.drawable.history_bg2);
                            holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);


                            // Date and time text use 80% of litTitleSize. For example, 20 gives
                            // 16.
                            holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                            holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                            holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                            convertView.setTag(holder);


                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        holder.dataDate.setText(bank.getDate());
                        holder.dataTime.setText(bank.getTime());

                        // measure(0, 0) asks for the text's natural size with no limits. The icons
                        // are then scaled to a square the height of the date text, so they line up
                        // with the row's text.
                        holder.dataDate.measure(0, 0);
                        int dateHeight = holder.dataDate.getMeasuredHeight();
                        holder.showPic.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(context, R.drawable.momi_ic_album, dateHeight, dateHeight));
                        holder.blood.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(context, R.drawable.view_list_blood, dateHeight, dateHeight));
                        holder.heart.setImageBitmap(AsyncBitmapLoader.loadZoomDrawableByCatch(context, R.drawable.view_list_heart, dateHeight, dateHeight));


                        // Bit 0x01 of icon shows the blood image and bit 0x02 shows the heart
                        // image. For example, icon 3 shows both and icon 2 shows only the heart.
                        if ((icon & 0x01) == 0x01) {
                            holder.blood.setVisibility(View.VISIBLE);
                        } else {
                            holder.blood.setVisibility(View.INVISIBLE);
                        }

                        if ((icon & 0x02) == 0x02) {
                            holder.heart.setVisibility(View.VISIBLE);
                        } else {
                            holder.heart.setVisibility(View.INVISIBLE);
                        }

                        // Only the low four bits of periodType are used. For example, 0x1C gives
                        // 12, which shows the level 4 image. Values 0 and 8 hide both images.
                        // Values not listed change neither view.
                        int typeHistory = periodType & 0xf;
                        Log.d("imgH", "typeHistory:" + typeHistory);

                        switch (typeHistory) {
                            case 0:
                                holder.type.setVisibility(View.INVISIBLE);
                                holder.showPic.setVisibility(View.INVISIBLE);
                                break;
                            case 12:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_4);
                                break;
                            case 10:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_3);
                                break;
                            case 9:
                                holder.type.setVisibility(View.VISIBLE);
                                holder.showPic.setVisibility(View.VISIBLE);
                                holder.type.setImageResource(R.drawable.view_list_leavel_1);
                                break;
                            case 8:
                                holder.type.setVisibility(View.INVISIBLE);
                                holder.showPic.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    default:
                        if (convertView == null) {
                            holder = new ViewHolder();
                            convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
                            holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                            holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                            holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                            holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                            holder.dr1 = v1.getResources().getDrawable(R.drawable.history_bg1);
                            holder.dr2 = v1.getResources().getDrawable(R.drawable.history_bg2);
                            holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
                            //簡訊Mail功能
                            holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                            holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);


                            holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                            holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                            holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        // Bit 0x04 of ipd shows the SMS icon and bit 0x02 shows the Email icon.
                        // For example, ipd 6 shows both. onListItemClick reads bit 0x80 of the
                        // same field for a different purpose.
                        if ((bank.getIpd() & 0x4) == 0x04) {
                            holder.SMS.setVisibility(View.VISIBLE);
                        } else {
                            holder.SMS.setVisibility(View.INVISIBLE);
                        }

                        if ((bank.getIpd() & 0x2) == 0x02) {
                            holder.Email.setVisibility(View.VISIBLE);
                        } else {
                            holder.Email.setVisibility(View.INVISIBLE);
                        }
                        holder.dataDate.setText(bank.getDate());
                        holder.dataTime.setText(bank.getTime());
                        break;
                }
            } catch (Exception e) {
                Log.d("HistoryType", "Exception:" + e);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
                    holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
                    holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                    holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                    holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
                    holder.dr1 = v1.getResources().getDrawable(R.drawable.history_bg1);
                    holder.dr2 = v1.getResources().getDrawable(R.drawable.history_bg2);
                    holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
                    //簡訊Mail功能
                    holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
                    holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);


                    holder.textViewResult.setTextSize(ProductRef.listTeatSize);
                    holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                    holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if ((bank.getIpd() & 0x4) == 0x04) {
                    holder.SMS.setVisibility(View.VISIBLE);
                } else {
                    holder.SMS.setVisibility(View.INVISIBLE);
                }

                if ((bank.getIpd() & 0x2) == 0x02) {
                    holder.Email.setVisibility(View.VISIBLE);
                } else {
                    holder.Email.setVisibility(View.INVISIBLE);
                }
                holder.dataDate.setText(bank.getDate());
                holder.dataTime.setText(bank.getTime());
            }
            // The value text depends on the product. DTT, CBT and the default case store tenths,
            // so 365 prints as "36.5". BBT stores hundredths, so 3652 prints as "36.52".
            switch (KdRef.getProduct()) {
                case DTT:
                    Log.d("NFCA", "getView: DTT");
                    if (ProductRef.Scale) {
                        holder.textViewResult.setText(String.format("%4.1f", ((double) bank.getSystonic()) / 10));
                    } else {
                        holder.textViewResult.setText(String.format("%4.1f", ((double) bank.getDiastonic()) / 10));
                    }
                    break;
                case CBT:
                    // The CBT row's own heartrate value picks the mode here, while the layout
                    // above used the global KdRfcType.
                    Log.d("NFCA", "getView: CBT " + " " + KdRef.MODE.values()[bank.getHeartrate()]);
                    switch (KdRef.MODE.values()[bank.getHeartrate()]) {
                        // The holder never fills imageViewHumidity when it is created, so it is
                        // looked up on each call. The value text is hidden and replaced by a
                        // humidity drawable.
                        case ANIMMAL:
                            holder.textViewResult.setVisibility(View.GONE);
                            holder.imageViewHumidity = (ImageView) convertView.findViewById(R.id.imageViewHumidity);
                            holder.imageViewHumidity.setImageResource(KdRef.getHumidityDrawableRes(bank.getHumidity()));
                            holder.imageViewHumidity.setVisibility(View.VISIBLE);
                            break;
                        // Temperature and humidity share one string, and its text size is grown
                        // until its width reaches 1.2 times the date width. For example, Scale
                        // true, systonic 253 and humidity 60 give "25.3 ℃ , 60%".
                        case OUTSIDE_HUMIDITY:
                            holder.dataDate.setText(bank.getDate());
                            holder.dataDate.measure(0, 0);
                            int dateWidth = holder.dataDate.getMeasuredWidth();

                            String unit = (ProductRef.Scale == true) ? " \u2103" : " \u2109";
                            double temperature = (float) ((ProductRef.Scale) ? bank.getSystonic() : bank.getDiastonic()) / 10.0;
                            String strResult = String.format("%4.1f", temperature) + unit + " , " + String.format("%d", bank.getHumidity()) + "%";
                            int textSizeNow = determineMaxTextSize(holder.textViewResult, strResult, (float) dateWidth * 1.2f);
                            holder.textViewResult.setTextSize(textSizeNow);
                            holder.textViewResult.setText(strResult);
                            break;
                        default:
                            if (ProductRef.Scale) {
                                holder.textViewResult.setText(String.format("%4.1f", ((double) bank.getSystonic()) / 10));
                            } else {
                                holder.textViewResult.setText(String.format("%4.1f", ((double) bank.getDiastonic()) / 10));
                            }
                            break;
                    }
                    break;
                case BBT:
                    Log.d("NFCA", "getView: BBT");
                    // A zero reading skips setText, so the view keeps whatever text it already
                    // had.
                    if (ProductRef.Scale) {
                        if (bank.getSystonic() != 0) {
                            holder.textViewResult.setText(String.format("%5.2f", (double) ((double) bank.getSystonic() / 100)));
                        }
                    } else {
                        if (bank.getDiastonic() != 0) {
                            holder.textViewResult.setText(String.format("%5.2f", (double) ((double) bank.getDiastonic() / 100)));
                        }
                    }
                    break;
                default:

                    if (ProductRef.Scale) {
                        holder.textViewResult.setText(String.format("%4.1f", (double) ((double) bank.getSystonic() / 10)));
                    } else {
                        holder.textViewResult.setText(String.format("%4.1f", (double) ((double) bank.getDiastonic() / 10)));
                    }
                    break;
            }

            // The selection checkbox is always hidden in this list.
            holder.select.setVisibility(View.INVISIBLE);

            // Rows alternate backgrounds: position 0 gets dr1, position 1 gets dr2, and so on.
            if (position % 2 == 0) {
                // 奇数項背景変更
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                // 偶数時背景変更
                holder.background.setBackgroundDrawable(holder.dr2);
            }


            return convertView;
        }

        /**
         * Some fields are filled only in one layout: showPic, type, blood and heart in the BASAL
         * layout, and SMS and Email in the ki layout.
         */
        private class ViewHolder {
            TextView textViewResult;
            ImageView showPic;
            ImageView type;
            ImageView blood;
            ImageView heart;
            ImageView imageViewHumidity;

            TextView dataDate;
            TextView dataTime;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
            CheckBox select;
            //簡訊Mail功能
            ImageView SMS;
            ImageView Email;

        }


    }

    /**
     * Grows the size from 1 in steps of 1 and returns the first size whose measured width reaches
     * f1. That is the smallest size that reaches the width, not the largest that fits. For
     * example, if a width of 118 at size 14 becomes 126 at size 15 and f1 is 120, it returns 15.
     * The TextView keeps that size and text. There is no upper bound, so the loop runs until the
     * width reaches f1.
     */
    private static int determineMaxTextSize(TextView textView, String text, float f1) {
        Log.d("OUTSIDE_HUMIDITY", "maxWidth: " + f1);

        int size = 0;
        do {

            textView.setTextSize(++size);
            textView.setText(text);
            textView.measure(0, 0); //must call measure!
            Log.d("OUTSIDE_HUMIDITY", "size: " + size + ", Width: " + textView.getMeasuredWidth());
        } while (textView.getMeasuredWidth() < f1);
        return size;
    }

    /**
     * Checks for WRITE_EXTERNAL_STORAGE and, if it is missing, asks for it through
     * EvvaVikActivity.activity with request code 1. The answer arrives asynchronously in that
     * activity's permission callback. When the permission is already granted, this method only
     * logs. It uses context from a static method, so context must be a static field.
     */
    public static void CreateFolder() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 尚未取得必要權限，應該要向使用者要求允許權限。
            Log.d("WRITE_EXTERNAL_STORAGE", "未取得權限，向使用者要求允許權限");
            ActivityCompat.requestPermissions(EvvaVikActivity.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 已有必要權限，可進行檔案存取。
            Log.d("WRITE_EXTERNAL_STORAGE", "已有權限，可進行檔案存取");


        }
    }

    /**
     * Turns a yyyy-MM-dd string into yyyyMMdd by joining its first three dash-separated parts. For
     * example, "YYYY-MM-DD" gives "YYYYMMDD". It then returns true if any file directly in
     * ProductRef.imagePath has a name containing both "jpg" and that date.
     */
    public static boolean ishavePicture(String time) {
        boolean TorF = false;
        String path = ProductRef.imagePath;

        try {
            File parentFile = new File(path);
            // listFiles returns null when the path is not a directory. The null then throws, the
            // catch below logs it, and the method returns false. An empty directory also returns
            // false.
            File[] files = parentFile.listFiles();
            if (files.length != 0) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        String name = file.getName();
                        // A time with fewer than three dash-separated parts throws here. That
                        // exception is caught, so the method returns false.
                        String[] split = time.split("-");
                        String date = split[0] + split[1] + split[2];
                        if ((name.contains("jpg") && name.contains(date))) {
                            Log.d("ishavePicture", "name:" + name);
                            Log.d("ishavePicture", "date:" + time);
                            // The loop keeps going after a match. The result stays true once set.
                            TorF = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.d("ishavePicture", "path:" + "'此資料夾不存在");
            Log.d("ishavePicture", "path:" + e);

        }
        return TorF;
    }
}
