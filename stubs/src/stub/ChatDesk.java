// Stand-in for the app server's customer-service chat addresses and the service desk's staff.
package stub;

import com.sun.net.httpserver.HttpServer;

public class ChatDesk {
	static void register(HttpServer s) {
	}
}
