/*
 * Serves the app's account calls from in-memory maps, with no user service behind it. register()
 * loads the seed accounts, then routes each path to a lambda that reads params through Req and
 * answers with Area's ok and err. Each account is one shared mutable map, so a change made through
 * any key it is filed under is seen through all of them, and add() must run again after its mobile
 * or email changes. A captcha has to be requested before reg or bind can succeed; both read it
 * through Store.captcha and drop it once it has been used successfully.
 */
package standin;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account endpoints (api/user/*): captchas, registration, login (also third-party), profile,
 * binding, passwords, logout, feedback. An account is a map of the get_info fields plus
 * "password", kept under its mobile and its email in Store table "account", and a third-party one
 * also under "type:userid" in table "tp". Other tables: "reset" (email to the device id of its
 * password-reset request), "feedback" (number to the params sent). Seed data:
 * stubs/data/account.json "accounts", "grades" (gradeid to name; 高二/高三 get 文 or 理 by scienceid).
 */
final class AccountArea extends Area {
	/** Fields get_info answers (model.User). */
	static final String[] FIELDS = {"identity", "scienceid", "gradeid", "grade", "email", "nickname", "mobile", "device_id", "avatar", "gold", "is_tpuser"};

	@Override
	void register() throws Exception {
		JSONArray seeds = seed("account", "accounts");
		for (int i = 0; i < seeds.length(); i++) {
			JSONObject o = seeds.getJSONObject(i);
			Map<String, String> a = new ConcurrentHashMap<>();
			for (Iterator<String> k = o.keys(); k.hasNext();) {
				String key = k.next();
				a.put(key, o.getString(key));
			}
			add(a);
		}
		on("api/user/send_captcha", q -> captcha(q.p("mobile"), "sms"));
		on("api/user/safe_send_captcha", q -> captcha(q.sign().get("account"), q.sign().get("type")));
		on("api/user/reg_mobile", q -> reg(q, "mobile"));
		on("api/user/reg_email", q -> reg(q, "email"));
		on("api/user/login", q -> {
			Map<String, String> a = Store.account(q.p("account"));
			return a == null || q.p("password", "").isEmpty() || !q.p("password").equals(a.get("password")) ? err(3006) : ok("token", Store.login(a));
		});
		on("api/user/tp_login", q -> {
			if (q.p("userid", "").isEmpty() || q.p("type", "").isEmpty()) return err(2);
			@SuppressWarnings("unchecked")
			Map<String, String> a = (Map<String, String>) Store.table("tp").computeIfAbsent(q.p("type") + ":" + q.p("userid"), k -> {
				Map<String, String> n = new ConcurrentHashMap<>();
				n.put("is_tpuser", "1");
				for (String f : new String[] {"nickname", "avatar", "device_id"}) n.put(f, q.p(f, ""));
				return n;
			});
			return ok("token", Store.login(a), "is_bind_mobile", a.getOrDefault("mobile", "").isEmpty() ? "0" : "1");
		});
		on("api/user/bind_mobile", q -> q.user() == null ? err(3003) : bind(q.user(), "mobile", q.p("mobile"), q.p("captcha")));
		on("api/user/set_info", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			if (q.p("email") != null) return bind(a, "email", q.p("email"), q.p("captcha_email"));
			String gradeid = q.p("gradeid", ""), identity = q.p("identity", ""), scienceid = q.p("scienceid", "0"), grade = null;
			JSONArray grades = seed("account", "grades");
			for (int i = 0; i < grades.length(); i++) {
				if (grades.getJSONObject(i).getString("gradeid").equals(gradeid)) grade = grades.getJSONObject(i).getString("name");
			}
			if (!gradeid.isEmpty() && grade == null || !identity.isEmpty() && !identity.matches("[1-4]")) return err(2);
			if (grade != null) {
				a.put("gradeid", gradeid);
				a.put("scienceid", scienceid);
				a.put("grade", grade + (gradeid.matches("1[12]") ? "1".equals(scienceid) ? "文" : "理" : ""));
			}
			if (!identity.isEmpty()) a.put("identity", identity);
			if (q.p("nickname") != null) a.put("nickname", q.p("nickname"));
			return ok();
		});
		on("api/user/password", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			if (!q.p("old_password", "").equals(a.getOrDefault("password", ""))) return err(3008);
			if (q.p("new_password", "").isEmpty()) return err(3014);
			a.put("password", q.p("new_password"));
			return ok();
		});
		on("api/user/forgot", q -> {
			String email = q.p("email");
			if (!valid(email, false)) return err(3015);
			if (Store.account(email) == null) return err(3010);
			Store.table("reset").put(email, q.p("device_Id", q.p("device_id", "")));
			return ok();
		});
		on("api/user/feedback", q -> {
			if (q.p("content", "").trim().isEmpty()) return err(5001);
			Map<String, String> f = new ConcurrentHashMap<>(q.params);
			Map<String, String> a = f.remove("token") == null ? null : q.user();
			if (a != null) f.put("account", a.getOrDefault("mobile", a.getOrDefault("email", "")));
			synchronized (Store.table("feedback")) {
				Store.table("feedback").put(String.valueOf(Store.table("feedback").size() + 1), f);
			}
			return ok();
		});
		on("api/user/get_info", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			JSONObject o = ok();
			for (String f : FIELDS) o.put(f, a.getOrDefault(f, f.equals("identity") ? "0" : ""));
			return o;
		});
		on("api/user/logout", q -> Store.table("token").remove(q.p("token", "")) == null ? err(3003) : ok());
	}

	/** Keeps the account under its mobile and its email (again after either changes). */
	static void add(Map<String, String> a) {
		for (String k : new String[] {"mobile", "email"}) {
			if (!a.getOrDefault(k, "").isEmpty()) Store.table("account").put(a.get(k), a);
		}
	}

	static boolean valid(String account, boolean mobile) {
		return account != null && account.matches(mobile ? "1\\d{10}" : "[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** "Sends" a 6-digit code to a mobile (type sms) or email address: Store.captcha reads it. */
	private static JSONObject captcha(String account, String type) throws JSONException {
		boolean sms = "sms".equals(type);
		if (!sms && !"email".equals(type)) return err(2);
		if (!valid(account, sms)) return err(sms ? 3001 : 3015);
		// No SMS or email goes out here: the six-digit code is only stored under the account, and
		// a new request replaces the earlier code.
		Store.table("captcha").put(account, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
		return ok();
	}

	/** Binds a mobile (kind "mobile") or email to the account, with the captcha "sent" to it. */
	private static JSONObject bind(Map<String, String> a, String kind, String account, String captcha) throws JSONException {
		boolean mobile = kind.equals("mobile");
		if (!valid(account, mobile)) return err(mobile ? 3001 : 3015);
		if (captcha == null || !captcha.equals(Store.captcha(account))) return err(3002);
		if (Store.account(account) != null && Store.account(account) != a) return err(mobile ? 3005 : 3004);
		Store.table("account").remove(a.getOrDefault(kind, ""), a);
		a.put(kind, account);
		add(a);
		Store.table("captcha").remove(account);
		return ok();
	}

	private static JSONObject reg(Req q, String kind) throws JSONException {
		String account = q.p(kind);
		if (!valid(account, kind.equals("mobile"))) return err(kind.equals("mobile") ? 3001 : 3015);
		if (!q.p("captcha", "-").equals(Store.captcha(account))) return err(3002);
		if (Store.account(account) != null) return err(3016);
		if (q.p("password", "").isEmpty()) return err(3014);
		Map<String, String> a = new ConcurrentHashMap<>();
		a.put(kind, account);
		a.put("password", q.p("password"));
		a.put("nickname", q.p("nickname", ""));
		a.put("device_id", q.p("device_id", ""));
		add(a);
		Store.table("captcha").remove(account);
		return ok("token", Store.login(a));
	}
}
