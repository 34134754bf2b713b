/*
 * Keeps one SQLite helper per application context and uses it both to create the dev_ads table and
 * as the AdsManageApi; a new helper is made only when a different application context is passed
 * in. select maps each row into a DevAdsVo column by column, while insert and update write the
 * same ContentValues built from the vo, with update matching rows by soft_pack. All three are
 * synchronized on the helper, so calls from several threads run one at a time.
 */
package cn.melvono.vip.feng.business.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvono.vip.feng.business.AdsManageApi;
import cn.melvono.vip.feng.vo.DevAdsVo;

import java.util.ArrayList;
import java.util.List;

/** Gives the AdsManageApi of the application: an SQLite table "dev_ads". */
public class AdsApiFactory {

	private static AdsDb instance;

	public static synchronized AdsManageApi getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new AdsDb(app);
		}
		return instance;
	}

	static class AdsDb extends SQLiteOpenHelper implements AdsManageApi {
		static final String TABLE = "dev_ads";
		final Context app;

		AdsDb(Context app) {
			// The file is dev_ads.db at version 1; onCreate runs only when that file does not
			// exist yet.
			super(app, "dev_ads.db", null, 1);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The autoincrement _id keeps insertion order, which select sorts by. The column is
			// spelled intall_state here, in select and in values, so a rename must change all
			// three and any existing files.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, soft_id INTEGER,"
					+ " soft_pack TEXT, soft_name TEXT, icon_url TEXT, down_url TEXT, score INTEGER,"
					+ " sign_id INTEGER, sign_type INTEGER, intall_state INTEGER DEFAULT 0,"
					+ " score_state INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public synchronized List<DevAdsVo> select(String where, String[] args) {
			List<DevAdsVo> list = new ArrayList<DevAdsVo>();
			// Null columns select every column; args bind to the ? marks of where in order, and
			// rows come back in _id (insertion) order.
			Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "_id");
			try {
				while (c.moveToNext()) {
					DevAdsVo vo = new DevAdsVo();
					vo.setSoftID(c.getInt(c.getColumnIndexOrThrow("soft_id")));
					vo.setSoftPack(c.getString(c.getColumnIndexOrThrow("soft_pack")));
					vo.setSoftName(c.getString(c.getColumnIndexOrThrow("soft_name")));
					vo.setSoftIconUrl(c.getString(c.getColumnIndexOrThrow("icon_url")));
					vo.setSoftDown(c.getString(c.getColumnIndexOrThrow("down_url")));
					vo.setSoftScore(c.getInt(c.getColumnIndexOrThrow("score")));
					vo.setSignid(c.getInt(c.getColumnIndexOrThrow("sign_id")));
					vo.setSignType(c.getInt(c.getColumnIndexOrThrow("sign_type")));
					vo.setInstalled(c.getInt(c.getColumnIndexOrThrow("intall_state")));
					vo.setSoftScoreState(c.getInt(c.getColumnIndexOrThrow("score_state")));
					list.add(vo);
				}
			} finally {
				// The finally closes the cursor even when a column lookup throws.
				c.close();
			}
			return list;
		}

		public synchronized long insert(DevAdsVo vo) {
			// SQLiteDatabase.insert gives the new row ID, or -1 on error. soft_pack is not unique,
			// so inserting the same package twice gives two rows, and a later update rewrites
			// both.
			return getWritableDatabase().insert(TABLE, null, values(vo));
		}

		public synchronized int update(DevAdsVo vo) {
			// Gives the count of rows changed and never inserts, so a package with no row gives 0.
			// A null package becomes the text "null", which does not match NULL cells.
			return getWritableDatabase().update(TABLE, values(vo), "soft_pack=?",
					new String[] { String.valueOf(vo.getSoftPack()) });
		}

		/**
		 * Every column but _id is written, so an update also overwrites intall_state and
		 * score_state with whatever the vo holds.
		 */
		private ContentValues values(DevAdsVo vo) {
			ContentValues cv = new ContentValues();
			cv.put("soft_id", vo.getSoftID());
			cv.put("soft_pack", vo.getSoftPack());
			cv.put("soft_name", vo.getSoftName());
			cv.put("icon_url", vo.getSoftIconUrl());
			cv.put("down_url", vo.getSoftDown());
			cv.put("score", vo.getSoftScore());
			cv.put("sign_id", vo.getSignid());
			cv.put("sign_type", vo.getSignType());
			cv.put("intall_state", vo.getInstalled());
			cv.put("score_state", vo.getSoftScoreState());
			return cv;
		}
	}
}
