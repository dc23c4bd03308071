package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: the fields of a request. A null value is left out.
 */
public class AjaxParams {
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * Only String values in this stub; afinal's AjaxParams also takes a File or InputStream for a
	 * multipart upload.
	 */
	public void put(String key, String value) {
		if (key != null && value != null)
			mParams.put(key, value);
	}

	/** The fields as {@code a=b&c=d}, URL-encoded in UTF-8, with no leading "?". */
	public String getParamString() {
		StringBuilder s = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				if (s.length() > 0)
					s.append('&');
				s.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return s.toString();
	}
}
