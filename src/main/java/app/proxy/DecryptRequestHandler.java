/*
 * Serves the decrypted bytes of a local encrypted file over HTTP for the local proxy. handle
 * accepts GET, HEAD and POST and parses the query string. Requests with type=decrypt and a
 * non-empty path go to serveFile; everything else gets the 417 XML error from sendError. serveFile
 * opens a DecryptingStream, skips to the requested range start and hands the stream to the
 * response as its entity. It also stores the stream in LocalProxyServer's thread-local holder, so
 * the connection worker can close it once the connection ends.
 */
package app.proxy;

import android.text.TextUtils;

import app.media4.EncryptHelper;
import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class DecryptRequestHandler implements HttpRequestHandler {

	static {
		new StringBuilder().append(LocalProxyServer.class.getSimpleName()).append("_").append(DecryptRequestHandler.class.getSimpleName());
	}

	/**
	 * One holder per handling thread, created on first use; it lives until
	 * ConnectionWorker.releaseContext removes it.
	 */
	public final LocalProxyServer.StreamHolder getContext() {
		LocalProxyServer.StreamHolder context = LocalProxyServer.requestContext.get();
		if (context == null) {
			context = new LocalProxyServer.StreamHolder();
			LocalProxyServer.requestContext.set(context);
		}
		return context;
	}

	public final void serveFile(HttpRequest request, HttpResponse response, HttpContext context, final String method, String uri, Map<String, String> queries) throws HttpException, IOException {
		String encryptedFilePath = queries.get("path");
		File encryptedFile = new File(encryptedFilePath);

		if (!encryptedFile.exists()) {
			sendError(response, method, uri, "File not exists!");
			return;
		}
		// Only encrypted files are served: the player hands this proxy no other file.
		if (!EncryptHelper.checkEncrypted(encryptedFilePath, null)) {
			sendError(response, method, uri, "File not encrypted!");
			return;
		}
		try {
			long rangeStart = 0;

			// Only the start of the Range header is used: "bytes=100-" and "bytes=100-199" both
			// give 100, and the response always runs to the end of the file.
			Header ranger = request.getFirstHeader("Range");
			if (ranger != null) {
				String header = ranger.getValue();
				if (header != null) {
					String start = header.substring(header.indexOf("=") + 1);
					String temp_[] = start.split("-");
					if (temp_.length > 0) {
						rangeStart = Long.valueOf(temp_[0]);
					}
				}
			}

			// pure_audio_mode counts as on only for the exact value "1".
			DecryptingStream stream = new DecryptingStream(encryptedFilePath, "1".equals(queries.get("pure_audio_mode")));

			// Recorded before the response is written, so the stream is closed later by the
			// connection worker, not here.
			getContext().stream = stream;

			stream.skip(rangeStart);

			// E.g. a length of 1000 and a start of 100 give "bytes 100-999/1000".
			String contentRange = "bytes " + rangeStart + "-" + (stream.getLength() - 1) + "/" + stream.getLength();

			// 206 is sent even without a Range header, in which case the range starts at 0.
			response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
			response.setHeader("Accept-Ranges", "bytes");
			response.setHeader("Content-Range", contentRange);
			String file = "attachment;filename=" + encryptedFile.getName();
			response.addHeader("Content-Disposition", file);
			response.addHeader("Connection", "keep-alive");

			BasicHttpEntity body = new BasicHttpEntity();
			body.setContent(stream);
			body.setContentLength(stream.available());
			response.setEntity(body);
		} catch (Exception e) {
            String error = Logger2.exceptionToString(e);
            sendError(response, method, uri, error);
		}

	}

	/**
	 * Splits the part after "?" on "&" and URL-decodes each key and value as UTF-8. A repeated key
	 * keeps its last value, and the map keeps first-insertion order. Each pair must contain "=",
	 * because a missing one makes substring throw out of handle.
	 */
	public final Map<String, String> parseQuery(String uri) throws UnsupportedEncodingException {
		Map<String, String> queries = new LinkedHashMap<String, String>();
		int index = uri.indexOf("?");
		if (index >= 0) {
			String query = uri.substring(index + 1);
			if (query.length() > 0) {
				String ts[] = query.split("&");
				for (String t : ts) {
					int v = t.indexOf("=");
					queries.put(URLDecoder.decode(t.substring(0, v), "UTF-8"), URLDecoder.decode(t.substring(v + 1), "UTF-8"));
				}
			}
		}
		return queries;
	}

	/**
	 * Always answers 417, with an xml body carrying the method, uri and message.
	 */
	public final void sendError(HttpResponse response, String method, String uri, String error) throws UnsupportedEncodingException {
		response.setStatusCode(HttpStatus.SC_EXPECTATION_FAILED);
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		sb.append("<method>").append(method).append("</method>");
		sb.append("<url>").append(uri).append("</url>");
		sb.append("<msg>").append(error).append("</msg>");
		sb.append("</xml>");
		StringEntity entity = new StringEntity(sb.toString());
		response.setEntity(entity);
	}

	@Override
	public void handle(final HttpRequest request, final HttpResponse response, final HttpContext context) throws HttpException, IOException {

		final String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
		if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
			throw new MethodNotSupportedException(method + " method not supported");
		}

		String uri = request.getRequestLine().getUri();
		Map<String, String> queries = parseQuery(uri);

		if (!queries.containsKey("type") || !queries.containsKey("path")) {
			sendError(response, method, uri, "Condition does not match!");
			return;
		}

		String type = queries.get("type");
		String path = queries.get("path");

		if ("decrypt".equals(type) && !TextUtils.isEmpty(path)) {
			serveFile(request, response, context, method, uri, queries);
		} else {
			sendError(response, method, uri, "Condition does not match!");
		}
		return;
	}

}
