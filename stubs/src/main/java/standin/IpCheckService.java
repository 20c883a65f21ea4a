// Stand-in of the IP check web service: answers GET /v1/<ip>&... from its table; other addresses are clean.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

public class IpCheckService {

	public static HttpServer start(int port) throws IOException {
		String[][] rows = { { "192.0.2.66", "AS64500", "Example VPN", "Netherlands", "Yes" }, { "198.51.100.23", "AS64501", "Example Proxy Hosting", "Germany", "Yes" },
				{ "203.0.113.7", "AS64502", "Example Broadband", "United Kingdom", "No" } };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/", exchange -> {
			String ip = exchange.getRequestURI().getPath().substring(4).split("&")[0];
			Object[] row = Arrays.stream(rows).filter(known -> known[0].equals(ip)).findFirst().orElse(new String[] { ip, "Unknown", "Unknown", "Unknown", "No" });
			byte[] body = String.format("{\"ip\":\"%s\",\"asn\":\"%s\",\"provider\":\"%s\",\"country\":\"%s\",\"proxy\":\"%s\"}", row).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
