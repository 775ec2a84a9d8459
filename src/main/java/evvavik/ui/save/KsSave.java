/*
 * Builds a manual-entry list for body measurements: initData creates five rows (weight/BMI,
 * fat/visceral fat, bone/water, muscle/BMR and date/time) and installs ListAdapter on the host
 * ListActivity. Each row holds two numeric EditTexts whose view ids are set to ITEM ordinals, so
 * the shared focus, editor-action and click listeners can map any field back to its ITEM. When a
 * field loses focus or its editor action fires, checkData range-checks the number and writes it
 * into the matching static ProductRef field; otherwise it zeroes that field, clears the text and
 * shows a toast. A valid weight also produces a BMI from the user's stored height. The date and
 * time fields open picker dialogs that update ProductRef.calendar and redraw the list.
 */
package evvavik.ui.save;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.dialog.CustomToast;
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.pub.User;

public class KsSave extends SavePage
{
    private static final String TAG = "KsSave";

    /**
     * Static so the picker listeners inside the static ListAdapter can call notifyDataSetChanged
     * after ProductRef.calendar changes.
     */
    public static ListAdapter lanAdpter = null;

    /**
     * Set by getView as each measurement row is bound, so checkData can write the computed BMI
     * into bmiEt and clearFoucus can reach every field. All stay null until their rows have been
     * drawn.
     */
    public static EditText weightEt, bmiEt, fatEt, visfatEt, boneEt, waterEt, muscleEt, bmrEt;

    /**
     * Bounds handed to the date and time pickers. initData sets them to now and to five years
     * before now.
     */
    public static Calendar mMinCalendar, mMaxCalendar;

    /**
     * The first five constants are in the same order as the rows initData adds, so a row position
     * is also its ITEM ordinal (0 weight, 1 fat, 2 bone, 3 muscle, 4 date). Each ordinal also
     * serves as a view id. Reordering the constants would change both mappings.
     */
    public enum ITEM
    {
        WEIGHT_EDIT, FAT_EDIT, BONE_EDIT, MUSCLE_EDIT, DATE, TIME, BMI_EDIT, VISFAT_EDIT, WATER_EDIT, BMR_EDIT
    }

    ;

    public KsSave(ListActivity con)
    {
        super(con);
    }

    @Override
    public void initData(float scaleSize)
    {
        // The upper bound is the moment initData runs, so the pickers cannot go past the time the
        // page was opened.
        mMaxCalendar = new GregorianCalendar();
        mMinCalendar = (Calendar) mMaxCalendar.clone();
        mMinCalendar.add(Calendar.YEAR, -5);

        // getView and the pickers read and write this shared calendar, so it must exist before the
        // adapter is attached.
        if (ProductRef.calendar == null)
            ProductRef.calendar = new GregorianCalendar();

        SaveDataBase savedb;
        languageData = new Vector<SaveDataBase>();
        // Walking ITEM in declaration order makes languageData's index match the enum ordinal that
        // getView uses. TIME and the paired second-field constants fall to default and add no row.
        for (int i = 0; i < ITEM.values().length; i++)
        {
            switch (ITEM.values()[i])
            {
                case DATE:
                    savedb = new SaveDataBase(R.drawable.view_list_date, R.drawable.view_list_clock);
                    languageData.add(savedb);
                    break;
                case WEIGHT_EDIT:
                    savedb = new SaveDataBase(R.drawable.view_weight, R.drawable.view_bmi);
                    languageData.add(savedb);
                    break;
                case FAT_EDIT:
                    savedb = new SaveDataBase(R.drawable.view_fat, R.drawable.view_visfat);
                    languageData.add(savedb);
                    break;
                case BONE_EDIT:
                    savedb = new SaveDataBase(R.drawable.view_bone, R.drawable.view_water);
                    languageData.add(savedb);
                    break;
                case MUSCLE_EDIT:
                    savedb = new SaveDataBase(R.drawable.view_muscle, R.drawable.view_bmr);
                    languageData.add(savedb);
                    break;
                default:
                    break;
            }
        }

        // Attaching the adapter makes the ListActivity call getView for each row, which is what
        // fills the static EditText fields.
        lanAdpter = new ListAdapter(context, languageData, ProductRef.ALARM_ON_OFF);
        context.setListAdapter(lanAdpter);
    }

    /**
     * A static nested class, so its listeners work only through KsSave's static fields and
     * ProductRef state, not through an outer instance.
     */
    public static class ListAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        private Vector<SaveDataBase> data;

