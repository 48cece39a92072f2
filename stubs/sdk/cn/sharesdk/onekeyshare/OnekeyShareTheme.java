// Stand-in for the ShareSDK one-key share UI: the share dialog's theme.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
