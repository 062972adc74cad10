package com.telverex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telverex.R;
import com.telverex.contact.bean.ContactsBean;
import com.telverex.contact.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Picking people from the phone's contacts: found by number or by the initials of their pinyin. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

    /** The phone's contact store (the host's part): a few people, one number each. */
    public static class PhoneContacts extends ContentProvider {
        static final String[][] PEOPLE = {
                {"1", "张伟", "138 0013 8000"},
                {"2", "李娜", "139-0013-9000"},
                {"3", "Alice", "+8615000000000"},
                {"4", "王芳", "137 0000 0001"},
                {"5", "123", "110"},
                {"6", "刘洋", "136 0000 0002"},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                for (String[] p : PEOPLE) cursor.addRow(new Object[]{p[0], p[1]});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] p : PEOPLE) {
                if (selection == null || selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + p[0])) {
                    cursor.addRow(new Object[]{p[0], p[2]});
                }
            }
            return cursor;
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

    /** A phone with nobody in its contacts. */
    public static class NoContacts extends PhoneContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
        }
    }

    /** A phone with 32 contacts: every other one is named by digits, which sort under "#". */
    public static class DigitNames extends PhoneContacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (int i = 0; i < 32; i++) {
                if (selection == null || selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + i)) {
                    cursor.addRow(new Object[]{i, i % 2 == 0 ? "1" + i : "Alice", "1380000" + i});
                }
            }
            return cursor;
        }
    }

    private PhoneContactsActivity activity;
    private RecyclerView list;

    @Before
    public void openContacts() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
        list = activity.findViewById(R.id.rvContacts);
        waitForRows(list);
    }

    /** The contacts load on a worker thread and arrive on the main thread. */
    private static void waitForRows(RecyclerView rows) throws InterruptedException {
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchMatchesNumbersAndPinyinInitials() {
        EditText search = activity.findViewById(R.id.mEtSearch);
        // separators and the country code are stripped from the numbers
        search.setText("15000");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("ly");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(PhoneContacts.PEOPLE.length, list.getAdapter().getItemCount());
    }

    @Test
    public void manyDigitNamedContactsAllShow() throws Exception {
        Robolectric.setupContentProvider(DigitNames.class, ContactsContract.AUTHORITY);
        PhoneContactsActivity screen = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
        RecyclerView people = screen.findViewById(R.id.rvContacts);
        waitForRows(people);
        assertEquals(32, people.getAdapter().getItemCount());
    }

    @Test
    public void noContactsStillFinishesLoading() throws Exception {
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        CountDownLatch finished = new CountDownLatch(1);
        // loaded on a worker thread, as the screen does
        Thread loader = new Thread(() -> Util.getContactData(activity, new ArrayList<>(), new Util.OnRefreshListSizeListener() {
            @Override
            public void onRefreshListSize(int size, int contractSize) {
            }

            @Override
            public void onRefreshFinish(ArrayList<ContactsBean> contacts) {
                finished.countDown();
            }
        }));
        loader.setDaemon(true);
        loader.start();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
