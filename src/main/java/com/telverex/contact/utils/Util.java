/*
 * Loads the device's phone contacts into a caller-supplied list, one bean per phone number. Each
 * bean gets pinyin forms of the display name and an index letter, and the list is then sorted so A
 * to Z come before "#". A listener stored in a static field receives progress after each added
 * bean and a final call with the list. getContactData must therefore set that field before
 * getContactById runs, and overlapping loads share it. A separate helper inserts 500 dummy
 * contacts.
 */
package com.telverex.contact.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.promeg.pinyinhelper.Pinyin;
import com.telverex.contact.bean.ContactsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @desc: 工具类
 */
public class Util {

    private static int count;
    /**
     * Set from the count of Phone rows and passed to the listener as the progress total. It can
     * exceed the final list size because blank numbers are skipped.
     */
    private static int contractSize;//联系人数量
    // 当联系人加载完成时，通过这个接口，将联系人的列表数量传递给外部的监听
    private static OnRefreshListSizeListener mOnRefreshListSize;

    //A~Z的定义
    private static String indexStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * @desc 获取联系人数据
     *
     */
    public static void getContactData(Context context, ArrayList<ContactsBean> contacts, OnRefreshListSizeListener onRefreshListSize) {
        // This must be assigned before the loop, because getContactById reports through the static
        // field rather than a parameter.
        mOnRefreshListSize = onRefreshListSize;

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursorcount = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        contractSize = cursorcount.getCount();
        //1获取手机联系人,, ContactsContract.Contacts类中存储了联系人信息
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Each contact row appends zero or more beans, one per phone number.
            while (cursor.moveToNext()) {
                //姓名
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // 获取他的ID -> RawContacts, 然后使用这个ID获取联系人电话列表
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                getContactById(contentResolver, contactId, contactName, contacts);
            }
            cursor.close();
            // Sorting runs once after all beans are added and covers the whole caller list,
            // including entries that were already in it.
            Collections.sort(contacts, new SortByPinyin());
        } else {
            // This runs on the loader thread, which has no looper, so the toast is shown from the
            // main thread and onRefreshFinish below follows at once.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, "未获得读取联系人权限 或 未获得联系人数据", Toast.LENGTH_SHORT).show());
        }
        // This is reached in both branches, so the listener always gets the list. When no contacts
        // were read, the list is returned unchanged and unsorted.
        mOnRefreshListSize.onRefreshFinish(contacts);
    }

    /**
     * @desc 获取联系人电话
     */
    private static void getContactById(ContentResolver contentResolver, String contactId, String contactName, ArrayList<ContactsBean> contacts) {

        // A contact with an empty id adds nothing and reports no progress.
        if (!TextUtils.isEmpty(contactId)) {
            Log.d("Util", "UtilcontactIda.size():" + contacts.size());
            // The id is concatenated directly into the selection, matching the number rows whose
            // CONTACT_ID equals it.
            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phoneCursor == null) return;

            // A contact with two numbers yields two beans with the same name and id.
            while (phoneCursor.moveToNext()) {
                ContactsBean contactBean = new ContactsBean();

                contactBean.setName(contactName);
                contactBean.setContactId(contactId);
                // An empty name skips pinyin building, leaving the pinyin fields unset, and files
                // the bean under "#".
                if (!TextUtils.isEmpty(contactBean.getName())) {
                    getPinyinList(contactBean);
                } else {
                    contactBean.setPinyinFirst("#");
                }
                // 电话 判空 去掉 符号
                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        .trim().replaceAll("\\s*", "")
                        .replaceAll("-", "")
                        .replaceAll("_", "")
                        .replace("+86", "");
                // The chain above turns "+86 138-0013_8000" into "13800138000". A number that is
                // blank after this cleanup drops the already-built bean without any progress
                // report.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }

                contactBean.getNumberList().add(number);
                contacts.add(contactBean);
                // The size passed includes any entries the list held before loading.
                mOnRefreshListSize.onRefreshListSize(contacts.size(), contractSize);
            }
            phoneCursor.close();

        }
    }

    /**
     * 获取联系人的拼音，供查询用的
     *
     * @param bean
     */
    private static void getPinyinList(ContactsBean bean) {
        // For "张三" this yields per-character entries "ZHANG" and "SAN", a full string of
        // "ZHANGSAN", initials of "ZS" and an index letter of "Z".
        StringBuffer nameAllPY = new StringBuffer();
        StringBuffer simplePY = new StringBuffer();
        String name = bean.getName();
        for (int i = 0; i < name.length(); i++) {
            //每个字及其所对应的拼音
            StringBuffer namePY = new StringBuffer();
            String pin = name.charAt(i) + "";
            // Here pin always holds exactly one character, so this inner loop runs once.
            for (int j = 0; j < pin.length(); j++) {
                String pinyin = Pinyin.toPinyin(pin.charAt(j)).toUpperCase();
                namePY.append(pinyin);
                simplePY.append(pinyin.charAt(0));
                nameAllPY.append(pinyin);
            }
            // 姓名
            bean.getNamePinyinList().add(namePY.toString());
        }

        bean.setNamePinYin(nameAllPY.toString());
        bean.setMatchPin(simplePY.toString());

        // Because the pinyin is uppercased, a Latin name such as "bob" files under "B", while a
        // leading digit or symbol falls to "#".
        String tmp = bean.getNamePinYin().charAt(0) + "";
        // 判断是否是正常数据 那就是否包含A-Z才行
        if (indexStr.contains(tmp)) {
            bean.setPinyinFirst(tmp);
        } else {
            bean.setPinyinFirst("#");
        }
    }

    /**
     * 将字符转换为拼音
     *
     * @param
     * @return
     */
    public static String transformPinYin(String chineses) {
        // This is the same per-character uppercase conversion as the full-name pinyin, without the
        // per-character list. An empty input returns "".
        StringBuffer engs = new StringBuffer();
        for (int i = 0; i < chineses.length(); i++) {
            engs.append(Pinyin.toPinyin(chineses.charAt(i)).toUpperCase());
        }
        return engs.toString();
    }

    /**
     * 添加测试联系人
     */
    public static void testAddContacts(Context context) {
        for (int i = 0; i < 500; i++) {
            ContentValues values = new ContentValues();
            // Inserting empty values creates a raw contact. The id parsed from the returned URI
            // links the name and phone rows below to it.
            Uri rawContactUri = context.getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), values);
            long rawContactId = ContentUris.parseId(rawContactUri);

            //插入姓名
            Uri uri = Uri.parse("content://com.android.contacts/data");
            // The ContentValues object is reused, so it is cleared after each insert to keep name
            // columns out of the phone row.
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            //插入data表的行
            values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, "tester+" + i);
            values.put(StructuredName.DISPLAY_NAME, "xtester+" + i);
            context.getContentResolver().insert(uri, values);
            values.clear();
            //插入data表的行   数据2   手机
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            // Type 2 is Phone.TYPE_MOBILE.
            values.put(Phone.TYPE, "2");
            values.put(Phone.NUMBER, "87654321");
            context.getContentResolver().insert(uri, values);

            values.clear();
        }
    }

    // 对联系人排序的类
    static class SortByPinyin implements Comparator {
        @Override
        public int compare(Object objectLeft, Object objectRight) {
            // "#" beans compare greater and sort after the letters; two "#" beans compare equal.
            // Beans with the same letter keep their query order because Collections.sort is stable.
            ContactsBean beanLeft = (ContactsBean) objectLeft;
            ContactsBean beanRight = (ContactsBean) objectRight;
            // 根据拼音首字母Str做字典排序
            if ("#".equals(beanLeft.getPinyinFirst()))
                return "#".equals(beanRight.getPinyinFirst()) ? 0 : 1;
            if ("#".equals(beanRight.getPinyinFirst()))
                return -1;
            // Index letters are single uppercase characters, so compareTo orders them
            // alphabetically: "B" before "Z".
            return beanLeft.getPinyinFirst().compareTo(beanRight.getPinyinFirst());
        }
    }

    /**
     * 接口：刷新所有联系人列表
     */
    public interface OnRefreshListSizeListener {
        /**
         * Receives the current list size and the Phone row total after each added bean.
         */
        void onRefreshListSize(int size, int contractSize);
        /**
         * Receives the same list object that was passed to getContactData.
         */
        void onRefreshFinish(ArrayList<ContactsBean> contacts);
    }

}
