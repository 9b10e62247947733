/*
 * Copies the display cutout's safe insets into an array the caller supplies.
 */
package game;

import android.app.Activity;
import android.view.DisplayCutout;

public class DeviceUtils {
    /**
     * Fills inset with the cutout's top, bottom, left and right; leaves it alone without a cutout.
     */
    public static void GetScreenSafeInset(Activity activity, int[] inset) {
        // Current window metrics need API level 30 or later; inset must hold at least four
        // entries, and without a cutout the caller's values stay as they were.
        DisplayCutout cutout = activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        if (cutout == null) {
            return;
        }
        inset[0] = cutout.getSafeInsetTop();
        inset[1] = cutout.getSafeInsetBottom();
        inset[2] = cutout.getSafeInsetLeft();
        inset[3] = cutout.getSafeInsetRight();
    }
}
