package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The stand-in's in-memory store: named tables (key to value) that live as long as the JVM.
 * Every class loader's copy of this class reaches the system class loader's copy, so tests in any
 * Robolectric sandbox see what the server keeps; values must therefore be JDK types (String, Map,
 * List, Number). Tables: "account" (mobile and email to the account map), "token" (token to the
 * account map) and "captcha" (mobile or email to the code last "sent"), read by the helpers here;
 * each area's class comment names the others it keeps. The shop's, shared by CoursesArea and
 * OrdersArea: "cart", sessid to a list of item maps {cartid, kind (Area.KINDS), id, classid,
 * section_id, branchid, levelid, sections} ("" where the kind has none); "cartof", an account's
 * mobile to its cart's sessid; "order", orderid to {orderid, mobile, status ("0" unpaid, "1" paid,
 * "-1" cancelled), stdname, stdmobile, code, paydealid, total, time (ms), items: the cart's item
 * maps plus itemid, returnstatus ("0", "2" refund asked, "1" refunded) and a video's expiretime}.
 */
public final class Store {
	private static Map<String, Map<String, Object>> root;

	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Map<String, Object>> root() {
		if (root == null) {
			ClassLoader sys = ClassLoader.getSystemClassLoader();
			if (Store.class.getClassLoader() != sys) {
				try {
					root = (Map<String, Map<String, Object>>) sys.loadClass(Store.class.getName()).getMethod("root").invoke(null);
				} catch (ReflectiveOperationException e) {
					// not on the system class path: this copy keeps its own
				}
			}
			if (root == null) root = new ConcurrentHashMap<>();
		}
		return root;
	}

	/** The named table, made empty when first asked for. */
	public static Map<String, Object> table(String name) {
		return root().computeIfAbsent(name, k -> new ConcurrentHashMap<>());
	}

	/** The captcha the stand-in last "sent" to a mobile number or email address, or null. */
	public static String captcha(String account) {
		return (String) table("captcha").get(account);
	}

	/** The account signed in with a token, or null when the token is unknown or expired. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> user(String token) {
		return token == null ? null : (Map<String, String>) table("token").get(token);
	}

	/** The account registered under a mobile number or email address, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> account(String mobileOrEmail) {
		return mobileOrEmail == null ? null : (Map<String, String>) table("account").get(mobileOrEmail);
	}

	/** A new short token for the account (signed text must stay under 117 bytes). */
	static String login(Map<String, String> account) {
		String t = "t" + Long.toString(ThreadLocalRandom.current().nextLong(1L << 40), 36);
		table("token").put(t, account);
		return t;
	}
}
