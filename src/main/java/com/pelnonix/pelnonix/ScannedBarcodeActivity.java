/*
 * Scans barcodes with the Play Services Vision camera pipeline. When a value passes
 * SidUtils.isSidNumber and has "0" or "3" as its second-to-last character, it starts
 * CheckinActivity with that value. onResume builds a fresh detector and camera source and hooks a
 * surface callback that starts the camera once the surface exists, or asks for camera permission
 * otherwise. onPause releases the camera and unhooks that callback, so each resume starts from
 * scratch. Detections arrive on the detector's thread and are posted to txtBarcodeValue, where the
 * first barcode is shown and checked, and checkinStarted keeps later frames from starting check-in
 * again.
 */
package com.pelnonix.pelnonix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class ScannedBarcodeActivity extends AppCompatActivity {

    /**
     * Lets onRequestPermissionsResult recognize the camera request made from surfaceCreated.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 201;

    Button btnAction;
    /**
     * Last decoded value, either an email address or a display value. It is written by the posted
     * runnable and read by the button.
     */
    String intentData = "";
    boolean isEmail = false;
    /**
     * Reset on each initialiseDetectorsAndSources and set after CheckinActivity starts. It is read
     * and written only inside runnables posted to the UI thread.
     */
    boolean checkinStarted = false;

    private CameraSource cameraSource;
    /**
     * Kept so onPause can remove exactly this callback. Each resume adds a new one.
     */
    private SurfaceHolder.Callback surfaceCallback;
    SurfaceView surfaceView;
    TextView txtBarcodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_barcode);
        initViews();
    }

    private void initViews() {
        txtBarcodeValue = findViewById(R.id.txtBarcodeValue);
        surfaceView = findViewById(R.id.surfaceView);
        btnAction = findViewById(R.id.btnAction);
        // The button only shows a hint toast, and only after something has been scanned. Check-in
        // itself is started by the detector.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strContinue;
                strContinue = getString(R.string.barcode_pick_qr);
                if (intentData.length() > 0) {
                    Toast.makeText(getApplicationContext(), strContinue, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initialiseDetectorsAndSources() {
        String strTemp = getString(R.string.barcode_scanner_started);
        Toast.makeText(getApplicationContext(), strTemp, Toast.LENGTH_SHORT).show();

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();

        // 1920x1080 is a requested preview size, and the camera source picks the closest size the
        // camera supports.
        cameraSource = new CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true)
                .build();

        checkinStarted = false;
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Without permission, a request dialog is shown. If the user grants it,
                    // onRequestPermissionsResult recreates the activity so this callback runs
                    // again with permission.
                    if (ActivityCompat.checkSelfPermission(ScannedBarcodeActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new
                                String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });


        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                String strTemp = getString(R.string.barcode_camera_release);
                Toast.makeText(getApplicationContext(), strTemp, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detected items are keyed by id, and valueAt(0) takes the entry with the smallest
                // key.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    // Views may be touched only on the main thread, so the check and any
                    // navigation run in a posted runnable.
                    txtBarcodeValue.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (checkinStarted) {
                                                     return;  // a later frame: the check-in is started already
                                                 }

                                                 // Email barcodes provide the address; every other
                                                 // barcode uses its displayValue.
                                                 if (barcodes.valueAt(0).email != null) {
                                                     txtBarcodeValue.removeCallbacks(null);
                                                     intentData = barcodes.valueAt(0).email.address;
                                                     txtBarcodeValue.setText(intentData);
                                                     isEmail = true;
                                                 } else {
                                                     isEmail = false;
                                                     intentData = barcodes.valueAt(0).displayValue;
                                                     txtBarcodeValue.setText(intentData);
                                                 }
                                                 String strStart, strProgress;
                                                 String strSearching, strNumber, strNotSid, strNotPremises;
                                                 strSearching = getString(R.string.barcode_searching);
                                                 strNumber = getString(R.string.barcode_ready_to_process);
                                                 strNotSid = getString(R.string.barcode_sid_not_sid);
                                                 strNotPremises = getString(R.string.barcode_sid_not_premises);

                                                 if (intentData.equalsIgnoreCase("")) {
                                                     // None
                                                     btnAction.setText(strSearching);

                                                 } else {
                                                     // Run Intent if enough is available
                                                     if (SidUtils.isSidNumber(intentData)) {
                                                         // Checker 1 - passed
                                                         int sidLength = intentData.length();
                                                         // Takes the second-to-last character. Example:
                                                         // "123456789" has length 9, so substring(7, 8) gives
                                                         // "8", which shows strNotPremises; only "0" or "3"
                                                         // there starts check-in.
                                                         String premisesDigit = intentData.substring((sidLength - 2), (sidLength - 1));

                                                         if (premisesDigit.equalsIgnoreCase("0") || premisesDigit.equalsIgnoreCase("3")) {
                                                             // passed
                                                             btnAction.setText(strNumber);
                                                             // Intent here on
                                                             strStart = getString(R.string.mtxt_please_wait);
                                                             strProgress = getString(R.string.mtxt_processing);

                                                             // The trimmed copy goes to CheckinActivity as
                                                             // "xsidn", together with "flag" "start-qr".
                                                             String scannedSid = intentData.trim();
                                                             Toast toaster = Toast.makeText(getBaseContext(), strProgress, Toast.LENGTH_LONG);
                                                             toaster.show();
                                                             // Assign Call Intent to the next process
                                                             Intent intentNext = new Intent(getBaseContext(), CheckinActivity.class);
                                                             intentNext.putExtra("flag", "start-qr");
                                                             intentNext.putExtra("xsidn", scannedSid);
                                                             // call the program
                                                             startActivity(intentNext);
                                                             // Set right after startActivity, so runnables still
                                                             // queued from later frames return at the top check.
                                                             checkinStarted = true;

                                                         } else {
                                                             btnAction.setText(strNotPremises);
                                                         }

                                                     } else {
                                                         // Failed
                                                         btnAction.setText(strNotSid);
                                                     }
                                                 }
                                             }
                                         }
                    );
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        //Stop camera on pause
        cameraSource.release();
        // Removing the callback stops this surface from starting or stopping the released camera
        // source.
        surfaceView.getHolder().removeCallback(surfaceCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the surface is there already: start again, so that the camera starts with the permission
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        // A fresh detector and camera source are built on every resume, because onPause released
        // the previous source and it cannot be started again.
        super.onResume();
        //Starting camera on resume
        initialiseDetectorsAndSources();
    }
}
