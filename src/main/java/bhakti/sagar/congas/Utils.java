package bhakti.sagar.congas;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class Utils {

    /**
     * Wraps the context in the device's light dialog theme, for Dialog and AlertDialog.Builder.
     */
    public static Context getDialogTheme(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }
}
