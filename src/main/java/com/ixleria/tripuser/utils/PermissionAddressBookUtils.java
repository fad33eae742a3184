/*
 * Checks READ_CONTACTS, asks for it when missing, then opens the system phone picker. The picked
 * row's name and cleaned number go to the listener stored by getNativeAddressBook. The activity
 * must forward both its permission result and its activity result here, because the picker is
 * opened from the permission callback and read from the activity callback.
 */
package com.ixleria.tripuser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a phone number from the device's contacts (asking for the contacts permission first) and hands its "name"
 * and "phone" (digits only, without the +86 prefix) to the listener. The activity forwards its activity and
 * permission results here.
 */
public class PermissionAddressBookUtils {

    /**
     * These two request codes are how the two result methods recognise their own results. They
     * must differ from any other codes the activity uses.
     */
    private static final int REQUEST_PICK = 0x7a01;
    private static final int REQUEST_PERMISSION = 0x7a02;

    public interface OnNativeAddressBookListener {
        void onNativeAddress(Map<String, Object> map);
    }

    private final Activity activity;
    private OnNativeAddressBookListener listener;

    public PermissionAddressBookUtils(Activity activity) {
        this.activity = activity;
    }

    public void getNativeAddressBook(OnNativeAddressBookListener listener) {
        // Stored before asking, so the result callbacks that arrive later can reach it. A later
        // call replaces it.
        this.listener = listener;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            pick();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_PERMISSION);
        }
    }

    private void pick() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), REQUEST_PICK);
    }

    /**
     * Results with other request codes, a cancelled pick or no listener are ignored, so the
     * activity can forward every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || listener == null) {
            return;
        }
        try (Cursor c = activity.getContentResolver().query(data.getData(),
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // String.valueOf turns a null number into "null", which the \D filter then
                // empties. "+86 138-0000-0000" becomes 8613800000000.
                String phone = String.valueOf(c.getString(1)).replaceAll("\\D", "");
                // Only a 13-digit string that starts with 86 is cut, leaving the 11 digits
                // 13800000000. Shorter numbers that start with 86 are kept whole.
                if (phone.length() == 13 && phone.startsWith("86")) {
                    phone = phone.substring(2);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("name", c.getString(0) == null ? "" : c.getString(0));
                map.put("phone", phone);
                listener.onNativeAddress(map);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a denial the picker is not opened and the listener is not called.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick();
        }
    }
}
