package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server (tests only): the JDK's HttpServer on port 80 of the address
 * stubs/hosts gives the API host (127.0.0.1), reached through the host names in stubs/hosts. The core routes by path to the endpoints that
 * the area classes (AREAS: one per app area, each loaded when present) register with Area.on;
 * it answers images with a placeholder PNG, *.pdf with a small PDF and other paths outside api/
 * with a plain HTML page. One server per JVM: a Robolectric sandbox's copy of this class starts
 * the system class loader's copy.
 */
public final class StandIn {
	/** JVM property holding the stand-in's RSA public key (X.509, Base64); util.MyCipher reads it. */
	public static final String RSA_PROPERTY = "standin.rsa.public";
	static final String[] AREAS = {"AccountArea", "HomeArea", "StudyArea", "CoursesArea", "OrdersArea", "FindSirArea"};
	static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
	private static HttpServer server;

	/** Answers one path: a JSONObject/JSONArray (sent as JSON), a String (HTML) or byte[]. */
	public interface Endpoint {
		Object serve(Req q) throws Exception;
	}

	/** Starts the server once per JVM; later calls (from any class loader) do nothing. */
	public static synchronized void start() {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (StandIn.class.getClassLoader() != sys) {
			try {
				sys.loadClass(StandIn.class.getName()).getMethod("start").invoke(null);
				return;
			} catch (ClassNotFoundException e) {
				// not on the system class path: this copy serves
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		if (server != null || System.getProperty(RSA_PROPERTY) != null) return;
		InetSocketAddress at = null;
		try {
			String publicKey = Rsa.init();
			for (String a : AREAS) {
				try {
					((Area) Class.forName("standin." + a).getDeclaredConstructor().newInstance()).register();
				} catch (ClassNotFoundException e) {
					// area not written yet
				}
			}
			at = new InetSocketAddress(InetAddress.getByName("apps.school-api.example"), 80);
			HttpServer s = HttpServer.create(at, 0);
			s.createContext("/", StandIn::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
			s.start();
			server = s;
			System.setProperty(RSA_PROPERTY, publicKey);
		} catch (BindException e) {
			throw new IllegalStateException("stand-in server did not start: port 80 of the API host's address " + at
					+ " (stubs/hosts) is taken or not permitted to this user (" + e.getMessage() + ")", e);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	static void handle(HttpExchange x) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = URLDecoder.decode(x.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
			Endpoint e = ROUTES.get(path);
			Object r = e != null ? e.serve(new Req(x, path)) : path.startsWith("api/") ? null : file(path);
			if (r == null) {
				System.err.println("standin: no endpoint " + path);
				status = 404;
				type = "text/plain";
				out = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			} else if (r instanceof byte[]) {
				type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
				out = (byte[]) r;
			} else {
				out = r.toString().getBytes(StandardCharsets.UTF_8);
				if (r instanceof String) type = "text/html; charset=utf-8";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 500;
			out = String.valueOf(ex).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOYd/QFSYhhVMOohuGrAQDFrksfYVAVhwAAAABJRU5ErkJggg==");

	/** Static content for paths no area claims: images, paper files, article pages. */
	static Object file(String path) {
		String p = path.toLowerCase();
		if (p.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) return PNG;
		if (p.endsWith(".pdf")) return pdf(1);
		return html(path, "");
	}

	/** An HTML page headed by its title, then body. */
	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	/** A PDF of pages sheets, each showing its page number. */
	static byte[] pdf(int pages) {
		int n = 3 + 2 * pages;
		String[] obj = new String[n];
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
			String text = "BT /F1 12 Tf 20 100 Td (Page " + (i + 1) + " / " + pages + ") Tj ET";
			obj[3 + 2 * i] = "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents " + (5 + 2 * i) + " 0 R/Resources<</Font<</F1 3 0 R>>>>>>";
			obj[4 + 2 * i] = "<</Length " + text.length() + ">>stream\n" + text + "\nendstream";
		}
		obj[0] = "<</Type/Catalog/Pages 2 0 R>>";
		obj[1] = "<</Type/Pages/Kids[" + kids + "]/Count " + pages + ">>";
		obj[2] = "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>";
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (n + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < n; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<</Size ").append(n + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
