/*
 * Background task that posts a notification token map to the save-token endpoint while a
 * non-cancelable progress dialog covers the screen. If the reply is not "1", it calls
 * SidUtils.firebaseTokenUpdate(null, ...) to reset the token. The caller supplies the map and a
 * context that can show the dialog, then calls execute; the arguments passed to execute are
 * ignored.
 */
package com.pelnonix.pelnonix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

public class FcmPostToken extends AsyncTask<String,String,String> {
    ProgressDialog progressDialog;

    private static final String TAG = "FcmPostToken";
    public Context appContext;
    private HashMap postData;
    String endUrl,targetUrl;

    public FcmPostToken(Context appContext,HashMap postData) {
        this.appContext = appContext;
        this.postData = postData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(appContext); progressDialog.setMessage("Please Wait, saving notice token"); progressDialog.setCancelable(false); progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        endUrl = "/mobile/fcmhandler.php?save-token";
        targetUrl = SidUtils.parseUrlFull(endUrl);
        result = SidUtils.performPostCall(targetUrl, postData);
        Log.d(TAG, "Post results: "  + result);
        return result;
    }
    protected void onPostExecute(String results){
        Log.d("data",results);
        // Any reply other than "1", in any letter case, counts as a failed save.
        if(!results.equalsIgnoreCase("1")){
            String result = SidUtils.firebaseTokenUpdate(null,appContext);
            Log.d(TAG, "Reset result: "  + result);
        }
        progressDialog.dismiss();
    }
}
