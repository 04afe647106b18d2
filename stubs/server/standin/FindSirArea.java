package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Find-teacher and trial-booking endpoints: teachers (api/teacher/*) with their filters, campuses,
 * comments, courses and videos, the booking attributes and the bookings (api/onevone/book, one
 * per account, Store table "booking": account mobile to the booking). Seed data:
 * stubs/data/courses.json (teachers, branches, areas, cities, departments, subjects, grades,
 * sections, course, video, onevone, comments) and stubs/data/findsir.json (study types, days).
 * A teacher's "typeids" says which lists hold it (1 class, 2 one-to-one); a typeid asked for is a
 * bit mask of those (3 both). Filter ids 0 or absent mean any. Teacher comments are the
 * teacher's across modules (the app always asks moduleid 3), as the detail's count says.
 */
final class FindSirArea extends Area {

	@Override
	void register() throws Exception {
		on("api/teacher/get_teacher", FindSirArea::teachers);
		on("api/teacher/get_filter", q -> {
			Set<String> subjects = new LinkedHashSet<>();
			for (JSONObject t : of(q.i("typeid", 3))) subjects.add(t.getString("subjectid"));
			JSONArray subjectList = new JSONArray(), areaList = new JSONArray(), areas = seed("courses", "areas");
			for (JSONObject s : list("subjects")) {
				if (subjects.contains(s.getString("id"))) subjectList.put(s);
			}
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.getJSONObject(i);
				areaList.put(new JSONObject().put("areaid", a.getInt("areaid")).put("name", a.getString("name"))
						.put("branch_list", branches(a.getString("areaid"))));
			}
			return ok("subject_list", subjectList, "area_list", areaList, "department_list", seed("courses", "departments"));
		});
		on("api/teacher/get_detail", FindSirArea::detail);
		on("api/branch/get_branch", q -> {
			JSONArray out = new JSONArray();
			for (String b : campuses(q.p("teacherid", ""))) {
				JSONObject o = find("branches", "branchid", b);
				out.put(new JSONObject().put("branchid", o.getInt("branchid")).put("school_name", o.getString("school_name"))
						.put("name", o.getString("name")).put("address", o.getString("address")).put("teacherid", q.i("teacherid", 0)));
			}
			return ok("branch_list", slice(out, q, 1));
		});
		on("api/comment/get_teacher_comment_list", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : comments(q.p("teacherid", ""))) {
				out.put(new JSONObject().put("username", c.get("username")).put("content", c.get("content"))
						.put("teacher_score", c.get("teacher_score")).put("course_score", c.get("course_score")).put("addtime", c.get("addtime")));
			}
			return ok("list", slice(out, q, 1));
		});
		on("api/teacher/get_course_list", q -> ok("list", slice(goods(q.p("teacherid", ""), true), q, 1)));
		on("api/teacher/get_video_list", q -> ok("list", slice(goods(q.p("teacherid", ""), false), q, 1)));
		on("api/onevone/get_onevone_book_attr", FindSirArea::attributes);
		on("api/onevone/book", FindSirArea::book);
	}

	/** The teachers of a list (typeid mask), in seed order. */
	private static List<JSONObject> of(int typeMask) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : list("teachers")) {
			for (String type : t.getString("typeids").split(",")) {
				if ((Integer.parseInt(type.trim()) & typeMask) != 0) {
					out.add(t);
					break;
				}
			}
		}
		return out;
	}

	/** Teachers of the list matching keyword and ids; none matching gives the recommended ones and is_exists "0". */
	private static JSONObject teachers(Req q) throws Exception {
		List<JSONObject> match = new ArrayList<>(), recommended = new ArrayList<>();
		for (JSONObject t : of(q.i("typeid", 3))) {
			if (t.getInt("isrecommend") == 1) recommended.add(t);
			if (!t.getString("name").contains(q.p("keyword", ""))) continue;
			if (is(q, "branchid", t) && is(q, "departmentid", t) && is(q, "subjectid", t)) match.add(t);
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : match.isEmpty() ? recommended : match) {
			JSONObject o = new JSONObject().put("teacherid", t.getInt("teacherid"));
			for (String k : new String[] {"name", "avatar", "department", "subject", "branch", "source"}) o.put(k, t.getString(k));
			out.put(o.put("score", t.getDouble("score")).put("isrecommend", t.getInt("isrecommend")));
		}
		return ok("list", slice(out, q, 1), "is_exists", match.isEmpty() ? "0" : "1");
	}

	private static boolean is(Req q, String key, JSONObject t) {
		String v = q.p(key, "0");
		return v.equals("0") || v.equals(t.optString(key));
	}

	private static JSONObject detail(Req q) throws Exception {
		String id = q.p("teacherid", "");
		JSONObject t = find("teachers", "teacherid", id);
		if (t == null) return err(7002);
		JSONArray courses = goods(id, true), videos = goods(id, false);
		List<JSONObject> comments = comments(id);
		JSONObject latest = new JSONObject();
		if (!comments.isEmpty()) {
			JSONObject c = comments.get(0);
			latest.put("username", c.get("username")).put("addtime", c.get("addtime")).put("content", c.get("content")).put("score", c.get("teacher_score"));
		}
		JSONObject data = new JSONObject().put("teacherid", id).put("video", t.optString("video")).put("thumb", t.optString("thumb", t.getString("avatar")))
				.put("description", t.optString("description")).put("class_count", courses.length() + videos.length())
				.put("name", t.getString("name")).put("course", t.getString("source")).put("grade", t.optString("grade", t.getString("department")))
				.put("subject", t.getString("subject")).put("score", t.getDouble("score")).put("branch_count", String.valueOf(campuses(id).size()))
				.put("branchname", t.getString("branch")).put("comment_count", comments.size()).put("ctype", t.getInt("ctype")).put("comment", latest);
		return ok("data", data, "course_list", courses, "video_list", videos);
	}

	/** The teacher's campuses: its own branch, its classes' and its one-to-one courses' branches. */
	private static Set<String> campuses(String teacherid) throws Exception {
		Set<String> out = new LinkedHashSet<>();
		JSONObject t = find("teachers", "teacherid", teacherid);
		if (t == null) return out;
		if (!t.getString("branchid").equals("0")) out.add(t.getString("branchid"));
		for (JSONObject c : list("course")) {
			JSONArray classes = c.getJSONArray("classes");
			for (int i = 0; i < classes.length(); i++) {
				if (teacherid.equals(classes.getJSONObject(i).getString("teacherid"))) out.add(classes.getJSONObject(i).getString("branchid"));
			}
		}
		for (JSONObject o : list("onevone")) {
			JSONArray b = o.getJSONArray("branchids");
			for (int i = 0; teacherid.equals(o.getString("teacherid")) && i < b.length(); i++) out.add(b.getString(i));
		}
		return out;
	}

	/** The teacher's comments, newest first. */
	private static List<JSONObject> comments(String teacherid) throws Exception {
		return CoursesArea.comments(c -> teacherid.equals(c.optString("teacherid")));
	}

	/** The teacher's cram courses (course_list items) or videos (video_list items). */
	private static JSONArray goods(String teacherid, boolean cram) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : list(cram ? "course" : "video")) {
			String ids = cram ? g.getString("teacherid") : g.getJSONArray("teacherids").join(",").replace("\"", "");
			if (!Arrays.asList(ids.split(",")).contains(teacherid)) continue;
			JSONObject o = new JSONObject().put(cram ? "courseid" : "videoid", g.getString(cram ? "courseid" : "videoid"))
					.put(cram ? "sections" : "items", g.getInt(cram ? "sections" : "items"));
			for (String k : new String[] {"name", "cover", "grade", "subject"}) o.put(k, g.getString(k));
			out.put(o.put("price", g.getDouble("price")));
		}
		return out;
	}

	/** The booking choices: cities with areas and branches, grades with subjects, study types, times, and the teacher asked for. */
	private static JSONObject attributes(Req q) throws Exception {
		Map<String, String> user = q.user();
		if (user == null) return err(3003);
		if (Store.table("booking").containsKey(user.get("mobile"))) return err(7014);
		JSONArray cities = new JSONArray(), grades = new JSONArray(), types = new JSONArray(), sections = new JSONArray(), dates = new JSONArray();
		for (JSONObject c : list("cities")) {
			JSONArray areas = new JSONArray();
			for (JSONObject a : list("areas")) {
				if (a.getString("cityid").equals(c.getString("id"))) {
					areas.put(new JSONObject().put("id", a.getInt("areaid")).put("name", a.getString("name")).put("branch_list", branches(a.getString("areaid"))));
				}
			}
			cities.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("area_list", areas));
		}
		for (JSONObject g : list("grades")) {
			grades.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("subject_list", idNames(list("subjects"))));
		}
		for (JSONObject t : list("studytypes")) types.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
		String[] week = {"一", "二", "三", "四", "五", "六", "日"};
		LocalDate day = LocalDate.now();
		for (int i = 0; i < list("booking_days").get(0).getInt("days"); i++) {
			day = day.plusDays(1);
			dates.put(new JSONObject().put("name", day.getMonthValue() + "月" + day.getDayOfMonth() + "日 周" + week[day.getDayOfWeek().getValue() - 1]).put("value", day.toString()));
		}
		JSONObject teacher = new JSONObject(), t = find("teachers", "teacherid", q.p("teacherid", ""));
		if (t != null) {
			for (String k : new String[] {"name", "subject", "department", "branch", "avatar", "cityid", "areaid"}) teacher.put(k, t.getString(k));
			teacher.put("subjectid", t.getInt("subjectid")).put("branchid", t.getInt("branchid")).put("score", t.getDouble("score"));
		}
		return ok("city_list", cities, "grade_list", grades, "studytype_list", types, "section_list", idNames(list("sections")), "date_list", dates, "teacher", teacher);
	}

	/**
	 * Keeps the account's one trial booking (7014 when it has one): a known one-to-one teacher,
	 * grade, subject, time and study type, online with a QQ or YY, at a branch with the branch;
	 * qq, yy and stdmobile arrive encrypted.
	 */
	private static JSONObject book(Req q) throws Exception {
		Map<String, String> user = q.user();
		if (user == null) return err(3003);
		if (Store.table("booking").containsKey(user.get("mobile"))) return err(7014);
		JSONObject t = find("teachers", "teacherid", q.p("teacherid", "")), grade = find("grades", "id", q.p("gradeid", ""));
		JSONObject subject = find("subjects", "id", q.p("subjectid", "")), section = find("sections", "id", q.p("studysection", ""));
		JSONObject branch = find("branches", "branchid", q.p("branchid", ""));
		String type = q.p("study_type", ""), qq = q.p("qq", ""), yy = q.p("yy", "");
		qq = qq.isEmpty() ? "" : dec(qq);
		yy = yy.isEmpty() ? "" : dec(yy);
		boolean place = type.equals("1") ? !(qq + yy).isEmpty() : type.equals("2") && branch != null;
		if (t == null || !Arrays.asList(t.getString("typeids").split(",")).contains("2") || grade == null || subject == null
				|| section == null || q.p("studydate", "").isEmpty() || !place) return err(7002);
		Map<String, String> b = new ConcurrentHashMap<>();
		b.put("bookid", String.valueOf(Store.table("booking").size() + 1));
		b.put("teacherid", t.getString("teacherid"));
		b.put("teachername", t.getString("name"));
		b.put("gradeid", grade.getString("id"));
		b.put("grade", grade.getString("name"));
		b.put("subjectid", subject.getString("id"));
		b.put("subject", subject.getString("name"));
		b.put("study_type", type);
		b.put("studydate", q.p("studydate"));
		b.put("studysection", section.getString("id"));
		b.put("branchid", branch == null ? "" : branch.getString("branchid"));
		b.put("branchname", branch == null ? "" : branch.getString("name"));
		b.put("qq", qq);
		b.put("yy", yy);
		b.put("stdname", q.p("stdname", ""));
		b.put("stdmobile", q.p("stdmobile", "").isEmpty() ? "" : dec(q.p("stdmobile")));
		Store.table("booking").put(user.get("mobile"), b);
		return ok();
	}

	/** The area's branches as {branchid, name}. */
	private static JSONArray branches(String areaid) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : list("branches")) {
			if (b.getString("areaid").equals(areaid)) out.put(new JSONObject().put("branchid", b.getInt("branchid")).put("name", b.getString("name")));
		}
		return out;
	}

	private static JSONArray idNames(List<JSONObject> items) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject o : items) out.put(new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name")));
		return out;
	}

	/** A seed list of courses.json, or of findsir.json when courses.json has none by that name. */
	private static List<JSONObject> list(String name) throws Exception {
		JSONArray a = seed("courses", name);
		if (a.length() == 0) a = seed("findsir", name);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
		return out;
	}

	private static JSONObject find(String name, String key, String value) throws Exception {
		return find(seed("courses", name), key, value);
	}
}
