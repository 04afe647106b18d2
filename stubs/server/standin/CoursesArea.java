/*
 * Answers the app's course, comment and cart calls from the courses seed file and two in-memory
 * Store tables, with no course service behind it. register() routes each path to a lambda or a
 * static helper. The list, attribute and detail calls look seed items up through item() and
 * online(), and the detail calls also read the request's cart (sessid), so their price and chosen
 * class, branch or lesson count follow what toCart stored. Comments merge seed entries with those
 * written through set_course_comment, and these feed both the comment list and the score and
 * latest comment that rated() adds to each detail. Dates are worked out from today's date on each
 * call, so which lessons count as past or open in join_classlist shifts from day to day.
 */
package standin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course endpoints: the three kinds (cram "course", one-to-one "onevone", "video") with their
 * filters, attributes, classes and details, the product types, course comments, and the cart's
 * add and cover endpoints. Seed: stubs/data/courses.json; a course with "offline":1 is withdrawn
 * (7001); a class starts "begin_days" days from today when it has them, else at "begintime"
 * (epoch seconds), and holds one lesson a week. Carts: Store "cart" (sessid to a list of item
 * maps, see Store; "section_id" is the first lesson joined mid-term, 1-based); comments
 * written: Store "comment".
 */
final class CoursesArea extends Area {
	private static final AtomicInteger IDS = new AtomicInteger();

