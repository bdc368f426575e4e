package dpm.ge.melk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utility {

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether a list of ids, each followed by a comma ("12,7,"), holds id as a whole entry, so
     * "1" is not found in "12,".
     */
    public static boolean hasId(String ids, String id) {
        return ("," + ids).indexOf("," + id + ",") != -1;
    }

    /**
     * The same list without any whole entry of id: "12,7," less "7" gives "12,". An id that is not
     * present leaves the list unchanged.
     */
    public static String removeId(String ids, String id) {
        return ("," + ids).replace("," + id + ",", ",").substring(1);
    }
}
