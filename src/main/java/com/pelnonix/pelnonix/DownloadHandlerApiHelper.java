/*
 * Wraps platform calls that need newer API levels, so callers such as DownloadHandlerActivity
 * reach them only behind an SDK_INT check. The class requires API 26, and registerReceiverCompat
 * also requires API 33 and returns whatever Context.registerReceiver returns.
 */
package com.pelnonix.pelnonix;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.O)
final class DownloadHandlerApiHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    static Intent registerReceiverCompat(Context context,
                                         @Nullable BroadcastReceiver receiver,
                                         IntentFilter filter,
                                         int flags) {
        return context.registerReceiver(receiver, filter, flags);
    }
}
