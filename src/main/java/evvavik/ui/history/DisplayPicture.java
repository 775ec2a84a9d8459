/*
 * Shows one photo, PictureList.UsingImg from ProductRef.imagePath, stretched to fill a single list
 * row as that row's background. initData records the image name and installs a new adapter in both
 * the activity and ProductRef.resultDataAdpter. getView decodes and scales the picture again on
 * every call.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import java.io.File;
import java.util.ArrayList;

import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;

public class DisplayPicture extends HistoryPage{
    /**
     * Image names shown so far; each name is added once and none is removed.
     */
    private static ArrayList<String> displayPhoto = new ArrayList<String>();
    public DisplayPicture(ListActivity context) {
        super(context);
        Log.d("display","DisplayPicture Loading");
    }

    @Override
    public void initData()
    {
        Log.d("display","DisplayPicture initData");
        if(!displayPhoto.contains(PictureList.UsingImg))
            displayPhoto.add(PictureList.UsingImg);
        ProductRef.resultDataAdpter=new ListAdapter(context);
        context.setListAdapter(ProductRef.resultDataAdpter);

    }

    static class ListAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;

        public ListAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            // Always one row, whatever displayPhoto holds. getItem(0) gives the first name ever
            // added, while getView draws the current PictureList.UsingImg.
            return 1;
        }

        public Object getItem(int position)
        {
            return displayPhoto.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        private class ViewHolder
        {
            LinearLayout background;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            Log.d("display","enter getView");
            ViewHolder holder = null;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_display_picture, null);
                holder.background = (LinearLayout)convertView.findViewById(R.id.displayPic);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            String photoTmpPath = ProductRef.imagePath;
            String path = photoTmpPath+"/"+ PictureList.UsingImg;
            File file = new File(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Get Photo
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
            // If the file is missing or cannot be decoded, the row is returned as is, keeping any
            // background left on a reused view.
            if(bmp == null)
                return convertView;
            boolean flagTestFlip = false;
            Matrix matrix = new Matrix();

            int resultH =0;
            int resultW =0;
            resultH = bmp.getHeight();
            resultW = bmp.getWidth();

            // landscape image: sides swapped and flagged for the turn below, which is never applied
            if(resultH < resultW)
            {
                int tmp = resultH;
                resultH = resultW;
                resultW = tmp;
                flagTestFlip = true;
            }

            // The bitmap is scaled unturned, so each factor takes the bitmap's own side.
            float mulW = (float)UiListFrame.ListWidth/bmp.getWidth();
            float mulH = (float)UiListFrame.ListHeight/bmp.getHeight();

            // Stretches the image to exactly ListWidth by ListHeight, ignoring aspect ratio.
            // Example: a 2000x1000 photo in a 720x1000 row gets factors 0.36 and 1.0.
            matrix.postScale(mulW, mulH);

            bmp = Bitmap.createBitmap(bmp,0, 0, bmp.getWidth(), bmp.getHeight(),matrix,true);

            float degree = 0;
            if(flagTestFlip)
            {
                degree= 180;
            }

            matrix.setRotate(degree);
            BitmapDrawable td = new BitmapDrawable(bmp);
            // setBackground needs API level 16 or later.
            holder.background.setBackground(td);
            // The minimum height matches the scaled image height, so the whole picture fits in the
            // row.
            convertView.setMinimumHeight(UiListFrame.ListHeight);

            return convertView;
        }
    }

}
