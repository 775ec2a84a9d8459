package evvavik.ui.delete;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Vector;

import evvavik.pub.DataBank;

/**
 * Base of the delete lists' adapters: the rows (data) that DeleteTask and the uploads read back
 * by position.
 */
public abstract class DeleteAdaper extends BaseAdapter {
    public Vector<DataBank> data;

    public DeleteAdaper(Context context, Vector<DataBank> data) {
        // Keeps the caller's vector itself, not a copy. The context is not kept.
        this.data = data;
    }
}
