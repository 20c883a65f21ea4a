// Stand-in of the IP check web service: answers GET /v1/<ip>&... from ips.tsv; other addresses are clean.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class IpCheckService {

	public static HttpServer start(int port) throws IOException {
		Map<String, String[]> table = new HashMap<>();
		for (String row : new String(IpCheckService.class.getResourceAsStream("/ips.tsv").readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
			table.put(row.split("\t")[0], row.split("\t"));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/", exchange -> {
			String ip = exchange.getRequestURI().getPath().substring(4).split("&")[0];
			Object[] row = table.getOrDefault(ip, new String[] { ip, "Unknown", "Unknown", "Unknown", "No" });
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
