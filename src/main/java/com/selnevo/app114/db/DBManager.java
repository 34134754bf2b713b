/*
 * Keeps the app's local data in one SQLite file of five tables. The history table stores whole
 * entity objects as Java-serialized blobs keyed by type, kind and id; typed wrappers choose the
 * type constant and cast the result. For parts, an is_ding column beside the blob overrides the
 * value inside it. Topics keep the server's order in pos and keep the user's rss choice across
 * refreshes. Video downloads are tracked per row in downloading and listed in downloaded, and
 * saved pictures are kept in news_picture under their pic id.
 */
package com.selnevo.app114.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnevo.app114.entity.DownloadingVideo;
import com.selnevo.app114.entity.LocalVideo;
import com.selnevo.app114.entity.MNew;
import com.selnevo.app114.entity.MPart;
import com.selnevo.app114.entity.MPicture;
import com.selnevo.app114.entity.MVideo;
import com.selnevo.app114.entity.NewsPicture;
import com.selnevo.app114.entity.Topic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The app's SQLite store: history and favourites per content type ("1" news, "2" pictures,
 * "4" videos, "6" parts) and kind ("history", "favrate", "nomal" for parts seen in a list),
 * topics with their typeid and rss flag ("true"/"false"), video downloads and saved pictures.
 */
public class DBManager extends SQLiteOpenHelper {

	/**
	 * Values of the history type column. NEWS and MOVIE match the numbers the activities pass to
	 * the detail URL.
	 */
	public static final String NEWS = "1", PICTURE = "2", MOVIE = "4", PART = "6";

