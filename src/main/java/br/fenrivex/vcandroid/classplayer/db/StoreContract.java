/*
 * Defines the schema of a local SQLite database named store.db with two tables: item, holding an
 * item id and a timestamp, and alias, holding alias text. Both tables have an integer _id primary
 * key. DbHelper passes the name and version to SQLiteOpenHelper, which calls onCreate for a new
 * database and onUpgrade for an older stored version. The nested Item and Alias classes publish
 * the table and column names that the CREATE and DROP strings are built from.
 */
package br.fenrivex.vcandroid.classplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Defines the table structure.
 * 
 */
public final class StoreContract {
	
	private static final String SQL_CREATE_ALIAS =
	"CREATE TABLE " + StoreContract.Alias.TABLE_NAME + " (" + 
	"_id INTEGER PRIMARY KEY," + 
	StoreContract.Alias.COLUMN_NAME_ALIAS + " TEXT)";  
	
	private static final String SQL_CREATE_ITEM =
	"CREATE TABLE " + StoreContract.Item.TABLE_NAME + " (" + 
	"_id INTEGER PRIMARY KEY," + 
	StoreContract.Item.COLUMN_NAME_ITEMID + " INTEGER," + 
	StoreContract.Item.COLUMN_NAME_TIMESTAMP + " INTEGER)";
   
	private static final String SQL_DELETE_ALIAS =
	"DROP TABLE IF EXISTS " + StoreContract.Alias.TABLE_NAME;
	
	private static final String SQL_DELETE_ITEM =
	"DROP TABLE IF EXISTS " + StoreContract.Item.TABLE_NAME;  
   
	/**
	 * Empty constructor.
	 */
	public StoreContract() {}
  
	/**
	 * Item table contract.
	 */
	public static abstract class Item implements BaseColumns {
    	public static final String TABLE_NAME = "item";
    	public static final String COLUMN_NAME_ITEMID = "itemid";
    	public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
  	}
  
  	/**
  	 * Alias table contract.
  	 */
  	public static abstract class Alias implements BaseColumns {
    	public static final String TABLE_NAME = "alias";
    	public static final String COLUMN_NAME_ALIAS = "alias";
  	}  
  
	/**
	 * Helper class.
	 */	
  	public static class DbHelper extends SQLiteOpenHelper {
  		
    	/**
    	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new
    	 * versions on the next open.
    	 */
    	public static final int DATABASE_VERSION = 2;
    	public static final String DATABASE_NAME = "store.db";  
    	
    	/**
    	 * Constructor.
    	 * @param context
    	 */
    	public DbHelper(Context context) {
      		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	}
    	
    	@Override
    	public void onCreate(SQLiteDatabase db) {
      		// Runs only when store.db does not exist yet. It creates both tables at once, so a
      		// fresh install at version 2 never passes through onUpgrade.
      		db.execSQL(StoreContract.SQL_CREATE_ITEM);
      		db.execSQL(StoreContract.SQL_CREATE_ALIAS);
    	}
    	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		// Only the alias table is created on the move to version 2. The item table and its
    		// rows are left untouched, and any other newVersion value does nothing.
    		if(newVersion == 2) db.execSQL(StoreContract.SQL_CREATE_ALIAS);
    	}  
  	}	
}
