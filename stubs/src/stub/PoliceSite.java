// Stand-in for the traffic police site (www.xmjj.gov.cn): the query pages the app reads.
package stub;

import com.sun.net.httpserver.HttpServer;

public class PoliceSite {
	static void register(HttpServer s) {
	}
}
