/*
 * Small replacement for the AndroidVideoCache library's HttpProxyCacheServer: not the real
 * library. getProxyUrl(url) gives http://127.0.0.1:<port>/<url, encoded>; a local server thread
 * answers it by fetching the remote file once into the app's cache dir ("video-cache") and serving
 * that copy (whole, or the one byte range asked for).
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
	private static final Pattern RANGE = Pattern.compile("range: *bytes=(\\d+)-(\\d*)");
	private final File dir;
	private final ServerSocket server;

	public HttpProxyCacheServer(Context context) {
		dir = new File(context.getCacheDir(), "video-cache");
		dir.mkdirs();
		try {
			server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "video-cache-proxy");
		accept.setDaemon(true);
		accept.start();
	}

	public String getProxyUrl(String url) {
		try {
			return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String url = URLDecoder.decode(in.readLine().split(" ")[1].substring(1), "UTF-8");
			long start = 0, end = -1;
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				Matcher m = RANGE.matcher(line.toLowerCase());
				if (m.matches()) {
					start = Long.parseLong(m.group(1));
					end = m.group(2).length() > 0 ? Long.parseLong(m.group(2)) : -1;
				}
			}
			OutputStream out = socket.getOutputStream();
			File file = cached(url);
			long length = file == null ? 0 : file.length();
			if (file == null || start >= length) {
				out.write((file == null ? "HTTP/1.1 502 Bad Gateway" : "HTTP/1.1 416 Range Not Satisfiable")
						.concat("\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			} else {
				end = end < 0 || end >= length ? length - 1 : end;
				String type = URLConnection.guessContentTypeFromName(url);
				String head = start > 0 || end < length - 1
						? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
						: "HTTP/1.1 200 OK";
				out.write((head + "\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
						+ "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (end - start + 1)
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				RandomAccessFile data = new RandomAccessFile(file, "r");
				try {
					data.seek(start);
					byte[] buffer = new byte[8192];
					for (long left = end - start + 1; left > 0;) {
						int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
						out.write(buffer, 0, n);
						left -= n;
					}
				} finally {
					data.close();
				}
			}
			out.flush();
		} catch (Exception e) {
			System.out.println("video cache: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The cached copy of url, fetched first if there is none; null when the fetch fails. */
	private synchronized File cached(String url) throws Exception {
		// The cache file is named by the SHA-1 of the URL in hex, while the library's default name
		// generator uses an MD5 of the URL.
		File file = new File(dir, new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))).toString(16));
		if (file.exists()) {
			return file;
		}
		// The whole remote file is downloaded before any byte reaches the player, while the
		// library streams bytes to the player as they download. The cache here also has no size
		// limit, unlike the library's default least-recently-used limit of 512 MB.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File part = new File(dir, file.getName() + ".part");
			InputStream body = connection.getInputStream();
			OutputStream copy = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = body.read(buffer)) != -1;) {
					copy.write(buffer, 0, n);
				}
			} finally {
				copy.close();
				body.close();
			}
			return part.renameTo(file) ? file : null;
		} finally {
			connection.disconnect();
		}
	}
}
