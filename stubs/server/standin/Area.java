package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the area classes (StandIn.AREAS): register() maps each of the area's paths to an
 * endpoint with on(); the helpers build replies ({"ret":0,...}, codes as error.ErrorCode),
 * read seed data from stubs/data and handle the RSA-encrypted fields.
 */
abstract class Area {
	/** Host the app calls; seed data may name images, papers and pages on it. */
	static final String HOST = "http://apps.school-api.example/";
	/** The kinds of goods, in module id order (1 cram course, 2 one-to-one, 3 video). */
	static final String[] KINDS = {"course", "onevone", "video"};
	private static final Map<String, JSONObject> SEEDS = new ConcurrentHashMap<>();

	abstract void register() throws Exception;

	static void on(String path, StandIn.Endpoint endpoint) {
		StandIn.ROUTES.put(path, endpoint);
	}

	/** {"ret":0} plus the given key, value pairs. */
	static JSONObject ok(Object... keyValues) throws JSONException {
		return reply(0, keyValues);
	}

	/** {"ret":code}: an error.ErrorCode code. */
	static JSONObject err(int code) throws JSONException {
		return reply(code);
	}

	static JSONObject reply(int ret, Object... keyValues) throws JSONException {
		JSONObject o = new JSONObject().put("ret", ret);
		for (int i = 0; i + 1 < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
		return o;
	}

	/** The list named `list` in stubs/data/FILE.json. */
	static JSONArray seed(String file, String list) throws Exception {
		JSONObject o = SEEDS.get(file);
		if (o == null) {
			byte[] b = Files.readAllBytes(Paths.get("stubs/data", file + ".json"));
			SEEDS.put(file, o = new JSONObject(new String(b, StandardCharsets.UTF_8)));
		}
		return o.optJSONArray(list) != null ? o.getJSONArray(list) : new JSONArray();
	}

	/** The first item of list whose key equals value, or null. */
	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
		}
		return null;
	}

	/**
	 * One page of the items of list that match the request: each key ("param" or "param=field")
	 * whose param is present and not empty must equal the item's field, and a "keyword" param must
	 * occur in the item's title or name. Pages as slice().
	 */
	static JSONArray page(JSONArray list, Req q, int firstPage, String... keys) throws JSONException {
		String kw = q.p("keyword", "");
		JSONArray out = new JSONArray();
		next: for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			for (String k : keys) {
				String[] pf = k.split("=");
				String v = q.p(pf[0], "");
				if (!v.isEmpty() && !v.equals(o.optString(pf[pf.length - 1]))) continue next;
			}
			if ((o.optString("title") + "\n" + o.optString("name")).contains(kw)) out.put(o);
		}
		return slice(out, q, firstPage);
	}

	/** The request's page ("page", counted from firstPage; lower ones give the first) of "count" (10) items. */
	static JSONArray slice(JSONArray list, Req q, int firstPage) throws JSONException {
		int count = q.i("count", 10), from = Math.max(q.i("page", firstPage) - firstPage, 0) * count;
		JSONArray out = new JSONArray();
		for (int i = from; i < list.length() && i < from + count; i++) out.put(list.get(i));
		return out;
	}

	/** Encrypts a reply field as util.MyCipher.decryptByPublic reads it. */
	static String enc(String text) throws Exception {
		return Rsa.encrypt(text);
	}

	/** Reads a param the app encrypted with util.MyCipher.encryptByPublic. */
	static String dec(String value) throws Exception {
		return Rsa.decrypt(value);
	}
}
