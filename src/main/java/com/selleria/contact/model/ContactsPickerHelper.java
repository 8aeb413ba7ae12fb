/*
 * Turns the contacts provider's e-mail rows into ContactsInfo objects and reads a contact's photo
 * stream into a byte array. getContactsListObservable wraps the blocking query, so a caller picks
 * the thread by where it subscribes. getPhotoByte is then called per entry with the contact id
 * that query stored. A contact with several addresses yields several entries sharing one contact
 * id, so its photo is read once per entry.
 */
package com.selleria.contact.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads the phone's contacts that have an e-mail address (one entry per address, the address in
 * phone) and their photos.
 */
public class ContactsPickerHelper {

    /**
     * Emits the list once, sorted by name; the query runs on the subscribing thread.
     */
    public static Observable<List<ContactsInfo>> getContactsListObservable(final Context context) {
        // fromCallable defers the query until subscription, so each subscriber gets a fresh read,
        // and an exception thrown by the query reaches onError.
        return Observable.fromCallable(new Callable<List<ContactsInfo>>() {
            @Override
            public List<ContactsInfo> call() {
                return getContactsList(context);
            }
        });
    }

    private static List<ContactsInfo> getContactsList(Context context) {
        List<ContactsInfo> list = new ArrayList<ContactsInfo>();
        ContentResolver resolver = context.getContentResolver();
        // The projection order fixes the column indexes used below: 0 is the contact id, 1 the
        // display name and 2 the address.
        Cursor cursor = resolver.query(Email.CONTENT_URI,
                new String[]{Email.CONTACT_ID, Email.DISPLAY_NAME_PRIMARY, Email.ADDRESS},
                null, null, Email.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");
        // The resolver can return a null cursor; that gives an empty list rather than an error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String address = cursor.getString(2);
                if (address == null || address.trim().length() == 0) {
                    continue;
                }
                ContactsInfo info = new ContactsInfo();
                info.setContactId(cursor.getString(0));
                String name = cursor.getString(1);
                // A contact without a display name is listed under its address, so name is never
                // null here.
                info.setName(name == null ? address : name);
                info.setPhone(address);
                list.add(info);
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * The contact's photo as bytes, or null when it has none or the id is not a contact id.
     */
    public static byte[] getPhotoByte(Context context, String contactId) {
        InputStream in = null;
        try {
            // Long.parseLong throws on a null or non-numeric id; the catch below turns that into
            // null.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the stream in 4096-byte chunks until read returns -1 at its end.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
