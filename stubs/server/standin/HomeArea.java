package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home, news and article endpoints. Seed data: stubs/data/home.json ("adverts", "projects",
 * "categories" per level, "news"; a news item with "hot":1 is a home hot item; fields a news item
 * leaves out get the defaults in out()). Article comments (both module ids: 1 news, 2 exam
 * article) go to Store table "article_comment", "moduleid:nid" to a list of {username, content}; the
 * article page (link of a news item, news/show) shows them.
 */
final class HomeArea extends Area {
	@Override
	void register() throws Exception {
		on("api/index/init", q -> {
			JSONArray hots = new JSONArray();
			for (JSONObject n : news(null)) {
				if (n.optInt("hot") == 1) hots.put(out(n).put("catname", find(seed("home", "categories"), "catid", n.getString("catid")).getString("catname")));
			}
			return ok("bannerlist", new JSONObject().put("index", page(seed("home", "adverts"), q, 1))
					.put("index_special", page(seed("home", "projects"), q, 1)), "contentlist", hots);
		});
		on("api/content/get_categories", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : categories(q)) list.put(new JSONObject().put("catid", c.get("catid")).put("catname", c.get("catname")));
			return new JSONObject().put("list", list);
		});
		on("api/content/get_update", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : categories(q)) {
				List<JSONObject> n = news(c.getString("catid"));
				list.put(new JSONObject().put("catid", c.get("catid")).put("updatetime", n.isEmpty() ? "0" : n.get(0).getString("inputtime")));
			}
			return new JSONObject().put("list", list);
		});
		on("api/content/get_list", q -> {
			JSONArray page = page(new JSONArray(news(q.p("catid", "-"))), q, 1), list = new JSONArray();
			for (int i = 0; i < page.length(); i++) list.put(out(page.getJSONObject(i)));
			return new JSONObject().put("list", list);
		});
		on("api/content/get_detail", q -> {
			JSONObject n = item(q);
			return n == null ? null : out(n);
		});
		on("api/comment/set_article_comment", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			if (!q.p("moduleid", "").matches("[12]")) return err(11001);
			if (q.p("nid", "").isEmpty()) return err(10001);
			if (q.p("content", "").trim().isEmpty()) return err(11002);
			comments(q.p("moduleid") + ":" + q.p("nid")).add(Map.of("username", user.getOrDefault("nickname", ""), "content", q.p("content")));
			return ok("type", 1);
		});
		on("news/show", q -> {
			JSONObject n = item(q);
			if (n == null) return null;
			StringBuilder b = new StringBuilder("<p>").append(out(n).getString("content")).append("</p>");
			for (Map<String, String> c : comments("1:" + n.getString("id"))) {
				b.append("<p>").append(esc(c.get("username"))).append("：").append(esc(c.get("content"))).append("</p>");
			}
			return StandIn.html(n.getString("title"), b.toString());
		});
	}

	/** The categories of the request's level, in seed order. */
	private static List<JSONObject> categories(Req q) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = seed("home", "categories");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("level").equals(q.p("level", ""))) out.add(all.getJSONObject(i));
		}
		return out;
	}

	/** The news of a category (all when null), newest first. */
	private static List<JSONObject> news(String catid) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = seed("home", "news");
		for (int i = 0; i < all.length(); i++) {
			if (catid == null || all.getJSONObject(i).getString("catid").equals(catid)) out.add(all.getJSONObject(i));
		}
		out.sort((a, b) -> Long.compare(b.optLong("inputtime"), a.optLong("inputtime")));
		return out;
	}

	/** The news item of the request's catid and id, or null. */
	private static JSONObject item(Req q) throws Exception {
		return find(new JSONArray(news(q.p("catid", "-"))), "id", q.p("id"));
	}

	/** A news item with the fields model.News reads; its link is its article page. */
	private static JSONObject out(JSONObject n) throws JSONException {
		String id = n.getString("id"), catid = n.getString("catid");
		return new JSONObject().put("id", id).put("catid", catid).put("title", n.getString("title"))
				.put("description", n.getString("description")).put("inputtime", n.getString("inputtime"))
				.put("editor", n.optString("editor", "学生帮")).put("copyfrom", n.optString("copyfrom", "学生帮"))
				.put("content", n.optString("content", n.getString("description"))).put("is_top", n.optString("is_top", "0"))
				.put("agree", n.optLong("agree")).put("thumb", HOST + "img/news" + id + ".png")
				.put("link", HOST + "news/show?catid=" + catid + "&id=" + id);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> comments(String key) {
		return (List<Map<String, String>>) Store.table("article_comment").computeIfAbsent(key, k -> new CopyOnWriteArrayList<Map<String, String>>());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
