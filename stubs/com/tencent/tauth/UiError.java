// Stand-in for the QQ SDK: tells a listener that a QQ sign-in or share failed.
package com.tencent.tauth;

/**
 * Carries no code or message in this stub, unlike the QQ SDK's UiError with errorCode and
 * errorMessage.
 */
public class UiError {
}
