/*
 * Gives the tests shared helpers: reach the app's prefs and drawable ids, fake API level 22, pump
 * the main looper until asynchronous work lands, and register content providers. installContacts
 * and installVideos both register DeviceProvider. Its query branches on authority and then on
 * path. Contact rows live in a static array that query reads at call time, so a test sets them
 * before the screen under test queries. RecordingTelecom counts answer and end calls in static
 * fields that a test reads after acting.
 */
package com.velrora.screentheme;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.widget.ImageView;

import com.velrora.screentheme.util.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: the device's side (contacts and media providers, telecom) and waiting
 * for work that the app hands to other threads.
 */
final class TestSupport {

    private TestSupport() {
    }

    static SharedPrefs prefs() {
        return new SharedPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the resource id that the view's current drawable was created from, so tests can
     * compare it with R.drawable values.
     */
    static int imageResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the steps with Build.VERSION.SDK_INT set as on an API 22 device. */
    static void onApi22(Runnable steps) {
        // The real value is saved first and restored in finally, so a failing step cannot leave
        // later code on API 22.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 1000 rounds of idle followed by a 10 ms sleep, roughly ten seconds,
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs anything other threads posted to the main thread, so the condition
            // sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The device's contacts: {id, name, number or null}. */
    static void installContacts(String[]... rows) {
        // Each row is {id, name, number}. A null number stands for a contact with no phone.
        DeviceProvider.contacts = rows;
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // DeviceProvider.
        Robolectric.buildContentProvider(DeviceProvider.class).create(ContactsContract.AUTHORITY);
    }

    /**
     * The device's media store: content://test.videos/<path>, with "none" for an item with no file
     * path, "nocolumn" for a result with no "_data" column and "gone" for one with no row.
     */
    static void installVideos() {
        // This registers the same class under a second authority. query tells the two apart by
        // authority.
        Robolectric.buildContentProvider(DeviceProvider.class).create("test.videos");
    }

    /** Stands in for the device's contacts and media providers. */
    public static class DeviceProvider extends ContentProvider {
        /**
         * Starts empty, so contact queries return no rows until installContacts runs.
         */
        static String[][] contacts = new String[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getAuthority().equals("test.videos")) {
                String path = uri.getLastPathSegment();
                // "nocolumn" gives the only column the name title, so a lookup of _data finds no
                // such column.
                MatrixCursor cursor = new MatrixCursor(new String[]{path.equals("nocolumn") ? "title" : "_data"});
                if (!path.equals("gone")) {
                    cursor.addRow(new Object[]{path.equals("none") ? null : "/sdcard/Movies/" + path});
                }
                return cursor;
            }
            // Other authorities are matched on the path alone. An unknown path returns null.
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                for (String[] row : contacts) {
                    // has_phone_number is 1 only when the row has a number.
                    cursor.addRow(new Object[]{row[0], row[1], row[2] == null ? 0 : 1});
                }
                return cursor;
            }
            if (path.equals("/data/phones")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "data1"});
                for (String[] row : contacts) {
                    // args[0] is compared as the contact id, so a query on this path needs at
                    // least one selection argument. A contact with no number adds no phone row.
                    if (row[0].equals(args[0]) && row[2] != null) {
                        cursor.addRow(new Object[]{row[0], row[2]});
                    }
                }
                return cursor;
            }
            if (path.startsWith("/phone_lookup/")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"display_name"});
                for (String[] row : contacts) {
                    // Numbers are compared on their digits only. For example, "+1 555-0100"
                    // matches a lookup for "15550100".
                    if (row[2] != null && row[2].replaceAll("\\D", "").equals(uri.getLastPathSegment().replaceAll("\\D", ""))) {
                        cursor.addRow(new Object[]{row[1]});
                    }
                }
                return cursor;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's telecom service, counting the calls answered and ended. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * These counters are static so a test can read them after the app acts, without getting
         * the shadow instance.
         */
        static int answered;
        static int ended;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            answered++;
        }

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports to the caller that the call was ended.
            return true;
        }
    }
}
