/*
 * Starts the contacts screen on a fake address book and checks the list the adapter builds, its
 * name search, and the block toggle on each row. Rows are read by binding fresh view holders, so
 * every check sees what the adapter would show for that position now.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrora.screentheme.adapter.ContactsAdapter;
import com.velrora.screentheme.constants.ScreenKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContactsScreenTest {

    private CCContactActivity activity;
    private ContactsAdapter adapter;

    @Before
    public void openWithDeviceContacts() {
        // Six contacts chosen to hit each rule: a lowercase name, a name led by a digit, a
        // repeated name, a contact with no number, and numbers with spaces or a dash.
        TestSupport.installContacts(
                new String[]{"1", "bob", "555 0101"},
                new String[]{"2", "Alice", "555-0100"},
                new String[]{"3", "7 Eleven", "555 0107"},
                new String[]{"4", "Alice", "555 0199"},
                new String[]{"5", "Carl", null},
                new String[]{"6", "Anna", "555 0102"});
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(CCContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        adapter = (ContactsAdapter) ((RecyclerView) activity.findViewById(R.id.rcv2)).getAdapter();
    }

    /**
     * Makes and binds a holder with a throwaway parent, independent of the recycler's laid-out
     * rows.
     */
    private ContactsAdapter.ContactViewHolder bind(int position) {
        ContactsAdapter.ContactViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /** "name|header" for each shown row; header is the section letter, or "" when the row continues a section. */
    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = bind(i).itemView;
            String header = row.findViewById(R.id.emojiDevider).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.textPostion)).getText().toString() : "";
            rows.append(((TextView) row.findViewById(R.id.contactName)).getText()).append('|').append(header).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void contactsWithNumbersLoadSortedOnePerNameUnderInitials() {
        // Carl drops for having no number and the second Alice for repeating a name; the digit-led
        // name sorts first under #, bob files under B though lowercase, and Anna shows no header
        // because it continues A.
        assertEquals("7 Eleven|# Alice|A Anna| bob|B", rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
    }

    @Test
    public void searchFiltersByNameAndClearRestoresAll() throws Exception {
        EditText search = activity.findViewById(R.id.searchLocation);
        search.setText("AN");
        // Filtering completes after the text change, so the test waits for the count: only Anna
        // contains "an" regardless of case.
        TestSupport.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("Anna|A", rows());

        activity.findViewById(R.id.clearSearch).performClick();
        TestSupport.waitFor(() -> adapter.getItemCount() == 4);
        assertEquals("", search.getText().toString());

        // On a device the filtering half runs on its own thread, and only the result, posted back
        // to the main thread, may change what the list shows.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "an"));
        // Still four: calling performFiltering alone must not touch the list.
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void blockThisBlocksThenUnblocksTheNumber() {
        ImageView block = bind(2).itemView.findViewById(R.id.blockThis);
        assertEquals(R.drawable.unblock, TestSupport.imageResource(block));

        block.performClick();
        // Anna's number 555 0102 is stored with its space removed, as 5550102, the form the call
        // receiver looks up.
        assertEquals(ScreenKeys.blockNumberKey, TestSupport.prefs().getString("5550102", null));
        assertEquals(R.drawable.blocke, TestSupport.imageResource(block));
        // A freshly bound row shows the blocked image too, so the state is read back on binding
        // rather than held in the clicked view.
        assertEquals(R.drawable.blocke, TestSupport.imageResource(bind(2).itemView.findViewById(R.id.blockThis)));

        block.performClick();
        assertEquals(ScreenKeys.unblockNumberKey, TestSupport.prefs().getString("5550102", null));
        assertEquals(R.drawable.unblock, TestSupport.imageResource(block));
    }
}
