/*
 * Stand-in for the app's own server, which can't be had here: it answers the name change and the
 * new-content check in JSON on the JDK's HTTP server. Start it with
 *   java stubs/ContentServer.java [PORT] [DATAFILE]
 * (8080 and stubs/server-data.tsv by default). The data file holds tab-separated lines
 *   user    <login string>  <name>  <password>
 *   content <id>            <type>  <text>
 * Users are read once and kept in memory; the content lines are read afresh at each check, so
 * adding a line publishes new content.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ContentServer {

	interface Page {
		String answer(Map<String, String> query) throws Exception;
	}

	private final Path data;
	/** login string → {name, password} */
	private final Map<String, String[]> users = new HashMap<>();
	private final HttpServer server;

	public ContentServer(int port, Path data) throws IOException {
		this.data = data;
		for (String[] user : read("user")) {
			users.put(user[1], new String[] { user[2], user[3] });
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		serve("/UserNameEdit", this::userNameEdit);
		serve("/NewCheck", this::newCheck);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ContentServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server-data.tsv"));
		System.out.println("ContentServer on http://localhost:" + port + "/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String userNameEdit(Map<String, String> query) {
		String login = query.getOrDefault("LoginStr", "");
		String[] user = users.get(login);
		String name = query.getOrDefault("NewName", "").trim();
		boolean taken = false;
		for (String[] other : users.values()) {
			taken |= other[0].equals(name);
		}
		String why = user == null ? "Not signed in"
				: !user[1].equals(query.get("Pwd")) ? "Wrong password"
				: name.isEmpty() ? "The new user name is empty"
				: taken ? "The user name " + name + " is taken" : null;
		if (why != null) {
			return status(false, why) + "}";
		}
		users.remove(login);
		login = UUID.randomUUID().toString();
		users.put(login, new String[] { name, user[1] });
		return status(true, "Your user name is now " + name) + ",\"LoginStr\":" + quote(login) + "}";
	}

	private String newCheck(Map<String, String> query) throws IOException {
		long last = Long.parseLong(query.getOrDefault("LastID", "0"));
		int count = 0;
		String[] newest = null;
		for (String[] item : read("content")) {
			long id = Long.parseLong(item[1]);
			if (id > last) {
				count++;
				if (newest == null || id > Long.parseLong(newest[1])) {
					newest = item;
				}
			}
		}
		return status(true, count + " new") + ",\"NewCount\":" + count
				+ ",\"NewLastID\":" + quote(newest == null ? "0" : newest[1])
				+ ",\"NewContent\":" + quote(newest == null ? "" : newest[3])
				+ ",\"ZhuiType\":" + (newest == null ? "0" : newest[2])
				+ ",\"ZhuiID\":" + (newest == null ? "0" : newest[1]) + "}";
	}

	private List<String[]> read(String kind) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t", 4);
			if (fields[0].equals(kind) && fields.length == 4) {
				rows.add(fields);
			}
		}
		return rows;
	}

	private void serve(String path, Page page) {
		server.createContext(path, exchange -> {
			String body;
			try {
				body = page.answer(query(exchange));
			} catch (Exception ex) {
				body = status(false, String.valueOf(ex)) + "}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "",
					StandardCharsets.UTF_8));
		}
		return query;
	}

	private static String status(boolean ok, String returnCode) {
		return "{\"Status\":" + ok + ",\"ReturnCode\":" + quote(returnCode);
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
