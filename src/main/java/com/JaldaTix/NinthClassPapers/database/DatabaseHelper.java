/*
 * Manages a prepackaged SQLite database that is copied from the app's assets to the database path
 * and then used through SQLiteOpenHelper. prepareDatabase is the entry point. It first lets
 * upgradeIfNeeded compare a version saved in "my pref" with 3 and delete the database file when
 * the saved one is older. Then, if no file exists, it has the helper create one, closes it and
 * overwrites it with the asset. The other methods read the subjects table, per-subject page tables
 * named by the caller and fav_table, and write favorites and subject status.
 */
package com.JaldaTix.NinthClassPapers.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.JaldaTix.NinthClassPapers.model.Bookmark;
import com.JaldaTix.NinthClassPapers.model.PageEntry;
import com.JaldaTix.NinthClassPapers.model.PaperEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context = null;
    private SQLiteDatabase database;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public DatabaseHelper(Context c) {
        // Passing 3 makes SQLiteOpenHelper call onUpgrade when it opens a database whose stored
        // version is lower. This number and db_version in upgradeIfNeeded are kept in step.
        super(c, "nineclasspaperdb.db", null, 3);
        context = c;
        prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Copies the asset in 1024-byte chunks over whatever is at the database path. The loop ends
     * when read returns 0 or -1, and try-with-resources closes both streams even when a read or
     * write fails.
     */
    private void copyDatabase() throws IOException {
        try (OutputStream output = new FileOutputStream(context.getDatabasePath("nineclasspaperdb.db"));
             InputStream input = context.getResources().getAssets().open("nineclasspaperdb.db")) {
            byte[] buffer = new byte[1024];
            while (true) {
                int i = input.read(buffer);
                if (i <= 0)
                    break;
                output.write(buffer, 0, i);
            }
            output.flush();
        }
    }

    public int updateStatus(int status, int pageno) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("status", status);
        // The id is appended as an int, so the clause is always a plain number match. Returns the
        // number of rows changed, which is 0 when no subject has that id.
        int rows = db.update("subjects", cv, "id" + "=" + pageno, null);
        return rows;
    }

    public ArrayList<Bookmark> loadFavorites(String sname) {
        ArrayList<Bookmark> arrayList = new ArrayList<Bookmark>();
        SQLiteDatabase db = getReadableDatabase();

        // Columns are read by position: 0 is the id as text, 1 the page number and 2 the subject
        // name.
        Cursor cursor = db.rawQuery("Select * from fav_table where subject_name=? ", new String[]{sname});
        if (cursor.moveToFirst()) {
            do {
                Bookmark bookmark = new Bookmark();
                bookmark.setId(cursor.getString(0));
                bookmark.setPageNumber(cursor.getInt(1));
                bookmark.setSubjectName(cursor.getString(2));
                arrayList.add(bookmark);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;

    }

    public void deleteDatabaseFile() {
        File file = context.getDatabasePath("nineclasspaperdb.db");
        if (file.exists()) {
            file.delete();
            System.out.println("delete database file.");
        }
    }

    /**
     * True only when a file exists at the database path. It does not check that the file is a usable
     * database.
     */
    public boolean databaseExists() {
        File file = context.getDatabasePath("nineclasspaperdb.db");
        boolean b = false;
        try {
            b = file.exists();
        }
        catch (SQLiteException e) {
        }
        return b;
    }

    public void insertFavorite(Bookmark bookmark) {
        SQLiteDatabase db = getWritableDatabase();
        // Closing db afterwards closes the helper's shared connection; the next
        // getReadableDatabase or getWritableDatabase call opens it again.
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("page_no", bookmark.getPageNumber());
        values.put("subject_name", bookmark.getSubjectName());
        db.insert("fav_table", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * No tables are created here; the tables the queries use come from the asset copied by
     * prepareDatabase.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deletes the whole file instead of migrating it, so favorites and statuses saved in it
        // are lost and a fresh asset copy is expected to take its place.
        if (newVersion > oldVersion) {
            Log.v("Database Upgrade", "Database version higher than old.");
            deleteDatabaseFile();
        }
    }

    public void openDatabase() {
        // Stores the connection in the database field, which upgradeIfNeeded hands to onUpgrade;
        // the query methods use the helper's own connections instead.
        database = SQLiteDatabase.openDatabase(
                context.getDatabasePath("nineclasspaperdb.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void prepareDatabase() throws IOException {
        if (databaseExists()) {
            Log.v("DB Exists", "db exists");
        }
        // Also runs before the first copy, so lastDbVersion is saved with it and the next call
        // does not delete that copy and what was written to it since.
        upgradeIfNeeded();
        if (!databaseExists()) {
            // Having the helper create the file first makes the database directory exist before
            // copyDatabase opens its output stream there, and close releases the file before it is
            // overwritten.
            getReadableDatabase();
            try {
                close();
                copyDatabase();
                return;
            } catch (IOException e) {
                // Copy failures reach the caller as an Error rather than the declared IOException.
                throw new Error("Error copying database");
            }
        }
    }

    public void removeFavorite(String sname, int pageno) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every matching row, so duplicates from repeated insertFavorite calls are all
        // removed at once.
        db.delete("fav_table", "subject_name = ? AND page_no = ?", new String[]{sname, pageno + ""});
    }

    public Boolean isFavorite(String sname, int pos) {
        SQLiteDatabase db = getReadableDatabase();
        System.out.println("s_name==" + sname);
        System.out.println("pos==" + pos);
        Cursor cursor = db.rawQuery("Select * from fav_table where subject_name=? and page_no=?", new String[]{sname, pos + ""});
        int count = cursor.getCount();
        cursor.close();
        // A page counts as a favorite when at least one row matches the subject and page.
        if (count < 1) {
            return false;
        }
        return true;
    }

    public ArrayList<PageEntry> loadPages(String s_name) {
        ArrayList<PageEntry> arrayList = new ArrayList<PageEntry>();
        SQLiteDatabase db = getReadableDatabase();
        System.out.println("s_name==" + s_name);

        // s_name is used as the table name itself, not as a bound value. Column 0 is the id, 1 the
        // content name and 2 the page number.
        Cursor cursor = db.rawQuery("SELECT  * FROM " + s_name, null);
        if (cursor.moveToFirst()) {
            do {
                PageEntry pageEntry = new PageEntry();
                // Appending "" turns a null text column into the string "null" instead of null.
                pageEntry.setId(cursor.getInt(0) + "");
                pageEntry.setContentName(cursor.getString(1) + "");
                pageEntry.setPageNo(cursor.getString(2) + "");
                arrayList.add(pageEntry);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Columns are read by position: id, subject name, status, table name, total pages. A null
     * text column becomes "null".
     */
    public ArrayList<PaperEntry> loadSubjects() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from subjects", null);
        ArrayList<PaperEntry> arrayList = new ArrayList<PaperEntry>();
        if (cursor.moveToFirst()) {
            do {
                PaperEntry paperEntry = new PaperEntry();
                paperEntry.setId(cursor.getInt(0) + "");
                paperEntry.setSubjectName(cursor.getString(1) + "");
                paperEntry.setStatus(cursor.getString(2) + "");
                paperEntry.setTableName(cursor.getString(3) + "");
                paperEntry.setTotalPages(cursor.getString(4) + "");
                arrayList.add(paperEntry);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return arrayList;
    }

    public void upgradeIfNeeded() {
        prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        int db_version = 3;
        System.out.println("db_version==" + db_version);
        // Defaults to 1 when nothing is saved, and 1 is below 3, so on the first run any existing
        // file is deleted and 3 is recorded. Later runs then skip this branch until db_version is
        // raised.
        long lastDbVersion = prefs.getLong("lastDbVersion", 1L);
        long version = db_version;
        if (lastDbVersion < version) {
            System.out.println("here");
            // Passing 2 as the old version with 3 as the new one makes the newVersion > oldVersion
            // check in onUpgrade hold, so the file is deleted.
            onUpgrade(database, 2, db_version);
            prefsEditor.putLong("lastDbVersion", version);
            prefsEditor.apply();
        }
    }

}
