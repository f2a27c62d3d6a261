// Stand-in for the app's own server (m.vehicle-app.example, m.appsite.example): the addresses the app calls.
package stub;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppServer {

	/** Log lines the app sent. */
	static final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

	static void register(HttpServer s) {
		// savelog.asp: keeps each posted log line; a GET lists the kept lines
		s.createContext("/android/savelog.asp", ex -> {
			try {
				Map<String, String> f = StubServer.form(ex, java.nio.charset.StandardCharsets.UTF_8);
				if (f.containsKey("d_log")) logs.add(f.get("d_log"));
				StubServer.reply(ex, String.join("\n", logs));
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		});
	}
}
