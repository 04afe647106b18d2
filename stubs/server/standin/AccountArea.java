package standin;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account endpoints (api/user/*): captchas, registration, login, profile, logout. An account is a
 * map of the get_info fields plus "password", kept under its mobile and its email in Store table
 * "account"; seed accounts: stubs/data/account.json "accounts".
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
			return a == null || !a.get("password").equals(q.p("password")) ? err(3006) : ok("token", Store.login(a));
		});
		on("api/user/get_info", q -> {
			Map<String, String> a = q.user();
			if (a == null) return err(3003);
			JSONObject o = ok();
			for (String f : FIELDS) o.put(f, a.getOrDefault(f, ""));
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
		Store.table("captcha").put(account, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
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
