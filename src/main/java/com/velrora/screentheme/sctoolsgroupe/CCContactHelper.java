package com.velrora.screentheme.sctoolsgroupe;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up the contact saved with a phone number.
 */
public class CCContactHelper {

    private final Context context;

    public CCContactHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the display name of the contact with this number, or "Unknown" when no contact has
     * it.
     */
    public String getContactName(String number) {
        if (number == null || number.isEmpty()) {
            return "Unknown";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "Unknown";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "Unknown";
        } finally {
            cursor.close();
        }
    }
}
