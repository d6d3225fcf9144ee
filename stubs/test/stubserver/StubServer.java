/*
 * Stand-in for the game's servers, which can't be had here: one small HTTP server on this machine
 * for the redemption server (codes from data/codes.txt, each redeemed once), the online config
 * server (params from data/config.txt) and the stats server (keeps each record posted to it).
 * Their host names resolve here through stubs/hosts.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import briralix.service.KooOCService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralvozo.core.task.Task;
import talravia.core.KooExchangeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	/** The form of each record posted to the stats server. */
	public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String[]> mCodes = new HashMap<String, String[]>();
	private final Set<String> mRedeemed = new HashSet<String>();
	private final Map<String, String> mConfig = new HashMap<String, String>();
	private final HttpServer mServer;

	public StubServer(File dataDir) throws IOException {
		for (String[] f : read(new File(dataDir, "codes.txt"))) {
			mCodes.put(f[0], new String[] { f[1], f[2] });
		}
		for (String[] f : read(new File(dataDir, "config.txt"))) {
			mConfig.put(f[0] + "/" + f[1], f[2]);
		}
		URI exchange = URI.create(KooExchangeAdapter.EXCHANGE_URL);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), exchange.getPort()), 0);
		mServer.createContext(exchange.getPath(), ex -> answer(ex, redeem(form(ex))));
		mServer.createContext(URI.create(KooOCService.CONFIG_URL).getPath(), ex -> answer(ex, config(form(ex))));
		mServer.createContext(URI.create(Task.STATS_URL).getPath(), ex -> {
			records.add(form(ex));
			answer(ex, "{\"status\":1}");
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized String redeem(Map<String, String> form) {
		String code = form.get("code");
		String[] entry = mCodes.get(code);
		if (entry == null) {
			return status(0, "0", "unknown code");
		}
		if (!mRedeemed.add(code)) {
			return status(0, "0", "code already redeemed");
		}
		return status(1, entry[0], entry[1]);
	}

	private String config(Map<String, String> form) {
		String params = mConfig.get(form.get("gameId") + "/" + form.get("channelId"));
		return params == null ? "{\"status\":0,\"message\":\"no params for this game and channel\"}"
				: "{\"status\":1,\"params\":" + params + "}";
	}

	private static String status(int status, String type, String message) {
		try {
			return new JSONObject().put("status", status).put("type", Integer.parseInt(type)).put("message", message).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String[]> read(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath())) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty()) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : null);
			}
		}
		return form;
	}

	private static void answer(HttpExchange ex, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
