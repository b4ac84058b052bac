/*
 * Downloads the file named by the "fileUrl" extra into the public Downloads folder through the
 * system DownloadManager, then opens it in a viewer app. onCreate fills fileName and mimeType from
 * optional extras. startDownload then enqueues the request and registers onDownloadComplete. That
 * receiver matches the stored downloadId, wraps the saved file in a FileProvider content URI and
 * launches an ACTION_VIEW intent, then unregisters and finishes. onDestroy unregisters again in
 * case the activity closes first.
 */
package com.pelnonix.pelnonix;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Handles file downloads and opens them
 */
public class DownloadHandlerActivity extends AppCompatActivity {

    /**
     * Holds the id returned by enqueue. It stays 0 when DownloadManager is unavailable, so no
     * completion broadcast will match it.
     */
    private long downloadId;
    /**
     * These defaults apply when the intent omits "fileName" or "mimeType". The same name sets the
     * download destination and rebuilds the file path on completion.
     */
    private String fileName = "downloaded_file.pdf";
    private String mimeType = "application/pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fileUrl = getIntent().getStringExtra("fileUrl");
        // Without a URL there is nothing to download, so the activity closes at once.
        if (fileUrl == null) {
            Toast.makeText(this, "No download URL provided", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (getIntent().getStringExtra("fileName") != null) {
            fileName = getIntent().getStringExtra("fileName");
        }

        if (getIntent().getStringExtra("mimeType") != null) {
            mimeType = getIntent().getStringExtra("mimeType");
        }

        startDownload(fileUrl);
    }

    private void startDownload(String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setDescription("Downloading...");
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            );
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
            );
            request.setMimeType(mimeType);

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
                Toast.makeText(this, "Report download started...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "DownloadManager not available", Toast.LENGTH_LONG).show();
                Log.e("DownloadHandler", "DownloadManager service is null");
            }

            // From API 33 the receiver must be registered with an explicit export flag. The helper
            // keeps that newer call out of the older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                DownloadHandlerApiHelper.registerReceiverCompat(
                        this,
                        onDownloadComplete,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        Context.RECEIVER_EXPORTED  // the download manager, another app, sends the completion
                );
            }else {
                    registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            Toast.makeText(this, "Download started...", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to start download: " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("DownloadHandler", "Download start error", e);
            finish();
        }
    }

    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so ids other than this
            // activity's are ignored; -1 stands for a broadcast with no id.
            if (id != downloadId) return;

            File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
            );

            // The authority, package name plus ".provider", must match a FileProvider declared for
            // this app, and that provider's paths must cover the Downloads folder, or
            // getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(
                    context,
                    getPackageName() + ".provider",
                    file
            );

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(fileUri, mimeType);
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the content URI.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(openIntent);
            } catch (Exception e) {
                Toast.makeText(context, "No app found to open this file", Toast.LENGTH_LONG).show();
            }

            // Because the receiver is unregistered here, the later call in onDestroy throws and is
            // caught.
            unregisterReceiver(this);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // not registered, or unregistered when the download completed
        }
    }
}
