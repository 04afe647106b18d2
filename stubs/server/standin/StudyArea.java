package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Study endpoints: papers (api/exam_paper/*, their page images and PDFs), the exam site
 * (api/exam_site/*, article and test pages; grade grants in api/common/check_grade_auth), questions
 * (api/ask/*) and the voluntary report (its page with the js-call commands and
 * api/zytb/createOrder). Seed data: stubs/data/study.json. Store tables: "paper_mail" (email to
 * the list of "id:type" papers sent to it), "grade_grant" ("type:gradeid" granted; only grant()
 * adds), "report_order" (orderid to the order).
 */
public final class StudyArea extends Area {
	static final String[] PAPER = {"id", "title", "subjectid", "gradeid", "areaid", "area", "schoolid", "school", "difficulty", "is_new", "is_hot", "inputtime", "view_count"};
	static final String[] QUESTION = {"id", "content", "subjectid", "inputtime", "status", "image"};
	private static final AtomicInteger ORDERS = new AtomicInteger(1000);

	/**
	 * Test hook, for tests only (nothing in the app or the server calls it): grants grade gradeId
	 * (1 to 6) of a paid part such as "exam_site", or takes the grant back.
	 */
	public static void grant(String type, String gradeId, boolean granted) {
		if (granted) Store.table("grade_grant").put(type + ":" + gradeId, Boolean.TRUE);
		else Store.table("grade_grant").remove(type + ":" + gradeId);
	}

	/** Grades 1 to 6 are sold per part: they pass only when granted. */
	static boolean granted(String type, String gradeId) {
		return !gradeId.matches("[1-6]") || Store.table("grade_grant").containsKey(type + ":" + gradeId);
	}

	@Override
	void register() throws Exception {
		// pages count from 1; page 0, which a list asks when its first load sets no page, is the first page
		on("api/exam_paper/get_list", q -> {
			JSONArray found = page(seed("study", "papers"), q, 1, "level", "typeid", "subjectids=subjectid", "areaid", "gradeid", "schoolid", "year"), out = new JSONArray();
			for (int i = 0; i < found.length(); i++) out.put(paper(found.getJSONObject(i)));
			return new JSONObject().put("list", out);
		});
		on("api/exam_paper/get_detail", q -> {
			JSONObject p = find("papers", "id", q.p("id"));
			return p == null ? err(4001) : paper(p);
		});
		on("api/exam_paper/get_filter", q -> {
			Map<String, String> areas = new TreeMap<>(), schools = new TreeMap<>(), years = new TreeMap<>(), grades = new LinkedHashMap<>();
			JSONArray papers = seed("study", "papers"), g = seed("study", "grades");
			for (int i = 0; i < papers.length(); i++) {
				JSONObject p = papers.getJSONObject(i);
				if (!p.getString("typeid").equals(q.p("typeid")) || !p.getString("level").equals(q.p("level"))) continue;
				areas.put(p.getString("areaid"), p.getString("area"));
				schools.put(p.getString("schoolid"), p.getString("school"));
				years.put(p.getString("year"), p.getString("year") + "年");
			}
			for (int i = 0; i < g.length(); i++) grades.put(g.getJSONObject(i).getString("id"), g.getJSONObject(i).getString("name"));
			return new JSONObject().put("list", new JSONArray().put(group("areaid", "地区", areas)).put(group("gradeid", "年级", grades))
					.put(group("schoolid", "学校", schools)).put(group("year", "年份", years)));
		});
		on("api/exam_paper/send_to_email", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			if (find("papers", "id", q.p("id")) == null) return err(4001);
			String email = a.getOrDefault("email", "");
			if (!AccountArea.valid(email, false)) return err(4002);
			@SuppressWarnings("unchecked")
			List<Object> sent = (List<Object>) Store.table("paper_mail").computeIfAbsent(email, k -> new CopyOnWriteArrayList<>());
			// an account without a verified mobile gets 3 papers
			if (a.getOrDefault("mobile", "").isEmpty() && sent.size() >= 3) return err(4003);
			sent.add(q.p("id") + ":" + q.p("type", "doc"));
			return ok();
		});
		JSONArray papers = seed("study", "papers");
		for (int i = 0; i < papers.length(); i++) {
			JSONObject p = papers.getJSONObject(i);
			for (String part : new String[] {"_q", "_a"}) {
				if (p.optBoolean("pdf")) on("papers/" + p.getString("id") + part + ".pdf", q -> StandIn.pdf(p.getInt("pages")));
			}
		}

		on("api/common/check_grade_auth", q -> granted(q.p("type", ""), q.p("gradeid", "")) ? ok("msg", "")
				: reply(8003, "msg", "小学年级的考点内容需购买后才能查看"));
		on("api/exam_site/get_subjects", q -> {
			if (q.user() == null) return err(3003);
			if (!granted("exam_site", q.p("gradeid", ""))) return err(8003);
			Map<Integer, String> ids = new TreeMap<>();
			for (JSONObject u : units(q)) ids.put(u.getInt("subjectid"), u.getString("subjectid"));
			JSONArray list = new JSONArray();
			for (String id : ids.values()) list.put(new JSONObject().put("subjectid", id).put("subjectname", find("subjects", "id", id).getString("name")));
			return ok("list", list);
		});
		on("api/exam_site/get_units", q -> {
			if (q.user() == null) return err(3003);
			if (!granted("exam_site", q.p("gradeid", ""))) return err(8003);
			JSONArray list = new JSONArray();
			for (JSONObject u : units(q)) {
				if (u.getString("subjectid").equals(q.p("subjectid")) && u.getString("termid").equals(q.p("termid"))) {
					list.put(new JSONObject().put("unitid", u.get("unitid")).put("unitname", u.get("unitname")).put("is_exam", u.get("is_exam")));
				}
			}
			return ok("list", list);
		});
		on("api/exam_site/get_unit_data", q -> {
			if (q.user() == null) return err(3003);
			if (!granted("exam_site", gradeOf(q.p("unitid")))) return err(8003);
			JSONArray chapters = seed("study", "chapters"), list = new JSONArray();
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject c = chapters.getJSONObject(i);
				if (c.getString("unitid").equals(q.p("unitid"))) list.put(new JSONObject().put("id", c.get("id")).put("type", c.getInt("type")).put("name", c.get("name")));
			}
			return ok("list", list);
		});
		on("api/exam_site/get_article", q -> {
			if (q.user() == null) return err(3003);
			JSONObject c = find("chapters", "id", q.p("articleid"));
			if (c == null || c.getInt("type") != 1) return err(2);
			if (!granted("exam_site", gradeOf(c.getString("unitid")))) return err(8003);
			String link = HOST + "exam_site/article?id=" + c.getString("id");
			return ok("articleid", c.get("id"), "title", c.get("name"), "time", c.get("time"), "editor", c.get("editor"),
					"content", c.get("content"), "link", link, "copyfrom", "学生帮考点", "shareLink", link + "&share=1");
		});
		on("exam_site/article", q -> {
			JSONObject c = find("chapters", "id", q.p("id"));
			return c == null ? null : StandIn.html(c.getString("name"), "<p>" + c.getString("content") + "</p>");
		});

		// a test chapter's page (TestExamWebviewActivity): its title and questions; other index.php pages stay plain
		on("index.php", q -> {
			JSONObject c = "exam_site".equals(q.p("m")) && "test".equals(q.p("c")) ? find("chapters", "id", q.p("id")) : null;
			if (c == null || c.getInt("type") == 1 || !granted("exam_site", gradeOf(c.getString("unitid")))) return StandIn.file("index.php");
			StringBuilder b = new StringBuilder("<ol>");
			JSONArray questions = c.getJSONArray("questions");
			for (int i = 0; i < questions.length(); i++) b.append("<li>").append(questions.getString(i)).append("</li>");
			return StandIn.html(c.getString("name"), b.append("</ol>").toString());
		});

		on("api/ask/get_suggestion_list", q -> {
			JSONArray found = page(seed("study", "questions"), q, 1, "subjectid", "type"), out = new JSONArray();
			for (int i = 0; i < found.length(); i++) out.put(question(found.getJSONObject(i)));
			return new JSONObject().put("list", out);
		});
		on("api/ask/get_detail", q -> {
			JSONObject o = find("questions", "id", q.p("askid"));
			if (o == null) return err(6002);
			JSONObject r = question(o).put("ret", 0);
			return o.has("answer") ? r.put("answer", o.getJSONObject("answer")) : r;
		});

		on("special/zhiyuan.html", q -> {
			Map<String, String> a = Store.user(q.p("token"));
			// the cipher text is fixed for a text: spaces are added until it holds no "/u" (decode would break it)
			String args = null;
			for (String pad = ""; args == null || args.contains("/u"); pad += " ") {
				args = enc("{\"userid\":" + pad + JSONObject.quote(a == null ? "0" : a.getOrDefault("mobile", "0")) + ",\"goodstype\":1}");
			}
			JSONObject share = new JSONObject().put("share_url", HOST + "special/zhiyuan.html").put("share_title", "志愿填报")
					.put("share_content", "高考志愿填报，一键生成报告");
			return StandIn.html("志愿填报", link("pay", args, "生成报告") + link("share", share, "分享") + link("back", null, "返回") + link("exit", null, "退出"));
		});
		on("api/zytb/createOrder", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			JSONObject goods = find("report_goods", "goodstype", q.p("goodstype"));
			if (goods == null) return err(7002);
			String id = "ZY" + ORDERS.incrementAndGet();
			Map<String, Object> order = new ConcurrentHashMap<>();
			order.put("orderid", id);
			order.put("goodstype", q.p("goodstype"));
			order.put("price", goods.getString("price"));
			order.put("account", a.getOrDefault("mobile", a.getOrDefault("email", "")));
			Store.table("report_order").put(id, order);
			return ok("orderid", id, "price", goods.getString("price"));
		});
	}

	/** The seed item of list whose key equals value, or null. */
	static JSONObject find(String list, String key, String value) throws Exception {
		return find(seed("study", list), key, value);
	}

	/** The grade of a unit ("" when unknown). */
	static String gradeOf(String unitid) throws Exception {
		JSONObject u = find("units", "unitid", unitid);
		return u == null ? "" : u.getString("gradeid");
	}

	/** A paper as model.Paper reads it; previews are JSON-array text of {url, alt}: pages or one PDF. */
	static JSONObject paper(JSONObject o) throws Exception {
		JSONObject p = new JSONObject();
		for (String f : PAPER) p.put(f, o.getString(f));
		String base = HOST + "papers/" + o.getString("id");
		p.put("subject", find("subjects", "id", o.getString("subjectid")).getString("name"));
		p.put("grade", find("grades", "id", o.getString("gradeid")).getString("name"));
		p.put("link", base + ".html").put("share_link", base + ".html?from=share");
		for (String part : new String[] {"q", "a"}) {
			JSONArray pages = new JSONArray();
			String alt = o.getString("title") + (part.equals("q") ? " 试题" : " 答案");
			if (o.optBoolean("pdf")) pages.put(new JSONObject().put("url", base + "_" + part + ".pdf").put("alt", alt));
			else for (int i = 1; i <= o.getInt("pages"); i++) pages.put(new JSONObject().put("url", base + "_" + part + i + ".png").put("alt", alt + i));
			p.put("preview_" + part, pages.toString());
		}
		return p;
	}

	private static JSONObject group(String field, String name, Map<String, String> values) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> v : values.entrySet()) list.put(new JSONObject().put("id", v.getKey()).put("name", v.getValue()));
		return new JSONObject().put("field", field).put("name", name).put("list", list);
	}

	/** Units of the request's grade whose science (1 文, 2 理) is "" or the request's scienceid. */
	private static List<JSONObject> units(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray units = seed("study", "units");
		for (int i = 0; i < units.length(); i++) {
			JSONObject u = units.getJSONObject(i);
			String science = u.getString("science");
			if (u.getString("gradeid").equals(q.p("gradeid")) && (science.isEmpty() || science.equals(q.p("scienceid")))) out.add(u);
		}
		return out;
	}

	/** A question as model.Question reads it (the detail adds its "answer"). */
	private static JSONObject question(JSONObject o) throws Exception {
		JSONObject r = new JSONObject();
		for (String f : QUESTION) r.put(f, o.getString(f));
		return r.put("subject", find("subjects", "id", o.getString("subjectid")).getString("name")).put("share_link", HOST + "ask/" + o.getString("id") + ".html");
	}

	/**
	 * A js-call:// link of the report page: the command's JSON as VoluntaryReportActivity.decode
	 * reads it back, '/' doubled and each \\u escape (non-ASCII text) written as /u.
	 */
	private static String link(String cmd, Object args, String text) throws JSONException {
		JSONObject o = new JSONObject().put("cmd", cmd);
		if (args != null) o.put("args", args);
		StringBuilder b = new StringBuilder();
		for (char c : o.toString().toCharArray()) b.append(c > 127 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "<p><a href='js-call://" + b.toString().replace("/", "//").replace("\\u", "/u") + "'>" + text + "</a></p>";
	}
}