	@Override
	void register() throws Exception {
		on("api/common/get_product_type", q -> {
			JSONArray types = seed("courses", "product_types"), out = new JSONArray();
			for (int i = 0; i < types.length(); i++) {
				if (online(types.getJSONObject(i).getString("code")).length() > 0) out.put(pick(types.getJSONObject(i), "code", "name", "icon"));
			}
			return ok("list", out);
		});
		on("api/course/get_course", q -> browse(q, "course", "subjectid typeid levelid courceid", "courseid name sections cover grade subject price"));
		on("api/onevone/get_onevone", q -> browse(q, "onevone", "subjectid courceid", "onevoneid name price1 cover grade subject"));
		on("api/video/get_video", q -> browse(q, "video", "subjectid typeid courceid", "videoid name items cover grade subject price"));
		on("api/course/get_filter", q -> filters("grade", "subject", "type", "level", "cource"));
		on("api/onevone/get_filter", q -> filters("grade", "subject", "cource"));
		on("api/video/get_filter", q -> filters("grade", "subject", "type", "cource"));
		on("api/course/get_type_explain", q -> {
			StringBuilder b = new StringBuilder();
			JSONArray types = seed("courses", "types");
			for (int i = 0; i < types.length(); i++) b.append(types.getJSONObject(i).getString("name")).append("：").append(types.getJSONObject(i).optString("desc")).append("\n");
			return ok("explain", b.toString().trim());
		});
		on("api/course/get_detail", CoursesArea::courseDetail);
		on("api/onevone/get_detail", CoursesArea::oneToOneDetail);
		on("api/video/get_detail", CoursesArea::videoDetail);
		on("api/course/get_attr", q -> {
			JSONObject c = item("course", q.p("courseid"));
			if (c == null) return err(7001);
			List<String> branches = new ArrayList<>();
			JSONArray classes = c.getJSONArray("classes");
			for (int i = 0; i < classes.length(); i++) branches.add(classes.getJSONObject(i).getString("branchid"));
			JSONObject r = areas(q, branches);
			JSONArray teachers = new JSONArray(), here = r.getJSONArray("branch"), sections = seed("courses", "sections");
			List<String> seen = new ArrayList<>();
			for (int i = 0; i < classes.length(); i++) {
				JSONObject k = classes.getJSONObject(i);
				if (!seen.contains(k.getString("teacherid")) && find(here, "branchid", k.getString("branchid")) != null) {
					seen.add(k.getString("teacherid"));
					JSONObject t = find(seed("courses", "teachers"), "teacherid", k.getString("teacherid"));
					teachers.put(new JSONObject().put("teacherid", t.getString("teacherid")).put("realname", t.getString("name")));
				}
			}
			JSONArray s = new JSONArray();
			for (int i = 0; i < sections.length(); i++) s.put(pick(sections.getJSONObject(i), "id", "name"));
			return r.put("teacher", teachers).put("section", s);
		});
		on("api/course/get_class", q -> {
			JSONObject c = item("course", q.p("courseid"));
			if (c == null) return err(7001);
			JSONArray classes = c.getJSONArray("classes"), list = new JSONArray(), sections = new JSONArray(), teachers = new JSONArray();
			for (int i = 0; i < classes.length(); i++) {
				JSONObject k = classes.getJSONObject(i);
				if (!k.getString("branchid").equals(q.p("branchid"))) continue;
				if (find(sections, "id", k.getString("sectionid")) == null) sections.put(new JSONObject().put("id", k.getString("sectionid")));
				if (find(teachers, "id", k.getString("teacherid")) == null) teachers.put(new JSONObject().put("id", k.getString("teacherid")));
				if (!q.p("teacherid", k.getString("teacherid")).equals(k.getString("teacherid")) || !q.p("sectionid", k.getString("sectionid")).equals(k.getString("sectionid"))) continue;
				list.put(new JSONObject().put("classid", k.getString("classid")).put("time_range", k.getString("time_range")).put("begintime", begin(k).toString()));
			}
			return ok("list", list, "exists", new JSONObject().put("section", sections).put("teacher", teachers));
		});
		on("api/course/join_classlist", q -> {
			JSONObject c = item("course", q.p("courseid")), k = c == null ? null : find(c.getJSONArray("classes"), "classid", q.p("classid"));
			if (k == null) return err(7010);
			LocalDate today = LocalDate.now();
			if (begin(k).isAfter(today)) return ok("is_join", "0");
			int n = c.getInt("sections");
			JSONArray lessons = new JSONArray(), syllabus = c.getJSONArray("syllabus");
			boolean open = false;
			for (int i = 0; i < n; i++) {
				LocalDate day = begin(k).plusWeeks(i);
				open |= !day.isBefore(today);
				lessons.put(new JSONObject().put("section_id", String.valueOf(i + 1)).put("name", i < syllabus.length() ? syllabus.getString(i) : c.getString("name"))
						.put("date", day.toString()).put("status", day.isBefore(today) ? 0 : 1));
			}
			return open ? ok("is_join", "1", "price", c.getDouble("price") / n, "list", lessons) : err(7012);
		});
		on("api/onevone/get_attr", q -> {
			JSONObject o = item("onevone", q.p("onevoneid"));
			if (o == null) return err(7001);
			return areas(q, strings(o.getJSONArray("branchids"))).put("maxsections", o.getInt("maxsections")).put("minsections", o.getInt("minsections"));
		});
		on("api/comment/get_course_comment_list", q -> {
			JSONArray out = new JSONArray(), page = page(comments(q.p("moduleid", ""), q.p("mid", "")), q, 1);
			for (int i = 0; i < page.length(); i++) {
				JSONObject c = pick(page.getJSONObject(i), "module", "mid", "username", "addtime", "content");
				out.put(c.put("course_score", page.getJSONObject(i).optString("course_score")).put("teacher_score", page.getJSONObject(i).optString("teacher_score")));
			}
			return ok("list", out);
		});
		on("api/comment/set_course_comment", q -> {
			Map<String, String> u = q.user();
			String module = q.p("moduleid", "");
			if (u == null) return err(3003);
			if (!module.matches("[1-4]")) return err(11001);
			if (q.p("content", "").trim().isEmpty()) return err(11002);
			JSONObject target = module.equals("4") ? new JSONObject() : item(KINDS[Integer.parseInt(module) - 1], q.p("mid"));
			if (target == null) return err(7001);
			Map<String, Object> c = new HashMap<>();
			c.put("module", module);
			c.put("mid", q.p("mid"));
			c.put("teacherid", target.has("teacherids") ? target.getJSONArray("teacherids").getString(0) : target.optString("teacherid"));
			c.put("username", username(u));
			c.put("content", q.p("content"));
			c.put("course_score", q.i("course_score", 0));
			c.put("teacher_score", q.i("teacher_score", 0));
			c.put("addtime", System.currentTimeMillis() / 1000);
			Store.table("comment").put("m" + IDS.incrementAndGet(), c);
			return ok();
		});
		for (String kind : KINDS) {
			on("api/cart/" + kind + "_signup", q -> toCart(q, kind, false));
			on("api/cart/cover_" + kind, q -> toCart(q, kind, true));
		}
	}

