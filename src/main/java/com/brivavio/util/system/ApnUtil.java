/*
 * Manages APN entries by reading and writing the telephony carriers content provider. addAPN
 * builds a row from an Apn object plus the SIM operator code. If apnExists finds a row with the
 * same apn value, addAPN updates that row. Otherwise it inserts a new row and makes it preferred
 * through setDefaultApn, which writes the row's _id to the preferapn URI. getAPNList maps every
 * row to an Apn, and the delete methods remove rows by apn value or all rows at once.
 */
package com.brivavio.util.system;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApnUtil {
    private static final String LOG_TAG = "ApnUtil";
    private static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Returns the SIM operator code, MCC followed by MNC; addAPN reads it before building any row.
     */
    private static String getSIMNumeric(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * addAPN
     *
     * @param context
     * @param apn
     * @return
     */
    public static boolean addAPN(Context context, Apn apn) {
        String numeric = getSIMNumeric(context);
        Log.i("NUMERIC", numeric);
        // The first three characters are the MCC, so a shorter or null code cannot be split and
        // nothing is written.
        if (numeric == null || numeric.length() < 3) {
            Log.e(LOG_TAG, "addAPN: 没有sim卡，不设置apn");
            return false;
        }

        Log.i(LOG_TAG, "addAPN: 参数");
        boolean configured = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("apn", apn.getApn());
        values.put("authtype", apn.getApnType());
        values.put("current", "1");
        try {
            // Splits the operator code; for example "12345" gives mcc "123" and mnc "45". If
            // either substring throws, mcc and mnc come from the Apn argument, while the numeric
            // column below still takes the SIM code.
            values.put("mcc", numeric.substring(0, 3));
            values.put("mnc", numeric.substring(3));
        } catch (Exception e) {
            Log.e(LOG_TAG, "获取mcc，mnc异常。此时以服务器下发为准");
            values.put("mcc", apn.getMcc());
            values.put("mnc", apn.getMnc());
        }
        values.put("mmsc", apn.getMmsc());
        values.put("mmsport", apn.getMmsPort());
        values.put("mmsproxy", apn.getMmsAgent());
        values.put("name", apn.getName());
        values.put("numeric", numeric);
        values.put("password", apn.getPassword());
        values.put("port", apn.getPort());
        values.put("proxy", apn.getAgent());
        values.put("server", apn.getServer());
        values.put("type", apn.getApnType());
        values.put("user", apn.getUsername());
        values.put("mvno_type", apn.getMvnoType());
        values.put("mvno_match_data", apn.getMvnoValue());

        Cursor c = null;
        try {
            // 修改apn
            if (apnExists(context, apn.getApn())) {
                Log.i(LOG_TAG, "addAPN: apnExists");
                String sql = "apn=?";
                int update = resolver.update(APN_LIST_URI, values, sql,
                        new String[] { String.valueOf(apn.getApn()) });
                if (update > 0) {
                    configured = true;
                }
            }
            else {
                Log.i(LOG_TAG, "addAPN: newRow");
                // 添加新的apn
                Uri newRow = resolver.insert(APN_LIST_URI, values);
                if (newRow != null) {
                    Log.i(LOG_TAG, "addAPN: newRow != null");
                    c = resolver.query(newRow, new String[] { "_id" }, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        Log.i(LOG_TAG, "addAPN: c != null && c.moveToFirst()");
                        int i = c.getInt(c.getColumnIndex("_id"));// 获取新添加的apn的索引
                        configured = setDefaultApn(context, i);
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.getMessage());
        } finally {
            // Only the insert path opens this cursor, so it may still be null here.
            if (c != null) {
                c.close();
            }
        }
        return configured;
    }

    /**
     * 判断apn是否存在
     *
     * @param context
     * @param apnName
     * @return
     */
    public static boolean apnExists(Context context, String apnName) {
        boolean found = false;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor =
                resolver.query(APN_LIST_URI, new String[] { "_id" }, "apn=?",
                        new String[] { String.valueOf(apnName) }, null);
        // Found only when the first matching row has an _id above zero. The cursor is closed
        // whether or not a row matched.
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getInt(cursor.getColumnIndex("_id"));
            if (index > 0) {
                found = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * 设置默认apn
     *
     * @param context
     * @param id
     * @return 查询首选apn得到游标时为true
     */
    private static boolean setDefaultApn(Context context, int id) {
        boolean res = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The preferapn provider takes the chosen row id in its apn_id column.
        values.put("apn_id", Integer.valueOf(id));
        try {
            resolver.update(PREFERRED_APN_URI, values, null, null);
            // The filter is built by concatenating the id, so id 7 gives "_id=7".
            Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "name", "apn" }, "_id=" + id, null,
                    null);
            res = (c != null);
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return res;
    }

    /**
     * getAPNList
     *
     * @param context
     * @return
     */
    public static List<Apn> getAPNList(Context context) {
        // Queries every column of every row; a null cursor yields an empty list.
        Cursor cursor =
                context.getContentResolver().query(APN_LIST_URI, null, null, null, null);
        List<Apn> list = new ArrayList<Apn>();
        while (cursor != null && cursor.moveToNext()) {
            Apn apn = new Apn();
            apn.setName(cursor.getString(cursor.getColumnIndex("name")));
            String apnName = cursor.getString(cursor.getColumnIndex("apn"));
            // apn values are lowercased, so "Internet" becomes "internet"; null stays null. Only
            // name, apn, server, user and password are filled in.
            apn.setApn(apnName == null ? null : apnName.toLowerCase());
            apn.setServer(cursor.getString(cursor.getColumnIndex("server")));
            apn.setUsername(cursor.getString(cursor.getColumnIndex("user")));
            apn.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            list.add(apn);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 删除特定的apn
     *
     * @param apnName
     * @return
     */
    public static boolean apnDelete(CharSequence apnName, Context context) {
        boolean result = false;
        String sql = "apn=?";
        ContentResolver resolver = context.getContentResolver();
        // String.valueOf turns a null name into the text "null", so the delete does not throw and
        // only removes rows whose apn is literally that text. Returns true when one or more rows
        // were deleted.
        int delete = resolver.delete(APN_LIST_URI, sql, new String[] { String.valueOf(apnName) });
        if (delete > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 删除所有的apn
     *
     * @param context
     */
    public static void apnDeleteAll(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A null selection deletes every row in the carriers table; the deleted count is
        // discarded.
        resolver.delete(APN_LIST_URI, null, null);
    }

    /**
     * 也可以指定某一个Apn删除
     *
     * @param context
     * @param apnName
     * @return
     */
    public static boolean apnDelete(Context context, String apnName) {
        boolean found = false;
        // Uses the same selection and null handling as the CharSequence overload above.
        int delete = context.getContentResolver().delete(APN_LIST_URI, "apn=?",
                new String[] { String.valueOf(apnName) });
        if (delete > 0) {
            found = true;
        }
        return found;
    }

}
