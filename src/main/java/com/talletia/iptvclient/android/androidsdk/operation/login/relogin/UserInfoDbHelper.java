/*
 * Stores remembered logins in a single SQLite table of user name, password and login time, behind
 * the UserStore interface. saveUser looks the name up through convertToUsers, then updates the
 * newest matching row or inserts a new one. setLoginCount trims the table to the most recent
 * entries. Each method opens its own database handle and closes it before returning. Login times
 * are stored as text, so "most recent" means highest in text order.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.login.bean.User;
import com.talletia.iptvclient.android.androidsdk.operation.login.UserStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoDbHelper extends SQLiteOpenHelper implements UserStore {

    private static final String DB_NAME         = "IPTVCLIENT_ANDROID";

    private static final String TABLE_NAME      = "userinfo";
    private static final String ID_COLUMN               = "_id";
    private static final String USER_NAME_COLUMN        = "userName";
    private static final String PASSWORD_COLUMN         = "passwd";
    private static final String LOGIN_TIME_COLUMN       = "loginTime";

    public UserInfoDbHelper(Context context) {
        // Schema version 1; onCreate runs once, when the database file is first made.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds: Create table userinfo(_id integer primary key autoincrement,userName text
        // ,passwd text ,loginTime text);
        StringBuilder sql = new StringBuilder();
        sql.append("Create table ");
        sql.append(TABLE_NAME);
        sql.append("(");
        sql.append(ID_COLUMN);
        sql.append(" integer primary key autoincrement,");
        sql.append(USER_NAME_COLUMN);
        sql.append(" text ,");
        sql.append(PASSWORD_COLUMN);
        sql.append(" text ,");
        sql.append(LOGIN_TIME_COLUMN);
        sql.append(" text");
        sql.append(");");
        LogEx.d("AndroidSDK", "create table sql:" + sql.toString());
        db.execSQL(sql.toString());
    }

    /**
     * No migration steps exist, so a version change would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void setLoginCount(int count) {
        SQLiteDatabase db = getWritableDatabase();
        // Keeps the count rows with the latest loginTime and deletes the rest; e.g. count 3 with 5
        // rows deletes the 2 oldest. Count 0 deletes every row, and a negative count, which SQLite
        // treats as no limit, deletes none.
        db.delete(TABLE_NAME, ID_COLUMN+" not in (select "+ID_COLUMN+" from "+TABLE_NAME+" order by "+LOGIN_TIME_COLUMN+" desc limit ?)",
                new String[]{Integer.toString(count)});
        db.close();
    }

    @Override
    public void saveUser(User user) {
        Map<String, String> args = new HashMap<String, String>();
        args.put(USER_NAME_COLUMN, user.getUserName());
        // Matches by user name only; convertToUsers closes its handle before insert or update
        // opens a new one.
        List<User> users = convertToUsers(args);
        if(users.isEmpty()) {
            insertUser(user);
        } else {
            // With several rows for the name, only the newest by loginTime is updated.
            user.setId(users.get(0).getId());
            updateUser(user);
        }
    }

    private long insertUser(User user) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_NAME_COLUMN, user.getUserName());
        values.put(PASSWORD_COLUMN, user.getPasswd());
        values.put(LOGIN_TIME_COLUMN, user.getLoginTime());
        // insert returns the new row id, or -1 if the insert failed.
        long id = db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }

    private void updateUser(User user) {
        SQLiteDatabase db = getWritableDatabase();

        String  where = ID_COLUMN + "=?";
        // Relies on the id that saveUser copied from the existing row.
        String[] whereValues = new String[]{Integer.toString(user.getId())};

        ContentValues values = new ContentValues();
        values.put(USER_NAME_COLUMN, user.getUserName());
        values.put(PASSWORD_COLUMN, user.getPasswd());
        values.put(LOGIN_TIME_COLUMN, user.getLoginTime());
        db.update(TABLE_NAME, values, where, whereValues);
        db.close();
    }

    @Override
    public List<User> convertToUsers(Map<String, String> args) {
        List<User> users = new ArrayList<User>();
        // The 1=1 prefix lets each filter be appended with "and"; e.g. {userName=a} gives " 1=1
        // and userName=? " with a bound. Keys go into the SQL as column names, while values are
        // bound as arguments.
        StringBuffer whereSb = new StringBuffer(" 1=1 ");
        String[] whereArgs = null;
        SQLiteDatabase db = getReadableDatabase();
        // Null or empty args leave the clause as 1=1, returning all rows.
        if(null != args && !args.isEmpty()) {
            int i = 0;
            whereArgs = new String[args.size()];
            for(Map.Entry<String, String> entry : args.entrySet()) {
                whereSb.append(" and ").append(entry.getKey()).append("=? ");
                whereArgs[i++] = entry.getValue();
            }
        }
        // Rows come newest first by loginTime text.
        Cursor cursor = db.query(TABLE_NAME, null, whereSb.toString(), whereArgs, null, null, LOGIN_TIME_COLUMN+" desc");
        while (cursor.moveToNext()) {
            User user = new User();
            user.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
            user.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME_COLUMN)));
            user.setPasswd(cursor.getString(cursor.getColumnIndex(PASSWORD_COLUMN)));
            user.setLoginTime(cursor.getString(cursor.getColumnIndex(LOGIN_TIME_COLUMN)));
            users.add(user);
        }
        cursor.close();
        db.close();
        return users;
    }
}
