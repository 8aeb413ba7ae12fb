/*
 * Loads contacts off the main thread through ContactsPickerHelper and turns them into header and
 * contact rows in a RecyclerView adapter. The ticked contacts are kept in selectedList, which both
 * the row clicks and the Done button use. A click goes through the onSelectDone callback to the
 * activity, which toggles membership; the row then reads the list again to set its checkbox.
 * Headers follow the order the helper delivers: one is added whenever a contact's section differs
 * from the one before it.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.tinycalendar.R;
import com.selleria.contact.model.ContactsInfo;
import com.selleria.contact.model.ContactsPickerHelper;
import com.selleria.contact.model.onSelectDone;
import com.selleria.contact.pinnedheader.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the contacts that have an e-mail address, under a header per first letter, and lets the
 * user tick several (CHOOSE_MODE 4). Done returns them as "outputList", an ArrayList of
 * ContactsInfo; back returns nothing.
 */
public class ContactSelectorActivity extends Activity implements onSelectDone {

    /**
     * Keeps the order of ticking. contains and remove use ContactsInfo.equals, so two equal
     * contact objects count as one entry.
     */
    private final ArrayList<ContactsInfo> selectedList = new ArrayList<ContactsInfo>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_selector);
        RecyclerView recyclerView = findViewById(R.id.contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.contact_back).setOnClickListener(v -> finish());
        findViewById(R.id.contact_done).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("outputList", selectedList);
            setResult(RESULT_OK, intent);
            finish();
        });
        // The contact query runs on the computation scheduler, and results come back on the main
        // thread, where the adapter may be touched. Each onNext replaces all rows.
        ContactsPickerHelper.getContactsListObservable(this)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ContactsInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only logs, so the list stays empty and Done returns an
                        // empty selection.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<ContactsInfo> contactsInfos) {
                        adapter.setContacts(contactsInfos);
                    }
                });
    }

    /**
     * A tap on a contact adds it to the selection, or removes it when it is already there.
     */
    @Override
    public void setSelectDone(ContactsInfo contact) {
        if (selectedList.contains(contact)) {
            selectedList.remove(contact);
        } else {
            selectedList.add(contact);
        }
    }

    private static String sectionOf(ContactsInfo info) {
        String name = info.getName();
        // Empty names and names starting with a digit or symbol go under "#". For example, "3M"
        // and "" fall under "#", while "émile" falls under "É".
        if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    private class ContactAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_CONTACT = 1;

        // Each row is a section letter (String) or a contact (ContactsInfo).
        private final List<Object> rows = new ArrayList<Object>();
        private final onSelectDone listener;

        ContactAdapter(onSelectDone listener) {
            this.listener = listener;
        }

        void setContacts(List<ContactsInfo> contacts) {
            // For example, contacts Adam, Alice, Bob give the rows A, Adam, Alice, B, Bob. An
            // unsorted Adam, Bob, Alice would give A, Adam, B, Bob, A, Alice.
            rows.clear();
            String section = null;
            for (ContactsInfo info : contacts) {
                String s = sectionOf(info);
                if (!s.equals(section)) {
                    section = s;
                    rows.add(s);
                }
                rows.add(info);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isPinnedPosition(int position) {
            return getItemViewType(position) == TYPE_HEADER;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's class decides its type, so rows must hold only Strings and ContactsInfo
            // objects.
            return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_CONTACT;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses. Views
                // are looked up by id at bind time rather than held in the holder.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.contact_selector_header, parent, false)) {
                };
            }
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.contact_selector_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView.findViewById(R.id.contact_header)).setText((String) row);
                return;
            }
            final ContactsInfo info = (ContactsInfo) row;
            ((TextView) holder.itemView.findViewById(R.id.contact_name)).setText(info.getName());
            ((TextView) holder.itemView.findViewById(R.id.contact_email)).setText(info.getPhone());
            final CheckBox check = holder.itemView.findViewById(R.id.contact_check);
            // The checked state is worked out from selectedList on every bind, so a recycled view
            // never keeps the tick of the contact it showed before.
            check.setChecked(selectedList.contains(info));
            // The whole row is the click target. After the toggle the box is set from the list
            // rather than flipped, so it always matches the selection.
            holder.itemView.setOnClickListener(v -> {
                listener.setSelectDone(info);
                check.setChecked(selectedList.contains(info));
            });
        }
    }
}
