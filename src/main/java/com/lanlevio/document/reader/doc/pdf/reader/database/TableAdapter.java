/*
 * Stores opened-file records (name, path, bookmark flag, type, page, date) in the SQLite table
 * table1 and maps rows to ItemFile objects. Every public method calls Open first, which reassigns
 * one static database handle from the shared helper. All adapter instances therefore write to the
 * same field. Read methods sort by date descending and skip records whose path or name repeats an
 * earlier kept record. They also skip records whose file no longer exists on disk, so the newest
 * entry wins. Inserts never check for duplicates, updates touch only existing paths, and
 * deleteOldRow trims the table by date.
 */
package com.lanlevio.document.reader.doc.pdf.reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlevio.document.reader.doc.pdf.reader.model.ItemFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TableAdapter {
    /**
     * Static, so it is shared by all instances and overwritten by each Open call.
     */
    private static SQLiteDatabase database;
    private final TableSQLiteHelper tableHelper;
    /**
     * Projection used by the single-path queries.
     */
    public final String[] all_columns = {
            "_id",
            "name",
            "path",
            "bookmark",
            "type",
            "page",
            "date",
    };

    public TableAdapter(Context context) {
        this.tableHelper = TableSQLiteHelper.getInstance(context);
    }

    /**
     * True for a null item, so nulls are never added. Also true when any kept item shares the path
     * or the name: /a/x.pdf then /b/x.pdf keeps only the first.
     */
    private boolean isExist(List<ItemFile> itemFiles, ItemFile itemFile) {
        boolean isExist = false;
        if (itemFile == null) return true;
        for (ItemFile item : itemFiles) {
            if (item.getPath().equals(itemFile.getPath()) || item.getName().equals(itemFile.getName())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Must run before any database call; each method here calls it itself.
     */
    public void Open() {
        database = tableHelper.getWritableDatabase();
    }

    public void deleteItemByPath(String path) {
        Open();
        // Removes every row with this path, including duplicates left by repeated inserts.
        database.delete("table1", "path = ?", new String[]{path});
    }

    public void deleteOldRow() {
        Open();
        // Keep only the 100 most recent rows
        database.execSQL("DELETE FROM table1 where _id NOT IN (SELECT _id from table1 ORDER BY date DESC LIMIT 100)");
    }

    public List<ItemFile> getItemBookmarkFiles() {
        Open();
        List<ItemFile> itemFiles = new ArrayList<>();
        // Only rows flagged 1; newest first, so deduplication keeps the most recent record per
        // path or name.
        Cursor cursor = database.rawQuery("SELECT  * FROM table1 WHERE bookmark = 1 ORDER BY date DESC", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ItemFile itemFile = new ItemFile();
                itemFile.setPath(cursor.getString(cursor.getColumnIndex("path")));
                itemFile.setName(cursor.getString(cursor.getColumnIndex("name")));
                // Stored as 1 or 0; any value other than 1 reads as not bookmarked.
                if (cursor.getInt(cursor.getColumnIndex("bookmark")) == 1) {
                    itemFile.setBookmark(true);
                } else {
                    itemFile.setBookmark(false);
                }
                itemFile.setTypeFile(cursor.getInt(cursor.getColumnIndex("type")));
                itemFile.setDefaultPage(cursor.getInt(cursor.getColumnIndex("page")));
                itemFile.setDate(cursor.getLong(cursor.getColumnIndex("date")));

                // Duplicates are checked only against items already kept, so a row skipped for a
                // missing file does not block a later row with the same name.
                if (!isExist(itemFiles, itemFile)) {
                    if (new File(itemFile.getPath()).exists()) {
                        itemFiles.add(itemFile);
                    }
                }

            } while (cursor.moveToNext());

        }
        if (cursor != null) cursor.close();

        return itemFiles;
    }

    public List<ItemFile> getItemRecentFiles() {
        Open();
        List<ItemFile> itemFiles = new ArrayList<>();
        // The limit of 50 applies before deduplication and the file check, so fewer than 50 items
        // can come back even when more distinct files exist.
        Cursor cursor = database.rawQuery("SELECT  * FROM table1 ORDER BY date DESC LIMIT 50", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ItemFile itemFile = new ItemFile();
                itemFile.setPath(cursor.getString(cursor.getColumnIndex("path")));
                itemFile.setName(cursor.getString(cursor.getColumnIndex("name")));
                if (cursor.getInt(cursor.getColumnIndex("bookmark")) == 1) {
                    itemFile.setBookmark(true);
                } else {
                    itemFile.setBookmark(false);
                }
                itemFile.setDefaultPage(cursor.getInt(cursor.getColumnIndex("page")));
                itemFile.setTypeFile(cursor.getInt(cursor.getColumnIndex("type")));
                itemFile.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                if (!isExist(itemFiles, itemFile)) {
                    if (new File(itemFile.getPath()).exists()) {
                        itemFiles.add(itemFile);
                    }
                }
            } while (cursor.moveToNext());

        }
        if (cursor != null) cursor.close();
        return itemFiles;
    }

    /**
     * Adds a new row even if the path is already stored; the readers hide the resulting
     * duplicates.
     */
    public void insertItemFile(ItemFile itemFile) {
        Open();
        ContentValues values = new ContentValues();

        values.put("name", itemFile.getName());
        values.put("path", itemFile.getPath());
        values.put("bookmark", itemFile.isBookmark() ? 1 : 0);
        values.put("type", itemFile.getTypeFile());
        values.put("page", itemFile.getDefaultPage());
        values.put("date", itemFile.getDate());

        database.insert("table1", null,
                values);

    }

    /**
     * True when at least one row has this path; file existence on disk is not checked.
     */
    public boolean isItemFile(ItemFile itemFile) {
        Open();
        String[] args = {itemFile.getPath()};
        Cursor cursor = database.query("table1", all_columns, "path = ?", args, null, null, null);

        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return false;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return true;
    }

    /**
     * Returns the first matching row when several share a path, or null when none match; a missing
     * file on disk still returns a record.
     */
    public ItemFile getItemFileByPath(String path) {
        Open();
        String[] args = {path};
        Cursor cursor = database.query("table1", all_columns, "path = ?", args, null, null, null);

        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        ItemFile itemFile = new ItemFile();
        itemFile.setPath(cursor.getString(cursor.getColumnIndex("path")));
        itemFile.setName(cursor.getString(cursor.getColumnIndex("name")));
        if (cursor.getInt(cursor.getColumnIndex("bookmark")) == 1) {
            itemFile.setBookmark(true);
        } else {
            itemFile.setBookmark(false);
        }
        itemFile.setTypeFile(cursor.getInt(cursor.getColumnIndex("type")));
        itemFile.setDefaultPage(cursor.getInt(cursor.getColumnIndex("page")));
        itemFile.setDate(cursor.getLong(cursor.getColumnIndex("date")));

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return itemFile;
    }

    public void updateItemFile(ItemFile itemFile) {
        Open();
        String[] args = {itemFile.getPath()};
        // An unknown path is a no-op here; new files have to go through insertItemFile.
        Cursor cursor = database.query("table1", all_columns, "path = ?", args, null, null, null);

        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        ContentValues values = new ContentValues();

        values.put("name", itemFile.getName());
        values.put("path", itemFile.getPath());
        values.put("bookmark", itemFile.isBookmark() ? 1 : 0);
        values.put("type", itemFile.getTypeFile());
        values.put("page", itemFile.getDefaultPage());
        values.put("date", itemFile.getDate());

        // Overwrites every column of every row with this path, so all duplicates take the same
        // values.
        database.update("table1",
                values,
                "path = ?",
                args);
    }

}
