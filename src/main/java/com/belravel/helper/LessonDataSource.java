package com.belravel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravel.adapter.Story;

import java.util.ArrayList;

/**
 * The SQLite cache of lessons: the lessons (read under the alias a) and which grammar types each
 * belongs to. The order strings callers pass are SQL ORDER BY terms.
 */
public class LessonDataSource {
	private static final String DATABASE_NAME = "lessons.db";
	private final SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	public LessonDataSource(Context context) {
		dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE lesson (id INTEGER PRIMARY KEY, title TEXT, intro_img TEXT,"
						+ " content TEXT, vote INTEGER, is_voted INTEGER, state INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE lesson_type (type_id TEXT, lesson_id INTEGER,"
						+ " PRIMARY KEY (type_id, lesson_id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Creates the database file and its tables when they don't exist yet.
	 */
	public void createDatabase() {
		dbHelper.getWritableDatabase();
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Stores or updates a lesson from a list page. Its state stays, and so does the content of a
	 * lesson stored whole (state 1).
	 */
	public void updateStory(long id, String title, String introImg, String content, int vote,
			int is_voted) {
		ContentValues values = lesson(id, title, introImg, content, vote, is_voted);
		if (database.insertWithOnConflict("lesson", null, values,
				SQLiteDatabase.CONFLICT_IGNORE) == -1) {
			database.execSQL("UPDATE lesson SET title = ?, intro_img = ?, vote = ?, is_voted = ?,"
					+ " content = CASE WHEN state = 1 THEN content ELSE ? END WHERE id = ?",
					new Object[] { title, introImg, vote, is_voted, content, id });
		}
	}

	/**
	 * Stores a lesson with its state; state 1 marks one whose whole content came from the server.
	 */
	public void updateStory(long id, String title, String introImg, String content, int vote,
			int is_voted, int state) {
		ContentValues values = lesson(id, title, introImg, content, vote, is_voted);
		values.put("state", state);
		database.insertWithOnConflict("lesson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static ContentValues lesson(long id, String title, String introImg, String content,
			int vote, int is_voted) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("intro_img", introImg);
		values.put("content", content);
		values.put("vote", vote);
		values.put("is_voted", is_voted);
		return values;
	}

	public void updateStoryType(String type, String lesson) {
		ContentValues values = new ContentValues();
		values.put("type_id", type);
		values.put("lesson_id", Long.parseLong(lesson));
		database.insertWithOnConflict("lesson_type", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void updateStoryVote(long id, int vote, int is_voted) {
		ContentValues values = new ContentValues();
		values.put("vote", vote);
		values.put("is_voted", is_voted);
		database.update("lesson", values, "id = ?", new String[] { Long.toString(id) });
	}

	public Story getStoryById(long id) {
		ArrayList<Story> stories = query("SELECT a.* FROM lesson a WHERE a.id = ?",
				new String[] { Long.toString(id) });
		return stories.isEmpty() ? new Story() : stories.get(0);
	}

	/**
	 * The ids of the grammar types a lesson belongs to.
	 */
	public String[] getTypesStory(String id) {
		Cursor cursor = database.rawQuery("SELECT type_id FROM lesson_type WHERE lesson_id = ?",
				new String[] { id });
		String[] types = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			types[i] = cursor.getString(0);
		}
		cursor.close();
		return types;
	}

	public ArrayList<Story> getAllStoriesType(String type, String order) {
		return query("SELECT a.* FROM lesson a JOIN lesson_type t ON t.lesson_id = a.id"
				+ " WHERE t.type_id = ? ORDER BY " + order, new String[] { type });
	}

	/**
	 * The favourites: the lessons voted for, by id when no order is given.
	 */
	public ArrayList<Story> getAllStories(String order) {
		return query("SELECT a.* FROM lesson a WHERE a.is_voted = 1 ORDER BY "
				+ (order == null ? "a.id ASC" : order), null);
	}

	private ArrayList<Story> query(String sql, String[] args) {
		ArrayList<Story> stories = new ArrayList<Story>();
		Cursor cursor = database.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Story story = new Story();
			story.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			story.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			story.setIntroImg(cursor.getString(cursor.getColumnIndexOrThrow("intro_img")));
			story.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
			story.setVote(cursor.getInt(cursor.getColumnIndexOrThrow("vote")));
			story.setIs_voted(cursor.getInt(cursor.getColumnIndexOrThrow("is_voted")));
			story.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
			stories.add(story);
		}
		cursor.close();
		return stories;
	}
}
