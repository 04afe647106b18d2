package com.melrerex.xiaoshengchu.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Blocking HTTP GET (call it off the UI thread). The caller reads the body, then shuts the
 * connection manager down.
 */
public class NetUtil {
	public static Response get(String url) throws IOException {
		HttpClient client = new DefaultHttpClient();
		return new Response(client, client.execute(new HttpGet(url)));
	}

	public static class Response {
		private HttpClient client;
		private HttpResponse response;

		Response(HttpClient client, HttpResponse response) {
			this.client = client;
			this.response = response;
		}

		public InputStream getInputStream() throws IOException {
			return response.getEntity().getContent();
		}

		public ClientConnectionManager getClientConnectionManager() {
			return client.getConnectionManager();
		}
	}
}
