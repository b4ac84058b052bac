/*
 * Capture screen handed to the scanner, using CaptureActivity's behaviour unchanged.
 */
package com.pelnonix.pelnonix;

import com.journeyapps.barcodescanner.CaptureActivity;

public class verifyCapture extends CaptureActivity {
}
