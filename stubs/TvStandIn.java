// Stand-in for the TV, a device that is not rebuilt here. Run: java stubs/TvStandIn.java
// It listens on this machine on port 8080, where it prints the value of each HandleKeyInput
// command it receives and answers 200, and on port 55000, which it accepts and closes (the app's
// presence probe).
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvStandIn {
	public static void main(String[] args) throws Exception {
		InetAddress host = InetAddress.getLoopbackAddress();
		Pattern value = Pattern.compile("<name>HandleKeyInput</name><value>(.*?)</value>");
		HttpServer server = HttpServer.create(new InetSocketAddress(host, 8080), 0);
		server.createContext("/roap/api/command", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				Matcher m = value.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				if (m.find()) {
					System.out.println("key " + m.group(1));
				}
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		ServerSocket probe = new ServerSocket(55000, 50, host);
		System.out.println("TV stand-in listening on " + host.getHostAddress() + ":8080 and :55000");
		while (true) {
			Socket socket = probe.accept();
			System.out.println("probe");
			socket.close();
		}
	}
}
