/*
 * Sends an HTTP/1.0 GET over a raw socket with 3-second connect and read timeouts. It returns the
 * response body as UTF-8 and throws IOException unless the status starts with 2.
 */
package com.evratec.phoneca;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class socket_utils {
	private static final int TIMEOUT = 3000;

	// 소켓으로 빠르게 GET 요청을 보내고 본문만 돌려준다.
	public static String http2socket_Quick(String url) throws IOException {
		URL u = new URL(url);
		// A URL without an explicit port reports -1, so 80 is used. getFile keeps the query, so
		// path /a with query b=1 sends GET /a?b=1.
		int port = u.getPort() == -1 ? 80 : u.getPort();
		String path = u.getFile().length() == 0 ? "/" : u.getFile();

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(u.getHost(), port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);

			OutputStream out = socket.getOutputStream();
			// Connection: close makes the server end the stream, so reading until -1 collects the
			// whole response.
			out.write(("GET " + path + " HTTP/1.0\r\nHost: " + u.getHost() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.flush();

			InputStream in = socket.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while((n = in.read(b)) != -1){
				buf.write(b, 0, n);
			}
			String res = buf.toString("UTF-8");
			int body = res.indexOf("\r\n\r\n");
			if(!res.startsWith("HTTP/") || body < 0 || res.split(" ")[1].charAt(0) != '2'){
				throw new IOException("bad response: " + res.split("\r\n")[0]);
			}
			return res.substring(body + 4);
		} finally {
			socket.close();
		}
	}
}
