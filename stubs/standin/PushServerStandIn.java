/*
 * Stand-in for the app's push server (the SERVER_URL MainActivity names). Plain JDK, runs as its own
 * program or inside a test. It answers the GET requests of ServerUtilities:
 *   ?cmd=register&regId=ID, ?cmd=unregister&regId=ID, ?cmd=bind&regId=ID&uid=UID
 * and keeps registrations and camera bindings in memory. It sends no pushes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registrations and the camera UIDs bound to each.
 */
public class PushServerStandIn {
	private final int port;
	private HttpServer server;
	private final Map<String, Set<String>> bindings = new LinkedHashMap<String, Set<String>>();

	public PushServerStandIn(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The registration ids the server holds. */
	public synchronized Set<String> getRegistrations() {
		return new LinkedHashSet<String>(bindings.keySet());
	}

	/** The camera UIDs bound to a registration id (empty when none). */
	public synchronized Set<String> getCameras(String regId) {
		Set<String> uids = bindings.get(regId);
		return uids == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(uids);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
		String regId = q.get("regId");
		int status = 200;
		synchronized (this) {
			if ("register".equals(q.get("cmd")) && regId != null) {
				if (!bindings.containsKey(regId)) {
					bindings.put(regId, new LinkedHashSet<String>());
				}
			} else if ("unregister".equals(q.get("cmd")) && regId != null) {
				bindings.remove(regId);
			} else if ("bind".equals(q.get("cmd")) && bindings.containsKey(regId) && q.get("uid") != null) {
				bindings.get(regId).add(q.get("uid"));
			} else {
				status = 400;
			}
		}
		byte[] body = (status == 200 ? "OK" : "BAD REQUEST").getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	public static void main(String[] args) throws IOException {
		PushServerStandIn server = new PushServerStandIn(Integer.parseInt(args[0]));
		server.start();
		System.out.println("listening on 127.0.0.1:" + server.getPort());
	}
}
