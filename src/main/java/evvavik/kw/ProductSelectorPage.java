/*
 * Builds a checkable product list inside a ListActivity and saves the checked set as a
 * comma-separated string through KwRef. setView seeds a SparseBooleanArray keyed by ENTRY ordinal
 * from the stored string and installs the adapter. onListItemClick flips one flag, and save reads
 * the flags back from the adapter and writes them out. List positions equal ENTRY ordinals because
 * the adapter indexes ENTRY.values() directly, so the one array serves both display and saving.
 */
package evvavik.kw;

import android.app.ListActivity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;

public class ProductSelectorPage {
    /**
     * Declaration order is the row order on screen. The saved string uses the names rather than
     * ordinals, so reordering does not change what a stored selection means.
     */
    enum ENTRY{
        KG,
        BBT,
        KB,
        KP,
        KI,
        CBT,
        KN,
    }

    public static void setView(ListActivity activity) {

        SparseBooleanArray mChecked = new SparseBooleanArray();
        for(ProductSelectorPage.ENTRY entry : ProductSelectorPage.ENTRY.values()) {
            // This is a substring test, not a token match: a stored "KG,KP," marks KG and KP
            // checked and every other entry unchecked.
            mChecked.put(entry.ordinal(), KwRef.getSelectedProduct().contains(entry.toString()));
        }

        ListAdapter adapter = new ListAdapter(activity, mChecked);
        activity.setListAdapter(adapter);
    }

    /**
     * position is used directly as the ENTRY ordinal, and the adapter redraws after toggling so
     * the checkbox follows.
     */
    public static void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter listAdapter = (ListAdapter) l.getAdapter();
        listAdapter.toggleChecked(position);
    }

    /**
     * Always returns true. With KG and KP checked the stored value is "KG,KP," with a trailing
     * comma; with nothing checked it is the empty string.
     */
    public static boolean save(ListActivity activity) {

        ListAdapter listAdapter = (ListAdapter)activity.getListAdapter();
        SparseBooleanArray stringSparseBooleanArray = listAdapter.getChecked();
        String selectedProduct = "";
        for(ProductSelectorPage.ENTRY entry : ProductSelectorPage.ENTRY.values()) {
            if(stringSparseBooleanArray.get(entry.ordinal(), false)) {
                selectedProduct += entry.toString();
                selectedProduct += ",";
            }
        }
        KwRef.setSelectedProduct(selectedProduct);
        return true;
    }

    /**
     * Adapter over every ENTRY. It keeps the SparseBooleanArray it is given rather than a new one,
     * so the toggles it records are what save later reads.
     */
    private static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private SparseBooleanArray mChecked;

        private class ViewHolder {
            ImageView imageView;
            TextView textView;
            CheckBox checkBox;
        }

        public ListAdapter(Context context, SparseBooleanArray checked){
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mChecked = checked;
        }

        @Override
        public int getCount() {
            return ENTRY.values().length;
        }

        @Override
        public Object getItem(int i) {
            return ENTRY.values()[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A missing key reads as false, so the first toggle of an unseen position sets it to true.
         */
        public void toggleChecked(int pos){
            mChecked.put(pos, !mChecked.get(pos, false));
            notifyDataSetChanged();
        }

        public SparseBooleanArray getChecked() {
            return mChecked;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Rows are inflated once and then reused, with their child views cached in a
            // ViewHolder tag. Only position-dependent content is set on every call below.
            if (view == null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.all_list_item_init_setting, null);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
                holder.textView = (TextView) view.findViewById(R.id.textView1);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
                // The checkbox is not clickable, so a tap reaches the list's item click handler,
                // which toggles the flag instead.
                holder.checkBox.setClickable(false);
                // Icon and text are sized at 1.2 times the ProductRef title dimensions. This is
                // done only when a row is first inflated.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams((int)(ProductRef.titleImg[0] * 1.2f), (int)(ProductRef.titleImg[1] * 1.2f));
                holder.imageView.setLayoutParams(rllp);
                holder.textView.setTextSize(ProductRef.litTitleSize * 1.2f);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Backgrounds alternate: even positions use history_bg1 and odd positions use
            // history_bg2.
            view.setBackgroundResource(((i%2) == 0) ? R.drawable.history_bg1 :
                    R.drawable.history_bg2);
            holder.checkBox.setChecked(mChecked.get(i, false));
            // Every ENTRY value has a case here, so each row gets its own icon and label. A new
            // ENTRY needs a case as well, or a recycled row keeps its previous image and text.
            switch(ProductSelectorPage.ENTRY.values()[i]){
                case KG:
                    holder.imageView.setImageResource(R.drawable.main_kg);
                    holder.textView.setText(mContext.getString(R.string.kg));
                    break;
                case BBT:
                    holder.imageView.setImageResource(R.drawable.main_kd);
                    holder.textView.setText(mContext.getString(R.string.kd_bbt));
                    break;
                case CBT:
                    holder.imageView.setImageResource(R.drawable.main_kd122);
                    holder.textView.setText(mContext.getString(R.string.kd_cbt));
                    break;
                case KI:
                    holder.imageView.setImageResource(R.drawable.main_ki);
                    holder.textView.setText(mContext.getString(R.string.ki));
                    break;
                case KB:
                    holder.imageView.setImageResource(R.drawable.main_kb);
                    holder.textView.setText(mContext.getString(R.string.kb));
                    break;
                case KP:
                    holder.imageView.setImageResource(R.drawable.main_kp);
                    holder.textView.setText(mContext.getString(R.string.kp));
                    break;
                case KN:
                    holder.imageView.setImageResource(R.drawable.main_kn);
                    holder.textView.setText(mContext.getString(R.string.kn));
                    break;
            }

            return view;
        }

    }

}
