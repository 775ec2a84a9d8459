package evvavik.pub;

import android.view.View;

import evvavik.com.mainpage.EvvaVikActivity;

/**
 * Lets a page put its own buttons into the function bar of EvvaVikActivity.
 */
public class FuncBtnHandler {

    /** Slot's button shows drawable and keeps the slot's own action. */
    public static void setBtn(int slot, int drawable) {
        setBtn(slot, drawable, null);
    }

    /** Slot's button shows drawable and runs listener when touched (null: the slot's own action). */
    public static void setBtn(int slot, int drawable, View.OnClickListener listener) {
        // EvvaVikActivity.activity is read on every call, so the activity must already exist.
        EvvaVikActivity.activity.setBarButton(slot, drawable, listener);
    }
}
