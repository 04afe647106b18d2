package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home and news endpoints. Seed data: stubs/data/home.json ("adverts", "projects", "news"; a news
 * item with "hot":1 is a home hot item).
 */
final class HomeArea extends Area {
	@Override
	void register() throws Exception {
		on("api/index/init", q -> {
			JSONArray hots = new JSONArray(), news = seed("home", "news");
			for (int i = 0; i < news.length(); i++) {
				if (news.getJSONObject(i).optInt("hot") == 1) hots.put(news.getJSONObject(i));
			}
			return ok("bannerlist", new JSONObject().put("index", page(seed("home", "adverts"), q, 1))
					.put("index_special", page(seed("home", "projects"), q, 1)), "contentlist", hots);
		});
	}
}
