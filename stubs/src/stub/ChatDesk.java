// Stand-in for the app server's customer-service chat addresses and the service desk's staff.
// It keeps, per user id, the conversation as the desk sees it and the staff replies the user has not fetched yet.
package stub;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDesk {

	/** Per user id: the conversation lines as the desk sees them. */
	static final Map<String, List<String>> talk = new HashMap<String, List<String>>();
	/** Per user id: the staff replies not yet fetched by the app. */
	static final Map<String, List<String>> unread = new HashMap<String, List<String>>();

	interface Answer {
		String answer(Map<String, String> f, byte[] body);
	}

	static void register(HttpServer s) {
		// the number of staff replies the user has not fetched yet
		on(s, "getchatcount.asp", (f, b) -> String.valueOf(list(unread, f).size()));
		// a text from the user
		on(s, "chatsend.asp", (f, b) -> {
			if (f.getOrDefault("d_text", "").isEmpty()) return "error";
			list(talk, f).add("用户:" + f.get("d_text"));
			return "ok";
		});
		// a voice message: the recorded file is the body, its name in d_name
		on(s, "chatvoice.asp", (f, b) -> {
			if (b.length == 0) return "error";
			list(talk, f).add("用户语音:" + f.get("d_name") + "," + b.length + "字节");
			return "ok";
		});
		// the app fetches the staff replies: one a line, then they count as fetched
		on(s, "chatget.asp", (f, b) -> {
			List<String> l = list(unread, f);
			String r = String.join("\n", l);
			l.clear();
			return r;
		});
		// the service desk: a reply (d_text) for a user id is queued for that user; answers the conversation
		on(s, "chatdesk.asp", (f, b) -> {
			String t = f.getOrDefault("d_text", "").replaceAll("\\s+", " ").trim();
			if (!t.isEmpty()) {
				list(unread, f).add(t);
				list(talk, f).add("客服:" + t);
			}
			return String.join("\n", list(talk, f));
		});
	}

	static List<String> list(Map<String, List<String>> m, Map<String, String> f) {
		return m.computeIfAbsent(f.getOrDefault("d_userid", ""), k -> new ArrayList<String>());
	}

	static void on(HttpServer s, String name, Answer a) {
		s.createContext("/android/" + name, ex -> {
			try {
				boolean raw = !String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
				byte[] body = raw ? ex.getRequestBody().readAllBytes() : new byte[0];
				Map<String, String> f = StubServer.form(ex, StandardCharsets.UTF_8);
				String r;
				synchronized (ChatDesk.class) {
					r = a.answer(f, body);
				}
				StubServer.reply(ex, r);
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		});
	}
}
