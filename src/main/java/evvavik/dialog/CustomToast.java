package evvavik.dialog;

import android.app.Activity;
import android.widget.Toast;

/** A short message over the activity, as the app's input checks show it. */
public class CustomToast {
    private final Activity activity;

    public CustomToast(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new short toast; earlier ones are not cancelled here.
     */
    public void setText(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
