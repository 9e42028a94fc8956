/*
 * Holds the string keys shared by the web view classes: result values for external links, command
 * names matched against the second element of an intercepted command array, and the marker
 * appended to the user agent.
 */
package com.fenvevan.flowsdk.view.webview;

public class BnConstant {
    public  static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String WEIXIN = "weixin";
    public static final String UNKNOWN = "unknown";

    public static final String GO_WEB = "go";//跳转界面
    public static final String FLY_WEB = "fly";//浏览器打开界面
    public static final String COLOSE_WEB = "pclose";//关闭界面
    public static final String INPUT_TEXT = "itext";//发送文本
    public static final String COPY_WEB = "copy";//拷贝
    public static final String CHGPWD_WEB = "chgpwd";//密码修改
    public static final String INVITE_FB = "invite_fb";//邀请好友分享FB消息
    public static final String SHARE_KAKAO = "share_kakao";//游戏中分享图片到KAKAO
    public static final String SHARE_FB = "share_fb";//游戏中分享图片FB消息

    public static final String INTERCEPT = "f23ed13e";//添加标签 给H5 拦截用

}
