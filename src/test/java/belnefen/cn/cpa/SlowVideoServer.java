package belnefen.cn.cpa;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A slow front for the server replacement: passes every GET through, but of the held videos'
 * /video/file it sends the first half of the bytes, then one byte a second until release() lets
 * the rest go, so those downloads stay in flight for as long as a test needs.
 */
public class SlowVideoServer {
	private final HttpServer http;
	private final List<String> heldVids;
	private final CountDownLatch gate = new CountDownLatch(1);
	private final AtomicInteger held = new AtomicInteger();

	public SlowVideoServer(String origin, String... heldVids) throws IOException {
		this.heldVids = Arrays.asList(heldVids);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
		http.createContext("/", ex -> {
			HttpURLConnection c = (HttpURLConnection) new URL(origin + ex.getRequestURI()).openConnection();
			byte[] b;
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				b = in.readAllBytes();
			}
			String vid = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery().replace("vid=", "");
			boolean hold = ex.getRequestURI().getPath().equals("/video/file") && this.heldVids.contains(vid);
			int first = hold ? b.length / 2 : b.length;
			ex.getResponseHeaders().set("Content-Type", c.getContentType());
			ex.sendResponseHeaders(c.getResponseCode(), b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b, 0, first);
				out.flush();
				if (hold) {
					held.incrementAndGet();
				}
				// a byte a second while held, so the app's 10 s read timeout never fires
				while (hold && !gate.await(1, TimeUnit.SECONDS)) {
					if (first < b.length - 1) {
						out.write(b[first++]);
						out.flush();
					}
				}
				out.write(b, first, b.length - first);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		http.start();
	}

	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	/** How many held downloads have had their first half and wait for the rest. */
	public int held() { return held.get(); }

	public void release() { gate.countDown(); }

	public void stop() {
		release();
		http.stop(0);
	}
}
