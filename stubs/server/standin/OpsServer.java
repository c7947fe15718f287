// Stand-in for the publisher's OPS server (a game's server, not rebuilt): see the class comment below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * Stand-in for the publisher's OPS server (".../ops/ops.svc/<Method>"), for tests only. It is not the real server:
 * it answers the POSTs that the app's client.OpsClient and plugin.client.OpsClient send (GetSubscriptions, GetShop,
 * GetPuzzles, GetAvailableSubscriptions, BuySubscription, UserRegisterAndroid, RedeemVoucher, GetPuzzlesForPlugin)
 * from the made-up data in stubs/ops-data/ (catalogue.xml and puzzles/) and from a small in-memory state: the issues
 * each device and each user owns, the vouchers redeemed. The state is kept across stop() and start().
 *
 * Use: {@code OpsServer s = new OpsServer(); s.start(); Config.OPS_SERVER_URL = s.url(); ... s.stop();}
 * For the plug-in (fixed URL http://puzzle-ops.example/...), point the JVM's http.proxyHost/http.proxyPort at
 * 127.0.0.1 and port(): requests are routed on the path, whatever host the request line names.
 */
public class OpsServer {

	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private final Map<String, Element> subscriptions = new LinkedHashMap<>();
	private final Map<String, Element> issues = new HashMap<>();
	private final Map<String, String> puzzleFiles = new HashMap<>();
	private final Map<String, String> vouchers = new HashMap<>();
	private final Element plugin;

	// "device:<deviceid>" or "user:<userid>" -> issue id -> purchase date
	private final Map<String, Map<String, String>> owned = new HashMap<>();
	// voucher code -> the owner that redeemed it
	private final Map<String, String> redeemed = new HashMap<>();

	private HttpServer server;
	private int port;
	// While set, GetPuzzles answers wait: a slow network, for a test to see the app before the puzzles arrive.
	private volatile CountDownLatch puzzlesHeld;

	/** The day the plug-in's next issue date is worked out from; a test may set it back to answer as on an earlier day. */
	public Clock clock = Clock.systemDefaultZone();

	/** Reads the data from stubs/ops-data, relative to the working directory (the project folder in Maven). */
	public OpsServer() {
		this(new File("stubs/ops-data"));
	}

	public OpsServer(File dataDir) {
		try {
			Element catalogue = parse(new InputSource(new File(dataDir, "catalogue.xml").toURI().toString()));
			for (Element sub : children(catalogue, "subscription")) {
				subscriptions.put(sub.getAttribute("id"), sub);
				for (Element issue : children(sub, "issue")) {
					issues.put(issue.getAttribute("id"), issue);
					for (Element puzzle : children(issue, "puzzle"))
						loadPuzzleFile(dataDir, puzzle.getAttribute("file"));
				}
			}
			for (Element voucher : children(catalogue, "voucher"))
				vouchers.put(voucher.getAttribute("code"), voucher.getAttribute("subscriptionid"));
			plugin = children(catalogue, "plugin").get(0);
			for (Element puzzle : children(plugin, "puzzle"))
				loadPuzzleFile(dataDir, puzzle.getAttribute("file"));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the OPS stand-in data from " + dataDir.getAbsolutePath(), e);
		}
	}

	/** Listens on 127.0.0.1: on a free port the first time, on the same port again after stop(). */
	public void start() {
		start(port);
	}

	public void start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/ops/ops.svc/", this::handle);
		server.start();
		this.port = server.getAddress().getPort();
	}

	public void stop() {
		releasePuzzles();
		server.stop(0);
		server = null;
	}

	/** Holds every GetPuzzles answer back until releasePuzzles() (or stop()). */
	public void holdPuzzles() {
		puzzlesHeld = new CountDownLatch(1);
	}

	public void releasePuzzles() {
		CountDownLatch held = puzzlesHeld;
		puzzlesHeld = null;
		if (held != null)
			held.countDown();
	}

	public int port() {
		return port;
	}

	/** The base URL the app appends the method name to. */
	public String url() {
		return "http://127.0.0.1:" + port + "/ops/ops.svc/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			// A request through an http proxy carries the absolute URI; getPath() is the path either way.
			String path = exchange.getRequestURI().getPath();
			if (!exchange.getRequestMethod().equals("POST")) {
				status = 405;
				reply = "";
			} else {
				CountDownLatch held = puzzlesHeld;
				if (held != null && path.endsWith("/GetPuzzles"))
					held.await();
				// The app writes each char of the body as one byte (DataOutputStream.writeBytes), so ISO-8859-1 reads it back.
				Element ops = parse(new InputSource(new StringReader(
						new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1))));
				reply = answer(path.substring(path.lastIndexOf('/') + 1), ops);
				if (reply == null) {
					status = 404;
					reply = "";
				}
			}
		} catch (Exception e) {
			status = 400;
			reply = String.valueOf(e);
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The reply to one request, or null for an unknown method. */
	private synchronized String answer(String method, Element ops) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (Element params : children(ops, "params"))
			for (Element param : children(params, "param"))
				p.put(param.getAttribute("key"), param.hasAttribute("value") ? param.getAttribute("value") : param.getTextContent());
		String deviceId = children(ops, "deviceid").isEmpty() ? "" : children(ops, "deviceid").get(0).getTextContent();
		List<String> owners = new ArrayList<>();
		owners.add("device:" + deviceId);
		if (p.get("userid") != null)
			owners.add("user:" + p.get("userid"));
		Map<String, String> mine = new LinkedHashMap<>();
		for (String owner : owners)
			if (owned.containsKey(owner))
				owned.get(owner).forEach(mine::putIfAbsent);

		StringBuilder sb = new StringBuilder(DECLARATION);
		switch (method) {
		case "GetSubscriptions": {
			boolean free = "1".equals(p.get("isfree"));
			sb.append("<ops><subscriptions>");
			for (Element sub : subscriptions.values()) {
				boolean opened = false;
				for (Element issue : children(sub, "issue")) {
					if (free ? sub.hasAttribute("price") : !mine.containsKey(issue.getAttribute("id")))
						continue;
					if (!opened)
						sb.append("<subscription").append(attrs(sub, "id", "name")).append("><issues>");
					opened = true;
					sb.append("<issue").append(attrs(issue, "id", "category", "family", "subtitle", "nr", "difficultylevel"));
					if (!free)
						sb.append(attr("purchasedate", mine.get(issue.getAttribute("id"))));
					sb.append("><puzzles>");
					for (Element puzzle : children(issue, "puzzle"))
						sb.append("<puzzle").append(attrs(puzzle, "id", "title", "nr", "difficultylevel")).append("/>");
					sb.append("</puzzles></issue>");
				}
				if (opened)
					sb.append("</issues></subscription>");
			}
			return sb.append("</subscriptions></ops>").toString();
		}
		case "GetShop": {
			// category -> family -> subtitle -> difficulty level -> subscriptions
			Map<String, Map<String, Map<String, Map<String, List<Element>>>>> shop = new LinkedHashMap<>();
			for (Element sub : subscriptions.values()) {
				if (!sub.hasAttribute("price"))
					continue;
				Element issue = children(sub, "issue").get(0);
				shop.computeIfAbsent(issue.getAttribute("category"), k -> new LinkedHashMap<>())
						.computeIfAbsent(issue.getAttribute("family"), k -> new LinkedHashMap<>())
						.computeIfAbsent(issue.getAttribute("subtitle"), k -> new LinkedHashMap<>())
						.computeIfAbsent(issue.getAttribute("difficultylevel"), k -> new ArrayList<>()).add(sub);
			}
			sb.append("<ops><categories>");
			for (var category : shop.entrySet()) {
				sb.append("<category").append(attr("name", category.getKey())).append("><families>");
				for (var family : category.getValue().entrySet()) {
					sb.append("<family").append(attr("name", family.getKey())).append("><subtitles>");
					for (var subtitle : family.getValue().entrySet()) {
						sb.append("<subtitle").append(attr("name", subtitle.getKey())).append("><difficultylevels>");
						for (var level : subtitle.getValue().entrySet()) {
							sb.append("<difficultylevel").append(attr("name", level.getKey())).append("><subscriptions>");
							for (Element sub : level.getValue()) {
								sb.append("<subscription").append(attrs(sub, "id", "name", "price", "currency")).append("><tags>");
								for (Element tag : children(sub, "tag"))
									sb.append("<tag").append(attrs(tag, "name", "value")).append("/>");
								sb.append("</tags></subscription>");
							}
							sb.append("</subscriptions></difficultylevel>");
						}
						sb.append("</difficultylevels></subtitle>");
					}
					sb.append("</subtitles></family>");
				}
				sb.append("</families></category>");
			}
			return sb.append("</categories></ops>").toString();
		}
		case "GetAvailableSubscriptions": {
			sb.append("<ops><subscriptions>");
			for (Element sub : subscriptions.values()) {
				if (!sub.hasAttribute("price"))
					continue;
				Element issue = children(sub, "issue").get(0);
				boolean bought = mine.containsKey(issue.getAttribute("id"));
				if (!issue.getAttribute("category").equals(p.get("category")) || !issue.getAttribute("family").equals(p.get("family"))
						|| !issue.getAttribute("subtitle").equals(p.get("subtitle")) || (bought && !"1".equals(p.get("includealreadypurchased"))))
					continue;
				sb.append("<subscription").append(attrs(sub, "id")).append("><difficultylevels><difficultylevel")
						.append(attr("name", issue.getAttribute("difficultylevel"))).append("><issues><issue")
						.append(attrs(issue, "id", "nr")).append(attr("isalreadypurchased", bought ? "1" : "0"))
						.append("/></issues></difficultylevel></difficultylevels></subscription>");
			}
			return sb.append("</subscriptions></ops>").toString();
		}
		case "GetPuzzles": {
			Element issue = issues.get(p.get("issueid"));
			Element puzzle = null;
			if (issue != null && ((Element) issue.getParentNode()).getAttribute("id").equals(p.get("subscriptionid")))
				for (Element candidate : children(issue, "puzzle"))
					if (candidate.getAttribute("id").equals(p.get("puzzleid")))
						puzzle = candidate;
			if (puzzle == null)
				return error(1, "Unknown puzzle");
			if (((Element) issue.getParentNode()).hasAttribute("price") && !mine.containsKey(issue.getAttribute("id")))
				return error(3, "Issue not purchased");
			String xml = puzzleFiles.get(puzzle.getAttribute("file"));
			return sb.append("<ops><issue").append(attrs(issue, "id")).append("><puzzlexmls><puzzlexml")
					.append(attrs(puzzle, "id")).append(attr("playertype", issue.getAttribute("family"))).append(">")
					.append("1".equals(p.get("compresspuzzles")) ? compress(xml) : xml)
					.append("</puzzlexml></puzzlexmls></issue></ops>").toString();
		}
		case "BuySubscription": {
			Element sub = subscriptions.get(p.get("subscriptionid"));
			if (sub == null || !sub.hasAttribute("price") || p.get("receipt") == null || p.get("receipt").isEmpty())
				return error(1, "Unknown subscription or empty receipt");
			grant(owners, sub);
			return sb.append("<ops error=\"0\"/>").toString();
		}
		case "UserRegisterAndroid": {
			String email = p.get("email") == null ? "" : p.get("email").trim().toLowerCase();
			if (email.isEmpty())
				return error(1, "No e-mail address");
			String userId = "u-" + UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8));
			// What this device bought before goes with the user to any device.
			if (owned.containsKey("device:" + deviceId))
				owned.get("device:" + deviceId).forEach(owned.computeIfAbsent("user:" + userId, k -> new LinkedHashMap<>())::putIfAbsent);
			return sb.append("<ops error=\"0\"><userid>").append(escape(userId)).append("</userid></ops>").toString();
		}
		case "RedeemVoucher": {
			String code = p.get("vouchercode") == null ? "" : p.get("vouchercode").trim().toUpperCase();
			if (!vouchers.containsKey(code))
				return error(1, "Unknown voucher code");
			if (redeemed.containsKey(code))
				return error(2, "Voucher already redeemed by " + (owners.contains(redeemed.get(code)) ? "this user" : "another user"));
			redeemed.put(code, owners.get(owners.size() - 1));
			grant(owners, subscriptions.get(vouchers.get(code)));
			return sb.append("<ops error=\"0\"/>").toString();
		}
		case "GetPuzzlesForPlugin": {
			if (!plugin.getAttribute("subscriptioncode").equals(p.get("subscriptioncode")))
				return error(1, "Unknown subscription code");
			String next = LocalDate.now(clock).with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atTime(6, 0).format(DATE);
			sb.append("<ops><issue").append(attr("id", plugin.getAttribute("issueid"))).append(attr("nextissuedate", next)).append("><puzzlexmls>");
			for (Element puzzle : children(plugin, "puzzle"))
				sb.append("<puzzlexml").append(attrs(puzzle, "playertype")).append(">")
						.append(compress(puzzleFiles.get(puzzle.getAttribute("file")))).append("</puzzlexml>");
			return sb.append("</puzzlexmls></issue></ops>").toString();
		}
		default:
			return null;
		}
	}

	/** The current (first) issue of the subscription becomes the owners' own, dated now. */
	private void grant(List<String> owners, Element sub) {
		String issueId = children(sub, "issue").get(0).getAttribute("id");
		String date = LocalDateTime.now().format(DATE);
		for (String owner : owners)
			owned.computeIfAbsent(owner, k -> new LinkedHashMap<>()).putIfAbsent(issueId, date);
	}

	private static String error(int nr, String text) {
		return DECLARATION + "<ops error=\"" + nr + "\"><error>" + escape(text) + "</error></ops>";
	}

	/** Keeps only the file's root element (no declaration, no comment), as the app's parsers need. */
	private void loadPuzzleFile(File dataDir, String name) throws Exception {
		if (puzzleFiles.containsKey(name))
			return;
		Element root = parse(new InputSource(new File(new File(dataDir, "puzzles"), name).toURI().toString()));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(root), new StreamResult(writer));
		puzzleFiles.put(name, writer.toString());
	}

	/** Gzip, then Base64 on one line: the text of a puzzlexml element. */
	private static String compress(String xml) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	private static Element parse(InputSource source) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		return document.getDocumentElement();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && node.getNodeName().equals(name))
				list.add((Element) node);
		return list;
	}

	private static String attrs(Element element, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names)
			sb.append(attr(name, element.getAttribute(name)));
		return sb.toString();
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + escape(value) + "\"";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
