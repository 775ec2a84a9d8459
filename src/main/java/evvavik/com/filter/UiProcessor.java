package evvavik.com.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the UI for a step, by the broadcast that BLE_SET also sends: action "ui.change.action",
 * the UiTodo ordinal in "do.thing.uiprocessor".
 */
public class UiProcessor {
    public static final String ACTION = "ui.change.action";
    public static final String TODO = "do.thing.uiprocessor";

    public static void sendUIBroadcast(Context context, UiTodo todo) {
        Intent intent = new Intent(ACTION);
        Bundle bundle = new Bundle();
        // The ordinal is sent, so the sender and every receiver must share the UiTodo order.
        bundle.putInt(TODO, todo.ordinal());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
