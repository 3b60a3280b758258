/*
 * Stores channels in one SQLite table keyed by the cid column and answers the catalogue, favourite
 * and existence queries that ChanelServices makes. The constructor opens a writable database at
 * once, creating or upgrading the table, and every method works on that one handle. Writes are
 * upserts that keep favourite flags across refreshes, and cursorToChanel reads columns in
 * allColumns order.
 */
package vn.telvavex.ontivi.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;

public class ChanelSQLHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop and recreate the table, losing every stored row,
     * favourites included.
     */
    private static final int DATABASE_VERSION = 3;

    public static final String TABLE_NAME = "chanels";
    public static final String COL_CID = "cid";
    public static final String COL_TITLE = "title";
    public static final String COL_DESC = "description";
    public static final String COL_LINK = "link";
    public static final String COL_FAVOURITE = "favourite";
    public static final String COL_CATALOG = "catalog";
    public static final String COL_POSITION = "position";

    /**
     * This order must match the indexes cursorToChanel reads, from 0 for cid through 6 for
     * position.
     */
    private String[] allColumns = new String[] {COL_CID, COL_TITLE, COL_DESC, COL_LINK, COL_FAVOURITE, COL_CATALOG, COL_POSITION};

    /**
     * _id is the row key, but channels are matched by cid.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" +
            "_id integer primary key autoincrement," +
            "cid text, " +
            "title text not null, " +
            "description text, " +
            "link text," +
            "favourite text," +
            "catalog text," +
            "position integer" +
            ");";
    private static final String DATABASE_NAME = "chanels.db";

    public ChanelSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate or onUpgrade now, before any query.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private SQLiteDatabase database;


    /**
     * catalog is stored as text, so the filter compares against a quoted value; for example,
     * catalogue 2 matches rows that createChanels wrote as "2". Rows come back ordered by
     * position.
     */
    public Chanels getAllChanels(int catalog) {
        Chanels chanels = new Chanels();


        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COL_CATALOG + " = '" + catalog + "'", null, null, null, COL_POSITION);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Chanel chanel = cursorToChanel(cursor);
            chanels.getChanels().add(chanel);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return chanels;
    }

    /**
     * Returns rows whose favourite column is F, ordered by position.
     */
    public Chanels getAllFavouriteChanels() {
        Chanels chanels = new Chanels();


        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COL_FAVOURITE + " = 'F'", null, null, null, COL_POSITION);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Chanel chanel = cursorToChanel(cursor);
            Log.i("found", "found chanel " + chanel);
            chanels.getChanels().add(chanel);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return chanels;
    }

    /**
     * True when at least one row has this cid.
     */
    public boolean isExisted(String id) {
        Cursor cursor = database.query(TABLE_NAME,
                new String[] {COL_CID}, COL_CID + " = ?", new String[] {String.valueOf(id)}, null, null, null);

        boolean isE = cursor.getCount() >= 1;
        cursor.close();
        return isE;
    }

    public void deleteAllChanels() {
        database.delete(TABLE_NAME, null, null);
    }

    /**
     * Stamps each channel with the catalogue number as text before writing it, so the objects
     * passed in also keep that value.
     */
    public void createChanels(Chanels chanels, int catalog) {
        for (Chanel c : chanels.getChanels()) {
            c.setCatalog("" + catalog);
            createChanel(c);
        }
    }

    /**
     * Reads the stored flag, treating a missing row or empty text as N. It flips N to F and any
     * other value to N, then writes the result to both the row and the object; for example, a
     * stored F becomes N.
     */
    public void toogleFavourite(Chanel c) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{COL_FAVOURITE}, COL_CID + " = ?", new String[] {String.valueOf(c.getId())}, null, null, null);
        String favourite = "N";
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            favourite = cursor.getString(0);
        }
        cursor.close();
        if (favourite.isEmpty()) {
            favourite = "N";
        }
        if (favourite.equals("N")) {
            favourite = "F";
        } else {
            favourite = "N";
        }
        ContentValues values = new ContentValues();
        values.put(COL_FAVOURITE, favourite);
        c.setFavourite(favourite);
        database.update(TABLE_NAME, values, COL_CID + "=?", new String[] {String.valueOf(c.getId())});
    }

    /**
     * Counts rows with this cid whose flag is F.
     */
    public boolean isFavourite(String id) {
        Cursor cursor = database.query(TABLE_NAME,
                new String[] {COL_CID}, COL_CID + " = ? and " + COL_FAVOURITE + " = 'F'", new String[] {String.valueOf(id)}, null, null, null);

        boolean isE = cursor.getCount() >= 1;
        cursor.close();
        return isE;
    }

    /**
     * An existing cid is updated in place and its favourite flag left untouched, so a refresh
     * keeps the user's choice. A new cid is inserted with favourite N.
     */
    public void createChanel(Chanel chanel) {
      if (isExisted(chanel.getId())) {
          ContentValues values = new ContentValues();
          values.put(COL_TITLE, chanel.getTitle());
          values.put(COL_DESC, chanel.getDescription());
          values.put(COL_CATALOG, chanel.getCatalog());
          values.put(COL_POSITION, chanel.getPosition());
          database.update(TABLE_NAME, values, COL_CID + "=?", new String[] {String.valueOf(chanel.getId())});

      } else {
          ContentValues values = new ContentValues();
          values.put(COL_TITLE, chanel.getTitle());
          values.put(COL_DESC, chanel.getDescription());
          values.put(COL_FAVOURITE, "N");
          values.put(COL_CATALOG, chanel.getCatalog());
          values.put(COL_POSITION, chanel.getPosition());
          values.put(COL_CID, chanel.getId());
          database.insert(TABLE_NAME, null, values);
      }
    }

    /**
     * Column indexes follow allColumns; the link column's comma-separated text is split into the
     * link list.
     */
    private Chanel cursorToChanel(Cursor cursor) {
        Chanel chanel = new Chanel();
        chanel.setId(cursor.getString(0));
        chanel.setTitle(cursor.getString(1));
        chanel.setDescription(cursor.getString(2));
        chanel.setLinksFromString(cursor.getString(3));
        chanel.setFavourite(cursor.getString(4));
        chanel.setCatalog(cursor.getString(5));
        chanel.setPosition(cursor.getInt(6));
        return chanel;
    }

}
