/*
 * Wraps a SQLite database file named meal that holds a single meal table with one row per meal
 * reminder. open must be called before any query, insert, update or delete, because those methods
 * use the database field it assigns. Each update method changes a fixed set of columns in the row
 * with the given _id. The two insert methods add a new row whose _id SQLite assigns.
 */
package ru.bratatec.mealreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MealDatabase
{
    final String logTag = "myLogs";
    public final Context context;
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;

    public class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // Every column but _id is declared text, so SQLite stores the ints and longs written
            // below as text. "_id integer primary key" aliases the rowid, so an insert without _id
            // gets the next free id.
            final String CMD = "create table meal("
                    + "_id integer primary key,"
                    + "name text,"
                    + "img text,"
                    + "color text,"
                    + "mHour text,"
                    + "mMinute text,"
                    + "time text,"
                    + "status text,"
                    + "alarmInfo text,"
                    + "vibro text,"
                    + "sound text,"
                    + "stat text,"
                    + "other text,"
                    + "other2 text"
                    + ")";
            db.execSQL(CMD);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            // Any version change drops the table and every stored meal before recreating it, so
            // raising the version passed in open erases existing rows.
            db.execSQL("drop table if exists meal");
            onCreate(db);
        }
    }

    public MealDatabase(final Context context)
    {
        super();
        this.context = context;
    }

    public void open()
    {
        // getWritableDatabase creates the file and runs onCreate on first use.
        dbHelper = new DatabaseHelper(context, "meal", null, 1);
        database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Closing the helper also closes the connection held in database, so open must run again
        // before further queries.
        if(dbHelper != null)
        {
            dbHelper.close();
        }
    }

    public Cursor getMeals()
    {
        // Returns all columns of every row with no ORDER BY, so row order is not fixed; the caller
        // must close the Cursor.
        return database.query("meal", null, null, null, null, null,null);
    }

    public Cursor getMeal(long id)
    {
        // Yields at most one row because _id is the primary key; an unknown id gives an empty
        // Cursor.
        String where = "_id = ?";
        String[] whereArgs = new String[] {String.valueOf(id)};
        return database.query("meal", null, where, whereArgs, null, null,null);
    }

    public void deleteMeal(long id)
    {
        // The id is a long, so the clause holds only digits and an optional minus sign, e.g. "_id
        // = 42"; an id with no row deletes nothing.
        final String where = "_id = " + id;
        database.delete("meal", where, null);
    }

    public void updateColor(long id, int color, String stat)
    {
        String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final ContentValues contentValues = new ContentValues();

        contentValues.put("color", color);
        contentValues.put("status", stat);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void updateTime(long id, int hour, int min, String time)
    {
        final String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final  ContentValues contentValues = new ContentValues();

        contentValues.put("mHour", hour);
        contentValues.put("mMinute", min);
        contentValues.put("time", time);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void updateName(long id, String name)
    {
        String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final ContentValues contentValues = new ContentValues();

        contentValues.put("name", name);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void updateColorStat(long id, int color, String stat, String other)
    {
        final String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final ContentValues contentValues = new ContentValues();

        contentValues.put("color", color);
        // Here the stat argument goes to the stat column and other goes to status, whereas
        // updateColor writes its stat argument into status.
        contentValues.put("stat", stat);
        contentValues.put("status", other);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void updateImage(long id, int img)
    {
        String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final ContentValues contentValues = new ContentValues();

        contentValues.put("img", img);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void updateOther(long id, String other)
    {
        String where = "_id = ?";
        final String[] whereArgs = new String[] {String.valueOf(id)};
        final ContentValues contentValues = new ContentValues();

        contentValues.put("other", other);
        database.update("meal", contentValues, where, whereArgs);
    }

    public void insertMeal(String name, int img, int color, int hour, int minute, String time, String status, long alarmInfo, int vibro, int sound, String stat)
    {
        final ContentValues values = new ContentValues();

        values.put("name", name);
        values.put("img", img);
        values.put("color", color);
        values.put("mHour", hour);
        values.put("mMinute", minute);
        values.put("time", time);
        values.put("status", status);
        values.put("alarmInfo", alarmInfo);
        values.put("vibro", vibro);
        values.put("sound", sound);
        values.put("stat", stat);

        // The columns other and other2 are not put here and are stored as null;
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing.
        database.insert("meal", null, values);
    }

    public void insertMealWithOther(String name, int img, int color, int hour, int minute, String time, String status, long alarmInfo, String stat, String other)
    {
        ContentValues values = new ContentValues();

        values.put("name", name);
        values.put("img", img);
        values.put("color", color);
        values.put("mHour", hour);
        values.put("mMinute", minute);
        values.put("time", time);
        values.put("status", status);
        values.put("alarmInfo", alarmInfo);
        values.put("alarmInfo", alarmInfo);
        values.put("stat", stat);
        values.put("other", other);

        // Unlike insertMeal, this sets other but leaves vibro, sound and other2 null.
        database.insert("meal", null, values);
    }
}
