package com.gardatro.cardvalue.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server, which can't be had (not part of the app). It answers on 127.0.0.1 the
 * XML protocol that the app's request builders (client/CardValueClient) and parsers (util/XMLParser)
 * define, from stubs/server/data/cardvalue-data.xml and the state kept in {@link Store}. The app's
 * URLs use two hosts but no path twice, so it routes on the path alone; the app's system property
 * cardvalue.server (e.g. {@link #url()}) points the app's hosts here. A GET of an image path answers a
 * placeholder PNG; any other unknown path answers 404.
 *
 * Adding an op: in an area class of its own, one line per op in its register method,
 * {@code server.route("/quickstart/user/top", this::userTop);}, and one line per area in start().
 */
public final class CardValueServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<>();

	private CardValueServer(HttpServer http, ExecutorService pool, Store store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh store read from the data file. */
	public static CardValueServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "cardvalue-server");
				t.setDaemon(true);
				return t;
			});
			CardValueServer server = new CardValueServer(http, pool, Store.load());
			// the areas, one line each
			new HomeOps(server.store).register(server);
			new ShopOps(server.store).register(server);
			new UserOps(server.store).register(server);
			new FriendOps(server.store).register(server);
			new LotteryOps(server.store).register(server);
			new TopOps(server.store).register(server);
			new NearbyOps(server.store).register(server);
			new LoveOps(server.store).register(server);
			http.createContext("/", server::serve);
			http.setExecutor(pool);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Answers path with handler (one line per op). */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public Store store() {
		return store;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, the value for the app's cardvalue.server property. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Handler h = routes.get(r.path);
			Reply reply;
			if (h != null) {
				try {
					synchronized (store) {
						reply = h.handle(r);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = Reply.status(500);
				}
			} else if (Images.isImage(r)) {
				reply = Reply.png(Images.placeholder(r.path));
			} else {
				reply = Reply.status(404);
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(reply.body);
				}
			}
		}
	}

	/** Runs the server on the port given as the first argument (default 8080) until the process ends. */
	public static void main(String[] args) {
		CardValueServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.url());
	}
}
