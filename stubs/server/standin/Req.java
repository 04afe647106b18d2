package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: its path and its params from the query, a form body or a multipart body (UTF-8). */
public final class Req {
	public final String path, method;
	public final Map<String, String> params = new HashMap<>();
	/** Multipart file parts by field name. */
	public final Map<String, byte[]> files = new HashMap<>();
	private Map<String, String> sign;

	Req(HttpExchange x, String path) throws IOException {
		this.path = path;
		method = x.getRequestMethod();
		form(params, x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
		} else if (body.length > 0) {
			form(params, new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	private static void form(Map<String, String> to, String raw) throws UnsupportedEncodingException {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) to.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void multipart(byte[] body, String boundary) {
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) files.put(m.group(1), v);
			else params.put(m.group(1), new String(v, StandardCharsets.UTF_8));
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
