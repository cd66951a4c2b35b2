/*
 * Stand-in for ObvoNo's platform server (a game's server, not rebuilt), on 127.0.0.1:80. The library reaches it
 * under its own fixed host names through stubs/hosts (-Djdk.net.hosts.file). Each answer is computed from the request:
 * ranking login, setRank and getRank, the news banner and its image, and GCM device registration.
 */
package com.obvono.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PlatformServer implements HttpHandler {
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new PlatformServer());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String host = exchange.getRequestHeaders().getFirst("Host");

		String type = "application/json";
		byte[] body;
		if (path.equals("/ap_rank/rank/login")) {
			String device = params.get("device_android");
			body = json(device == null ? "{\"resp_type\":\"error\"}"
					: "{\"resp_type\":\"login\",\"gz_arcade_id\":\"GZ" + Integer.toHexString(device.hashCode()) + "\"}");
		} else if (path.equals("/ap_rank/rank/main/setRank")) {
			boolean sent = params.containsKey("rank_info_android") && params.get("rank_info_android").length() > 0;
			body = json("{\"resp_type\":\"setRank\",\"result\":\"" + (sent ? "success" : "fail") + "\"}");
		} else if (path.startsWith("/ap_rank/rank/main/getRank/")) {
			type = "text/html";
			body = ("<html><body><h1>Ranking</h1><p>" + path.substring("/ap_rank/rank/main/getRank/".length())
					+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/aplatform/static/banner.php")) {
			String app = params.get("app_id");
			body = json("{\"click\":\"http://" + host + "/aplatform/static/click.php?app_id=" + app
					+ "\",\"path\":\"http://" + host + "/aplatform/static/banner_" + app + ".png\"}");
		} else if (path.startsWith("/aplatform/static/banner_")) {
			type = "image/png";
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			BufferedImage banner = new BufferedImage(480, 160, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = banner.createGraphics();
			g.setColor(new Color(0x2980B9));
			g.fillRect(0, 0, 480, 160);
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
			g.drawString("Platform banner", (480 - g.getFontMetrics().stringWidth("Platform banner")) / 2, 94);
			g.dispose();
			ImageIO.write(banner, "png", png);
			body = png.toByteArray();
		} else if (path.equals("/aplatform/gcm/registDevice")) {
			String info = params.get("device_info");
			body = (info != null && info.length() > 0 ? "0000" : "9001").getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null || query.length() == 0) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
