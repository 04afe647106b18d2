/*
 * Opens the app's SQLite database through ORMLite and owns the schema for seven model classes.
 * onCreate builds the tables, and a version bump drops them all and rebuilds them through
 * onCreate. Callers get one lazily created DAO per model from the getters, and each DAO is cached
 * in a field for the helper's lifetime.
 */
package com.melrerex.xiaoshengchu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper{
	private final Context context;
	/**
	 * The project target appears twice in the name, so a target of "gaokao" gives
	 * "gaokao_gaokao.sqlite". The name is read from Define when this class loads, so the
	 * application instance must already exist.
	 */
	public static final String DATABASE_NAME = Define.PROJECT_TARGET + "_" + Define.PROJECT_TARGET + ".sqlite";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which discards every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 2;//数据库版本
	private Dao<Category, String> categoryDao;
	private Dao<News, String> newsDao;
	private Dao<Paper, String> paperDao;
	private Dao<Filters, String> filtersDao;
	private Dao<Filter, String> filterDao;
	private Dao<User, String> userDao;
	private Dao<Question, String> questionDao;

	public DatabaseOpenHelper(Context paramContext) {
		super(paramContext, DATABASE_NAME, null, DATABASE_VERSION);
		context = paramContext;
	}

	public void openDataBase() throws SQLException {}

	public synchronized void close() {
		 super.close();
	}

	public void closeConnection() {}

	/**
	 * The tables are created in sequence and the first SQLException only prints its trace, so the
	 * tables after a failure are not created and no error reaches the caller.
	 */
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Category.class);
			TableUtils.createTable(connectionSource, News.class);
			TableUtils.createTable(connectionSource, Paper.class);
			TableUtils.createTable(connectionSource, Filters.class);
			TableUtils.createTable(connectionSource, Filter.class);
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Question.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores both version numbers and always drops and recreates all seven tables. Passing true
	 * to dropTable lets a missing table be skipped instead of throwing.
	 */
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Logger.getLogger().e("onUpgrade");
		try {
			TableUtils.dropTable(connectionSource, Category.class, true);
			TableUtils.dropTable(connectionSource, News.class, true);
			TableUtils.dropTable(connectionSource, Paper.class, true);
			TableUtils.dropTable(connectionSource, Filters.class, true);
			TableUtils.dropTable(connectionSource, Filter.class, true);
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, Question.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each DAO getter creates its DAO on first call and returns the cached instance after that.
	 */
	public Dao<Category, String> getCategoryDao() throws SQLException {
		if (categoryDao == null) {
			categoryDao = getDao(Category.class);
		}
		return categoryDao;
	}
	
	public Dao<News, String> getNewsDao() throws SQLException {
		if (newsDao == null) {
			newsDao = getDao(News.class);
		}
		return newsDao;
	}

	public Dao<Paper, String> getPaperDao() throws SQLException {
		if (paperDao == null) {
			paperDao = getDao(Paper.class);
		}
		return paperDao;
	}
	
	public Dao<Filters, String> getFiltersDao() throws SQLException {
		if (filtersDao== null) {
			filtersDao= getDao(Filters.class);
		}
		return filtersDao;
	}

	public Dao<Filter, String> getFilterDao() throws SQLException {
		if (filterDao == null) {
			filterDao = getDao(Filter.class);
		}
		return filterDao;
	}
	public Dao<User, String> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(User.class);
		}
		return userDao;
	}
	
	public Dao<Question, String> getQuestionDao() throws SQLException {
		if (questionDao == null) {
			questionDao = getDao(Question.class);
		}
		return questionDao;
	}
}
