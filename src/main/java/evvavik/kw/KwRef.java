/*
 * Keeps static, process-wide state for the product selection: the current PRODUCT, its mapping to
 * a PID, and a comma-separated list of selected products stored in SharedPreferences. init must
 * run before getSelectedProduct or setSelectedProduct, because both dereference the stored
 * Context.
 */
package evvavik.kw;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import evvavik.PID;

public class KwRef{

    private static final String TAG = KwRef.class.getSimpleName();

    public enum PRODUCT {
        DTT,
        BBT,
        CBT,
        KI,
        KG,
        KP,
        KB,
    }
    public static final String SHARED_PREF_NAME = "KwRef";
    public static final String SELECTED_PRODUCT = "selectedProduct";
    /**
     * Returned when nothing is stored yet. ProductSelectorPage checks membership with
     * String.contains, so this default marks every ENTRY except KN as selected; CBT matches inside
     * qCBT.
     */
    public static final String SELECTED_PRODUCT_DEFAULT = "KG,BBT,KB,KP,KI,qCBT,DTT";

    private static Context mContext;

    public static void init(Context context){
        mContext = context;
    }

    private static PRODUCT curProduct;

    public static PRODUCT getCurProduct(){
        return curProduct;
    }

    public static void setCurProduct(PRODUCT kwProduct){
        curProduct = kwProduct;
    }

    /**
     * Throws NullPointerException if setCurProduct has not run, because switching on a null enum
     * throws.
     */
    public static PID getCurPid(){
        return getPid(getCurProduct());
    }

    public static PID getPid(PRODUCT kwProduct){
        // BBT and CBT both map to PID.KD. DTT reaches the default branch, which logs and returns
        // null.
        switch (kwProduct) {
            case BBT:
            case CBT:
                return PID.KD;
            case KB:
                return PID.KB;
            case KG:
                return PID.KG;
            case KI:
                return PID.KI;
            case KP:
                return PID.KP;
            default:
                Log.e(TAG, "Unexpected KW Current Product " + kwProduct);
                return null;
        }
    }

    public static String getSelectedProduct() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(SELECTED_PRODUCT, SELECTED_PRODUCT_DEFAULT);
    }

    public static void setSelectedProduct(String selectedProduct) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SELECTED_PRODUCT, selectedProduct);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSelectedProduct already sees the new value.
        editor.apply();
    }



}
