// Stand-in for the Sina Weibo SDK: Weibo single sign-on (a type the code holds and never fills).
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
