package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request: its path and its params from the query and a form body (UTF-8). */
public final class Req {
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	private Map<String, String> sign;

	Req(HttpExchange x, String path) throws IOException {
		this.path = path;
		form(params, x.getRequestURI().getRawQuery());
		form(params, new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
	}

	private static void form(Map<String, String> to, String raw) throws UnsupportedEncodingException {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) to.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The param, or null. */
	public String p(String key) {
		return params.get(key);
	}

	/** The param, or def when it is missing or empty. */
	public String p(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The param as an int, or def when it is missing or not a number. */
	public int i(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The pairs signed into "sign" (RSA, see util.MyCipher); empty when absent or unreadable. */
	public Map<String, String> sign() {
		if (sign == null) {
			sign = new HashMap<>();
			try {
				for (String pair : Rsa.decrypt(params.get("sign")).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) sign.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			} catch (Exception e) {
				System.err.println("standin: unreadable sign on " + path + ": " + e);
			}
		}
		return sign;
	}

	/** The account of the "token" param (or of the signed token); null when unknown or expired. */
	public Map<String, String> user() {
		String t = p("token");
		return Store.user(t != null ? t : sign().get("token"));
	}
}
