/*
 * Holds the keys Social_Util uses to register share clients, WXAPIKEY and QQFRIENDKEY, along with
 * other keys and a static FrontiaStatistics field that starts null.
 */
package ixbeBex;

import com.baidu.frontia.api.FrontiaStatistics;

public class Contant {
	public static final String	APIKEY	= "YOUR_BAIDU_API_KEY";
    public static final String	WXAPIKEY	= "YOUR_WEIXIN_APP_ID";
    public static final String	QQFRIENDKEY		= "YOUR_QQFRIEND_APP_ID";
    public static final String  SecretKEY = "YOUR_BAIDU_SECRET_KEY";
    public static final String reportId = "YOUR_REPORT_ID";
	public static FrontiaStatistics FS = null;
}
