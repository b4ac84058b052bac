package com.pelnonix.pelnonix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the SMS text to the bound listener.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // The full text of the SMS
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (mListener != null && message != null) {
                    mListener.messageReceived(message);
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                // Waiting for the SMS timed out (5 minutes); the screen offers manual entry
                break;
        }
    }
}