	public DBManager(Context context) {
		super(context, "app114.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key stores each item once per kind, so one id can have both a history row
		// and a favourite row. is_ding has its own column so it can change without the blob being
		// rewritten.
		db.execSQL("CREATE TABLE history (type TEXT, kind TEXT, id TEXT, is_ding TEXT, data BLOB, time INTEGER, PRIMARY KEY (type, kind, id))");
		// Keyed by typeid and title, so the same title can exist under different typeids. pos
		// holds the server's order.
		db.execSQL("CREATE TABLE topic (title TEXT, typeid TEXT, id TEXT, link TEXT, rss TEXT, pos INTEGER, PRIMARY KEY (typeid, title))");
		db.execSQL("CREATE TABLE downloading (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, parent TEXT, pic TEXT, url TEXT, count INTEGER, down_count INTEGER, down_now INTEGER, down_now_count INTEGER)");
		db.execSQL("CREATE TABLE downloaded (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, parent TEXT)");
		db.execSQL("CREATE TABLE news_picture (pic_id TEXT PRIMARY KEY, pic_url TEXT, pic_desc TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ---- history and favourites ----

	private void addHistory(String type, Serializable item, String id, String isDing, String kind) {
		// CONFLICT_REPLACE means that adding the same type, kind and id again replaces the row and
		// renews its time, which moves the item to the top of queryHistory.
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("kind", kind);
		values.put("id", id);
		values.put("is_ding", isDing);
		values.put("data", toBytes(item));
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns the deserialized object, or null when no row matches.
	 */
	private Object queryHistoryById(String type, String id, String kind) {
		Cursor c = getReadableDatabase().query("history", new String[] { "data", "is_ding" },
				"type=? AND kind=? AND id=?", new String[] { type, kind, String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Object item = fromBytes(c.getBlob(0));
			// updataMPartHistoryIsDing changes only the column, so a part's is_ding is taken from
			// the column rather than from the blob.
			if (item instanceof MPart) {
				((MPart) item).setIs_ding(c.getString(1));
			}
			return item;
		} finally {
			c.close();
		}
	}

	private void delHistory(String type, String id, String kind) {
		getWritableDatabase().delete("history", "type=? AND kind=? AND id=?", new String[] { type, kind, id });
	}

	/** The stored items of one type and kind, the latest first. */
	public ArrayList<Serializable> queryHistory(String type, String kind) {
		// Ordered by time with the newest first. A blob that cannot be read back throws a
		// RuntimeException from fromBytes.
		ArrayList<Serializable> list = new ArrayList<Serializable>();
		Cursor c = getReadableDatabase().query("history", new String[] { "data", "is_ding" },
				"type=? AND kind=?", new String[] { type, kind }, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				Serializable item = (Serializable) fromBytes(c.getBlob(0));
				if (item instanceof MPart) {
					((MPart) item).setIs_ding(c.getString(1));
				}
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Removes every id of one type and kind, for example all news favourites.
	 */
	private void delAllHistory(String type, String kind) {
		getWritableDatabase().delete("history", "type=? AND kind=?", new String[] { type, kind });
	}

	/**
	 * Null when the news item is not stored under that kind.
	 */
	public MNew quareMNewHistoryById(String id, String kind) {
		return (MNew) queryHistoryById(NEWS, id, kind);
	}

	public void addMNewHistory(MNew item, String kind) {
		// Only parts store an is_ding, so other types pass null.
		addHistory(NEWS, item, item.getId(), null, kind);
	}

	public void delMNewHistory(MNew item, String kind) {
		delHistory(NEWS, item.getId(), kind);
	}

	public MPicture quareMPictureHistoryById(String id, String kind) {
		return (MPicture) queryHistoryById(PICTURE, id, kind);
	}

	public void addMPictureHistory(MPicture item, String kind) {
		addHistory(PICTURE, item, item.getId(), null, kind);
	}

	public void delMPictureHistory(MPicture item, String kind) {
		delHistory(PICTURE, item.getId(), kind);
	}

	public void addMovieHistory(MVideo item, String kind) {
		addHistory(MOVIE, item, item.getId(), null, kind);
	}

	/** The stored part; its is_ding is the one kept for that part in the store. */
	public MPart quareMPartHistoryById(String id, String kind) {
		return (MPart) queryHistoryById(PART, id, kind);
	}

	public void addMPartHistory(MPart item, String kind) {
		addHistory(PART, item, item.getId(), item.getIs_ding(), kind);
	}

	public void delMPartHistory(MPart item, String kind) {
		delHistory(PART, item.getId(), kind);
	}

	public void updataMPartHistoryIsDing(String isDing, String id) {
		// The where clause leaves out kind, so the new value reaches this part's rows of every
		// kind.
		ContentValues values = new ContentValues();
		values.put("is_ding", isDing);
		getWritableDatabase().update("history", values, "type=? AND id=?", new String[] { PART, id });
	}

	public void delNewHistory(String kind) {
		delAllHistory(NEWS, kind);
	}

	public void delPictureHistory(String kind) {
		delAllHistory(PICTURE, kind);
	}

	public void delMovieHistory(String kind) {
		delAllHistory(MOVIE, kind);
	}

	public void delPartHistory(String kind) {
		delAllHistory(PART, kind);
	}

	// ---- topics ----

	/**
	 * Stores the server's topics in its order. A topic already stored keeps the user's rss
	 * choice; a new one takes the server's.
	 */
	public void addTopics(ArrayList<Topic> topics) {
		// A null list changes nothing.
		if (topics == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// Writes all topics in one transaction, so a failure part way through stores none of them.
		db.beginTransaction();
		try {
			for (int i = 0; i < topics.size(); i++) {
				Topic topic = topics.get(i);
				ContentValues values = new ContentValues();
				values.put("id", topic.getId());
				values.put("link", topic.getLink());
				// The topic's index in the server list. For example, the third topic gets pos 2,
				// and queryTopics sorts by pos.
				values.put("pos", i);
				String[] key = new String[] { topic.getTypeid(), topic.getTitle() };
				// First updates only id, link and pos. If no row matched, update returns 0 and the
				// topic is inserted with the server's rss, which is how a stored topic keeps its
				// own rss value.
				if (db.update("topic", values, "typeid=? AND title=?", key) == 0) {
					values.put("typeid", topic.getTypeid());
					values.put("title", topic.getTitle());
					values.put("rss", topic.getIsRSS());
					db.insert("topic", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same as addTopics: stored topics that the new list no longer contains stay in the table.
	 */
	public void setTopics(ArrayList<Topic> topics) {
		addTopics(topics);
	}

	public ArrayList<Topic> queryTopicByTypeid(String typeid) {
		return queryTopics("typeid=?", new String[] { typeid });
	}

	/**
	 * rss is compared as a string, "true" or "false".
	 */
	public ArrayList<Topic> queryTopicByTypeidAndRss(String typeid, String rss) {
		return queryTopics("typeid=? AND rss=?", new String[] { typeid, rss });
	}

	private ArrayList<Topic> queryTopics(String where, String[] args) {
		ArrayList<Topic> list = new ArrayList<Topic>();
		// Every topic query is ordered by pos, so topics come back in the server's order.
		Cursor c = getReadableDatabase().query("topic", new String[] { "title", "typeid", "id", "link", "rss" },
				where, args, null, null, "pos");
		try {
			while (c.moveToNext()) {
				Topic topic = new Topic();
				topic.setTitle(c.getString(0));
				topic.setTypeid(c.getString(1));
				topic.setId(c.getString(2));
				topic.setLink(c.getString(3));
				topic.setIsRSS(c.getString(4));
				list.add(topic);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void updateTopic(String title, String isRss, String typeid) {
		ContentValues values = new ContentValues();
		values.put("rss", isRss);
		// Changes only the rss of the topic with this typeid and title.
		getWritableDatabase().update("topic", values, "typeid=? AND title=?", new String[] { typeid, title });
	}

	// ---- downloads ----

	/** Stores a new download and returns its id. */
	public int addDownloadingVideo(DownloadingVideo video) {
		ContentValues values = new ContentValues();
		values.put("name", video.getVideoNamme());
		values.put("parent", video.getVideoParent());
		values.put("pic", video.getVideoPic());
		values.put("url", video.getVideoUrl());
		values.put("count", video.getCount());
		values.put("down_count", video.getDownCount());
		values.put("down_now", video.getDownNow());
		values.put("down_now_count", video.getDownNowCount());
		// The value is the new row's _id, which the download updates and deletes take as their id.
		// It is narrowed to int.
		return (int) getWritableDatabase().insert("downloading", null, values);
	}

	public ArrayList<DownloadingVideo> queryDownloadingVideos() {
		ArrayList<DownloadingVideo> list = new ArrayList<DownloadingVideo>();
		// Oldest download first, by _id.
		Cursor c = getReadableDatabase().query("downloading", new String[] { "_id", "name", "parent", "pic", "url",
				"count", "down_count", "down_now", "down_now_count" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				DownloadingVideo video = new DownloadingVideo();
				video.setDownloadId(c.getInt(0));
				video.setVideoNamme(c.getString(1));
				video.setVideoParent(c.getString(2));
				video.setVideoPic(c.getString(3));
				video.setVideoUrl(c.getString(4));
				video.setCount(c.getInt(5));
				video.setDownCount(c.getInt(6));
				video.setDownNow(c.getInt(7));
				video.setDownNowCount(c.getInt(8));
				list.add(video);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Sets one integer column of one download row, found by _id.
	 */
	private void updateDownloading(String column, int value, int id) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update("downloading", values, "_id=?", new String[] { String.valueOf(id) });
	}

	/** 1 runs the download, 0 pauses it. */
	public void updataDownVideoDownNowById(int downNow, int id) {
		updateDownloading("down_now", downNow, id);
	}

	public void updataDownVideoDownNowCount(int downNowCount, int id) {
		updateDownloading("down_now_count", downNowCount, id);
	}

	public void updataDownVideoDownCount(int downCount, int id) {
		updateDownloading("down_count", downCount, id);
	}

	public void delDownloadingVideo(int id) {
		// Removes the download's progress row only; its downloaded row, if any, is separate.
		getWritableDatabase().delete("downloading", "_id=?", new String[] { String.valueOf(id) });
	}

	public void addDownloadedVideo(LocalVideo video) {
		ContentValues values = new ContentValues();
		values.put("name", video.getVideoName());
		values.put("parent", video.getVideoParent());
		// The _id is assigned by the table's autoincrement.
		getWritableDatabase().insert("downloaded", null, values);
	}

	public ArrayList<LocalVideo> queryDownloadedVideos() {
		ArrayList<LocalVideo> list = new ArrayList<LocalVideo>();
		Cursor c = getReadableDatabase().query("downloaded", new String[] { "_id", "name", "parent" },
				null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				LocalVideo video = new LocalVideo();
				video.setDownloadId(c.getInt(0));
				video.setVideoName(c.getString(1));
				video.setVideoParent(c.getString(2));
				list.add(video);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void delDownloadedVideo(int id) {
		getWritableDatabase().delete("downloaded", "_id=?", new String[] { String.valueOf(id) });
	}

	// ---- saved pictures ----

	/** The saved picture, or one with an empty id when it is not saved. */
	public NewsPicture quareNewsPictureById(String picId) {
		// The same new object is returned whether or not a row matched, so callers tell the two
		// cases apart by its fields.
		NewsPicture picture = new NewsPicture();
		Cursor c = getReadableDatabase().query("news_picture", new String[] { "pic_id", "pic_url", "pic_desc" },
				"pic_id=?", new String[] { picId }, null, null, null);
		try {
			if (c.moveToFirst()) {
				picture.setPicId(c.getString(0));
				picture.setPicUrl(c.getString(1));
				picture.setPicDesc(c.getString(2));
			}
		} finally {
			c.close();
		}
		return picture;
	}

	public void addNewsPicture(String picId, String picUrl, String picDesc) {
		ContentValues values = new ContentValues();
		values.put("pic_id", picId);
		values.put("pic_url", picUrl);
		values.put("pic_desc", picDesc);
		// Saving a picture again under the same pic id replaces its url and description.
		getWritableDatabase().insertWithOnConflict("news_picture", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delNewsPicture(String picId) {
		getWritableDatabase().delete("news_picture", "pic_id=?", new String[] { picId });
	}

	private static byte[] toBytes(Serializable item) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(item);
			// Closing flushes the object stream's buffer into the byte stream, which must happen
			// before toByteArray so the blob is complete.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object fromBytes(byte[] data) {
		try {
			// Any read or class error comes out as an unchecked RuntimeException.
			return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
