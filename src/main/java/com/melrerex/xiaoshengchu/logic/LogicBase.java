/*
 * Holds the shared DatabaseOpenHelper for logic classes and, once when the class is initialized,
 * adds columns that an existing database may lack. updateDatabase reads the CREATE TABLE text that
 * SQLite keeps in sqlite_master for the news, user, filter and question tables. When a column name
 * does not appear in that text, it runs ALTER TABLE ADD COLUMN for that column. Each added column
 * is a NOT NULL VARCHAR(500) with an empty-string default, so existing rows get a value. The
 * helper's connection is closed at the end whether or not a step failed.
 */
package com.melrerex.xiaoshengchu.logic;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.db.DatabaseOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.sql.SQLException;

public class LogicBase {
	/**
	 * Created during class initialization with the application instance; the static block below
	 * uses it, and Java runs static initializers in textual order, so this declaration must stay
	 * above that block.
	 */
	protected static DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(MSApp.getInstance());

	static {
		// Runs the schema upgrade before any subclass can use dbHelper.
		updateDatabase();
	}

	protected LogicBase() {
	}

	public static void updateDatabase() {
		try {
			StringBuilder sql = new StringBuilder();
			// sqlite_master stores each table's CREATE statement in its sql column, and SQLite
			// rewrites that text on ADD COLUMN, so after one successful run each check finds its
			// column and alters nothing.
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='news'");
			GenericRawResults<Object[]> rawResults = dbHelper.getNewsDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				// Only the first row is read; if the table does not exist the result is null and
				// nothing is altered.
				Object[] result = rawResults.getFirstResult();
				// The test is a plain substring search of the CREATE text, so the name appearing
				// anywhere in it counts as present.
				if (result != null && result[0] != null && !((String) result[0]).contains("is_top")) {
					dbHelper.getNewsDao().executeRaw("ALTER TABLE `news` ADD COLUMN `is_top` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("device_id")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `device_id` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("avatar")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `avatar` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("gold")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `gold` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='user'");
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("is_tpuser")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `is_tpuser` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			// This query and the next reuse the sql string that still holds the user-table lookup.
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("scienceid")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `scienceid` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("identityname")) {
					dbHelper.getUserDao().executeRaw("ALTER TABLE `user` ADD COLUMN `identityname` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='filter'");
			rawResults = dbHelper.getUserDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("type")) {
					dbHelper.getFilterDao().executeRaw("ALTER TABLE `filter` ADD COLUMN `type` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='question'");
			rawResults = dbHelper.getQuestionDao().queryRaw(sql.toString(), new DataType[] { DataType.STRING });
			if (rawResults != null) {
				Object[] result = rawResults.getFirstResult();
				if (result != null && result[0] != null && !((String) result[0]).contains("share_link")) {
					dbHelper.getQuestionDao().executeRaw("ALTER TABLE `question` ADD COLUMN `share_link` VARCHAR(500) NOT NULL DEFAULT \"\";");
				}
			}
			rawResults.close();
			
			
			
		} catch (SQLException e) {
			// schema upgrade failures are ignored
		} finally {
			// Runs on success, after a caught SQLException and on any other exception, and calls
			// the helper's closeConnection after the raw queries.
			dbHelper.closeConnection();
		}
	}
}
