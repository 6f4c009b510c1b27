/*
 * Stand-in for the company's SharePoint portal (the hosts *.example that the app's handlers call), which
 * can't be had here. A small HTTPS server on 127.0.0.1:443 that answers every portal host name the same
 * way: SOAP 1.1 calls (Authentication.asmx Login and the portal services' JSON "args" methods, answered
 * in the dotNet shape <XResponse><XResult>JSON</XResult></XResponse>), the employee Basic-auth login, and
 * the portal's files. Every answer is computed from portal.json beside this file and from the request;
 * likes, comments, posts and read notifications are kept in memory while it runs.
 *
 * Run: java -cp <org.json jar> stubs/portal/Portal.java   (needs root for port 443)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Portal {

	static final Path DIR = Path.of(System.getProperty("portal.dir", "stubs/portal"));
	static JSONObject data;
	/** FedAuth cookie value to the logged-in user. */
	static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		data = new JSONObject(Files.readString(DIR.resolve("portal.json")));
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR.resolve("portal.p12").toFile())) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		int port = Integer.parseInt(System.getProperty("portal.port", "443"));
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", Portal::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("portal stand-in listening on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestMethod().equals("POST")) {
				soap(ex);
			} else {
				get(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The user of the request: its Basic credentials when it sends them, else its FedAuth session. */
	static JSONObject user(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			return pair.length == 2 ? login(pair[0], pair[1]) : null;
		}
		String cookies = String.valueOf(ex.getRequestHeaders().get("Cookie"));
		for (String token : sessions.keySet()) {
			if (cookies.contains("FedAuth=" + token)) {
				return sessions.get(token);
			}
		}
		return null;
	}

	static JSONObject login(String name, String password) {
		for (JSONObject user : list("users")) {
			if (user.optString("Login").equalsIgnoreCase(name) && user.optString("Password").equals(password)) {
				return user;
			}
		}
		return null;
	}

	static String startSession(HttpExchange ex, JSONObject user) {
		String token = UUID.randomUUID().toString();
		// Sessions stay in this map until the process ends, whatever TimeoutSeconds the Login
		// answer gave. Unlike a SharePoint FedAuth session, a token here never expires.
		sessions.put(token, user);
		ex.getResponseHeaders().add("Set-Cookie", "FedAuth=" + token + "; Domain=example; Path=/");
		return token;
	}

	/** The employee login on "/", the welcome page, and the portal's files. */
	static void get(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		boolean basicLogin = path.equals("/") && ex.getRequestHeaders().getFirst("Authorization") != null;
		JSONObject user = user(ex);
		if (user == null) {
			send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/")) {
			if (basicLogin) {
				startSession(ex, user);
			}
			send(ex, 200, "text/html", ("<html><body>Portal of " + user.getString("FirstName") + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/news/welcome.aspx")) {
			send(ex, 200, "text/html", ("<html><body>Welcome " + user.getString("FirstName") + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else {
			Path file = DIR.resolve("files").resolve(path.substring(1)).normalize();
			if (file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file)) {
				send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	static void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()))
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body);
		String method = call.getLocalName();
		if (method.equals("Login")) {
			JSONObject user = login(param(call, "username"), param(call, "password"));
			// The result always reports a fixed 1800-second timeout and the FedAuth cookie name.
			// SharePoint's Authentication.asmx Login instead reports the timeout that the site is
			// configured with.
			String result = user == null ? "<ErrorCode>PasswordNotMatch</ErrorCode>"
					: "<CookieName>FedAuth</CookieName><ErrorCode>NoError</ErrorCode><TimeoutSeconds>1800</TimeoutSeconds>";
			if (user != null) {
				startSession(ex, user);
			}
			answer(ex, 200, "<LoginResponse xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\"><LoginResult>" + result
					+ "</LoginResult></LoginResponse>");
			return;
		}
		JSONObject user = user(ex);
		if (user == null) {
			fault(ex, "Access denied: no session");
			return;
		}
		JSONObject args = new JSONObject(param(call, "args"));
		JSONObject result = operation(method, args, user);
		if (result == null) {
			fault(ex, "Unknown operation " + method);
			return;
		}
		answer(ex, 200, "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
				+ escape(result.toString()) + "</" + method + "Result></" + method + "Response>");
	}

	/** The JSON answer of one portal operation for the user, or null for an unknown one. */
	static JSONObject operation(String method, JSONObject args, JSONObject user) {
		JSONObject filter = args.optJSONObject("FindFilter") == null ? new JSONObject() : args.getJSONObject("FindFilter");
		String login = user.getString("Login");
		switch (method) {
		case "GetProfile":
			return ok().put("Item", publicUser(user));
		case "GetNotificationCount":
			return ok().put("Count", select("notifications", n -> n.getString("User").equalsIgnoreCase(login) && !n.getBoolean("Read")).size());
		case "GetRewards":
			return user.has("Rewards") ? ok().put("Item", user.getJSONObject("Rewards")) : error("No rewards for this user");
		case "FindNotifications":
			return page(select("notifications", n -> n.getString("User").equalsIgnoreCase(login)), args);
		case "UpdateNotification": {
			String postId = args.getJSONObject("NotificationInfo").getJSONObject("Post").getString("Id");
			List<JSONObject> mine = select("notifications", n -> n.getString("User").equalsIgnoreCase(login) && n.getString("PostId").equals(postId));
			mine.forEach(n -> n.put("Read", true));
			return ok().put("Updated", mine.size());
		}
		case "FindItems": {
			JSONArray types = filter.optJSONArray("ContentType");
			String text = filter.optString("Text").toLowerCase();
			return page(select("items", i -> (types == null || types.toList().contains(i.getString("ContentType")))
					&& i.getString("Title").toLowerCase().contains(text)), args);
		}
		case "GetItem": {
			JSONObject item = byUrl(filter.optString("Url"));
			return item == null ? error("Item not found") : ok().put("Item", item);
		}
		case "CreateLike": {
			JSONObject info = args.getJSONObject("LikeInfo");
			JSONObject liked = info.has("Post") ? byId("posts", info.getJSONObject("Post").optString("Id")) : byUrl(info.optString("Url"));
			if (liked == null) {
				return error("Nothing to like");
			}
			JSONArray likedBy = liked.has("LikedBy") ? liked.getJSONArray("LikedBy") : new JSONArray();
			if (!likedBy.toList().contains(login)) {
				likedBy.put(login);
			}
			liked.put("LikedBy", likedBy).put("Likes", likedBy.length());
			return ok().put("Likes", likedBy.length());
		}
		case "FindRegions":
			return ok().put("Items", data.getJSONArray("regions"));
		case "FindCountries":
			return ok().put("Items", data.getJSONArray("countries"));
		case "FindChannelTypes":
			return ok().put("Items", data.getJSONArray("channelTypes"));
		case "FindUsers": {
			JSONArray types = filter.optJSONArray("ContentType");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject u : select("users", u -> (types == null || types.toList().contains(u.getString("ContentType")))
					&& matches(u, filter) && (u.getString("FirstName") + " " + u.getString("LastName")).toLowerCase()
							.contains(filter.optString("Text").toLowerCase()))) {
				found.add(publicUser(u));
			}
			return page(found, args);
		}
		case "FindOrganisations":
			return page(select("organisations", o -> matches(o, filter)
					&& o.getString("Name").toLowerCase().contains(filter.optString("Text").toLowerCase())), args);
		case "FindPosts":
			return page(select("posts", p -> true), args);
		case "GetPost": {
			JSONObject post = byId("posts", filter.optString("PostId"));
			return post == null ? error("Post not found") : ok().put("Item", post);
		}
		case "FindComments": {
			JSONObject post = byId("posts", filter.optString("PostId"));
			return post == null ? error("Post not found") : ok().put("Items", post.getJSONArray("Comments"));
		}
		case "CreatePost":
			return createPost(args.getJSONObject("PostInfo"), user);
		default:
			return null;
		}
	}

	/** A new discussion, or a comment on one (PostInfo.Comment); each recipient gets a notification. */
	static synchronized JSONObject createPost(JSONObject info, JSONObject user) {
		JSONObject discussion = info.getJSONObject("Discussion");
		JSONObject post;
		String id = UUID.randomUUID().toString();
		JSONObject entry = new JSONObject().put("Id", id).put("Author", user.getString("FirstName") + " " + user.getString("LastName"))
				.put("AuthorImageUrl", user.optString("ProfileImage"));
		if (info.has("Comment")) {
			post = byId("posts", discussion.optString("Id"));
			if (post == null) {
				return error("Post not found");
			}
			post.getJSONArray("Comments").put(entry.put("Details", info.getJSONObject("Comment").getString("Details")));
		} else {
			post = entry.put("Title", discussion.getString("Title")).put("Details", discussion.getString("Details"))
					.put("Likes", 0).put("Comments", new JSONArray());
			JSONArray posts = new JSONArray().put(post);
			list("posts").forEach(posts::put);
			data.put("posts", posts);
		}
		JSONArray recipients = info.optJSONArray("Recipients") == null ? new JSONArray() : info.getJSONArray("Recipients");
		for (int i = 0; i < recipients.length(); i++) {
			JSONObject recipient = byId("users", recipients.getJSONObject(i).optString("Id"));
			if (recipient != null) {
				data.getJSONArray("notifications").put(new JSONObject().put("Id", UUID.randomUUID().toString())
						.put("User", recipient.getString("Login")).put("PostId", post.getString("Id"))
						.put("Title", post.getString("Title")).put("Read", false));
			}
		}
		return ok().put("Id", id);
	}

	static boolean matches(JSONObject entry, JSONObject filter) {
		for (String key : new String[] { "RegionId", "CountryId", "ChannelTypeId" }) {
			if (!filter.optString(key).isEmpty() && !filter.getString(key).equals(entry.optString(key))) {
				return false;
			}
		}
		return true;
	}

	static JSONObject page(List<JSONObject> all, JSONObject args) {
		JSONObject display = args.optJSONObject("DisplayContext") == null ? new JSONObject() : args.getJSONObject("DisplayContext");
		int size = Integer.parseInt(display.optString("PageSize", "10"));
		int first = (Integer.parseInt(display.optString("Page", "1")) - 1) * size;
		return ok().put("Items", new JSONArray(all.subList(Math.min(first, all.size()), Math.min(first + size, all.size()))))
				.put("TotalCount", all.size());
	}

	static List<JSONObject> list(String name) {
		return select(name, e -> true);
	}

	static synchronized List<JSONObject> select(String name, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<>();
		JSONArray array = data.getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			if (!array.isNull(i) && test.test(array.getJSONObject(i))) {
				found.add(array.getJSONObject(i));
			}
		}
		return found;
	}

	static JSONObject byId(String name, String id) {
		List<JSONObject> found = select(name, e -> e.optString("Id").equals(id));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The item whose Url is this one, given server-relative or with the portal's host. */
	static JSONObject byUrl(String url) {
		String path = url.replaceFirst("^https://[^/]+", "").replace("%20", " ");
		List<JSONObject> found = select("items", i -> i.getString("Url").equals(path));
		return found.isEmpty() ? null : found.get(0);
	}

	static JSONObject publicUser(JSONObject user) {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("Password");
		copy.remove("Rewards");
		return copy;
	}

	static JSONObject ok() {
		return new JSONObject().put("Code", "0");
	}

	static JSONObject error(String message) {
		return new JSONObject().put("Code", "2").put("Message", message);
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	static String param(Element call, String name) {
		Node node = call.getElementsByTagNameNS("*", name).item(0);
		return node == null ? "" : node.getTextContent();
	}

	static void fault(HttpExchange ex, String message) throws IOException {
		answer(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>");
	}

	static void answer(HttpExchange ex, int status, String bodyXml) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ bodyXml + "</soap:Body></soap:Envelope>";
		send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
