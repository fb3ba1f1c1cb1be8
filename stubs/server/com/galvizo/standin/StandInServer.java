/*
 * Stand-in for the program's servers, which don't exist here: one small HTTP server on 127.0.0.1
 * that speaks the binary protocol of com.galvizo.chart.data.ProtocolRequest (POST to "/") and the
 * HTTP/JSON services (info host, alert service, version check, feedback), from the data file
 * data.txt beside it and what the program sends it (kept in memory).
 *
 * Start: java -cp <classes> com.galvizo.standin.StandInServer [port]   (or -Dstandin.port=...);
 * default port 18766. Tests: new StandInServer(port).start() ... stop().
 */
package com.galvizo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public final class StandInServer {
	public static final int DEFAULT_PORT = 18766;

	private final int port;
	private HttpServer server;
	private ExecutorService executor;

	public StandInServer() {
		this(Integer.getInteger("standin.port", DEFAULT_PORT).intValue());
	}

	public StandInServer(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	public synchronized StandInServer start() throws IOException {
		if (server != null) {
			return this;
		}
		final StandInData data;
		try {
			data = new StandInData();
		} catch (Exception e) {
			throw new IOException("stand-in data: " + e, e);
		}
		final BinaryProtocol binary = new BinaryProtocol(data, port);
		final WebServices web = new WebServices(data, port);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange, binary, web);
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	private static void serve(HttpExchange exchange, BinaryProtocol binary, WebServices web) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		if (path.equals("/") && exchange.getRequestMethod().equals("POST")) {
			byte[] reply = binary.handle(body);
			if (reply == null) {
				send(exchange, 400, "text/plain", "bad packet".getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/octet-stream", reply);
			}
			return;
		}
		String form = exchange.getRequestMethod().equals("POST") ? new String(body, "UTF-8") : null;
		WebServices.Reply reply = web.handle(path, exchange.getRequestURI().getRawQuery(), form);
		send(exchange, reply.status, reply.type, reply.text.getBytes("UTF-8"));
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT).intValue();
		new StandInServer(port).start();
		System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
	}
}
