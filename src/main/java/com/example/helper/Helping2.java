package com.example.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests the pages that the stream rules name and keeps what it scrapes from them.
 */
public class Helping2 {

	/**
	 * Every value scraped so far, in order. The rules fill {0}, {1}, ... of a later url from it.
	 */
	public static ArrayList<String> result = new ArrayList<String>();

	Context context;

	public Helping2(Context context) {
		this.context = context;
	}

	/**
	 * Returns the body that the url answers, its spaces encoded, or null when the request fails.
	 */
	public String getXMLFromEncodedUrl(String url) {
		try {
			return request(url.replace(" ", "%20"), "", "");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Requests url (a POST with post as its body when post is not empty, each "Name: value" line
	 * of header sent as a request header) and adds to result every piece of the answer that
	 * stands between start and end.
	 */
	public void getCurl2(String url, String start, String end, String post, String header) {
		try {
			String body = request(url, post, header);
			Matcher m = Pattern.compile(Pattern.quote(start) + "(.*?)" + Pattern.quote(end), Pattern.DOTALL).matcher(body);
			while (m.find()) {
				result.add(m.group(1));
			}
		} catch (IOException e) {
		}
	}

	static String request(String url, String post, String header) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			for (String line : header.split("\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					con.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			if (post.length() > 0) {
				con.setDoOutput(true);
				OutputStream out = con.getOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
