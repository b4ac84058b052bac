/*
 * Shows the registered user's QR code. onCreate reads stored preferences and checks registration,
 * then either sends an unregistered user to registration or draws a code from the stored SID
 * number and a random number into the image view. genStaticQrCodes is the path onCreate uses.
 * genDynamicQrCodes builds a plain and an encrypted code pair into qrCodesArray but is not called
 * from onCreate. The floating button leaves for MainActivity2 with flag "start" in a fresh task.
 */
package com.pelnonix.pelnonix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.WriterException;
import com.pelnonix.pelnonix.databinding.ActivityShowQractivityBinding;

public class ShowQRActivity extends AppCompatActivity {
	public boolean isSIGNED = false;
	public boolean isREADY = false;
	public boolean isConnected = false;
	private AppBarConfiguration appBarConfiguration;
	private ImageView qrCodeIV;
	private Bitmap qrCodeOne;
	private Bitmap qrCodeTwo;
	/**
	 * Filled only by genDynamicQrCodes, and only when both codes were produced; slot 0 holds the
	 * plain code and slot 1 the encrypted one.
	 */
	private Bitmap[] qrCodesArray;
	String gFlag, moduleNotReady, noInternet, checkInternet, plsWait;
	private String sicName, sicIdNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityShowQractivityBinding binding = ActivityShowQractivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbar);
		binding.toolbar.setLogo(R.drawable.bar_logo);
		String userId = SidUtils.getSharePrefs("userNameKEY", this);
		String userPass = SidUtils.getSharePrefs("appPasswordKEY", this);
		String userLanguage = SidUtils.getDeviceLanguage();
		String userAgent = SidUtils.generateUserAgentKey();
		String appSidNo = SidUtils.getSharePrefs("appSidKEY", this);
		String appCountryCode = SidUtils.getSharePrefs("appCountryKEY", this);
		
		moduleNotReady = getString(R.string.notice_module_not_ready);
		noInternet = getString(R.string.no_internet_try_again);
		checkInternet = getString(R.string.no_internet_try_again);
		plsWait = getResources().getString(R.string.mtxt_please_wait);
		// Looked up before any generator runs, since both genStaticQrCodes and genDynamicQrCodes
		// write into this view.
		qrCodeIV = findViewById(R.id.sqrQrCode);
		TextView qrCodeSid = findViewById(R.id.sqrSidNumber);
		TextView qrCountryCode = findViewById(R.id.sqrCountryCode);
		
		// A new value is drawn with bounds 1000 and 9999 on every onCreate, so the code payload
		// changes each time the screen is built.
		Integer qrRandomNo = SidUtils.generateRandomNumbers(1000, 9999);
		
		qrCodesArray = new Bitmap[2];
		isConnected = SidUtils.checkConnection(this);
		
		isSIGNED = SidUtils.checkRegistration(this);
		if(!isSIGNED){
			Toast.makeText(this, getString(R.string.not_registered), Toast.LENGTH_LONG).show();
			goRegister();
			// Returning here leaves the SID text views and the button unset, so an unregistered
			// user sees no code even when goRegister cannot start registration.
			return;
		}
		genStaticQrCodes(appSidNo,qrRandomNo);
		qrCodeSid.setText(appSidNo);
		qrCountryCode.setText(appCountryCode);
		
		final String tipMSG = getString(R.string.show_qractivity_close_this);
		FloatingActionButton fabShowQr = findViewById(R.id.fabShowQr);
		fabShowQr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Snackbar.make(view, tipMSG, Snackbar.LENGTH_LONG).setAction("Action", null).show();
				Intent homeIntent = new Intent(getBaseContext(), MainActivity2.class);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				homeIntent.putExtra("flag","start");
				startActivity(homeIntent);
			}
		});
	}
	
	public boolean genDynamicQrCodes(String appSidNo, Integer qrRandomNo){
		boolean qrOneGenOK = false;
		boolean qrTwoGenOK = false;
		
		// These locals shadow the fields of the same name, so the fields stay unset and the
		// bitmaps reach only qrCodesArray.
		Bitmap qrCodeOne = null;
		Bitmap qrCodeTwo = null;
		try{
			qrCodeOne = SidUtils.generateQRCode(appSidNo+"-"+qrRandomNo);
			qrCodeIV.setImageBitmap(qrCodeOne);
			qrOneGenOK = true;
		}catch (WriterException qrwe){
			qrwe.printStackTrace();
		}
		// The second, encrypted code is built only after the first succeeds. It combines the SID
		// with the current time in seconds and is keyed by the random number as changed by
		// modifyRandNumber.
		if(qrOneGenOK){
			String timeStampTwo = Long.toString (System.currentTimeMillis () / 1000L);
			Integer randomTwo = SidUtils.modifyRandNumber(qrRandomNo, 1, this);
			final String encryptedSid = SidUtils.encryptDecrypt(appSidNo+"-"+timeStampTwo, Integer.toString(randomTwo), true);
			try{
				qrCodeTwo = SidUtils.generateQRCode(encryptedSid);
				qrTwoGenOK = true;
			}catch (WriterException qrwe){
				qrwe.printStackTrace();
			}
			if(qrTwoGenOK){
				qrCodesArray[0] = qrCodeOne;
				qrCodesArray[1] = qrCodeTwo;
				return true;
			}else{
				return false;
			}
			
		}else{
			return false;
		}
	}
	
	//gen static
	public boolean genStaticQrCodes(String appSidNo, Integer qrRandomNo){
		String timeStampTwo = Long.toString (System.currentTimeMillis () / 1000L);
		String qrCodeString = appSidNo+"-"+qrRandomNo;
		// The payload is the SID, a dash, the random number and the time in seconds run together
		// with no separator; for SID A1, random 1234 and time 500 it is A1-1234500.
		qrCodeString += timeStampTwo;
		try{
			Bitmap staticCodeOne = SidUtils.generateQRCode(qrCodeString);
			qrCodeIV.setImageBitmap(staticCodeOne);
			return true;
		}catch (WriterException qrwe){
			qrwe.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Starts RegOneActivity with flag "new" only when a connection check passes. After a failed
	 * check it tries once more, and if that also fails it only shows the no-internet toast and
	 * stays here.
	 */
	public void goRegister(){
		final Intent enterIntent  = new Intent(this, RegOneActivity.class);
		enterIntent.putExtra("flag","new");
		isConnected = SidUtils.checkConnection(this);
		if(isConnected){
			Toast.makeText(getBaseContext(), plsWait, Toast.LENGTH_LONG).show();
			startActivity(enterIntent);
		}else{
			if(SidUtils.checkConnection(this)){
				Toast.makeText(getBaseContext(), plsWait, Toast.LENGTH_LONG).show();
				startActivity(enterIntent);
			}else{
				Toast.makeText(getBaseContext(), noInternet, Toast.LENGTH_LONG).show();
			}
			
		}
	}
}
