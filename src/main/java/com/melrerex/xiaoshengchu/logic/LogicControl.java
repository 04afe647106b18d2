package com.melrerex.xiaoshengchu.logic;

import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.User;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The app's local storage. Rows are found by their server id column (the tables' own keys are
 * generated row numbers). Database errors are logged; getters then return null, except
 * getUserWithId, which returns an empty list.
 */
public class LogicControl extends LogicBase {

	/**
	 * Name of the generated key column of every table.
	 */
	private static final String FIELD_ROW = "row";

	private LogicControl() {
	}

	public static void close() {
		dbHelper.close();
	}

	/**
	 * In the order they were first stored.
	 */
	public static ArrayList<Category> getCategorys() {
		try {
			return new ArrayList<Category>(dbHelper.getCategoryDao().queryBuilder().orderBy(FIELD_ROW, true).query());
		} catch (SQLException e) {
			Logger.getLogger().e("getCategorys: " + e);
			return null;
		}
	}

	public static boolean inserOrUpdateCategroy(Category category) {
		return save(category, Category.FIELD_CATID, category.getCatid(), true);
	}

	public static boolean updateCategory(Category category) {
		return inserOrUpdateCategroy(category);
	}

	/**
	 * Newest first.
	 */
	public static ArrayList<News> getNewsWithCatId(String catid) {
		try {
			QueryBuilder<News, String> qb = dbHelper.getNewsDao().queryBuilder();
			qb.where().eq(News.FIELD_CATID, catid);
			return new ArrayList<News>(qb.orderBy(News.FIELD_INPUTTIME, false).query());
		} catch (SQLException e) {
			Logger.getLogger().e("getNewsWithCatId: " + e);
			return null;
		}
	}

	/**
	 * update false (list items) only adds news not stored yet, so a stored detail is not replaced
	 * by its list item; true (a detail) also replaces the stored row.
	 */
	public static boolean inserOrUpdateNews(News news, boolean update) {
		return save(news, News.FIELD_ID, news.getId(), update);
	}

	public static boolean inserOrUpdatePaper(Paper paper, boolean update) {
		return save(paper, Paper.FIELD_ID, paper.getId(), update);
	}

	public static ArrayList<Paper> getPapers() {
		try {
			return new ArrayList<Paper>(dbHelper.getPaperDao().queryBuilder().orderBy(FIELD_ROW, true).query());
		} catch (SQLException e) {
			Logger.getLogger().e("getPapers: " + e);
			return null;
		}
	}

	public static ArrayList<Question> getQuestions() {
		try {
			return new ArrayList<Question>(dbHelper.getQuestionDao().queryBuilder().orderBy(FIELD_ROW, true).query());
		} catch (SQLException e) {
			Logger.getLogger().e("getQuestions: " + e);
			return null;
		}
	}

	public static boolean inserOrUpdateQuestion(Question question, boolean update) {
		return save(question, Question.FIELD_ID, question.getId(), update);
	}

	/**
	 * Stores the group under its field and replaces its values.
	 */
	public static boolean inserOrUpdateFilters(Filters filters) {
		if (!save(filters, Filters.FIELD_FIELD, filters.getField(), true)) {
			return false;
		}
		try {
			Dao<Filter, String> dao = dbHelper.getFilterDao();
			DeleteBuilder<Filter, String> db = dao.deleteBuilder();
			db.where().eq(Filter.FIELD_PARENTID, filters.getField());
			db.delete();
			for (Filter filter : filters.getFilters()) {
				dao.create(filter);
			}
			return true;
		} catch (SQLException e) {
			Logger.getLogger().e("inserOrUpdateFilters: " + e);
			return false;
		}
	}

	/**
	 * Each group with its stored values.
	 */
	public static ArrayList<Filters> getFilterss() {
		try {
			ArrayList<Filters> result = new ArrayList<Filters>(dbHelper.getFiltersDao().queryBuilder().orderBy(FIELD_ROW, true).query());
			for (Filters filters : result) {
				QueryBuilder<Filter, String> qb = dbHelper.getFilterDao().queryBuilder();
				qb.where().eq(Filter.FIELD_PARENTID, filters.getField());
				filters.setFilters(new ArrayList<Filter>(qb.orderBy(FIELD_ROW, true).query()));
			}
			return result;
		} catch (SQLException e) {
			Logger.getLogger().e("getFilterss: " + e);
			return null;
		}
	}

	/**
	 * The stored user whose mobile or email is username (the account the user signed in with).
	 * Never null; empty when there is none.
	 */
	public static ArrayList<User> getUserWithId(String username) {
		try {
			QueryBuilder<User, String> qb = dbHelper.getUserDao().queryBuilder();
			qb.where().eq(User.FIELD_MOBILE, username).or().eq(User.FIELD_EMAIL, username);
			return new ArrayList<User>(qb.query());
		} catch (SQLException e) {
			Logger.getLogger().e("getUserWithId: " + e);
			return new ArrayList<User>();
		}
	}

	/**
	 * The table holds only the signed-in user: the given user replaces whatever is stored, so
	 * storing new User() clears the login.
	 */
	public static boolean inserOrUpdateUser(User user) {
		try {
			Dao<User, String> dao = dbHelper.getUserDao();
			dao.deleteBuilder().delete();
			return dao.create(user) == 1;
		} catch (SQLException e) {
			Logger.getLogger().e("inserOrUpdateUser: " + e);
			return false;
		}
	}

	/**
	 * Inserts obj when no row has value in column; otherwise, when update is true, overwrites the
	 * first such row with obj.
	 */
	@SuppressWarnings("unchecked")
	private static <T> boolean save(T obj, String column, String value, boolean update) {
		try {
			Dao<T, String> dao = (Dao<T, String>) dbHelper.getDao(obj.getClass());
			QueryBuilder<T, String> qb = dao.queryBuilder();
			qb.where().eq(column, value);
			T old = qb.queryForFirst();
			if (old == null) {
				return dao.create(obj) == 1;
			}
			if (!update) {
				return false;
			}
			// obj is a fresh server object: give it the stored row's key so update hits that row.
			FieldType rowField = ((BaseDaoImpl<T, String>) dao).getTableInfo().getIdField();
			rowField.assignField(obj, dao.extractId(old), false, null);
			return dao.update(obj) == 1;
		} catch (SQLException e) {
			Logger.getLogger().e("save " + obj.getClass().getSimpleName() + ": " + e);
			return false;
		}
	}
}
