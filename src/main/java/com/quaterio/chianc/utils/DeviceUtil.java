/*
 * Static helpers for the screens: phone and price checks on two precompiled patterns, phone
 * masking and spacing, the dialer, a QR code in an image view, a picked contact's number, the
 * version code, a network check and the soft keyboard. The read-only patterns are the only shared
 * state, so nothing is kept between calls.
 */
package com.quaterio.chianc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.quaterio.chianc.app.AppGlobals;

import java.util.regex.Pattern;

public class DeviceUtil {
	/** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** A price of up to two decimals. */
	private static final Pattern PRICE = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	/**
	 * The input is trimmed before matching, so " 13812345678 " passes, while null gives false
	 * rather than throwing.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isMobileNumber(String phone) {
		return isValidPhone(phone);
	}

	public static boolean isPhoneNumber(String phone) {
		return isValidPhone(phone);
	}

	/**
	 * 13812345678 becomes 138****5678; anything that is not 11 characters is returned as it is.
	 */
	public static String maskPhone(String phone) {
		// Unlike isValidPhone this does not trim, so a padded or 13-character value comes back
		// unmasked; substring(7) keeps the last four digits.
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String maskPhoneNumber(String phone) {
		return maskPhone(phone);
	}

	/**
	 * 13812345678 becomes 138 1234 5678 for display.
	 */
	public static String formatPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	/**
	 * A positive price with at most two decimals.
	 */
	public static boolean isValidPrice(String price) {
		if (price == null || !PRICE.matcher(price.trim()).matches()) {
			return false;
		}
		// The pattern allows only digits and one point, so parseDouble cannot fail here; this step
		// rejects zero: "0" and "0.00" give false, "0.01" gives true.
		return Double.parseDouble(price.trim()) > 0;
	}

	public static void callPhone(Activity activity, String phone) {
		if (StringUtils.isEmpty(phone)) {
			return;
		}
		// ACTION_DIAL only fills the number into the dialer for the user to confirm; it places no
		// call itself.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the QR code of content, with the icon in its middle, in the image view.
	 */
	public static void createQrCode(ImageView view, String content, Bitmap icon, int width, int height) {
		Bitmap bitmap = QrCodeUtil.createQrCode(content, width, height, Color.WHITE, icon);
		// A null bitmap (empty content, width or height of 0 or less, or an encoding error) leaves
		// the view's current image in place.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * The first phone number of the contact the cursor (from the contact picker) stands on, digits
	 * only; null when the contact has none.
	 */
	public static String getPhoneNumber(Activity activity, Cursor cursor) {
		// The cursor must already stand on a row; null, before-first or after-last gives null.
		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst()) {
			return null;
		}
		int hasIndex = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		if (hasIndex < 0 || idIndex < 0 || cursor.getInt(hasIndex) <= 0) {
			return null;
		}
		String contactId = cursor.getString(idIndex);
		Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
		if (phones == null) {
			return null;
		}
		try {
			if (phones.moveToFirst()) {
				String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Non-digits are stripped, then a leading 86 is dropped only before a 1 and ten
				// more digits: "+86 138-1234-5678" becomes "8613812345678", then "13812345678".
				return number == null ? null : number.replaceAll("[^0-9]", "").replaceFirst("^86(1\\d{10})$", "$1");
			}
			return null;
		} finally {
			phones.close();
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppGlobals.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Checks isAvailable, not isConnected, so this can be true while NetworkUtil.isConnected
		// is false.
		return info != null && info.isAvailable();
	}

	/**
	 * Focuses the view and opens the soft keyboard on it.
	 */
	public static void showSoftInput(View view) {
		// Focus comes first so the input method has this view as its target when asked to show.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
