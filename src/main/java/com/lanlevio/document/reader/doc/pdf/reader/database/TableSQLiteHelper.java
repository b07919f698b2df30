/*
 * Opens one shared SQLite database, document_reader.db at version 1, and creates table1 the first
 * time that database is opened.
 */
package com.lanlevio.document.reader.doc.pdf.reader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one helper for the app's database, which holds table1: the files opened and bookmarked.
 */
public class TableSQLiteHelper extends SQLiteOpenHelper {
    private static TableSQLiteHelper instance;

    private TableSQLiteHelper(Context context) {
        super(context, "document_reader.db", null, 1);
    }

    /**
     * Synchronized, so two threads calling at once still create only one helper; it keeps the
     * application context, so the single instance holds no activity.
     */
    public static synchronized TableSQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TableSQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements; bookmark, type, page and date are integer columns, the date stored
        // as a long.
        db.execSQL("CREATE TABLE table1 (_id integer primary key autoincrement, name text, path text, bookmark integer, type integer, page integer, date integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
