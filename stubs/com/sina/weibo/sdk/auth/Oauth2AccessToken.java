// Stand-in for the Sina Weibo SDK: a Weibo sign-in token (a type the code holds and never fills).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
