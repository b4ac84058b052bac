/*
 * Exposes Java methods to page scripts in a WebView; each @JavascriptInterface method can be
 * called from JavaScript. The methods start app screens with flag extras, read and write
 * preferences through SidUtils, show toasts, and return strings joined with '%' or '>' for the
 * page to split. The constructor's context is cast to Activity in finishActivity and
 * savePrefsAndroid, so those calls need an Activity. isConnected is captured at construction and
 * refreshed by mainScreenHandler and goRegisterChoice, while mainLogoTap and reverseReg read
 * whatever value it last held.
 */
package com.pelnonix.pelnonix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaScriptInterface {
	Context mContext;
	private boolean isConnected;
	/**
	 * Resource strings read once in the constructor for the toasts below.
	 */
	private final String moduleNotReady, noInternet, noNotices;

	/** Instantiate the interface and set the context */
	JavaScriptInterface(Context c) {
		mContext = c;
		moduleNotReady = mContext.getString(R.string.notice_module_not_ready);
		noInternet = mContext.getString(R.string.no_internet_try_again);
		noNotices = mContext.getString(R.string.no_notices);

		isConnected = SidUtils.checkConnection(mContext);  // Global access
	}
	// **********************************************************
	@JavascriptInterface
	public void showToast(String toast) {
		// Short duration, unlike the long toasts elsewhere in this class.
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public void goHomeApp() {
		Intent myIntent = new Intent(mContext, MainActivity2.class);
		myIntent.putExtra("flag", "js-home");
		// NEW_TASK with CLEAR_TASK removes the existing task, so the home screen becomes the only
		// activity in it.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(myIntent);
	}
	// ---------------------------------------------------------------------
	@JavascriptInterface
	public void finishActivity() {
		((Activity) mContext).finish();
	}
	// ================== REGISTRATION 2 CALL ===========================
	@JavascriptInterface
	public void savePrefsAndroid(String result) {
		String resultMessage;
		// A '%' must appear after the first character: for a%b indexOf gives 1 and the save is
		// tried, while %ab gives 0 and abc gives -1, both reported as a server failure.
		if (result.indexOf("%") > 0) {
			// registerSave decides success; only then is this activity finished and the SMS
			// verification screen started.
			if (SidUtils.registerSave(result, "new", mContext)) {
				Intent myIntent = new Intent(mContext, RegSmsVerifyActivity.class);
				myIntent.putExtra("flag", "start");
				((Activity) mContext).finish();
				mContext.startActivity(myIntent);
			} else {
				String errorMessage = mContext.getString(R.string.pref_save_failed);
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
			}
		} else { // no return parameters
			resultMessage = mContext.getString(R.string.server_save_failed);
			Toast.makeText(mContext, resultMessage, Toast.LENGTH_LONG).show();
		}
	}
	// -------------------------------------------------------------------------------
	@JavascriptInterface
	public String getUlCode(String decMpin) {
		String ulKey = SidUtils.getSharePrefs("ulKeyKEY", mContext);
		String appPword = SidUtils.getSharePrefs("appPasswordKEY", mContext);
		String errorMessage = mContext.getString(R.string.ulcode_mismatch);
		// The stored key must be at least four characters and equal decMpin ignoring case; then
		// the stored app password is returned, otherwise a mismatch toast is shown and the string
		// NONE is returned.
		if (ulKey.length() > 3 && ulKey.equalsIgnoreCase(decMpin)) {
			return appPword;
		} else {
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		}
		return "NONE";
	}
	// -------------------------------------------------------------
	@JavascriptInterface
	public void showRecPwordActivity() {
		String plsWait = mContext.getString(R.string.mtxt_please_wait);
		Toast.makeText(mContext, plsWait, Toast.LENGTH_LONG).show();

		Intent myIntent = new Intent(mContext, Settings2Activity.class);
		// Same task clearing as goHomeApp, landing on the settings screen with the recover-pword
		// flag.
		myIntent.putExtra("flag", "recover-pword");
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(myIntent);
	}
	// -------------------------------------------------------------
	@JavascriptInterface
	public boolean changeAppPword(String oldPword, String newPword) {
		return SidUtils.changeAppPword(oldPword, newPword, mContext);
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public void jsShowProgressBar(boolean state) {
		SidUtils.showProgressBar(state, mContext);
	}
	// --------------------------------------------------------

	// *************** SHOW ID CARD CALL *********************
	@JavascriptInterface
	public String jsShowIdCardUpdateNames() {
		String uName, dateStart, uId;
		String locationHeader;

		uName = SidUtils.getSharePrefs("showidNameKEY", mContext);
		uId = SidUtils.getSharePrefs("showidIdKEY", mContext);
		dateStart = SidUtils.getSharePrefs("showidCodeKEY", mContext);
		// Joined as name>id>code for the page to split on '>'.
		locationHeader = uName + ">" + uId + ">" + dateStart;

		return locationHeader;
	}
	// --------------------------------------------------------

	// ======================= Main Screen Call =====================
	@JavascriptInterface
	public Boolean mainScreenHandler(String pointer) {
		// flags
		boolean idcardOK = false;
		Intent myIntent;
		// Each recognised pointer picks a target and a flag; NO_HISTORY keeps those screens out of
		// the back stack, while check-out and help are kept.
		if (pointer.equalsIgnoreCase("generic_check_in")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "checkin-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else if (pointer.equalsIgnoreCase("generic_check_in_qr")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "checkin-start-qr");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else if (pointer.equalsIgnoreCase("generic_check_out")) {
			myIntent = new Intent(mContext, CheckoutActivity.class);
			myIntent.putExtra("flag", "checkout-start");
		} else if (pointer.equalsIgnoreCase("sidx_show_id_circle")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "showidcard-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// The ID card and QR code screens may still open offline, because this flag lets them
			// pass the connection check below.
			idcardOK = true;
		} else if (pointer.equalsIgnoreCase("generic_show_myqrcode")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "showmyqrcode-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			idcardOK = true;
		} else if (pointer.equalsIgnoreCase("generic_sid_verifications")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "sidverify-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else if (pointer.equalsIgnoreCase("generic_show_notices")) {  // direct activate
			Toast.makeText(mContext, noNotices, Toast.LENGTH_LONG).show();
			// Notices and send-id only show a toast and return false; an unknown pointer returns
			// false with no message.
			return false;
		} else if (pointer.equalsIgnoreCase("generic_send_idx")) {
			Toast.makeText(mContext, moduleNotReady, Toast.LENGTH_LONG).show();
			return false;
		} else if (pointer.equalsIgnoreCase("generic_show_help")) {
			myIntent = new Intent(mContext, HelpActivity.class);
			myIntent.putExtra("flag", "help");
		} else if (pointer.equalsIgnoreCase("generic_change_settings")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "settings-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else if (pointer.equalsIgnoreCase("generic_extras_bundle")) {
			myIntent = new Intent(mContext, PreAuthActivity.class);
			myIntent.putExtra("flag", "more-options-start");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else {
			return false;
		}

		// ===============================================================
		isConnected = SidUtils.checkConnection(mContext);  // Global access
		// A second check is made before giving up; if still offline, only the ID card screens open
		// and the rest show the no-internet toast.
		if (isConnected) {
			mContext.startActivity(myIntent);
		} else {
			if (SidUtils.checkConnection(mContext)) {
				mContext.startActivity(myIntent);
			} else {
				// check id card can be used off line
				if (idcardOK) {
					mContext.startActivity(myIntent);
				} else {
					Toast.makeText(mContext, noInternet, Toast.LENGTH_LONG).show();
				}
			}
		}
		// True means the pointer was recognised, even when no screen opened because of the
		// connection.
		return true;
	}
	// -------------------------------------------------------------------------------
	@JavascriptInterface
	public void mainLogoTap() {
		String helloText = mContext.getString(R.string.logo_tap);
		// Uses the last stored isConnected and falls back to a fresh check only when it is false.
		if (isConnected) {
			Toast.makeText(mContext, helloText, Toast.LENGTH_LONG).show();
		} else {
			if (SidUtils.checkConnection(mContext)) {
				Toast.makeText(mContext, helloText, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, noInternet, Toast.LENGTH_LONG).show();
			}
		}
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public String mainScreenUpdateStrings() {
		String checkinStr, checkinQrStr, checkoutStr, myqrStr, noticesStr, sendInstr, helpStr, settingsStr, extrasStr;
		String returnStringBundle;

		checkinStr = mContext.getString(R.string.ma_html_checkin);
		checkinQrStr = mContext.getString(R.string.ma_html_checkin_qr);
		checkoutStr = mContext.getString(R.string.ma_html_checkout);
		myqrStr = mContext.getString(R.string.ma_html_showid);
		noticesStr = mContext.getString(R.string.ma_html_notices);
		sendInstr = mContext.getString(R.string.ma_html_sendid);
		helpStr = mContext.getString(R.string.ma_html_help);
		settingsStr = mContext.getString(R.string.ma_html_settings);
		extrasStr = mContext.getString(R.string.ma_html_extras);

		// Nine labels joined by '%' in this fixed order: check-in, check-in QR, check-out, show
		// ID, notices, send ID, help, settings, extras.
		returnStringBundle = checkinStr + "%" + checkinQrStr + "%" + checkoutStr + "%" + myqrStr + "%" + noticesStr + "%" + sendInstr + "%" + helpStr + "%" + settingsStr + "%" + extrasStr;
		return returnStringBundle;
	}
	// --------------------------------------------------------
	// *****************************************************
	@JavascriptInterface
	public Boolean reverseReg(String result) {
		String errorMessage;
		if (SidUtils.revregSave(result, "new", mContext)) {
			errorMessage = mContext.getString(R.string.reverse_reg_successful);
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
			// Uses the stored connection state; when true, update checks start with the saved
			// code, or 0 if none is saved, before the task is cleared into the home screen.
			if (isConnected) {
				String updateDate = SidUtils.getSharePrefs("showidCodeKEY", mContext);
				if (updateDate.equalsIgnoreCase("")) {
					updateDate = "0";
				}
				SidUtils.checkUpdates("show-id-card", updateDate, mContext);
			}

			Intent myIntent = new Intent(mContext, MainActivity2.class);
			myIntent.putExtra("flag", "after-reg");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(myIntent);
			return true;
		} else {
			errorMessage = mContext.getString(R.string.reverse_reg_failed);
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
			return false;
		}
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public Boolean goRegisterChoice(String rType) {
		// The fresh result is also stored for mainLogoTap and reverseReg.
		isConnected = SidUtils.checkConnection(mContext);  // Global access
		if (isConnected) {
			// rType 1 opens RegOneActivity; any other value opens PreRegOneActivity.
			if (rType.equalsIgnoreCase("1")) {
				Intent myIntent = new Intent(mContext, RegOneActivity.class);
				myIntent.putExtra("flag", "new");
				mContext.startActivity(myIntent);
			} else {
				Intent myIntent = new Intent(mContext, PreRegOneActivity.class);
				myIntent.putExtra("flag", "pre-reg-one");
				mContext.startActivity(myIntent);
			}
			return true;
		} else {
			Toast.makeText(mContext, noInternet, Toast.LENGTH_LONG).show();
			return false;
		}
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public String revregUpdateStrings() {
		String headStr, introStr, bNewreg, bReReg;
		String returnStringBundle;

		headStr = mContext.getString(R.string.reverse_reg_html_header);
		introStr = mContext.getString(R.string.reverse_reg_html_intro);
		bNewreg = mContext.getString(R.string.reverse_reg_html_btn_newreg);
		bReReg = mContext.getString(R.string.reverse_reg_html_btn_rereg);

		// Four strings joined by '%': header, intro, new-registration button, re-registration
		// button.
		returnStringBundle = headStr + "%" + introStr + "%" + bNewreg + "%" + bReReg;
		return returnStringBundle;
	}
	// --------------------------------------------------------
	@JavascriptInterface
	public void parentOpenReportOld(String filex) {
		// Hands the base URL plus filex to any app that can view it; startActivity throws
		// ActivityNotFoundException if none exists.
		String oUrl = SidUtils.baseUrlCoKe + filex;
		Uri uri = Uri.parse(oUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}
	// --------------------------------------------------------------------------
	@JavascriptInterface
	public void parentOpenReport(String filex) {
		String oUrl = SidUtils.baseUrlCoKe + filex;
		// Takes the text after the last '/': docs/r1.pdf gives r1.pdf, and a name with no slash
		// gives -1 + 1 = 0, the whole string.
		String fileName = filex.substring(filex.lastIndexOf('/') + 1);

		// Call the common download handler activity
		Intent intent = new Intent(mContext, DownloadHandlerActivity.class);
		intent.putExtra("fileUrl", oUrl);
		intent.putExtra("fileName", fileName);
		// The type is always PDF, whatever the file extension.
		intent.putExtra("mimeType", "application/pdf");
		mContext.startActivity(intent);
	}
}
