// Stand-in: a small HTTP server on port 80 of the address stubs/hosts gives (127.0.0.1) that answers for the app's own server
// (m.vehicle-app.example, m.appsite.example) and the traffic police site (www.xmjj.gov.cn),
// which can't be had here. It answers from its data files in stubs/data and from what the app sent it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	private static HttpServer server;

	/** Starts the server once per JVM; a start that finds the port taken goes on. */
	public static synchronized void start() {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("m.vehicle-app.example"), 80), 50);
			server.setExecutor(Executors.newCachedThreadPool());
			AppServer.register(server);
			PoliceSite.register(server);
			ChatDesk.register(server);
			server.start();
		} catch (BindException e) {
			server = null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The folder of the data files. */
	public static File data(String name) {
		return new File("stubs/data", name);
	}

	/** The form fields of the body and the query of a request. */
	public static Map<String, String> form(HttpExchange ex, Charset cs) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), cs);
		String q = ex.getRequestURI().getRawQuery();
		for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), cs), URLDecoder.decode(part.substring(i + 1), cs));
		}
		return m;
	}

	public static void reply(HttpExchange ex, int code, String text, Charset cs, String type) throws Exception {
		reply(ex, code, text.getBytes(cs), type + "; charset=" + cs.name());
	}

	public static void reply(HttpExchange ex, String text) throws Exception {
		reply(ex, 200, text, StandardCharsets.UTF_8, "text/plain");
	}

	public static void reply(HttpExchange ex, int code, byte[] body, String type) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:80");
	}
}
