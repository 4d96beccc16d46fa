/*
 * Creates the SDK's SQLite schema. On first open, onCreate builds two tables, initpay and pay,
 * whose columns are all varchar. onUpgrade only logs, so raising the version keeps the existing
 * tables as they are and adds no columns.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringUtil.showLog("create a sqlite database");
		db.execSQL("create table initpay(pay_id varchar(20), game_id varchar(20),server_id varchar(20),game_account varchar(50),productId varchar(50),roleId varchar(50),cpOrderId varchar(500),time varchar(50),sign varchar(100),orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))");
		// Both tables share the cpOrderId, time, sign, orderId, timeNum and otherParameters
		// columns; pay has extra and payId where initpay has the game, server, account, product
		// and role fields.
		db.execSQL("create table pay(cpOrderId varchar(500),extra varchar(500),payId varchar(20),time varchar(50),sign varchar(100),orderId varchar(100),timeNum varchar(20),otherParameters varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StringUtil.showLog("upgrade a sqlite database");
	}

}
