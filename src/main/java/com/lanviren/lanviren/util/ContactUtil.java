/*
 * Reads the name and number of every phone entry in the device contacts, keeping only digits in
 * each number.
 */
package com.lanviren.lanviren.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lanviren.lanviren.activity.home.entity.PhoneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactUtil {

    /**
     * 每个号码一条，号码只留数字并去掉国家码 86，与服务端保存的手机号格式一致
     */
    public static List<PhoneEntity> getContactsInfos(Context context) {
        List<PhoneEntity> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Example: "+86 123-4567-8901" keeps only its digits, "8612345678901", which is 13
                // long. The 86 prefix is then dropped below, leaving "12345678901". A null number
                // becomes "".
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("\\D", "");
                if (phone.startsWith("0086")) {
                    phone = phone.substring(4);
                } else if (phone.startsWith("86") && phone.length() == 13) {
                    phone = phone.substring(2);
                }
                // Entries with no digits at all are skipped.
                if (!phone.isEmpty()) {
                    list.add(new PhoneEntity(cursor.getString(0), phone));
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
