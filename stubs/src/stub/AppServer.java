// Stand-in for the app's own server (m.vehicle-app.example, m.appsite.example): the addresses the app calls.
package stub;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

	/** Log lines the app sent. */
	static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	/** Per user id the vehicle and licence rows it uploaded. */
	static final Map<String, String> synced = new ConcurrentHashMap<String, String>();

	interface Page {
		String answer(Map<String, String> f) throws Exception;
	}

	static void page(HttpServer s, String path, Page p) {
		s.createContext(path, ex -> {
			try {
				StubServer.reply(ex, p.answer(StubServer.form(ex, StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		});
	}

	/** The data file's line whose first field is key, split at tabs, or null. */
	static String[] row(String file, String key) throws Exception {
		for (String l : Files.readAllLines(StubServer.data(file).toPath())) {
			String[] r = l.split("\t");
			if (r[0].equals(key)) return r;
		}
		return null;
	}

	static void register(HttpServer s) {
		// savelog.asp: keeps each posted log line; a GET lists the kept lines
		page(s, "/android/savelog.asp", f -> {
			if (f.containsKey("d_log")) logs.add(f.get("d_log"));
			return String.join("\n", logs);
		});
		// count.asp: the newest version, ad address and savelog flag of the apk the app names
		page(s, "/android/count.asp", f -> {
			String[] r = row("app.txt", f.getOrDefault("d_packet", ""));
			return r == null ? "" : r[1] + "\n" + r[2] + "\n" + r[3];
		});
		// the apk download: the newest apk file
		s.createContext("/android/com.calvovan.apk", ex -> {
			try {
				StubServer.reply(ex, 200, Files.readAllBytes(StubServer.data("com.calvovan.apk").toPath()), "application/vnd.android.package-archive");
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		});
		// syncup.asp: keeps the rows the user sent (replacing earlier ones), answers how many were kept
		page(s, "/android/syncup.asp", f -> {
			String d = f.getOrDefault("d_data", "").trim();
			synced.put(f.getOrDefault("d_userid", ""), d);
			return String.valueOf(d.isEmpty() ? 0 : d.split("\n").length);
		});
		// syncdown.asp: the rows the user uploaded
		page(s, "/android/syncdown.asp", f -> synced.getOrDefault(f.getOrDefault("d_userid", ""), ""));
		// weather.asp: the city and its days for the city code, nothing for an unknown code
		page(s, "/android/weather.asp", f -> {
			String[] r = row("weather.txt", f.getOrDefault("d_code", ""));
			return r == null ? "" : String.join("\n", java.util.Arrays.copyOfRange(r, 1, r.length));
		});
	}
}
