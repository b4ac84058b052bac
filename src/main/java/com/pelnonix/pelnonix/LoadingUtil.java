package com.pelnonix.pelnonix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Utility class to manage a global loading overlay.
 */
public class LoadingUtil {

    /** Display the global loading overlay with an optional message.
     * @param activity The current activity displaying loading overlay.
     * @param message The message to be displayed */
    public static void showLoading(Activity activity, String message) {
        if (activity != null) {
            View loadingOverlay = activity.findViewById(R.id.layout_loading_overlay);
            TextView loadingMessage = activity.findViewById(R.id.loading_message);

            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.VISIBLE);
            }
            if (loadingMessage != null && message != null) {
                loadingMessage.setText(message);
            }
        }
    }

    /** Hide the global loading overlay.
     * @param activity The current activity that is hiding the loading overlay. */
    public static void hideLoading(Activity activity) {
        if (activity != null) {
            View loadingOverlay = activity.findViewById(R.id.layout_loading_overlay);
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }
    }
}
