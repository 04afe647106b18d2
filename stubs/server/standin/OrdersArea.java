package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cart, orders, payment and bought courses (the tables' shapes: see Store).
 * Carts live in Store "cart" per sessid (filled by the courses area's add endpoints); a signed-in
 * request that names a sessid binds that cart to its account (table "cartof": mobile to sessid),
 * since submit_order sends only the token. Goods' names and prices come from stubs/data/courses.json:
 * a cram course as CoursesArea prices it (from the lesson joined at), a one-to-one its price1 a
 * lesson, a video its price. Offline goods, a cart course whose class is gone and a one-to-one
 * whose branch no longer offers it are no longer valid.
 * Orders (table "order") are made unpaid by submit_order; an unpaid order older than a day is
 * cancelled. Only a test's markPaid (standing in for the pay service's notice) marks one paid;
 * confirm_pay, which the app calls once the pay SDK answered paid, answers 7016 until then.
 * Refund requests go to table "refund", lesson plays to "video_use".
 */
public final class OrdersArea extends Area {
	static final long DAY = 86400;

	@Override
	void register() throws Exception {
		on("api/cart/get_goods", q -> {
			List<Map<String, String>> cart = cart(q);
			if (cart.isEmpty()) return err(7004);
			JSONObject r = ok(), invalid = new JSONObject();
			double total = 0;
			for (String k : KINDS) {
				r.put(k, new JSONArray());
				invalid.put(k, new JSONArray());
			}
			for (Map<String, String> item : snapshot(cart)) {
				JSONObject g = goods(item);
				if (g == null) continue;
				boolean valid = g.remove("valid") != null;
				(valid ? r : invalid).getJSONArray(item.get("kind")).put(g.put("cartid", item.get("cartid")));
				if (valid) total += g.getDouble("price");
			}
			return r.put("total", cents(total)).put("invalid", invalid);
		});
		on("api/cart/update_onevone_sections", q -> {
			List<Map<String, String>> cart = cart(q);
			int sections = q.i("sections", 0);
			for (Map<String, String> item : snapshot(cart)) {
				if (!item.get("cartid").equals(q.p("cartid")) || !"onevone".equals(item.get("kind"))) continue;
				JSONObject o = find("onevone", "onevoneid", item.get("id"));
				if (o == null || sections < o.getInt("minsections") || sections > o.getInt("maxsections")) break;
				item.put("sections", String.valueOf(sections));
				double total = 0;
				for (Map<String, String> i : snapshot(cart)) {
					JSONObject g = goods(i);
					if (g != null && g.has("valid")) total += g.getDouble("price");
				}
				return ok("price", cents(goods(item).getDouble("price")), "total", cents(total));
			}
			return err(7006);
		});
		on("api/cart/del_cart_goods", q -> {
			List<Map<String, String>> cart = cart(q.p("sessid"));
			synchronized (cart) {
				return cart.removeIf(i -> i.get("cartid").equals(q.p("cartid"))) ? ok() : err(7005);
			}
		});
		on("api/order/confirm_order", q -> {
			if (q.user() == null) return err(3003);
			JSONObject r = ok();
			double total = 0;
			for (String k : KINDS) r.put(k, new JSONArray());
			for (Map<String, String> item : snapshot(cart(q))) {
				JSONObject g = goods(item);
				if (g == null || g.remove("valid") == null) continue;
				r.getJSONArray(item.get("kind")).put(g);
				total += g.getDouble("price");
			}
			return r.getJSONArray("course").length() + r.getJSONArray("onevone").length() + r.getJSONArray("video").length() == 0 ? err(7004) : r.put("total", total);
		});
		on("api/order/submit_order", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			Map<String, String> s = q.sign();
			List<Map<String, String>> cart = cart(user);
			List<Map<String, Object>> items = new ArrayList<>();
			double total = 0;
			boolean videoOnly = true;
			for (Map<String, String> item : snapshot(cart)) {
				JSONObject g = goods(item);
				if (g == null || !g.has("valid")) continue;
				Map<String, Object> copy = new ConcurrentHashMap<>(item);
				copy.put("itemid", String.valueOf(ThreadLocalRandom.current().nextInt(1, 1 << 30)));
				copy.put("returnstatus", "0");
				items.add(copy);
				total += g.getDouble("price");
				videoOnly &= "video".equals(item.get("kind"));
			}
			if (items.isEmpty()) return err(7007);
			if (!videoOnly && (s.getOrDefault("stdname", "").isEmpty() || !AccountArea.valid(s.get("stdmobile"), true))) return err(7002);
			String id = String.valueOf(ThreadLocalRandom.current().nextLong(1000000000L, 9999999999L));
			Map<String, Object> order = new ConcurrentHashMap<>();
			order.put("orderid", id);
			order.put("mobile", user.get("mobile"));
			order.put("items", items);
			order.put("status", "0");
			order.put("stdname", s.getOrDefault("stdname", ""));
			order.put("stdmobile", s.getOrDefault("stdmobile", ""));
			order.put("code", "");
			order.put("paydealid", "");
			order.put("total", cents(total));
			order.put("time", String.valueOf(System.currentTimeMillis()));
			Store.table("order").put(id, order);
			synchronized (cart) {
				for (Map<String, Object> i : items) cart.removeIf(c -> c.get("cartid").equals(i.get("cartid")));
			}
			return ok("orderid", enc(id));
		});
		on("api/order/get_payparm", q -> {
			Map<String, Object> o = order(q, q.p("orderid"));
			if (o == null || !"0".equals(status(o))) return err(7008);
			List<String> names = new ArrayList<>();
			for (Map<String, Object> i : items(o)) names.add(goods(i).getString("name"));
			String subject = names.get(0) + (names.size() > 1 ? "等" + names.size() + "门课程" : "");
			return ok("parm", new JSONObject().put("_input_charset", "utf-8").put("out_trade_no", o.get("orderid"))
					.put("subject", subject).put("body", String.join("、", names)).put("total_fee", o.get("total")));
		});
		on("api/order/confirm_pay", q -> {
			Map<String, Object> o = order(q, q.p("orderid"));
			if (o == null || "-1".equals(status(o))) return err(7008);
			return "1".equals(status(o)) ? ok("orderid", o.get("orderid"), "price", o.get("total")) : err(7016);
		});
		on("api/order/get_paydealid", q -> {
			Map<String, Object> o = order(q, q.sign().get("orderid"));
			if (o == null) return err(7008);
			return "1".equals(status(o)) ? ok("paydealid", enc((String) o.get("code"))) : err(7016);
		});
		on("api/order/get_order", q -> {
			Map<String, String> user = q.user(), s = q.sign();
			if (user == null) return err(3003);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Object v : Store.table("order").values()) {
				Map<String, Object> o = map(v);
				if (user.get("mobile").equals(o.get("mobile")) && status(o).equals(s.get("status"))) mine.add(o);
			}
			mine.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time")), Long.parseLong((String) a.get("time"))));
			int count = Integer.parseInt(s.getOrDefault("count", "10")), page = Integer.parseInt(s.getOrDefault("page", "1"));
			if (mine.isEmpty()) return err(7009);
			JSONArray list = new JSONArray();
			for (Map<String, Object> o : mine.subList(Math.min(mine.size(), (page - 1) * count), Math.min(mine.size(), page * count))) {
				boolean paid = "1".equals(o.get("status"));
				JSONObject j = new JSONObject().put("orderid_code", enc((String) o.get("orderid"))).put("paydealid_code", enc((String) o.get("code")))
						.put("stdmobile", enc((String) o.get("stdmobile"))).put("stdname", o.get("stdname"))
						.put("ispay", paid ? "1" : "0").put("iscancel", "-1".equals(o.get("status")) ? "1" : "0");
				for (String k : KINDS) j.put(k, new JSONArray());
				for (Map<String, Object> i : items(o)) {
					boolean refundable = paid && "0".equals(i.get("returnstatus"));
					j.getJSONArray((String) i.get("kind")).put(goods(i).put("id", Integer.parseInt((String) i.get("itemid")))
							.put("returnstatus", Integer.parseInt((String) i.get("returnstatus"))).put("is_show_return_button", refundable ? 1 : 0));
				}
				list.put(j);
			}
			return ok("list", list);
		});
		on("api/order/refund_apply", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			for (Object v : Store.table("order").values()) {
				Map<String, Object> o = map(v);
				if (!user.get("mobile").equals(o.get("mobile"))) continue;
				for (Map<String, Object> i : items(o)) {
					if (!i.get("itemid").equals(q.p("id")) || module(i) != q.i("moduleid", 0)) continue;
					if (!"1".equals(status(o))) return err(7016);
					if ("1".equals(i.get("returnstatus"))) return err(7017);
					if (!"0".equals(i.get("returnstatus")) || q.p("reason", "").trim().isEmpty()) return err(7018);
					i.put("returnstatus", "2");
					Store.table("refund").put((String) i.get("itemid"), Map.of("orderid", o.get("orderid"), "id", i.get("itemid"),
							"moduleid", q.p("moduleid"), "reason", q.p("reason"), "mobile", user.get("mobile")));
					return ok();
				}
			}
			return err(7002);
		});
		on("api/personal/get_personal_list", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			JSONObject valid = new JSONObject(), invalid = new JSONObject();
			for (String k : KINDS) {
				valid.put(k, new JSONArray());
				invalid.put(k, new JSONArray());
			}
			String kind = KINDS[(q.i("moduleid", 1) + 2) % 3];
			JSONArray bought = new JSONArray();
			for (Map<String, Object> i : bought(user)) {
				if (!kind.equals(i.get("kind"))) continue;
				JSONObject g = goods(i).put("id", Integer.parseInt((String) i.get("itemid")))
						.put("issendcomment", commented(user, module(i), (String) i.get("id")) ? 1 : 0);
				if (kind.equals("video")) g.put("expiretime", Long.parseLong((String) i.get("expiretime"))).put("isshowplaybutton", live(i) ? 1 : 0);
				bought.put(g);
			}
			JSONArray page = slice(bought, q, 1);
			for (int i = 0; i < page.length(); i++) {
				JSONObject g = page.getJSONObject(i);
				(g.optInt("isshowplaybutton", 1) == 1 ? valid : invalid).getJSONArray(kind).put(g);
			}
			return ok("validgoods", valid.put("onevonebook", book(user)), "invalidgoods", invalid);
		});
		on("api/video/get_play", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			for (Map<String, Object> i : bought(user)) {
				if (!"video".equals(i.get("kind")) || !i.get("id").equals(q.p("videoid"))) continue;
				if (!live(i)) return err(13002);
				JSONArray lessons = find("video", "videoid", q.p("videoid")).getJSONArray("lessons"), list = new JSONArray();
				for (int l = 0; l < lessons.length(); l++) {
					list.put(new JSONObject().put("name", lessons.getJSONObject(l).getString("name")).put("polyvid", lessons.getJSONObject(l).getString("polyvid")));
				}
				return ok("list", list);
			}
			return err(13001);
		});
		on("api/video/use_video", q -> {
			Map<String, String> user = q.user();
			if (user == null) return err(3003);
			for (Map<String, Object> i : bought(user)) {
				if (!"video".equals(i.get("kind")) || !i.get("itemid").equals(q.p("id"))) continue;
				if (!live(i)) return err(13002);
				Store.table("video_use").put(i.get("itemid") + "@" + System.nanoTime(), Map.of("id", i.get("itemid"), "videoid", i.get("id"), "mobile", user.get("mobile")));
				return ok();
			}
			return err(13001);
		});
	}

	/**
	 * Test hook: marks an unpaid order paid, as the pay service's notice would: a verification
	 * code and pay deal id, and each video's expiry counted from now. Returns the code.
	 */
	public static String markPaid(String orderid) throws Exception {
		Map<String, Object> o = map(Store.table("order").get(orderid));
		synchronized (o) {
			if (!"1".equals(o.get("status"))) {
				for (Map<String, Object> i : items(o)) {
					if ("video".equals(i.get("kind"))) {
						long days = Long.parseLong(find("video", "videoid", (String) i.get("id")).getString("expire_days"));
						i.put("expiretime", String.valueOf(now() + days * DAY));
					}
				}
				o.put("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
				o.put("paydealid", "P" + orderid);
				o.put("status", "1");
			}
		}
		return (String) o.get("code");
	}

	/** The request's cart, bound to the signed-in account when the request names a sessid. */
	static List<Map<String, String>> cart(Req q) {
		Map<String, String> user = q.user();
		String sessid = q.p("sessid", "");
		if (user != null && !sessid.isEmpty()) Store.table("cartof").put(user.get("mobile"), sessid);
		return cart(sessid.isEmpty() && user != null ? (String) Store.table("cartof").get(user.get("mobile")) : sessid);
	}

	static List<Map<String, String>> cart(Map<String, String> user) {
		return cart((String) Store.table("cartof").get(user.get("mobile")));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, String>> cart(String sessid) {
		Object c = sessid == null ? null : Store.table("cart").get(sessid);
		return c == null ? new ArrayList<>() : (List<Map<String, String>>) c;
	}

	static <T> List<T> snapshot(List<T> list) {
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("items");
	}

	/** The signed-in account's order, or null. */
	static Map<String, Object> order(Req q, String orderid) {
		Map<String, String> user = q.user();
		Object o = orderid == null ? null : Store.table("order").get(orderid);
		return user == null || o == null || !user.get("mobile").equals(map(o).get("mobile")) ? null : map(o);
	}

	/** The order's status, after cancelling it when it stayed unpaid for a day. */
	static String status(Map<String, Object> o) {
		if ("0".equals(o.get("status")) && System.currentTimeMillis() - Long.parseLong((String) o.get("time")) > DAY * 1000) o.put("status", "-1");
		return (String) o.get("status");
	}

	/** The items of the account's paid orders that were not refunded. */
	static List<Map<String, Object>> bought(Map<String, String> user) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object v : Store.table("order").values()) {
			Map<String, Object> o = map(v);
			if (!user.get("mobile").equals(o.get("mobile")) || !"1".equals(o.get("status"))) continue;
			for (Map<String, Object> i : items(o)) if (!"1".equals(i.get("returnstatus"))) out.add(i);
		}
		return out;
	}

	static boolean live(Map<String, Object> item) {
		return Long.parseLong((String) item.get("expiretime")) > now();
	}

	static int module(Map<String, ?> item) {
		return "course".equals(item.get("kind")) ? 1 : "onevone".equals(item.get("kind")) ? 2 : 3;
	}

	/** Whether the account wrote a comment on the course (table "comment" of the courses area, by nickname or else mobile). */
	static boolean commented(Map<String, String> user, int module, String mid) {
		String name = CoursesArea.username(user);
		for (Object v : Store.table("comment").values()) {
			Map<String, Object> c = map(v);
			if (String.valueOf(module).equals(c.get("module")) && mid.equals(c.get("mid")) && name.equals(c.get("username"))) return true;
		}
		return false;
	}

	/** The account's trial booking (table "booking" of the find-teacher area); bookid "0" when none. */
	static JSONObject book(Map<String, String> user) throws Exception {
		Map<String, Object> b = map(Store.table("booking").get(user.get("mobile")));
		JSONObject o = new JSONObject().put("bookid", "0").put("issendcomment", 0);
		for (String k : new String[] {"name", "branchname", "teachername", "subject", "grade", "qq", "yy"}) o.put(k, b == null ? "" : String.valueOf(b.getOrDefault(k, "")));
		if (b == null) return o;
		return o.put("bookid", b.get("bookid")).put("name", "1对1免费体验课").put("issendcomment", commented(user, 4, (String) b.get("bookid")) ? 1 : 0);
	}

	static JSONObject find(String list, String key, String id) throws Exception {
		return find(seed("courses", list), key, id);
	}

	/**
	 * A cart or order item as the app's parsers read it (the union of the fields of cart, order
	 * confirmation, order list and bought-course replies), with "valid" when it can still be
	 * bought (not offline; a course's class, a one-to-one's branch still offered); null when the
	 * seed no longer has the goods. Prices and start dates as the courses area computes them.
	 */
	@SuppressWarnings("unchecked")
	static JSONObject goods(Map<String, ?> item) throws Exception {
		String kind = (String) item.get("kind"), id = (String) item.get("id");
		JSONObject s = find(kind, kind + "id", id);
		if (s == null) return null;
		JSONObject g = new JSONObject().put(kind + "id", id).put("name", s.getString("name")).put("cover", s.getString("cover"))
				.put("grade", s.getString("grade")).put("subject", s.getString("subject")).put("moduleid", module(item));
		boolean valid = true;
		if (kind.equals("course")) {
			JSONObject c = find(s.getJSONArray("classes"), "classid", (String) item.get("classid"));
			valid = c != null;
			String from = (String) item.get("section_id");
			JSONObject t = c == null ? null : find("teachers", "teacherid", c.getString("teacherid"));
			JSONObject b = c == null ? null : find("branches", "branchid", c.getString("branchid"));
			g.put("price", CoursesArea.coursePrice(s, c == null ? null : (Map<String, String>) item))
					.put("sections", s.getInt("sections") - (from.isEmpty() ? 0 : Integer.parseInt(from) - 1))
					.put("time_range", c == null ? "" : c.getString("time_range")).put("begintime", c == null ? "" : CoursesArea.begin(c).toString())
					.put("teacher", t == null ? "" : t.getString("name")).put("branch", b == null ? "" : b.getString("name"))
					.put("isjoin", from.isEmpty() ? 0 : 1);
		} else if (kind.equals("onevone")) {
			int sections = Integer.parseInt((String) item.get("sections"));
			JSONObject b = find("branches", "branchid", (String) item.get("branchid"));
			valid = b != null && s.getJSONArray("branchids").toString().contains("\"" + item.get("branchid") + "\"");
			g.put("price", s.getDouble("price1") * sections).put("sections", sections).put("branch", b == null ? "" : b.getString("name"))
					.put("minsections", s.getInt("minsections")).put("maxsections", s.getInt("maxsections"));
		} else {
			g.put("price", s.getDouble("price")).put("sections", s.getInt("items")).put("items", s.getInt("items"));
		}
		return valid && s.optInt("offline") != 1 ? g.put("valid", true) : g;
	}

	/** A price with cents, as the cart and the orders show it. */
	static String cents(double d) {
		return String.format("%.2f", d);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