	/** The seed items of a kind that are not withdrawn. */
	static JSONArray online(String kind) throws Exception {
		JSONArray all = seed("courses", kind), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optInt("offline") != 1) out.put(all.getJSONObject(i));
		}
		return out;
	}

	/** The seed item of a kind by its id ("courseid", "onevoneid" or "videoid"), or null. */
	static JSONObject item(String kind, String id) throws Exception {
		return find(seed("courses", kind), kind.equals("course") ? "courseid" : kind + "id", id);
	}

	static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : keys) out.put(k, o.opt(k));
		return out;
	}

	/**
	 * A page of the online items of the requested grade that match the other filters (and, for
	 * onevone, min_price/max_price on price1); when none match, the grade's items instead with
	 * is_exists "0". "search" names the filters applied.
	 */
	static JSONObject browse(Req q, String kind, String filters, String fields) throws Exception {
		JSONArray all = online(kind), grade = new JSONArray(), match = new JSONArray(), search = new JSONArray();
		double min = q.i("min_price", 0), max = q.i("max_price", Integer.MAX_VALUE);
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			if (!q.p("gradeid", o.getString("gradeid")).equals(o.getString("gradeid"))) continue;
			grade.put(o);
			boolean ok = o.optDouble("price1", 0) >= min && o.optDouble("price1", 0) <= max;
			for (String f : filters.split(" ")) ok &= q.p(f, o.getString(f)).equals(o.getString(f));
			if (ok) match.put(o);
		}
		for (String f : ("gradeid " + filters).split(" ")) {
			JSONObject named = q.p(f, "").isEmpty() ? null : find(seed("courses", f.replace("id", "s")), "id", q.p(f));
			if (named != null) search.put(new JSONObject().put("field", f).put("name", named.getString("name")).put("value", Integer.parseInt(q.p(f))));
		}
		JSONArray page = page(match.length() > 0 ? match : grade, q, 1), list = new JSONArray();
		for (int i = 0; i < page.length(); i++) list.put(pick(page.getJSONObject(i), fields.split(" ")));
		JSONObject r = ok("list", list, "search", search, "is_exists", match.length() > 0 ? "1" : "0");
		return kind.equals("video") ? r.put("is_have_video", grade.length() > 0 ? "1" : "0") : r;
	}

	/** The seed's filter lists by key ("grade" from list "grades", ...), each entry {id, name}. */
	static JSONObject filters(String... keys) throws Exception {
		JSONObject r = ok();
		for (String k : keys) {
			JSONArray list = seed("courses", k + "s"), out = new JSONArray();
			for (int i = 0; i < list.length(); i++) out.put(pick(list.getJSONObject(i), "id", "name"));
			r.put(k, out);
		}
		return r;
	}

	/**
	 * The areas of the given branches (is_current: the request's areaid, else the first) and the
	 * branches in the current one.
	 */
	static JSONObject areas(Req q, List<String> branchIds) throws Exception {
		JSONArray seedAreas = seed("courses", "areas"), seedBranches = seed("courses", "branches"), areas = new JSONArray(), branches = new JSONArray();
		List<String> ids = new ArrayList<>();
		for (String b : branchIds) {
			String a = find(seedBranches, "branchid", b).getString("areaid");
			if (!ids.contains(a)) ids.add(a);
		}
		String current = ids.contains(q.p("areaid", "")) ? q.p("areaid") : ids.isEmpty() ? "" : ids.get(0);
		for (int i = 0; i < seedAreas.length(); i++) {
			JSONObject a = seedAreas.getJSONObject(i);
			if (ids.contains(a.getString("areaid"))) areas.put(pick(a, "areaid", "name").put("is_current", a.getString("areaid").equals(current) ? 1 : 0));
		}
		for (int i = 0; i < seedBranches.length(); i++) {
			JSONObject b = seedBranches.getJSONObject(i);
			if (branchIds.contains(b.getString("branchid")) && b.getString("areaid").equals(current)) branches.put(pick(b, "branchid", "name"));
		}
		return ok("area", areas, "branch", branches);
	}

	/** The day a class starts. */
	static LocalDate begin(JSONObject cls) {
		return cls.has("begin_days") ? LocalDate.now().plusDays(cls.optInt("begin_days"))
				: new Date(cls.optLong("begintime") * 1000).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The comments on an item, newest first. */
	static JSONArray comments(String module, String mid) throws Exception {
		return new JSONArray(comments(c -> c.optString("module").equals(module) && c.optString("mid").equals(mid)));
	}

	/** The comments (seed and written, Store "comment") that pass the test, newest first, each with the seed's keys. */
	static List<JSONObject> comments(Predicate<JSONObject> which) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		JSONArray s = seed("courses", "comments");
		for (int i = 0; i < s.length(); i++) all.add(s.getJSONObject(i));
		for (Object c : Store.table("comment").values()) all.add(new JSONObject((Map<?, ?>) c));
		all.removeIf(which.negate());
		all.sort((a, b) -> Long.compare(b.optLong("addtime"), a.optLong("addtime")));
		return all;
	}

	/** The name an account's comments show: its nickname, else its mobile. */
	static String username(Map<String, String> u) {
		return u.getOrDefault("nickname", "").isEmpty() ? u.get("mobile") : u.get("nickname");
	}

	/** comment_count, score (mean course stars) and the latest comment of an item into data. */
	static JSONObject rated(JSONObject data, String module, String mid) throws Exception {
		JSONArray c = comments(module, mid);
		double sum = 0;
		for (int i = 0; i < c.length(); i++) sum += c.getJSONObject(i).optDouble("course_score", 0);
		data.put("comment_count", c.length()).put("score", c.length() == 0 ? 0 : sum / c.length());
		if (c.length() > 0) data.put("comment", pick(c.getJSONObject(0), "username", "addtime", "content"));
		return data;
	}

	static List<String> strings(JSONArray list) throws JSONException {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) out.add(list.getString(i));
		return out;
	}

	static JSONArray names(JSONArray strings) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < strings.length(); i++) out.put(new JSONObject().put("name", strings.getString(i)));
		return out;
	}

	/** A price as the course details show it: whole amounts without decimals. */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** The cart item of a kind and id under the sessid, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, String> inCart(String sessid, String kind, String id) {
		List<Map<String, String>> cart = (List<Map<String, String>>) Store.table("cart").get(sessid == null ? "" : sessid);
		if (cart != null) {
			for (Map<String, String> it : cart) {
				if (it.get("kind").equals(kind) && it.get("id").equals(id)) return it;
			}
		}
		return null;
	}

	/** A course's price for a cart item: the lessons from section_id on, else all; plus priceext. */
	static double coursePrice(JSONObject c, Map<String, String> it) {
		int n = c.optInt("sections", 1), from = it == null || it.get("section_id").isEmpty() ? 1 : Integer.parseInt(it.get("section_id"));
		return c.optDouble("price", 0) * (n - from + 1) / n + c.optDouble("priceext", 0);
	}

	/** The course with the class chosen in the request's cart (sessid), if any. */
	static JSONObject courseDetail(Req q) throws Exception {
		JSONObject c = item("course", q.p("courseid"));
		if (c == null || c.optInt("offline") == 1) return err(7001);
		Map<String, String> it = inCart(q.p("sessid"), "course", c.getString("courseid"));
		JSONObject k = it == null ? null : find(c.getJSONArray("classes"), "classid", it.get("classid"));
		JSONObject d = pick(c, "courseid", "name", "cover", "video", "desc2", "desc3").put("price", money(c.getDouble("price")))
				.put("cource", find(seed("courses", "cources"), "id", c.getString("courceid")).getString("name"))
				.put("tag", names(c.getJSONArray("tags"))).put("sectiondata", names(c.getJSONArray("syllabus")))
				.put("branch", k == null ? "" : find(seed("courses", "branches"), "branchid", k.getString("branchid")).getString("name"))
				.put("teacher", k == null ? "" : find(seed("courses", "teachers"), "teacherid", k.getString("teacherid")).getString("name"))
				.put("time_range", k == null ? "" : k.getString("time_range"))
				.put("begintime", k == null ? "" : String.valueOf(begin(k).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()))
				.put("finalprice", money(coursePrice(c, k == null ? null : it))).put("priceext", money(c.optDouble("priceext", 0)));
		return ok("data", rated(d, "1", c.getString("courseid")));
	}

	/** The one-to-one course with the branch and lesson count chosen in the request's cart. */
	static JSONObject oneToOneDetail(Req q) throws Exception {
		JSONObject o = item("onevone", q.p("onevoneid"));
		if (o == null || o.optInt("offline") == 1) return err(7001);
		Map<String, String> it = inCart(q.p("sessid"), "onevone", o.getString("onevoneid"));
		JSONObject d = pick(o, "onevoneid", "name", "cover", "video", "original", "desc2", "desc3", "teacherlevel")
				.put("price1", money(o.getDouble("price1"))).put("price3", money(o.getDouble("price3")))
				.put("course", find(seed("courses", "cources"), "id", o.getString("courceid")).getString("name")).put("tag", names(o.getJSONArray("tags")))
				.put("branch", it == null ? "" : find(seed("courses", "branches"), "branchid", it.get("branchid")).getString("name"))
				.put("sections", it == null ? "" : it.get("sections"))
				.put("finalprice", money(o.getDouble("price1") * (it == null ? 1 : Integer.parseInt(it.get("sections")))));
		return ok("data", rated(d, "2", o.getString("onevoneid")));
	}

	static JSONObject videoDetail(Req q) throws Exception {
		JSONObject v = item("video", q.p("videoid"));
		if (v == null || v.optInt("offline") == 1) return err(7001);
		JSONArray teachers = new JSONArray(), lessons = v.getJSONArray("lessons"), outline = new JSONArray();
		for (int i = 0; i < v.getJSONArray("teacherids").length(); i++) {
			teachers.put(pick(find(seed("courses", "teachers"), "teacherid", v.getJSONArray("teacherids").getString(i)), "teacherid", "thumb"));
		}
		for (int i = 0; i < lessons.length(); i++) outline.put(lessons.getJSONObject(i).getString("name"));
		JSONObject d = pick(v, "name", "price", "cover", "items").put("tag", names(v.getJSONArray("tags")))
				.put("course", find(seed("courses", "cources"), "id", v.getString("courceid")).getString("name"))
				.put("expire", new JSONObject().put("type", 1).put("value", v.getString("expire_days")))
				.put("desc3", v.getJSONArray("intro_images")).put("sectiondata", names(outline)).put("teachers", teachers);
		return ok("data", rated(d, "3", v.getString("videoid")));
	}

	/**
	 * Adds an item of a kind to the request's cart (a new sessid when it has none), or with cover
	 * replaces the item of the same kind and id; 7003 when adding one already there.
	 */
	@SuppressWarnings("unchecked")
	static JSONObject toCart(Req q, String kind, boolean cover) throws Exception {
		String idKey = kind.equals("course") ? "courseid" : kind + "id";
		JSONObject o = item(kind, q.p(idKey));
		if (o == null || o.optInt("offline") == 1) return err(7001);
		Map<String, String> it = new HashMap<>();
		it.put("kind", kind);
		it.put("id", q.p(idKey));
		for (String k : new String[] {"classid", "section_id", "branchid", "levelid", "sections"}) it.put(k, q.p(k, ""));
		if (kind.equals("course")) {
			JSONObject k = find(o.getJSONArray("classes"), "classid", it.get("classid"));
			if (k == null) return err(7010);
			if (!it.get("section_id").isEmpty() && (q.i("section_id", 0) < 1 || q.i("section_id", 0) > o.getInt("sections"))) return err(7002);
		} else if (kind.equals("onevone")) {
			int n = q.i("sections", 0);
			if (!strings(o.getJSONArray("branchids")).contains(it.get("branchid")) || n < o.getInt("minsections") || n > o.getInt("maxsections")) return err(7002);
		}
		String sessid = q.p("sessid", "");
		List<Map<String, String>> cart = (List<Map<String, String>>) Store.table("cart").get(sessid);
		if (cart == null) {
			sessid = "s" + Long.toString(ThreadLocalRandom.current().nextLong(1L << 40), 36);
			cart = new CopyOnWriteArrayList<>();
			Store.table("cart").put(sessid, cart);
		}
		Map<String, String> old = inCart(sessid, kind, it.get("id"));
		if (old != null && !cover) return err(7003);
		it.put("cartid", old != null ? old.get("cartid") : String.valueOf(IDS.incrementAndGet()));
		if (old != null) cart.set(cart.indexOf(old), it);
		else cart.add(it);
		return ok("sessid", sessid);
	}
}
