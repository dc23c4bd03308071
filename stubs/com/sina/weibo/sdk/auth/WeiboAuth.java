// Stand-in for the Sina Weibo SDK: Weibo sign-in (a type the code holds and never fills).
package com.sina.weibo.sdk.auth;

public class WeiboAuth {
}
