/*
 * Keeps server verifications that are not yet confirmed in a per-app SQLite table, one row per url
 * and payment secret, with the secret as primary key. The constructor opens or creates the
 * database in private mode and creates the table. insertPurchase, getPurchaseList and
 * deletePurchase then use that table until close().
 */
package com.jalvedex.billing;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvedex.core.Logger;
import com.jalvedex.core.CryptoUtils;
import com.jalvedex.core.StringUtils;
import com.jalvedex.core.ResourceManager;

public class PPYBillingDatabase {
	
	private SQLiteDatabase sqliteDatabase;
	private int appId;
	
	protected PPYBillingDatabase(int appId) {
		this.appId = appId;		
		sqliteDatabase = ResourceManager.getApplicationContext().openOrCreateDatabase(getDBname(), Context.MODE_PRIVATE, null);
		createInitialTables();
	}

	private String getDBname() {
		// Combines the app id with a fixed hash, so each app id gets its own file; for example,
		// appId 7 gives inappbilling.7.<hash>.db.
		return StringUtils.format("inappbilling.%d.%s.db", appId, CryptoUtils.md5("papaya_inappbilling_server_verify"));
	}

	public void close() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}
	
    void createInitialTables() {    	
    	// "if not exists" lets this run on every open without failing once the table exists.
    	createTable("create table if not exists papaya_inappbilling_history (url text, paymentSecret integer,primary key(paymentSecret))");
    }

    public synchronized boolean createTable(String sql) {
    	if (sqliteDatabase != null) {
    		try {
    			sqliteDatabase.execSQL(sql);
    			return true;
    		} catch (SQLException e) {    			
    			Logger.e(e,"Failed to create table with sql %s",sql);
    		}
    	}
    	return false;
    }
    
    public boolean deletePurchase(long secret) {
    	String sql = StringUtils.format("delete from %s where %s=?", "papaya_inappbilling_history", "paymentSecret");
    	Logger.d(sql);
    	return update(sql, secret);
    }
    
    public PPYPurchases[] getPurchaseList(){
    	// Reads all rows in no set order; each row becomes a PPYPurchases built from its url and
    	// secret.
    	Cursor c = sqliteDatabase.query("papaya_inappbilling_history", new String[] {"paymentSecret","url"}, null, null, null, null, null);
    	PPYPurchases[] purchases = null;
    	if (c != null) {
    		try {
    			// The array is sized from the row count; if reading fails part way, the remaining
    			// slots stay null and the partial array is returned.
    			purchases = new PPYPurchases[c.getCount()];
    			int idx = 0;
    			while(c.moveToNext()) {
    				purchases[idx] = new PPYPurchases(c.getString(1), c.getLong(0));
    				idx++;
    			}
    		} catch (Exception e) {
    			Logger.e(e,"Failed to get purchase lists.");
    		} finally {
    			c.close();
    		}    		
    	}    	
    	return purchases;
    }
    
    public void insertPurchase(PPYPurchases purchase) {
    	if (sqliteDatabase != null) {
	    	try {
	    		// REPLACE overwrites any row with the same paymentSecret, so verifying the same
	    		// purchase again keeps a single row.
	    		String sql = StringUtils.format("REPLACE INTO %s (%s, %s) VALUES (?, ?)", "papaya_inappbilling_history", "url", "paymentSecret");	    		
	    		sqliteDatabase.execSQL(sql, new Object[]{purchase.getURL().toString(), purchase.getSecret()});    		
	    	} catch (Exception e) {
	    		Logger.e("Failed to save (%f, %s)",purchase.getSecret(),purchase.getURL());
	    	}
    	}
    }
    
    public synchronized boolean update(String sql, Object... args) {
    	boolean result = false;    	
    	if (sqliteDatabase != null) {
			try {
				// A null varargs array is replaced by an empty one before it is passed to execSQL.
				if (args == null) args = new Object[0];
				sqliteDatabase.execSQL(sql, args);
				result = true;
			} catch (SQLException e) {
    			Logger.e(e, "failed to update %s, args %s",sql,StringUtils.toString(args));
    		}
		}
    	return result;
    }
    
}