        public Context context;

        /**
         * Caches the two icons and two input fields of a row so recycled views skip findViewById.
         */
        public class ViewHolder
        {
            ImageView titelImageView;
            ImageView modeImageView;
            EditText inputEditText, inputEditText1;
        }

        /**
         * Keeps the caller's Vector itself, so getCount and getView follow whatever initData put
         * into it.
         */
        public ListAdapter(Context context, Vector<SaveDataBase> data, int ALARM_ON_OFF)
        {
            mInflater = LayoutInflater.from(context);
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Returning false for every row stops the ListView from selecting or clicking rows as list
         * items, so taps reach the EditTexts directly.
         */
        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            final SaveDataBase sdb = data.get(position);
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.view_list_savedata_item_ks, null);

                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.modeImageView = (ImageView) convertView.findViewById(R.id.imageViewMode);
                holder.inputEditText = (EditText) convertView.findViewById(R.id.editTextInput);
                holder.inputEditText1 = (EditText) convertView.findViewById(R.id.editTextInput1);
                // Both icons are set to 80% of the size in ProductRef.titleImg, which holds the
                // width at index 0 and the height at index 1.
                TableRow.LayoutParams params = new TableRow.LayoutParams((int) (ProductRef.titleImg[0] * 0.8), (int) (ProductRef.titleImg[1] * 0.8));
                holder.titelImageView.setLayoutParams(params);
                holder.modeImageView.setLayoutParams(params);
                holder.inputEditText.setTextSize((float) (ProductRef.litTitleSize * 1.05));

                // Requests focus for the first field of each newly inflated row.
                holder.inputEditText.requestFocus();
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The two drawables come from the SaveDataBase built in initData for this position.
            holder.titelImageView.setImageResource(sdb.getResId());
            holder.modeImageView.setImageResource(sdb.getResSetid());

            // Listeners, input type and click handlers are set again on every bind because a
            // recycled view may have last been configured for a different row.
            holder.inputEditText.setOnEditorActionListener(myOnEditorActionListener);
            holder.inputEditText.setOnFocusChangeListener(myOnFocusChangeListener);
            holder.inputEditText1.setOnEditorActionListener(myOnEditorActionListener);
            holder.inputEditText1.setOnFocusChangeListener(myOnFocusChangeListener);
            // setRawInputType asks the soft keyboard for its numeric layout without installing a
            // digits-only key listener on the field.
            holder.inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            holder.inputEditText1.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            //软键盘的确定按钮设为完成
            holder.inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // setFocusableInTouchMode(true) also makes the view focusable again, which undoes the
            // setFocusable(false) a recycled DATE row may carry. The null click listeners below
            // remove that row's picker handler in the same way.
            holder.inputEditText.setFocusableInTouchMode(true);
            holder.inputEditText1.setFocusableInTouchMode(true);
            holder.inputEditText.setOnClickListener(null);
            holder.inputEditText1.setOnClickListener(null);

