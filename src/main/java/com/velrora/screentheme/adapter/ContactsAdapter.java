/*
 * Lists contacts in a RecyclerView sorted by name. Each contact has a letter header above the
 * first contact of its initial, a photo, and a button that marks its number as blocked or
 * unblocked in SharedPrefs. The constructor sorts the given list in place and flags section starts
 * with markSections. getFilter narrows the list by a case-insensitive name substring, and
 * publishResults runs markSections again on the result before refreshing. onBindViewHolder reads
 * those flags to show or hide the header, starts a ContactPhotoTask for the photo, and reads the
 * block state keyed by the number with spaces removed.
 */
package com.velrora.screentheme.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrora.screentheme.R;
import com.velrora.screentheme.constants.ScreenKeys;
import com.velrora.screentheme.model.ContactEntry;
import com.velrora.screentheme.screenpics.CCCircleablPicLooks;
import com.velrora.screentheme.util.LayoutHelper;
import com.velrora.screentheme.util.SharedPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> implements Filterable {
    Context context;
    /**
     * Full sorted list; every filter pass starts from this list.
     */
    ArrayList<ContactEntry> contacts;
    /**
     * The list currently shown. publishResults replaces it, and every bind and every block click
     * indexes into it by position.
     */
    ArrayList<ContactEntry> filteredContacts;
    SharedPrefs prefs;
    public ContactsAdapter(Context ctx, ArrayList<ContactEntry> contactList) {
        context = ctx;
        contacts = contactList;
        filteredContacts = contactList;
        prefs=new SharedPrefs(context);
        // Sorts the caller's own list rather than a copy, so the caller sees the new order. Case
        // is ignored, so "adam" and "Bob" sort as a, then B.
        Collections.sort(contactList, new Comparator<ContactEntry>() {
            @Override
            public int compare(ContactEntry o1, ContactEntry o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        // Flags are stored on the ContactEntry objects themselves, so the full list and any
        // filtered list share them. That is why publishResults recomputes them for whatever list
        // is shown.
        filteredContacts = markSections(filteredContacts);

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, not the full one, so the row count shrinks while a filter is
        // active.
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ContactEntry> shownList;
                // An empty query shows the full list again, and publishResults then restores that
                // list's section flags.
                if (charString.isEmpty()) {
                    shownList = contacts;
                } else {
                    ArrayList<ContactEntry> filteredList = new ArrayList<>();
                    for (ContactEntry row : contacts) {
                        // Matches a substring anywhere in the name, ignoring case, so "an" matches
                        // both "Anna" and "Dan".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // The shown list field is assigned only in publishResults, on the main
                    // thread that reads it.
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredContacts = (ArrayList<ContactEntry>) filterResults.values;
                // Flags must be recomputed because a contact that continued a group in the full
                // list may start one after filtering. For example, filtering Alan, Amy, Bob by
                // "my" leaves only Amy, which needs flag 0 to show its A header.
                filteredContacts = markSections(filteredContacts);
                notifyDataSetChanged();
            }
        };
    }
    // Flags each contact as starting a new initial-letter group (0) or continuing one (1);
    // names starting with a digit are grouped under "#".
    public  ArrayList<ContactEntry> markSections(ArrayList<ContactEntry> results){
        // Starts empty so the first contact always opens a section, since no one-character letter
        // or "#" equals "".
        String previousLetter="";
       ArrayList<ContactEntry> newResults=new ArrayList<>();
        int resultsSize = results.size();
        for (int i = 0; i < resultsSize; i++) {
            ContactEntry c= results.get(i);
            // Only the first character counts, and upper-casing puts "anna" and "Alan" in the same
            // A group.
            String letter = String.valueOf(c.getName().charAt(0)).toUpperCase();
            try {
                // A leading digit parses, so names such as "1Stop" and "9Lives" both join the
                // single "#" group. Any other character throws NumberFormatException and is
                // grouped in the catch block.
                int letterInt = Integer.parseInt(letter);
                if(letterInt == -1 ) {
                    if (TextUtils.equals(previousLetter, letter)) {
                        results.get(i).setSectionFlag(1);
                    } else {
                        results.get(i).setSectionFlag(0);
                        previousLetter = letter;
                    }
                }else{
                    if (TextUtils.equals(previousLetter, "#")) {
                        results.get(i).setSectionFlag(1);
                    } else {
                        results.get(i).setSectionFlag(0);
                        previousLetter = "#";
                    }
                }
            }catch(Exception e){
                // Letters and other non-digit characters land here and are grouped by the
                // upper-cased character itself.
                if (TextUtils.equals(previousLetter, letter)) {
                    results.get(i).setSectionFlag(1);
                } else {
                    results.get(i).setSectionFlag(0);
                    previousLetter = letter;
                }
            }
            // The returned list is new but holds the same entries, so the flags set above also
            // show in the list that was passed in.
            newResults.add(c);
        }
        return newResults;
    }
    /**
     * Binds one row: sizes its parts, starts the photo load, shows the letter header only on
     * section starts, and sets the block icon from the saved state.
     */
    @Override
    @SuppressLint({"WrongConstant", "RecyclerView"})
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        String name=null;
        String number= null;
        String letter = null;
        try {
            name = filteredContacts.get(position).getName();
            number = filteredContacts.get(position).getNumber();
            int sectionFlag=filteredContacts.get(position).getSectionFlag();
            letter =   String.valueOf(name.substring(0,1));
            new LayoutHelper(context).setLinearMargins(holder.dividerView, 48, 48, 0, 20, 0, 30, Gravity.LEFT);
            new LayoutHelper(context).setWeightedSize(holder.containerView, 178, 1080, Gravity.CENTER);
            new LayoutHelper(context).setLinearMargins(holder.photoView, 144, 144, 0, 0, 0, 30, Gravity.CENTER);
            new LayoutHelper(context).setLinearMargins(holder.blockButton, 110, 110, 0, 0, 30, 0, Gravity.CENTER);

            // Each bind starts a new background task. The photo arrives later through the listener
            // and is set on this holder's photo view.
            new ContactPhotoTask(context, filteredContacts.get(position).getContactId(), new ContactPhotoTask.OnPhotoLoadedListener() {
                @Override
                public void onPhotoLoaded(Bitmap photo) {
                    holder.photoView.setImageBitmap(photo);
                }
            }).execute();

            // A non-zero flag means the contact continues the previous contact's group, so the
            // header is hidden.
            if(sectionFlag != 0){
                holder.dividerView.setVisibility(View.GONE);
            }else{
                try{
                    // Uses the same digit test as markSections: a leading digit shows "#", and
                    // anything else shows its own upper-cased character.
                    int letterInt= Integer.parseInt(letter);

                        if(letterInt == -1 ) {
                            holder.dividerView.setVisibility(View.VISIBLE);
                            holder.positionView.setText( letter.toUpperCase());
                        }else{
                            holder.dividerView.setVisibility(View.VISIBLE);
                            holder.positionView.setText("#");
                        }

                }catch(Exception e){
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.positionView.setText(letter.toUpperCase());
                }
            }
        }catch(Exception e){
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.positionView.setText(letter.toUpperCase());
        }
        holder.nameView.setText(name);
        holder.numberView.setText(number);

        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again from the shown list at click time, with spaces removed,
                // so "555 0100" and "5550100" share one stored state.
                String numberKey=filteredContacts.get(position).getNumber().replaceAll(" ", "");
                // A number with no stored value counts as unblocked. Each click flips the stored
                // marker and the icon together.
                if(prefs.getString(numberKey,ScreenKeys.unblockNumberKey).equals(ScreenKeys.unblockNumberKey)){
                    prefs.putString(numberKey,ScreenKeys.blockNumberKey);
                    holder.blockButton.setImageResource(R.drawable.blocke);
                    System.out.println("EFGH Number : "+numberKey);
                }else{
                    prefs.putString(numberKey,ScreenKeys.unblockNumberKey);
                    holder.blockButton.setImageResource(R.drawable.unblock);
                }
            }
        });

        holder.numberView.setText(filteredContacts.get(position).getNumber());
        filteredContacts.get(position).getNumber();
        // The first icon uses the same space-free key as the click handler, so a state saved by a
        // click shows on the next bind.
        if(prefs.getString(number.replaceAll(" ", ""),ScreenKeys.unblockNumberKey).equals(ScreenKeys.unblockNumberKey)){
            holder.blockButton.setImageResource(R.drawable.unblock);
        }else{
            holder.blockButton.setImageResource(R.drawable.blocke);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row inflates the same layout; the per-position view type only keeps holders apart.
        return new ContactViewHolder(inflater.inflate(R.layout.cc_item_network, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, so RecyclerView reuses a holder only for the
        // position it was created for and never shares one between positions.
        return position;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, numberView ,positionView;
        CCCircleablPicLooks photoView;
        LinearLayout containerView;
        RelativeLayout dividerView;
        ImageView blockButton;
        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.contactName);
            numberView = itemView.findViewById(R.id.contactNumber);
            positionView =itemView.findViewById(R.id.textPostion);
            dividerView =itemView.findViewById(R.id.emojiDevider);
            photoView = itemView.findViewById(R.id.contactImage);
            containerView = itemView.findViewById(R.id.listContainer);
            blockButton = itemView.findViewById(R.id.blockThis);
        }
    }

    /**
     * Loads one contact's photo on a background thread and hands it to the listener on the main
     * thread in onPostExecute.
     */
    private static class ContactPhotoTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String contactId;
        Bitmap photo;
        OnPhotoLoadedListener listener;

        public ContactPhotoTask(Context ctx, String contactId, OnPhotoLoadedListener l) {
            this.contactId = contactId;
            this.context = ctx;
            this.listener = l;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            InputStream inputStream = null;
            ContentResolver cr = context.getContentResolver();
            // The default image is decoded first and kept when openContactPhotoInputStream returns
            // null because the contact has no photo.
            photo = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.def);
            try {
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,  Long.parseLong(contactId)));
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onPhotoLoaded(photo);
        }

        public interface OnPhotoLoadedListener {
            void onPhotoLoaded(Bitmap photo);
        }
    }
}
