/*
 * Keeps a local SQLite record of orders so purchases can be reported again later. The initpay
 * table holds role and product details captured before payment. The pay table holds paid orders,
 * with a countdown column timeNum that starts at "8". Every method opens its own DatabaseHelper on
 * lorbevio.db at version 1, does one insert, update, delete or query, and closes the helper, so no
 * connection is shared between calls. payOrder ties the pieces together on a worker thread: it
 * lowers the pay row's timeNum through updateInitAndPay, which reads the current count through
 * queryInitAndPay, then hands the order to PopApi.
 */
package com.lorbevio.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorbevio.sdk.PopApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: PayMakeUpUtil
 * @Description: 补单工具
 * 
 *
 */
public class PayMakeUpUtil {

	/**
	 * Delay in milliseconds before payOrder's worker thread acts; being static, it is shared by
	 * every call.
	 */
	private static int threadTime = 2000;

	/**
	 * Returns at once and the work runs on a new thread. The pay row for cpOrderId must already
	 * exist (inserted with flag 1), because the timeNum decrement reads it first; if it is absent,
	 * the thread throws before PopApi is reached.
	 */
	public static void payOrder(final Context context, final int payId,final String googan_orderid,
			final String prepay_id, final String extra, final String sign,
			final float funcamount, final String cpOrderId, final String productId) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// An interrupted sleep is only logged, and the thread still goes on to the
					// update and the report, just sooner.
					Thread.sleep(threadTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Counts this attempt against the order before the outcome of the report is known:
				// a stored timeNum of 8 becomes 7.
				updateInitAndPay(context, cpOrderId, "", 3);
				// The activity comes from a reflection lookup that can return null, and it is
				// passed along as is.
				PopApi.sharedInstance().lorbevioSDKPaySuccess(
						StringUtil.getCurrentActivity(), payId, productId,
						prepay_id, extra, sign, funcamount, cpOrderId,googan_orderid,1);
			}
		}).start();

	}

	/**
	 * 
	 * @Title: create
	 * @Description:表单创建
	 * @param
	 * @return void 返回类型
	 */
	public static void create(Context context) {
		// Uses the same file name and version as every other method here, so all of them reach the
		// same tables.
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		// Opening the database here, ahead of any insert or query, has the helper set up the file;
		// the returned handle is not kept.
		dbHelper.getReadableDatabase();

	}

	/**
	 * 
	 * @Title: insertInitAndPay
	 * @Description: 插入初始化完成参数和支付相关参数
	 *               <p>
	 *               初始化等待的也要成功的条件<br>
	 * @param @param context
	 * @param @param payId
	 * @param @param cpOrderId
	 * @param @param time
	 * @param @param sign
	 * @param @param flag
	 *            0-初始化等待的也要成功的条件; 1-用户支付订单后上传订单
	 * @param @return void 返回类型
	 */
	public static void insertInitAndPay(Context context, int payId,
			int gameId, String serverId, String game_account,
			String productId, String roleId, String cpOrderId, String time,
			String sign, int flag, String extra, String orderId,
			String otherParameters) {

		DatabaseHelper dbHelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		// flag picks the table: 0 writes role and product fields into initpay, and 1 writes a paid
		// order into pay. Any other value writes nothing but still opens and closes the database.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if (0 == flag) {
			ContentValues values = new ContentValues();
			values.put("pay_id", payId);
			values.put("game_id", gameId);
			values.put("server_id", serverId);
			values.put("game_account", game_account);
			values.put("productId", productId);
			values.put("roleId", roleId);
			values.put("cpOrderId", cpOrderId);
			values.put("time", time);
			values.put("sign", sign);
			// initpay rows start with an empty orderId. updateInitAndPay with flag 0 fills it in
			// later by cpOrderId, after which deleteInitAndPay and queryInitAndPay flag 2 find the
			// row by that orderId.
			values.put("orderId", "");
			//初始化没有上传单号默认8
			values.put("timeNum", "8");
			values.put("otherParameters", otherParameters);
			
			// The row id returned by insert is not read, so callers get no signal whether the row
			// was stored.
			db.insert("initpay", null, values);

		} else if (1 == flag) {
			ContentValues values = new ContentValues();
			values.put("cpOrderId", cpOrderId);
			values.put("extra", extra);
			// The pay table names this column payId while initpay uses pay_id, so queries must use
			// the spelling that matches the table.
			values.put("payId", payId);
			values.put("time", time);
			values.put("sign", sign);
			values.put("orderId", orderId);
			//每次添加重置单号剩余次数8（每次服务器上传失败次数8）
			values.put("timeNum", "8");
			
			db.insert("pay", null, values);
		}
		dbHelper.close();

	}

	/**
	 * 
	 * @Title: updateInitAndPay
	 * @Description: 根据cpOrderId更新初始化完成参数和支付相关参数
	 * @param @param context
	 * @param @param cpOrderId
	 * @param @param orderId
	 * @param @param flag
	 *            0-更新表initpay; 3-表pay的timeNum减一
	 * @param @return void 返回类型
	 */
	public static void updateInitAndPay(Context context, String cpOrderId,
			String orderId, int flag) {

		DatabaseHelper dbHelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// flag 0 stores the server order number on every initpay row with this cpOrderId, and flag
		// 3 lowers timeNum on the pay rows with this cpOrderId; other flags change nothing.
		if (0 == flag) {
			ContentValues values = new ContentValues();
			values.put("orderId", orderId);
			db.update("initpay", values,
					"cpOrderId" + "=?",
					new String[] { cpOrderId });

		} else if (flag == 3) {
			// 每次更新数减一
			ContentValues values = new ContentValues();
			// The current count is read through queryInitAndPay with flag 1, which opens a second
			// helper while this one is still open. When several pay rows share cpOrderId, the last
			// row read supplies the count and all of them get the same new value. Example: stored
			// "8" parses to 8, the pre-decrement gives 7, and 7 is written back.
			int timeNum = Integer.parseInt(queryInitAndPay(context, cpOrderId,
					1).get("timeNum"));
			values.put("timeNum", --timeNum);
			db.update("pay", values,
					"cpOrderId" + "=?",
					new String[] { cpOrderId });
		}
		dbHelper.close();

	}

	/**
	 * 
	 * @Title: deleteInitAndPay
	 * @Description: 根据orderId删除订单信息
	 * @param @param cporderId
	 * @param @param orderId
	 * @param @param flag
	 *            0-从表初始化表initpay删除 1--从表pay删除
	 * @param @return void 返回类型
	 */
	public static void deleteInitAndPay(Context context, String cporderId,
			String orderId, int flag) {
		StringUtil.showLog("deleteInitAndPay-flag:" + flag);
		DatabaseHelper dbHelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Both tables are matched on the orderId column and every matching row is removed; flags
		// other than 0 and 1 delete nothing.
		if (0 == flag) {
			db.delete("initpay",
					"orderId" + "=?", new String[] { orderId });
		} else if (flag == 1) {
			db.delete("pay", "orderId" + "=?",
					new String[] { orderId });
		}
		dbHelper.close();

	}

	/**
	 * 
	 * @Title: queryInitAndPay
	 * @Description: 根据cpOrderId条件查询（为空时全查）
	 * @param @param context
	 * @param @param cpOrderId
	 * @param @param flag
	 *            0-表initpay; 1-表pay; 2-表initpay按orderId查询
	 * @return Map<String,String> 返回类型
	 */
	public static Map<String, String> queryInitAndPay(Context context,
			String cporderId, int flag) {

		// Stays null unless a row is read. When several rows match, each pass replaces the map, so
		// only the last row read is returned. Example: two pay rows with the same cpOrderId yield
		// the second one's values.
		Map<String, String> map = null;

		DatabaseHelper dbhelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		if (null == dbhelper) {

			return map;
		}
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		if (0 == flag) {
			Cursor cursor = null;
			// A null cporderId reads the whole table, but the result is still just the last row.
			// The filter spells the column cporderId; SQLite matches identifiers without regard to
			// case, so it hits cpOrderId.
			if (cporderId != null) {

				cursor = db.query("initpay", new String[] {
						"pay_id", "game_id",
						"server_id",
						"game_account",
						"productId",
						"roleId",
						"cpOrderId", "time",
						"sign", "orderId",
						"timeNum" }, "cporderId=?",
						new String[] { cporderId }, null, null, null);
			} else {
				
				cursor = db.query("initpay", new String[] {
						"pay_id", "game_id",
						"server_id",
						"game_account",
						"productId",
						"roleId",
						"cpOrderId", "time",
						"sign", "orderId", "timeNum"},
						null, null, null, null, null);
			}
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();

				map.put("pay_id",
						cursor.getString(cursor
								.getColumnIndex("pay_id")));
				map.put("game_id",
						cursor.getString(cursor
								.getColumnIndex("game_id")));
				map.put("server_id",
						cursor.getString(cursor
								.getColumnIndex("server_id")));
				map.put("game_account",
						cursor.getString(cursor.getColumnIndex("game_account")));
				map.put("productId",
						cursor.getString(cursor.getColumnIndex("productId")));
				map.put("roleId",
						cursor.getString(cursor.getColumnIndex("roleId")));
				map.put("cpOrderId",
						cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("time",
						cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign",
						cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum",
						cursor.getString(cursor.getColumnIndex("timeNum")));
				
				// These two reads only feed the log line.
				String debug = cursor.getString(cursor.getColumnIndex("cpOrderId"));
				String debug1 = cursor.getString(cursor.getColumnIndex("pay_id"));
				StringUtil.showLog("query---->" + debug + "---pay_id:" + debug1+" haash:"+map);

			}
			cursor.close();

		} else if (1 == flag) {
			Cursor cursor = null;
			if (cporderId != null) {
				cursor = db.query("pay", new String[] {
						"cpOrderId", "extra",
						"payId", "time",
						"sign", "orderId", "timeNum" },
						"cpOrderId=?", new String[] { cporderId }, null, null,
						null);
			}else {
				
				cursor = db.query("pay", new String[] {
						"cpOrderId", "extra",
						"payId", "time",
						"sign", "orderId", "timeNum" }, null, null, null,
						null, null);
			}

			// Values are read as strings, so timeNum comes back as text even after
			// updateInitAndPay has stored it as an integer.
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put("cpOrderId",
						cursor.getString(cursor
								.getColumnIndex("cpOrderId")));
				map.put("extra",
						cursor.getString(cursor
								.getColumnIndex("extra")));
				map.put("payId",
						cursor.getString(cursor
								.getColumnIndex("payId")));
				map.put("time",
						cursor.getString(cursor
								.getColumnIndex("time")));
				map.put("sign",
						cursor.getString(cursor
								.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum",
						cursor.getString(cursor.getColumnIndex("timeNum")));
				StringUtil.showLog("query2:---->" + map);
			}
			cursor.close();

		} else if (2 == flag) {
			Cursor cursor = null;
			// Flag 2 filters on orderId, so the argument here is a server order number rather than
			// a cpOrderId, and only this branch returns otherParameters. A null argument leaves
			// cursor null and moveToNext throws, so callers must pass a value.
			if (cporderId != null) {
				cursor = db.query("initpay", new String[] {
						"pay_id", "game_id",
						"server_id",
						"game_account",
						"productId",
						"roleId",
						"cpOrderId", "time",
						"sign", "orderId",
						"timeNum",
						"otherParameters"}, "orderId=?",
						new String[] { cporderId }, null, null, null);
			}
			
			while (cursor.moveToNext()) {
				map = new HashMap<String, String>();
				map.put("pay_id",
						cursor.getString(cursor
								.getColumnIndex("pay_id")));
				map.put("game_id",
						cursor.getString(cursor
								.getColumnIndex("game_id")));
				map.put("server_id",
						cursor.getString(cursor
								.getColumnIndex("server_id")));
				map.put("game_account",
						cursor.getString(cursor.getColumnIndex("game_account")));
				map.put("productId",
						cursor.getString(cursor.getColumnIndex("productId")));
				map.put("roleId",
						cursor.getString(cursor.getColumnIndex("roleId")));
				map.put("cpOrderId",
						cursor.getString(cursor.getColumnIndex("cpOrderId")));
				map.put("time",
						cursor.getString(cursor.getColumnIndex("time")));
				map.put("sign",
						cursor.getString(cursor.getColumnIndex("sign")));
				map.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
				map.put("timeNum",
						cursor.getString(cursor.getColumnIndex("timeNum")));
				map.put("otherParameters",
						cursor.getString(cursor.getColumnIndex("otherParameters")));
				
 				String debug = cursor.getString(cursor.getColumnIndex("cpOrderId"));
 				String debug1 = cursor.getString(cursor.getColumnIndex("pay_id"));

 				StringUtil.showLog("query3---->" + debug + "---pay_id:" + debug1+" haash:"+map);
			}
			cursor.close();
		}
		dbhelper.close();

		return map;
	}

	/**
	 * 
	 * @Title: queryInitAndPayProductId
	 * @Description: 根据productId条件查询
	 * @param @param context
	 * @param @param productId
	 * @return Map<String,String> 返回类型
	 */
	public static Map<String, String> queryInitAndPayProductId(Context context,
			String productId) {

		Map<String, String> map = null;

		DatabaseHelper dbhelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		Cursor cursor = null;

		// productId must not be null: without a query the cursor stays null and the loop throws.
		// As in queryInitAndPay, the last matching initpay row wins, and otherParameters is not
		// returned.
		if (productId != null) {

			cursor = db.query("initpay", new String[] {
					"pay_id", "game_id",
					"server_id",
					"game_account",
					"productId", "roleId",
					"cpOrderId", "time",
					"sign","orderId",
					"timeNum" }, "productId=?",
					new String[] { productId }, null, null, null);
		}

		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			map.put("pay_id",
					cursor.getString(cursor
							.getColumnIndex("pay_id")));
			map.put("game_id",
					cursor.getString(cursor
							.getColumnIndex("game_id")));
			map.put("server_id",
					cursor.getString(cursor
							.getColumnIndex("server_id")));
			map.put("game_account",
					cursor.getString(cursor.getColumnIndex("game_account")));
			map.put("productId",
					cursor.getString(cursor.getColumnIndex("productId")));
			map.put("roleId",
					cursor.getString(cursor.getColumnIndex("roleId")));
			map.put("cpOrderId",
					cursor.getString(cursor.getColumnIndex("cpOrderId")));
			map.put("time",
					cursor.getString(cursor.getColumnIndex("time")));
			map.put("sign",
					cursor.getString(cursor.getColumnIndex("sign")));
			map.put("orderId",
					cursor.getString(cursor.getColumnIndex("orderId")));
			map.put("timeNum",
					cursor.getString(cursor.getColumnIndex("timeNum")));
			
			String debug = cursor.getString(cursor.getColumnIndex("cpOrderId"));
			String debug1 = cursor.getString(cursor.getColumnIndex("pay_id"));
	StringUtil.showLog("query---->"+debug+"---pay_id:"+debug1+" haash:"+map);

		}
		cursor.close();
		dbhelper.close();

		return map;
	}

	/**
	 * 
	 * @Title: queryInitAndPayAll
	 * @Description: 查询表pay的全部支付信息
	 * @param @param context
	 * @return List<Map<String,Object>> 返回类型
	 */
	public static List<Map<String, Object>> queryInitAndPayAll(Context context) {
		DatabaseHelper dbhelper = new DatabaseHelper(context,
				"lorbevio.db", null, 1);
		SQLiteDatabase db = dbhelper.getWritableDatabase();

		// Unlike the single-row queries, this gives every pay row its own map in the list, and
		// returns an empty list, not null, when the table is empty.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Cursor cursor = db.query("pay", new String[] {
				"cpOrderId", "extra",
				"payId", "time",
				"sign", "orderId", "timeNum" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> seach = new HashMap<String, Object>();
			seach.put("cpOrderId",
					cursor.getString(cursor
							.getColumnIndex("cpOrderId")));
			seach.put("extra",
					cursor.getString(cursor
							.getColumnIndex("extra")));
			seach.put("payId",
					cursor.getString(cursor
							.getColumnIndex("payId")));
			seach.put("time",
					cursor.getString(cursor
							.getColumnIndex("time")));
			seach.put("sign",
					cursor.getString(cursor
							.getColumnIndex("sign")));
			seach.put("orderId", cursor.getString(cursor.getColumnIndex("orderId")));
			seach.put("timeNum",
					cursor.getString(cursor.getColumnIndex("timeNum")));
			
			list.add(seach);
		}
		StringUtil.showLog("queryInitAndPayAll-query2:---->" + list.toString());
		
		cursor.close();
		dbhelper.close();
		return list;

	}

}