            // The position doubles as the ITEM ordinal here because of the row order set up in
            // initData.
            switch (ITEM.values()[position])
            {
                case DATE:
                    holder.inputEditText.setText(sDateFmt.format(ProductRef.calendar.getTime()));
                    holder.inputEditText1.setText(sTimeFmt.format(ProductRef.calendar.getTime()));
                    // The date and time fields are not focusable, so tapping them opens no
                    // keyboard and myOnClickListener shows a picker instead.
                    holder.inputEditText.setFocusable(false);
                    holder.inputEditText1.setFocusable(false);
                    holder.inputEditText.setOnClickListener(myOnClickListener);
                    holder.inputEditText1.setOnClickListener(myOnClickListener);
                    // Ids 4 (DATE) and 5 (TIME) let onClick tell the two fields of this row apart.
                    holder.inputEditText.setId(ITEM.DATE.ordinal());
                    holder.inputEditText1.setId(ITEM.TIME.ordinal());
                    break;
                case WEIGHT_EDIT:
                    // Publishes this row's fields through the static references so checkData and
                    // clearFoucus can reach them after binding.
                    weightEt = holder.inputEditText;
                    bmiEt = holder.inputEditText1;

                    holder.inputEditText.setHint(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    holder.inputEditText1.setHint("Kg/m2");

                    holder.inputEditText.setId(ITEM.WEIGHT_EDIT.ordinal());
                    holder.inputEditText1.setId(ITEM.BMI_EDIT.ordinal());

                    // Five characters fit a value such as "150.5".
                    holder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    // BMI cannot be typed in; only checkData fills it, from the weight and the
                    // user's height.
                    holder.inputEditText1.setFocusable(false);

                    //测量项显示处理
                    if (ProductRef.WEIGHT_EDIT != 0.0)
                        holder.inputEditText.setText(String.format("%4.1f", ProductRef.WEIGHT_EDIT));
                    else
                        holder.inputEditText.setText("");

                    // A stored 0.0 means "no value", so the field is left empty rather than
                    // showing 0.0.
                    if (ProductRef.BMI_EDIT != 0.0)
                        holder.inputEditText1.setText(String.format("%3.1f", ProductRef.BMI_EDIT));
                    else
                        holder.inputEditText1.setText("");

                    break;
                case FAT_EDIT:
                    // Visceral fat shares the row with body fat, and its field gets the
                    // VISFAT_EDIT id.
                    fatEt = holder.inputEditText;
                    visfatEt = holder.inputEditText1;

                    holder.inputEditText.setHint("%");
                    holder.inputEditText1.setHint("%");

                    holder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    // Two characters are enough for the whole-number range 0 to 30 that checkData
                    // accepts.
                    holder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

                    holder.inputEditText.setId(ITEM.FAT_EDIT.ordinal());
                    holder.inputEditText1.setId(ITEM.VISFAT_EDIT.ordinal());

                    //测量项显示处理
                    if (ProductRef.FAT_EDIT != 0.0)
                        holder.inputEditText.setText(ProductRef.FAT_EDIT + "");
                    else
                        holder.inputEditText.setText("");

                    // Shown as a whole number by truncating the double, so a stored 12.0 appears
                    // as "12".
                    if (ProductRef.VISFAT_EDIT != 0.0)
                        holder.inputEditText1.setText(String.format("%d", (int) ProductRef.VISFAT_EDIT));
                    else
                        holder.inputEditText1.setText("");

                    break;
                case BONE_EDIT:
                    // Bone mass takes the current weight-unit hint, while water is a percentage.
                    boneEt = holder.inputEditText;
                    waterEt = holder.inputEditText1;

                    holder.inputEditText.setHint(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    holder.inputEditText1.setHint("%");

                    // Three characters fit a value such as "3.2".
                    holder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                    holder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

                    holder.inputEditText.setId(ITEM.BONE_EDIT.ordinal());
                    holder.inputEditText1.setId(ITEM.WATER_EDIT.ordinal());

                    //测量项显示处理
                    if (ProductRef.BONE_EDIT != 0.0)
                        holder.inputEditText.setText(ProductRef.BONE_EDIT + "");
                    else
                        holder.inputEditText.setText("");

                    if (ProductRef.WATER_EDIT != 0.0)
                        holder.inputEditText1.setText(ProductRef.WATER_EDIT + "");
                    else
                        holder.inputEditText1.setText("");

                    break;
                case MUSCLE_EDIT:
                    // Muscle is a percentage, and BMR is in Kcal with up to four digits such as
                    // "5000".
                    muscleEt = holder.inputEditText;
                    bmrEt = holder.inputEditText1;

                    holder.inputEditText.setHint("%");
                    holder.inputEditText1.setHint("Kcal");

                    holder.inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    holder.inputEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

                    holder.inputEditText.setId(ITEM.MUSCLE_EDIT.ordinal());
                    holder.inputEditText1.setId(ITEM.BMR_EDIT.ordinal());

                    //测量项显示处理
                    if (ProductRef.MUSCLE_EDIT != 0.0)
                        holder.inputEditText.setText(ProductRef.MUSCLE_EDIT + "");
                    else
                        holder.inputEditText.setText("");

                    // Shown as a truncated whole number, so 1650.0 appears as "1650".
                    if (ProductRef.BMR_EDIT != 0.0)
                        holder.inputEditText1.setText(String.format("%d", (int) ProductRef.BMR_EDIT));
                    else
                        holder.inputEditText1.setText("");

                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Called by the date picker. It stores the picked moment in ProductRef.calendar, capped at
         * mMaxCalendar, and then redraws the list so getView reformats both DATE row fields.
         */
        private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener()
        {
            @Override
            public void onPickDate(Calendar cal)
            {
                ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                ProductRef.calendar.setTimeInMillis(Math.min(cal.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                lanAdpter.notifyDataSetChanged();
            }
        };

        /**
         * Same handling as dateOpdl, but for the time picker. Both update the single shared
         * calendar.
         */
        private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener()
        {
            @Override
            public void onPickTime(Calendar cal)
            {
                ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(), mMinCalendar.getTimeInMillis()));
                ProductRef.calendar.setTimeInMillis(Math.min(cal.getTimeInMillis(), mMaxCalendar.getTimeInMillis()));
                lanAdpter.notifyDataSetChanged();
            }
        };

        /**
         * Runs checkData only when a field loses focus. Gaining focus is just logged.
         */
        View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                Log.i(TAG, "onFocusChange " + ITEM.values()[v.getId()] + " " + hasFocus);
                if (hasFocus)
                    return;
                checkData((TextView) v);
            }
        };

        /**
         * Validates when the keyboard action (DONE on the first field) fires. Returning false
         * leaves the event unconsumed, so the system's default handling for the action still runs.
         */
        TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Log.v(TAG, "onEditorAction " + ITEM.values()[v.getId()]);
                checkData(v);

                return false;
            }
        };

        /**
         * Parses the field as a double and dispatches on the ITEM whose ordinal is the view id.
         * All ranges are inclusive. An in-range value is stored in ProductRef. An out-of-range
         * value sets that ProductRef field to 0.0 (the "no value" marker getView shows as empty),
         * clears the text and shows the accepted range in a toast.
         */
        private void checkData(TextView v)
        {
            try
            {
                // Empty or non-numeric text throws NumberFormatException, which the catch below
                // absorbs, so the stored value stays as it was.
                Double value = Double.parseDouble(((EditText) v).getText().toString());
                Log.i(TAG, "Value " + value);
                switch (ITEM.values()[v.getId()])
                {
                    case WEIGHT_EDIT:
                        // Both weight bounds come from ProductRef.getWeight applied to 0 and 1800
                        // and then divided by ten. The toast below prints the same two numbers.
                        if (value >= ProductRef.getWeight(0) / 10.0 && value <= ProductRef.getWeight(1800) / 10.0)
                        {
                            ProductRef.WEIGHT_EDIT = value;

                            //BMI计算
                            double weight_kg = 0.0;
                            double high_m = 0.0;


                            // The user record is loaded each time a weight is accepted, so BMI
                            // uses the height currently stored for ProductRef.userId.
                            User usr =  User.load(context,ProductRef.userId);
                            //取得身高cm判断
                            int uh = usr.getHeightCm();
                            // A height outside 50 to 250 cm skips the BMI step, leaving BMI_EDIT
                            // and bmiEt as they were while the weight is still stored.
                            if (uh >= 50 && uh <= 250)
                            {
                                weight_kg = ProductRef.getWeightKg(value);
                                high_m = uh;

                                // Height is in centimetres, so multiplying by 100 twice converts
                                // it to metres squared. For example, 70 kg at 175 cm gives
                                // 70/175/175*10000 = 22.857.
                                ProductRef.BMI_EDIT = weight_kg / high_m / high_m * 100.0 * 100.0;
                                Log.d("BMI_EDIT","ProductRef.BMI_EDIT:"+ProductRef.BMI_EDIT);
                                // Keeps one decimal by truncation, not rounding: 22.857 becomes
                                // 228, then the integer part 22 and the digit 8, and the field
                                // shows "22.8".
                                int bmi_value = (int)(ProductRef.BMI_EDIT * 10);
                                int bmiI = bmi_value/10;
                                double bmid = bmi_value%10;
                                Log.d("BMI_EDIT","value:"+bmi_value);
                                Log.d("BMI_EDIT","bmiI:"+bmiI);
                                Log.d("BMI_EDIT","value:"+bmi_value);
                                bmiEt.setText(Integer.toString(bmiI)+"."+Integer.toString((int)bmid));
                            }
                        }
                        else
                        {
                            // An invalid weight also clears BMI, so a stale BMI never stays next
                            // to an empty weight.
                            ProductRef.WEIGHT_EDIT = 0.0;
                            ProductRef.BMI_EDIT = 0.0;
                            ((EditText) v).setText("");
                            bmiEt.setText("");
                            new CustomToast((Activity) context).setText(String.format("Invalid input ! (%.1f~%.1f)", ProductRef.getWeight(0) / 10.0, ProductRef.getWeight(1800) / 10.0));
                        }
                        break;
                    case FAT_EDIT:
                        // Body fat is accepted only from 2 to 55.
                        if (value >= 2 && value <= 55)
                        {
                            ProductRef.FAT_EDIT = value;
                        }
                        else
                        {
                            ProductRef.FAT_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (2~55)");
                        }
                        break;
                    case BMI_EDIT:
                        break;
                    case VISFAT_EDIT:
                        // Visceral fat is accepted from 0 to 30. The two string pieces in the
                        // toast join into "(0~30)".
                        if (value >= 0 && value <= 30)
                        {
                            ProductRef.VISFAT_EDIT = value;
                        }
                        else
                        {
                            ProductRef.VISFAT_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (0~3" + "0)");
                        }
                        break;
                    case BONE_EDIT:
                        // The upper bound uses getWeight(50) divided by ten, on the same basis as
                        // the weight check.
                        if (value >= ProductRef.getWeight(0) / 10.0 && value <= ProductRef.getWeight(50) / 10.0)
                        {
                            ProductRef.BONE_EDIT = value;
                        }
                        else
                        {
                            ProductRef.BONE_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText(String.format("Invalid input ! (%.1f~%.1f)", ProductRef.getWeight(0) / 10.0, ProductRef.getWeight(50) / 10.0));
                        }
                        break;
                    case WATER_EDIT:
                        // Water percentage is accepted from 40 to 80.
                        if (value >= 40 && value <= 80)
                        {
                            ProductRef.WATER_EDIT = value;
                        }
                        else
                        {
                            ProductRef.WATER_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (40~8" + "0)");
                        }
                        break;
                    case MUSCLE_EDIT:
                        // Muscle percentage is accepted from 20 to 60.
                        if (value >= 20 && value <= 60)
                        {
                            ProductRef.MUSCLE_EDIT = value;
                        }
                        else
                        {
                            ProductRef.MUSCLE_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (20~6" + "0)");
                        }
                        break;
                    case BMR_EDIT: //385~5000

                        // BMR is accepted from 385 to 5000 Kcal, inclusive at both ends.
                        if (value >= 385 && value <= 5000)
                        {
                            ProductRef.BMR_EDIT = value;
                        }
                        else
                        {
                            ProductRef.BMR_EDIT = 0.0;
                            ((EditText) v).setText("");
                            new CustomToast((Activity) context).setText("Invalid input ! (385~5" + "000)");
                        }
                        break;
                    // The date and time fields are read-only, and their values arrive through the
                    // picker callbacks.
                    case DATE:
                        break;
                    case TIME:
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Only the DATE row's two fields carry this listener, since getView sets it to null for
         * every other row. Both dialogs start from ProductRef.calendar, are limited to
         * mMinCalendar..mMaxCalendar, and are shown through ProductRef.cur_activity's
         * FragmentManager.
         */
        protected View.OnClickListener myOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (ITEM.values()[v.getId()])
                {
                    case DATE:
                        DatepickerDialogFragment dpdf = DatepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, dateOpdl);
                        dpdf.show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                    case TIME:
                        TimepickerDialogFragment timeDialog = TimepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, timeOpdl);
                        timeDialog.show(ProductRef.cur_activity.getFragmentManager(), "dialog");
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Adds a watcher that moves focus to next once start holds exactly three characters. A
         * null next is ignored, and further typing past three characters does not move focus
         * again.
         */
        public static void changeEdit(final EditText start, final EditText next)
        {
            start.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if (start.getText().length() == 3)
                    {
                        if (next != null)
                        {
                            next.requestFocus();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Maps the position to an ITEM as getView does, and every case takes no action.
        ITEM item = ITEM.values()[position];
        switch (item)
        {
            case DATE:
                break;
            case TIME:
                break;
            case WEIGHT_EDIT:
                break;
            case FAT_EDIT:
                break;
            case BMI_EDIT:
                break;
            case VISFAT_EDIT:
                break;
            case BONE_EDIT:
                break;
            case WATER_EDIT:
                break;
            case MUSCLE_EDIT:
                break;
            case BMR_EDIT:
                break;
            default:
                break;
        }
    }

    /**
     * Clearing focus fires onFocusChange with hasFocus false on the field being edited, so its
     * typed value goes through checkData into ProductRef. Every measurement row must have been
     * bound by getView first, because all eight fields start null.
     */
    public static void clearFoucus()
    {
        weightEt.clearFocus();
        bmiEt.clearFocus();
        fatEt.clearFocus();
        visfatEt.clearFocus();
        boneEt.clearFocus();
        waterEt.clearFocus();
        muscleEt.clearFocus();
        bmrEt.clearFocus();
    }
}
