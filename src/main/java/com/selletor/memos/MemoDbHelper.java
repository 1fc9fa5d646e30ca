/*
 * Stores memos in the SQLite table tbl_memos and converts rows to and from Memo objects. Each
 * public method opens the database through getWritableDatabase and runs one statement. Every
 * method except deleteMemo closes the database before it returns. The methods are synchronized on
 * the helper instance, so calls through one helper run one at a time, while separate helpers are
 * not serialized against each other.
 */
package com.selletor.memos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selletor.utils.LogUtils;

import java.util.ArrayList;

public class MemoDbHelper extends SQLiteOpenHelper
{
    public MemoDbHelper(Context context)
    {
        // Version 1 of the database file; raising this number makes onUpgrade run on the next
        // open.
        super(context, "my_social_sites.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.e("Helper", "onCreate");
        
        // The column order here fixes the cursor indexes 0 to 5 read in getMemo and getAllMemos,
        // since their queries pass null for the column list and so get every column in table
        // order.
        String CREATE_TABLE = "CREATE TABLE tbl_memos("
        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "user TEXT,"
        + "title TEXT,"
        + "description TEXT,"
        + "visible TEXT,"
        + "date TEXT)";
        
        db.execSQL(CREATE_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrades discard every stored memo and rebuild an empty table rather than migrating
        // rows.
        db.execSQL("DROP TABLE IF EXISTS tbl_memos");
        onCreate(db);
    }
    
    //Adding new memo
    public synchronized int insertMemo(Memo memo)
    {
        Log.e("Adding Memo", memo.getUser() + " T: " + memo.getTitle() + " D: " + memo.getDescription() + "Visi: " + memo.getVisible() + " Da: " + memo.getDate());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        
        // The id is left out so AUTOINCREMENT assigns it.
        v.put("user", memo.getUser());
        v.put("title", memo.getTitle());
        v.put("description", memo.getDescription());
        v.put("visible", memo.getVisible());
        v.put("date", memo.getDate());
        
        // insert returns the new row id, or -1 when the insert fails, and that value is what
        // callers receive as the memo's id.
        int id = (int) db.insert("tbl_memos", null, v);
        db.close(); // Closing database connection
        
        return id;
    }
    
    // Get single memo
    public synchronized Memo getMemo(String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        
        // The id is passed as a bound argument; because id is the primary key, at most one row can
        // match.
        Cursor cursor = db.query("tbl_memos", null,
        "id = ?",
        new String[] {id}, null, null, null, null);
        
        cursor.moveToFirst();
        
        LogUtils.log("Count Get Single Memo: " + "id", cursor.getCount() + "---" + id);
        Memo memoGetById = new Memo();
        // The id column is read as text and parsed back to an int.
        memoGetById.setId(Integer.valueOf(cursor.getString(0)));
        memoGetById.setUser(cursor.getString(1));
        memoGetById.setTitle(cursor.getString(2));
        memoGetById.setDescription(cursor.getString(3));
        memoGetById.setVisible(cursor.getString(4));
        memoGetById.setDate(cursor.getString(5));
        
        Log.e("Get Single Memo:", "id: " + memoGetById.getId() + " Title: " + memoGetById.getTitle());
        
        cursor.close();
        db.close();
        
        return memoGetById;
    }
    
    // getting all memos
    public synchronized ArrayList<Memo> getAllMemos()
    {
        ArrayList<Memo> memoList = new ArrayList<Memo>();
        
        SQLiteDatabase db = getWritableDatabase();
        
        Cursor cursor = db.query("tbl_memos", null,
        null, null, null, null, null, null);
        
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        cursor.moveToFirst();
        
        int i = 0;
        
        while (!cursor.isAfterLast())
        {
            Log.e("GetAllMeoms", cursor.getString(0) + " Size: " + cursor.getCount());
            Memo memo = new Memo();
            
            memo.setId(Integer.valueOf(cursor.getString(0)));
            memo.setUser(cursor.getString(1));
            memo.setTitle(cursor.getString(2));
            memo.setDescription(cursor.getString(3));
            memo.setVisible(cursor.getString(4));
            memo.setDate(cursor.getString(5));
            
            // i always equals the list size here, so each memo is appended in cursor order.
            memoList.add(i++, memo);
            
            Log.e("Get Memo:", "id: " + memo.getId() + " " + memo.getTitle());
            
            cursor.moveToNext();
        }
        
        cursor.close();
        db.close();
        
        return memoList;
    }
    
    public synchronized int updateMemo(Memo memo)
    {
        Log.e("UpdateMemoID", memo.getId() + "");
        Log.e("UpdateMemoTi", memo.getTitle() + "");
        Log.e("UpdateMemoDes", memo.getDescription() + "");
        Log.e("UpdateMemoVisi", memo.getVisible() + "");
        Log.e("UpdateMemoDate", memo.getDate() + "");
        
        SQLiteDatabase db = getWritableDatabase();
        
        ContentValues values = new ContentValues();
        
        // user is not written, so an update never changes the owner of a row; the row is chosen by
        // id alone.
        values.put("title", memo.getTitle());
        values.put("description", memo.getDescription());
        values.put("visible", memo.getVisible());
        values.put("date", memo.getDate());
        
        // Which row to update, based on the ID
        String selection = "id = ?";
        String[] selectionArgs = { memo.getId() + "" };
        
        // Returns the number of rows changed, which is 0 when no row has that id.
        int rowsUpdate = db.update("tbl_memos", values, selection, selectionArgs);
        
        db.close();
        
        return rowsUpdate;
    }
    
    public synchronized int deleteMemo(String user, String id)
    {
        SQLiteDatabase db = getWritableDatabase();
        
        // A row is deleted only when both user and id match, so a different user leaves it in
        // place and the result is 0.
        String selection = "user = ? AND id = ?";
        String[] selectionArgs = { user, id };
        
        int deletedRows = db.delete("tbl_memos", selection, selectionArgs);
        
        return deletedRows;
    }
}
