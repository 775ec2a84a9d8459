/*
 * Shows a one-row list with the latest camera photo, a picker of three coloured circles and an OK
 * button. Static maps shared by getView and the click listener tie each button's view id to its
 * drawable and record which circle is selected. getView fills these maps on its first pass.
 * Clicking a circle marks it selected and redraws the row, so that circle is drawn at full size
 * and the other two at half. OK clears that state, sets the screen type back to MAIN, and renames
 * the saved photo with the chosen circle's name on a background thread.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;

public class CameraResult extends HistoryPage {
    /**
     * Maps a button id to the drawable that button shows. The id is handed out from Pcount in
     * getView and set as the button's view id, and onClick reads this map to find which button was
     * pressed.
     */
    public static HashMap<Integer, Integer> PerId = new HashMap<>();
    /**
     * Maps each button name (Infertility, Transition, Ovulation, OK) to its id, so later getView
     * passes reuse the ids made on the first pass instead of taking new ones.
     */
    public static HashMap<String, Integer> Pertype = new HashMap<>();
    /**
     * Selected flags keyed by circle drawable id, and after a click also by the clicked view id;
     * getView reads the green, yellow and red entries to choose full or half size.
     */
    public static HashMap<Integer, Boolean> istype = new HashMap<>();
    /**
     * Button ids in creation order: index 0 Infertility, 1 Transition, 2 Ovulation, 3 OK. onClick
     * reads indexes 0 to 2, so getView must have run before any click is handled.
     */
    public static ArrayList<Integer> PerSave = new ArrayList<>();

    /**
     * Row data; only initData adds to it, and only when Apple is absent, so it holds at most one
     * entry and the list shows at most one row.
     */
    private static ArrayList<String> myCamera = new ArrayList<String>();
    /**
     * Last id handed out; it is never reset, so after OK clears the maps the next getView hands
     * out fresh ids (first pass 1 to 4, next pass 5 to 8).
     */
    private static int Pcount=0;

    public CameraResult(ListActivity context) {
        super(context);
        Log.d("Camera","enter CameraResult");
    }

    @Override
    public void initData()
    {
        Log.d("Camera","enter initData");
        // The contains check keeps the row count at one however often initData runs.
        if(!myCamera.contains("Apple"))
            myCamera.add("Apple");
        // The adapter is also stored in ProductRef.resultDataAdpter, which the click listener uses
        // to call notifyDataSetChanged after a circle is chosen.
        ProductRef.resultDataAdpter=new ListAdapter(context);
        context.setListAdapter(ProductRef.resultDataAdpter);

    }

     /**
      * The target name is built from setType as passed in, so later changes to
      * ListAdapter.setType do not affect it.
      */
     public static void reNameFile(final String setType){
        // The caller, the OK click, returns at once; UiListFrame.ImageName and RImageName are read
        // when the thread runs, a second later, not when reNameFile is called.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SystemClock.sleep(1000);
                String directoryStr = ProductRef.imagePath;
                String photoTmpFile = directoryStr + "/"+UiListFrame.ImageName;
                try
                {
                    // Example: with setType Ovulation, imagePath/ImageName becomes
                    // imagePath/RImageName_Ovulation.jpg. A failed rename returns false and is
                    // only logged; the catch handles exceptions that are thrown.
                    boolean isreName = new File(photoTmpFile).renameTo(new File(directoryStr+"/"+UiListFrame.RImageName+"_"+setType+".jpg"));
                    Log.d("isreName", "isreName:" + isreName+", "+directoryStr+"/"+UiListFrame.RImageName+"_"+setType+".jpg");
                }
                catch(Exception ex)
                {
                    Log.d("isreName", "isreName:" + ex);
                }
            }
        }
        ).start( );



    }

    static class ListAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;
        /**
         * Name of the selected circle, used as the file suffix when OK is pressed; it starts as
         * Infertility, matching the green circle that getView selects on its first pass.
         */
        public static String setType="Infertility";
        /**
         * Holds the full-size photo decoded by the most recent getView call.
         */
        private static Bitmap Bmp;

        public ListAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return myCamera.size();
        }

        public Object getItem(int position)
        {
            return myCamera.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        private class ViewHolder
        {
            ImageView result;
            ImageView type1;
            TextView text1;
            ImageView type2;
            TextView text2;
            ImageView type3;
            TextView text3;
            ImageView save;
        }

        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click, on any button, sets the BASAL mode and the BBT product before the
                // id is checked.
                ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
                KdRef.setProduct(KdRef.PRODUCT.BBT);
                int itemSelected = v.getId();
                // Ids not in PerId are ignored. After OK clears the maps, that includes every
                // button until getView runs again and hands out new ids.
                if(PerId.containsKey(itemSelected)) {
                    // PerSave must hold the three circle ids here, which is true once getView has
                    // run after the last OK.
                    int InfertileNum = PerSave.get(0);
                    int TransitionNum = PerSave.get(1);
                    int OvulationNum = PerSave.get(2);
                    int type = PerId.get(itemSelected);

                    Set<Integer> istypeset = istype.keySet();
                    // Clears every flag, so only the flags set below stay true.
                    for(Iterator<Integer> e=istypeset.iterator();e.hasNext();)
                        istype.put(e.next(),false);

                    istype.put(itemSelected,true);
                    switch (type) {
                        // Each circle case writes the same fixed drawables back to the three ids,
                        // sets only its own flag true, stores its name in setType and asks for a
                        // redraw. getView then draws that circle at full size and the other two at
                        // half.
                        case R.drawable.green_circle:
                            PerId.put(InfertileNum, R.drawable.green_circle);
                            PerId.put(TransitionNum, R.drawable.yellow_circle);
                            PerId.put(OvulationNum, R.drawable.red_circle);
                            istype.put(R.drawable.green_circle, true);
                            istype.put(R.drawable.yellow_circle, false);
                            istype.put(R.drawable.red_circle, false);
                            setType="Infertility";
                            ProductRef.resultDataAdpter.notifyDataSetChanged();
                            Log.d("myOnClickListener", "momi_pic_infertility_normal");
                            break;
                        case R.drawable.yellow_circle:
                            PerId.put(InfertileNum, R.drawable.green_circle);
                            PerId.put(TransitionNum, R.drawable.yellow_circle);
                            PerId.put(OvulationNum, R.drawable.red_circle);
                            istype.put(R.drawable.green_circle, false);
                            istype.put(R.drawable.yellow_circle, true);
                            istype.put(R.drawable.red_circle, false);
                            setType="Transition";
                            ProductRef.resultDataAdpter.notifyDataSetChanged();
                            Log.d("myOnClickListener", "momi_pic_fertility_normal");
                            break;
                        case R.drawable.red_circle:
                            PerId.put(InfertileNum, R.drawable.green_circle);
                            PerId.put(TransitionNum, R.drawable.yellow_circle);
                            PerId.put(OvulationNum, R.drawable.red_circle);
                            istype.put(R.drawable.green_circle, false);
                            istype.put(R.drawable.yellow_circle, false);
                            istype.put(R.drawable.red_circle, true);
                            setType="Ovulation";
                            ProductRef.resultDataAdpter.notifyDataSetChanged();
                            Log.d("myOnClickListener", "momi_pic_ovulation_normal");
                            break;
                        // OK resets all shared state, sends the screen back to MAIN and renames
                        // the photo using the current setType; no redraw is requested here.
                        case R.drawable.ok:
                            PerId.clear();
                            Pertype.clear();
                            PerSave.clear();
                            istype.clear();
                            Log.d("myOnClickListener","ok:"+setType);
                            ProductRef.KdRfcType = KdRef.MODE.BASAL.ordinal();
                            ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
                            reNameFile(setType);
                            // Restores the default choice for the next photo.
                            setType="Infertility";
                            break;
                        default:
                            Log.d("myOnClickListener", "not found");
                    }
                }
            }
        };

        public View getView(int position, View convertView, ViewGroup parent)
        {
            Log.d("Camera","enter getView");
            ViewHolder holder = null;
            // A new row is inflated once and its views are cached in a ViewHolder tag, so reused
            // rows skip findViewById.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_camera_item, null);
                holder.result = (ImageView)convertView.findViewById(R.id.imageCamera);
                holder.type1 = (ImageView)convertView.findViewById(R.id.CameraType1);
                holder.type2 = (ImageView)convertView.findViewById(R.id.CameraType2);
                holder.type3 = (ImageView)convertView.findViewById(R.id.CameraType3);
                holder.text1 = (TextView)convertView.findViewById(R.id.CameraTypeText1);
                holder.text2 = (TextView)convertView.findViewById(R.id.CameraTypeText2);
                holder.text3 = (TextView)convertView.findViewById(R.id.CameraTypeText3);
                holder.save = (ImageView)convertView.findViewById(R.id.CameraSave);
                holder.text1.setTextSize(ProductRef.litTitleSize);
                holder.text2.setTextSize(ProductRef.litTitleSize);
                holder.text3.setTextSize(ProductRef.litTitleSize);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }
            String path = UiListFrame.mPath;

            BitmapFactory.Options  options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
            Bitmap bmp = BitmapFactory.decodeFile(path,options);
            Bmp=bmp;
            Matrix matrix = new Matrix();
            int H = bmp.getHeight();
            int W = bmp.getWidth();
            float mul = 0.50f;
            // Both axes scale to half of resultImgW, so the preview is always square whatever the
            // photo's shape. Example: resultImgW 800 and a 1600x1200 photo give factors 0.25 and
            // 0.333, a 400x400 image.
            matrix.postScale((float)(UiListFrame.resultImgW*mul/W),(float)(UiListFrame.resultImgW*mul /H ));
            Bitmap bmpScale = Bitmap.createBitmap(bmp,0, 0, bmp.getWidth(), bmp.getHeight(),matrix,true);

            holder.result.setImageBitmap(bmpScale);
            convertView.setClickable(false);
            convertView.setFocusable(true);
            BitmapFactory.Options optionsP1 = new BitmapFactory.Options();
            optionsP1.inPreferredConfig = Bitmap.Config.RGB_565;
            boolean isW=false;
            int bmpTypeID;
            int PerSaveInt;
            float Ratio;
            Bitmap bmpTypeP1;
            Bitmap bmpTypeP2;
            Bitmap bmpTypeP3;
            //momi_pic_infertility_normal
            Bitmap bmpCircle=BitmapFactory.decodeResource(context.getResources(), R.drawable.green_circle, optionsP1);
            // scale circles so the green one matches circleH
            Ratio=(float)UiListFrame.circleH/(float)bmpCircle.getHeight();
            // On the first pass, each of the four blocks below takes the next Pcount id and
            // records it in PerSave, Pertype and PerId. Later passes look the id up by name and
            // read the selected flag.
            if(Pertype.containsKey("Infertility")) {
                PerSaveInt = Pertype.get("Infertility");
                bmpTypeID = PerId.get(PerSaveInt);
                isW=istype.get(R.drawable.green_circle);
            }
            else{
                PerSaveInt=++Pcount;
                PerSave.add(Pcount);
                Pertype.put("Infertility",Pcount);
                PerId.put(Pcount,R.drawable.green_circle);
                bmpTypeID=R.drawable.green_circle;
                istype.put(bmpTypeID,true);
                isW=true;
            }
            BitmapFactory.Options  optionsP2 = new BitmapFactory.Options();
            optionsP2.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpTypeP1 = BitmapFactory.decodeResource(context.getResources(), bmpTypeID, optionsP2);
            Log.d("Bitmap", "bmpP1H:" + bmpTypeP1.getHeight());
            Log.d("Bitmap", "bmpP1W:" + bmpTypeP1.getWidth());
            Matrix matrixP1 = new Matrix();
            // A selected circle scales by Ratio and an unselected one by half of it. Example:
            // circleH 60 and a 120 px green circle give Ratio 0.5, so 60 px when selected and 30
            // px otherwise.
            if(isW)
            {
                matrixP1.postScale(Ratio, Ratio);
            }else{
                matrixP1.postScale((float)(Ratio*0.5), (float)(Ratio*0.5));
            }
            Bitmap bmpScaleP1 = Bitmap.createBitmap(bmpTypeP1, 0, 0, bmpTypeP1.getWidth(), bmpTypeP1.getHeight(), matrixP1, true);
            // The view id is set to the button's PerId key, so onClick can map the tapped view
            // back to its drawable.
            holder.type1.setId(PerSaveInt);
            holder.type1.setImageBitmap(bmpScaleP1);
            holder.type1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Log.d("Bitmap", "holder.type1.getScaleType():" + holder.type1.getScaleType());
            holder.type1.setOnClickListener(myOnClickListener);
            //momi_pic_fertility_normal
            BitmapFactory.Options  optionsP11 = new BitmapFactory.Options();
            optionsP11.inPreferredConfig = Bitmap.Config.RGB_565;
            if(Pertype.containsKey("Transition")) {
                PerSaveInt = Pertype.get("Transition");
                bmpTypeID = PerId.get(PerSaveInt);
                isW=istype.get(R.drawable.yellow_circle);
            }
            else{
                // Transition starts unselected, so it is drawn at half size until clicked.
                PerSaveInt=++Pcount;
                PerSave.add(Pcount);
                Pertype.put("Transition",Pcount);
                PerId.put(Pcount,R.drawable.yellow_circle);
                bmpTypeID=R.drawable.yellow_circle;
                isW=false;
                istype.put(bmpTypeID,false);
            }
            bmpTypeP2 = BitmapFactory.decodeResource(context.getResources(), bmpTypeID, optionsP11);
            Matrix matrixP2 = new Matrix();
            if(isW){
                matrixP2.postScale(Ratio, Ratio);
            }else{
                matrixP2.postScale((float)(Ratio*0.5), (float)(Ratio*0.5));
            }
            Bitmap bmpScaleP2 = Bitmap.createBitmap(bmpTypeP2, 0, 0, bmpTypeP2.getWidth(), bmpTypeP2.getHeight(), matrixP2, true);
            holder.type2.setId(PerSaveInt);
            holder.type2.setImageBitmap(bmpScaleP2);
            holder.type2.setOnClickListener(myOnClickListener);
            //momi_pic_ovulation_normal
            BitmapFactory.Options  optionsP3 = new BitmapFactory.Options();
            optionsP3.inPreferredConfig = Bitmap.Config.RGB_565;
            if(Pertype.containsKey("Ovulation")) {
                PerSaveInt = Pertype.get("Ovulation");
                bmpTypeID = PerId.get(PerSaveInt);
                isW=istype.get(R.drawable.red_circle);
            }
            else{
                PerSaveInt=++Pcount;
                PerSave.add(Pcount);
                Pertype.put("Ovulation",Pcount);
                PerId.put(Pcount,R.drawable.red_circle);
                bmpTypeID=R.drawable.red_circle;
                isW=false;
                istype.put(bmpTypeID,false);
            }
            bmpTypeP3 = BitmapFactory.decodeResource(context.getResources(), bmpTypeID, optionsP3);
            // Ratio is halved in place rather than in a separate matrix branch; this works only
            // because nothing after this block reads Ratio.
            if(!isW){
                Ratio=(float)(0.5*Ratio);
            }
            Matrix matrixP3 = new Matrix();
            matrixP3.postScale(Ratio, Ratio);
            Bitmap bmpScaleP3 = Bitmap.createBitmap(bmpTypeP3, 0, 0, bmpTypeP3.getWidth(), bmpTypeP3.getHeight(), matrixP3, true);
            holder.type3.setId(PerSaveInt);
            holder.type3.setImageBitmap(bmpScaleP3);
            holder.type3.setOnClickListener(myOnClickListener);

            // The OK button gets an id the same way, but it has no selected flag.
            if(Pertype.containsKey("OK")) {
                PerSaveInt = Pertype.get("OK");
                bmpTypeID = PerId.get(PerSaveInt);
            }
            else{
                PerSaveInt=++Pcount;
                PerSave.add(Pcount);
                Pertype.put("OK",Pcount);
                PerId.put(Pcount,R.drawable.ok);
                bmpTypeID=R.drawable.ok;
            }
            BitmapFactory.Options  optionsOK = new BitmapFactory.Options();
            optionsOK.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmpOK = BitmapFactory.decodeResource(context.getResources(), bmpTypeID, optionsOK);
            Matrix matrixOK = new Matrix();
            // The OK icon is always drawn at 0.8 of its size, whatever circleH or the selection
            // is.
            matrixOK.postScale((float)(0.8),(float)(0.8));
            Bitmap bmpScaleOK = Bitmap.createBitmap(bmpOK, 0, 0, bmpOK.getWidth(), bmpOK.getHeight(), matrixOK, true);
            holder.save.setId(PerSaveInt);
            holder.save.setImageBitmap(bmpScaleOK);
            holder.save.setOnClickListener(myOnClickListener);


            holder.text1.setGravity(Gravity.CENTER);
            holder.text2.setGravity(Gravity.CENTER);
            holder.text3.setGravity(Gravity.CENTER);

            // Keeps the row at least ListH tall.
            convertView.setMinimumHeight(UiListFrame.ListH);

            return convertView;
        }
    }

}
