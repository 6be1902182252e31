package com.example.async;

import com.example.helper.XmlParser;

import org.json.JSONObject;

/**
 * Fetches a web service's JSON answer.
 */
public class JsonClass {

	/**
	 * Returns the JSON object that the url answers, or null when the request or the parse fails.
	 */
	public JSONObject Getresponse(String url) {
		try {
			return new JSONObject(new XmlParser().getXmlFromUrl(url));
		} catch (Exception e) {
			return null;
		}
	}
}
