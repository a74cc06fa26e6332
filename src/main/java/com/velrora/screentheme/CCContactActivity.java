/*
 * Shows the phone's contacts that have a phone number in a searchable one-column list. Every
 * onResume starts a LoadContactsTask. Its onPreExecute shows the spinner and empties contacts,
 * doInBackground fills the list through loadContacts, and onPostExecute builds a new adapter and
 * reveals the search row. Typing filters through the adapter's filter, and the search input stays
 * hidden until that adapter has been built.
 */
package com.velrora.screentheme;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrora.screentheme.adapter.ContactsAdapter;
import com.velrora.screentheme.adapter.SpacingItemDecoration;
import com.velrora.screentheme.model.ContactEntry;
import com.velrora.screentheme.util.LayoutHelper;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CCContactActivity extends AppCompatActivity {

    private ContactsAdapter contactAdapter;
    private RecyclerView contactRecycler;
    ProgressBar loadingBar;
    ImageView searchButton,clearSearchButton;
    LinearLayout searchLayout;
    private EditText searchInput;
    /**
     * Names already taken in the current load; a later contact or phone row with the same display
     * name is skipped.
     */
    ArrayList<String> addedNames = new ArrayList<>();
    ArrayList<ContactEntry> contacts = new ArrayList<>();

    /**
     * For each contact whose has_phone_number is above zero, queries its phone rows by contact_id
     * and keeps the first trimmed number per display name. For example, a contact with two numbers
     * yields one entry with the first number, and a second contact with the same name adds
     * nothing.
     */
    private ArrayList<ContactEntry> loadContacts() {
        ArrayList<ContactEntry> contactList = new ArrayList<>();
        // addedNames must be emptied before reloading, or every name from the previous load would
        // be skipped as a duplicate. It is emptied here, on the task's thread, where load tasks
        // run one at a time, so a resume never clears it under a running load.
        addedNames.removeAll(addedNames);
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // Contacts are read only when the cursor exists and has rows. A null cursor yields an
        // empty list. Both cursors are closed even when reading a row throws.
        try {
            if ((cursor != null ? cursor.getCount() : 0) > 0) {
                while (cursor != null && cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    // Contacts without a phone number are passed over without running a phone
                    // query.
                    if (cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0) {
                        Cursor pCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                        try {
                            while (pCursor.moveToNext()) {
                                String phoneID = pCursor.getString(pCursor.getColumnIndexOrThrow("_id"));
                                String phoneNo = pCursor.getString(pCursor.getColumnIndex("data1")).trim();
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(phoneID));
                                ContactEntry contactEntry = new ContactEntry(id, name,phoneNo,1);
                                if (!addedNames.contains(name)) {
                                  addedNames.add(name);
                                  contactList.add(contactEntry);
                                }
                            }
                        } finally {
                            pCursor.close();
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactList;
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cc_contactlist);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        // Tints the indeterminate spinner with the contactName color; SRC_IN keeps the drawable's
        // shape and replaces its color.
        loadingBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.contactName),PorterDuff.Mode.SRC_IN);
        contactRecycler = (RecyclerView) findViewById(R.id.rcv2);
        // One span makes the grid a single-column list.
        contactRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        contactRecycler.addItemDecoration(new SpacingItemDecoration(this, R.dimen.item_offset));
        searchButton = (ImageView) findViewById(R.id.searchIcon);
        clearSearchButton = (ImageView) findViewById(R.id.clearSearch);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        // Hidden until the first load finishes; onPostExecute shows it.
        searchLayout.setVisibility(View.GONE);
        new LayoutHelper(this).setLinearMarginsGravity(searchButton, 60, 60, 0, 0, 0, 20, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(searchLayout, 86, 1005, 0, 0, 0, 0, Gravity.CENTER);
        new LayoutHelper(this).setLinearMarginsGravity(clearSearchButton, 75, 75, 0, 0, 20, 0, Gravity.CENTER);
        searchInput = (EditText) findViewById(R.id.searchLocation);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased with the default locale before filtering; clearing the
                // field with the button also fires this listener, with an empty string.
                contactAdapter.getFilter().filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInput.setText("");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh load on each resume picks up contact changes made while the screen was away; the
        // input stays hidden until that load's onPostExecute.
        searchInput.setVisibility(View.GONE);
        new LoadContactsTask().execute();
    }

    class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the background thread and read in onPostExecute, which runs after doInBackground
         * returns.
         */
        boolean loadFailed;

        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
            // Emptied on the main thread before the background read begins.
            contacts.removeAll(contacts);
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // If loading throws, contacts keeps the list emptied in onPreExecute, the adapter
                // shows nothing, and onPostExecute says the contacts could not be read.
                contacts = loadContacts();
            } catch (Exception e) {
                e.printStackTrace();
                loadFailed = true;
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each load builds a new adapter over contacts and attaches it, replacing the previous
            // one.
            contactAdapter = new ContactsAdapter(CCContactActivity.this, contacts);
            if (loadFailed) {
                Toast.makeText(CCContactActivity.this, "Contacts could not be read !", Toast.LENGTH_SHORT).show();
            }
            searchInput.setVisibility(View.VISIBLE);
            contactRecycler.setAdapter(contactAdapter);
            loadingBar.setVisibility(View.GONE);
            // The search row and input are revealed only after the adapter is set, since the text
            // listener calls into it.
            searchLayout.setVisibility(View.VISIBLE);
        }
    }
}
