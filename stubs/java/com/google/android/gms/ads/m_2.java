/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads;

/** The SDK's load error under its short name: a() is the code, c() the message. */
public class m_2 extends LoadAdError {
    public m_2(int code, String message) {
        super(code, message);
    }

    public int a() {
        return getCode();
    }

    public String c() {
        return getMessage();
    }

    public static m_2 noFill() {
        return new m_2(NO_FILL, "No fill.");
    }
}
