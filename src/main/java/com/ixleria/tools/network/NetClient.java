package com.ixleria.tools.network;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Http client helpers: a client with a timeout, and one request saved to a file.
 */
public class NetClient {
	private static final String TAG = "NetClient";

	private DefaultHttpClient mClient = null;

	public NetClient(int timeOut) {
		mClient = getHttpClient(timeOut);
	}

	/**
	 * A client whose connect and read timeouts are timeOut ms.
	 */
	public static DefaultHttpClient getHttpClient(int timeOut) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeOut);
		HttpConnectionParams.setSoTimeout(params, timeOut);
		return new DefaultHttpClient(params);
	}

	public static void shutdownHttpClient(DefaultHttpClient client) {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}//if
	}

	/**
	 * Gets uri with the given headers and context (null for none), up to retry + 1 times, and
	 * saves the answer to path; true when all of a 200 answer arrived.
	 */
	public boolean doConnect(String uri, Header[] headers, HttpContext context, int retry, String path) {
		for (int i = 0; i <= retry; i++) {
			HttpGet get = new HttpGet(uri);
			get.setHeaders(headers);
			try {
				HttpResponse response = mClient.execute(get, context);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					get.abort();
					continue;
				}//if
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream in = entity.getContent();
				FileOutputStream out = new FileOutputStream(path);
				byte[] buf = new byte[4096];
				long count = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					count += len;
				}//while
				out.close();
				in.close();
				if (length < 0 || count == length) {
					return true;
				}//if
			} catch (Exception e) {
				e.printStackTrace();
			}//catch
		}//for
		return false;
	}

	public void shutdown() {
		shutdownHttpClient(mClient);
	}
}
