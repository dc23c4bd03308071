/*
 * Sends HTTP GET or POST requests with the Apache client and returns the response body as a
 * string, which is empty when the status is not 200. Each task class runs one of these calls in
 * doInBackground, using GET when its parameter map is null and POST otherwise, and then hands the
 * body to doParseXML from onPostExecute. HttpAsyncTaskImpl pulls known tags out of that body into
 * an HttpResult and delivers it through onResult. HttpTestAsyncTask only checks whether a URL
 * answers with status 200.
 */
package com.cyvevel.util;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Http_Util
{

	/**
	 * get通信方式
	 */
	public static String getUrl(String url) throws IOException
	{
		// Stays empty unless the server answers 200, so a 404 or 500 gives "" instead of an
		// exception; I/O failures still throw.
		String strRet = "";

		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		if (200 == httpResponse.getStatusLine().getStatusCode())
		{
			strRet = EntityUtils.toString(httpResponse.getEntity());
		}

		return strRet;
	}

	/**
	 * post通信方式
	 */
	public static String postUrl(String url, Map<String, String> params) throws ClientProtocolException, IOException
	{
		return postUrl(url, params, "UTF-8");
	}

	/**
	 * 请注意转码问题，默认UTF-8 post通信方式
	 */
	public static String postUrl(String url, Map<String, String> params, String charSet) throws ClientProtocolException,
			IOException
	{
		// 转换参数形式
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// A null map gives an empty form body rather than an error.
		if (params != null)
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		// Post 连接
		HttpPost httpRequest = new HttpPost(url);
		// charSet decides how keys and values are percent-encoded, e.g. with "UTF-8" a non-ASCII
		// value is sent as its UTF-8 bytes in %XX form.
		HttpEntity httpEntity = new UrlEncodedFormEntity(param, charSet);
		httpRequest.setEntity(httpEntity);

		HttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are in milliseconds: 6 s to connect, 10 s waiting for data.
		httpClient.getParams().setParameter("http.connection.timeout", 6000); // 设置连接超时
		httpClient.getParams().setParameter("http.socket.timeout", 10000); // 设置请求超时

		HttpResponse httpResponse = httpClient.execute(httpRequest);
		if (200 == httpResponse.getStatusLine().getStatusCode())
		{
			return EntityUtils.toString(httpResponse.getEntity());

		}
		return "";
	}

	/**
	 * Subclasses supply doParseXML, which receives the body from doInBackground; request failures
	 * reach it as an empty string.
	 */
	public static abstract class HttpAsyncTask extends
			FullAsyncTask<String, Integer, String>
	{
		protected String mUrl;
		protected HashMap<String, String> mMap;
		private final String TAG;

		public HttpAsyncTask(HashMap<String, String> map, String url)
		{
			this.TAG = "HttpAsyncTask";
			this.mMap = map;
			this.mUrl = url;
		}

		@Override
		protected String doInBackground(String... params)
		{
			Log.e(TAG, "正在加载 " + mUrl);

			String strRet = "";
			// Exceptions are only printed, so any failure leaves strRet as "" for doParseXML.
			try
			{
				if (null == mMap)
				{
					strRet = getUrl(mUrl);
				}
				else
				{
					strRet = postUrl(mUrl, mMap);
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return strRet;
		}

		@Override
		protected void onPostExecute(String strRet)
		{
			super.onPostExecute(strRet);
			doParseXML(strRet);
		}

		public abstract void doParseXML(String xmlStr);

	}

	/**
	 * Holds a status code plus the tag values that HttpAsyncTaskImpl collects; mStatus starts as
	 * RetNetError, so a result nobody updates reads as a network error.
	 */
	public static class HttpResult
	{
		public final static int RetSuccess = 1;
		public final static int RetFail = 2;
		public final static int RetDataError = 3;
		public final static int RetNetError = 4;

		public int mStatus = RetNetError;
		public String mMsg = "";

		/**
		 * Key is the tag name and value its trimmed text; a repeated tag keeps only its last
		 * value.
		 */
		public HashMap<String, String> mMapResult;

		public HttpResult()
		{
			mMapResult = new HashMap<String, String>();
		}
	}

	/**
	 * Same request flow as HttpAsyncTask, with an onResult hook that HttpAsyncTaskImpl calls after
	 * parsing.
	 */
	public static abstract class HttpAsyncTaskEx extends
			FullAsyncTask<String, Integer, String>
	{
		protected String mUrl = null;
		protected HashMap<String, String> mMap = null;
		private final String TAG = "HttpAsyncTask";

		public HttpAsyncTaskEx(HashMap<String, String> map, String url)
		{
			this.mMap = map;
			this.mUrl = url;
		}

		/**
		 * Overridden with an empty body and no call to super, so nothing runs here before the
		 * request.
		 */
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			Log.i(TAG, "正在加载 接口:" + mUrl);

			String strRet = "";
			try
			{
				if (null == mMap)
				{
					strRet = getUrl(mUrl);
				}
				else
				{
					strRet = postUrl(mUrl, mMap);
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return strRet;
		}

		@Override
		protected void onPostExecute(String strRet)
		{
			super.onPostExecute(strRet);
			doParseXML(strRet);
		}

		protected abstract void onResult(HttpResult result);

		protected abstract void doParseXML(String xmlStr);

	}

	/**
	 * 实际
	 */
	public static abstract class HttpAsyncTaskImpl extends HttpAsyncTaskEx
	{
		public HttpAsyncTaskImpl(HashMap<String, String> map, String url)
		{
			super(map, url);
		}

		@Override
		protected void doParseXML(String xmlStr)
		{

			Log.v("线程 返回 原始数据", String.valueOf(xmlStr));

			HttpResult result = new HttpResult();

			// The request methods return an empty body on a non-200 status or a caught exception,
			// so it is reported as a network error without parsing.
			if (null == xmlStr || xmlStr.equals(""))
			{
				result.mStatus = HttpResult.RetNetError;
				onResult(result);
				return;
			}

			try
			{
				XmlPullParser pullparser = Xml.newPullParser();
				pullparser.setInput(new StringReader(xmlStr));

				// Walks every parser event up to END_DOCUMENT; only START_TAG events are acted on.
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next())
				{
					String strValue = null;
					String strKey = null;
					switch (event)
					{
					// 开始元素事件
					case XmlPullParser.START_TAG:

						// Tags not listed below are skipped; nextText reads a listed tag's text
						// and leaves the parser on its end tag, and a listed tag that holds child
						// elements makes it throw XmlPullParserException, which ends as a data
						// error.
						strKey = pullparser.getName().trim();
						if ("ret".equals(strKey) || "msg".equals(strKey) || "login".equals(strKey))
						{
							strValue = pullparser.nextText();
							result.mMapResult.put(strKey, strValue.trim());
						}
						else if ("area".equals(strKey) || "weather".equals(strKey)
								|| "temp".equals(strKey) || "sd".equals(strKey) || "wind".equals(strKey)
								|| "time".equals(strKey) || "icon".equals(strKey))
						{
							strValue = pullparser.nextText();
							result.mMapResult.put(strKey, strValue.trim());
						}
						else if ("text".equals(strKey) || "title".equals(strKey))
						{
							strValue = pullparser.nextText();
							result.mMapResult.put(strKey, strValue.trim());
						}  
						else if ("name".equals(strKey) || "code".equals(strKey) ||  "price".equals(strKey)||  "change".equals(strKey) ||  "percent".equals(strKey))
						{
							strValue = pullparser.nextText();
							result.mMapResult.put(strKey, strValue.trim());
						}

					default:
						break;
					}
				}

				if (result.mMapResult.containsKey("ret"))
				{
					// ret must parse as an integer: "1" gives success, "0" or "-1" give failure, and
					// anything else a data error.
					int ret = Integer.valueOf(result.mMapResult.get("ret"));
					// Any positive number succeeds, so "2" also gives RetSuccess; the value was
					// trimmed earlier, so " 1 " parses as 1.
					if (ret > 0)
					{
						result.mStatus = HttpResult.RetSuccess;
					}
					else
					{
						result.mStatus = HttpResult.RetFail;
					}
				}
				else
				{
					boolean f1 = result.mMapResult.containsKey("ret");
					boolean f2 = result.mMapResult.containsKey("msg");
					Log.v("", f1 + ", " + f2);
					// A body that parsed but has no ret tag, e.g. one with only a msg tag, counts
					// as a data error.
					result.mStatus = HttpResult.RetDataError;
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				result.mStatus = HttpResult.RetDataError;
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				result.mStatus = HttpResult.RetDataError;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				result.mStatus = HttpResult.RetDataError;
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				result.mStatus = HttpResult.RetDataError;
			}

			// Every path through this method, including the early return above, calls onResult
			// once.
			onResult(result);
		}

		/**
		 * A cancelled task still reports to onResult, as RetFail with an empty map.
		 */
		@Override
		protected void onCancelled()
		{
			HttpResult result = new HttpResult();
			result.mStatus = HttpResult.RetFail;
			onResult(result);
		}

	}

	/**
	 * Only checks reachability and never reads the body; onResult gets the type, the outcome, the
	 * URL and the strExt string, which arrives as mTitle.
	 */
	public static abstract class HttpTestAsyncTask extends FullAsyncTask<String, Integer, Boolean>
	{
		abstract protected void onResult(int mType, Boolean isOK, String mUrl, String mTitle);

		private int mType;
		private String mUrl;
		private String mExt;

		public HttpTestAsyncTask(int iType, String url, String strExt)
		{
			this.mType = iType;
			this.mUrl = url;
			this.mExt =	strExt;
		}

		private final String TAG = "HttpTestAsyncTask";

		// 检测服务器返回的状态码是否为 200
		private Boolean validStatusCode(String url)
		{
			Log.d("HttpTestAsyncTask", url);

			HttpClient mHttpClient = new DefaultHttpClient();
			mHttpClient.getParams().setParameter("http.connection.timeout", 6000); // 设置连接超时
			mHttpClient.getParams().setParameter("http.socket.timeout", 10000); // 设置请求超时

			// Any exception is printed and becomes false, the same outcome as a non-200 status.
			try
			{
				HttpGet get = new HttpGet(url);
				HttpResponse response = mHttpClient.execute(get);
				Log.e(TAG, "状态: " + response.getStatusLine());

				// 是否对应的服务器开启了服务
				if (200 == response.getStatusLine().getStatusCode())
					return true;
				else
					return false;
			}
			catch (ClientProtocolException e1)
			{
				e1.printStackTrace();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			return false;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			return validStatusCode(mUrl);
		}

		@Override
		protected void onPostExecute(Boolean isOK)
		{
			super.onPostExecute(isOK);
			onResult(mType, isOK, mUrl, this.mExt);
		}
	}

}
