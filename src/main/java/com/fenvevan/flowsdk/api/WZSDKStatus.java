package com.fenvevan.flowsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Top-level SDK facade: the host forwards each Activity lifecycle call here and receives results
 * through WSDKCallback. Ad operations live in the nested AdAction interface, not on this type, so
 * an implementation of WZSDKStatus does not have to provide them.
 */
public interface WZSDKStatus {

    /**
     * Ad operations, split into load and show pairs for interstitial, reward, full-screen, banner
     * and list ads. The adAction docs use two vocabularies: interstitial and list ads describe
     * numbered codes 1 to 11, while reward ads describe keyword strings. Both are passed as
     * String.
     */
    interface AdAction {

        /**
         * 初始化开屏广告
         */
        void initSplash(Activity activity, String adId, String gdtAd, WSDKCallback callback);

        /**
         * 加载插屏广告
         *
         * @param activity 界面
         * @param adId     广告ID
         * @param adAction 广告进入动画 1红包、2视频、3现金礼包、4分享得好礼、5批量红包、6额外红包、7批量提现、8额外最高、9分享领取、10上传图片任务、11独立app
         */
        void loadInteractionAd(Activity activity, String adId, String adAction, int iw, int ih);

        /**
         * 显示插屏广告
         *
         * @param activity
         * @param adId
         * @param adAction
         * @param iw
         * @param ih
         */
        void showInteractionAd(Activity activity, String adId, String adAction, int iw, int ih, WSDKCallback callback);

        /**
         * 展示激励广告视频
         *
         * @param activity 当前界面
         * @param adId     广告ID
         * @param adAction 浏览页面 radenvelope:红包；loan:独立app；videotask:视频任务；cashbag:现金礼包；sharetask:分享得好礼；batchrebates:批量红包；extrarebates:额外红包；batchwithdra:批量提现； extrahighest:额外最高；sharedraw:分享领取； imgupload:上传图片任务
         * @param website  广告媒体
         * @param callback 监听回调
         */
        void showRewardAd(Activity activity, String adId, String adAction, String website, WSDKCallback callback);

        /**
         * 展示激励广告视频
         *
         * @param activity 当前界面
         * @param adId     广告ID
         * @param adAction 浏览页面 radenvelope:红包；loan:独立app；videotask:视频任务；cashbag:现金礼包；sharetask:分享得好礼；batchrebates:批量红包；extrarebates:额外红包；batchwithdra:批量提现； extrahighest:额外最高；sharedraw:分享领取； imgupload:上传图片任务
         * @param callback 监听回调
         */
        void showRewardAd(Activity activity, String adId, String adAction, WSDKCallback callback);

        /**
         * 加载激励广告视频
         *
         * @param activity
         * @param adId
         * @param adAction
         */
        void loadRewardAd(Activity activity, String adId, String adAction);

        /**
         * 加载全屏广告视频
         *
         * @param activity
         * @param adId
         * @param adAction
         */
        void loadFullVideoAd(Activity activity, String adId, String adAction);

        /**
         * 展示全屏广告
         *
         * @param activity
         * @param adId
         * @param adAction
         * @param website
         * @param callback
         */
        void showFullVideoAd(Activity activity, String adId, String adAction, String website, WSDKCallback callback);

        /**
         * 展示全屏广告
         *
         * @param activity
         * @param adId
         * @param adAction
         * @param callback
         */
        void showFullVideoAd(Activity activity, String adId, String adAction, WSDKCallback callback);

        /**
         * 加载BannerAd
         *
         * @param activity
         * @param adId
         * @param adAction
         */
        void loadBannerAd(Activity activity, String adId, String adAction);

        /**
         * 展示Banner信息流
         *
         * @param activity
         * @param adId
         * @param adAction
         * @param callback
         */
        void showBannerAd(Activity activity, String adId, String adAction, WSDKCallback callback);

        /**
         * 关闭BannerAd
         *
         * @param activity
         */
        void closeBannerAd(Activity activity);

        /**
         * 加载原生信息流广告
         *
         * @param activity 当前界面
         * @param adId     广告ID
         * @param adAction 广告进入动画 1红包、2视频、3现金礼包、4分享得好礼、5批量红包、6额外红包、7批量提现、8额外最高、9分享领取、10上传图片任务、11独立app
         * @param iw       信息流宽度
         * @param ih       信息流高度
         */
        void loadListAd(Activity activity, String adId, String adAction, int iw, int ih);

        /**
         * 加载原生信息流广告
         *
         * @param activity 当前界面
         * @param adId     广告ID
         * @param adAction 广告进入动画 1红包、2视频、3现金礼包、4分享得好礼、5批量红包、6额外红包、7批量提现、8额外最高、9分享领取、10上传图片任务、11独立app
         * @param x        信息次X坐标
         * @param y        信息流Y坐标
         * @param iw       信息流宽度
         * @param ih       信息流高度
         * @param callback 监听回调
         */
        void showListAd(Activity activity, String adId, String adAction, int x, int y, int iw, int ih, WSDKCallback callback);

        /**
         * 隐藏信息流广告
         *
         * @param activity 当前界面
         * @param adId     广告ID
         */
        void hideListAd(Activity activity, String adId, String adAction);

        /**
         * 关闭信息流广告
         *
         * @param activity
         * @param adId
         */
        void closeListAd(Activity activity, String adId);

        /**
         * 播放开屏广告
         */
        void adSplash(Activity activity, WSDKCallback callback);

        /**
         * Takes only adAction, with no ad id or callback, so this method cannot report a result
         * back to the caller.
         */
        void showPageBanner(Activity activity, String adAction);

        /**
         * Same parameter list as showSplash; view is a String, not an Android View.
         */
        void showSplash2(Activity activity, String adId, String view, WSDKCallback callback);

        /**
         * The result of showing the splash ad comes back through callback. adId and view are plain
         * strings.
         */
        void showSplash(Activity activity, String adId, String view, WSDKCallback callback);

        /**
         * Takes a pageFuncId in place of an ad id; the outcome is delivered through callback.
         */
        void noneAdShow(Activity activity, String pageFuncId, WSDKCallback callback);
    }

    /**
     * 初始化
     *
     * @param activity 当前界面
     * @param url      跳转地址
     * @param callback 回调监听
     */
    void init(Activity activity, String url, WSDKCallback callback);

    /**
     * 发送 上传图片的URL进行大模型识别
     *
     * @param activity 当前界面
     * @param url      图片地址
     * @param callback 回调监听
     */
    void showVerification(Activity activity, String url, WSDKCallback callback);


    /**
     * 活动停止运行
     *
     * @param activity 当前Acitivity
     */
    void onStop(Activity activity);

    /**
     * 活动开始运行
     *
     * @param activity 当前Acitivity
     */
    void onStart(Activity activity);

    /**
     * 活动创建
     *
     * @param activity 当前Acitivity
     */
    void onCreate(Activity activity);

    /**
     * 活动恢复运行
     *
     * @param activity 当前Acitivity
     */
    void onResume(Activity activity);

    /***
     * 获取编码后的字符串
     * @param context
     * @param url 待编码内容
     */
    public String getEnCode(Context context, String url);

    /**
     * 解码字符串
     *
     * @param context 当前Activity
     * @param link    待解码内容
     */
    public String deCode(Context context, String link);

    /**
     * 窗口焦点变化
     *
     * @param activity 当前界面
     * @param hasFocus 是否获得焦点
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * 代理下载图片
     *
     * @param context 当前界面
     * @param url     图片地址
     */
    String getMediaProxyUrl(Context context, String url);

    /**
     * double 跳转
     *
     * @param activity 当前Acitivity
     * @param url      跳转地址
     */
    public void fly(Activity activity, String url);

    /**
     * 活动生命周期暂停
     *
     * @param activity 当前Acitivity
     */
    void onPause(Activity activity);

    /**
     * 活动生命周期销毁
     *
     * @param activity 当前Acitivity
     */
    void onDestroy(Activity activity);

    /**
     * 活动生命周期重新启动
     *
     * @param activity 当前Acitivity
     */
    void onRestart(Activity activity);

    /**
     * 活动生命周期数据更新
     *
     * @param activity 当前Acitivity
     * @param intent   返回数据
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * 活动生命周期数据返回
     *
     * @param requestCode 数据请求Code
     * @param resultCode  返回代码
     * @param data        返回数据
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 生命周期物理返回
     *
     * @param activity 当前Acitivity
     * @param callback 返回数据
     */
    void onBackPressed(Activity activity, WSDKCallback callback);

    /**
     * 本地保存数据
     *
     * @param activity 当前Acitivity
     * @param key      key
     * @param value    val
     */
    void writeData(Activity activity, String key, String value);

    /**
     * 读取本地数据
     *
     * @param activity 当前Acitivity
     * @param key      key
     */
    String loadData(Activity activity, String key);

    /**
     * 初始化队列
     *
     * @param context 参数
     * @param key     参数
     */
    void queueInit(Context context, String key);

    /**
     * 推送消息
     *
     * @param cid     管道
     * @param key     推送KEY
     * @param data    数据
     * @param is_back 阻塞
     */
    void queuePush(String cid, String key, String data, WSDKCallback is_back);

    /**
     * 队列更新
     *
     * @param key        参数
     * @param status     参数
     * @param data_type  参数
     * @param data_error 参数
     * @param is_back    参数
     */
    void queueUpdate(String key, int status, String data_type, String data_error, WSDKCallback is_back);

    /**
     * 查询队列
     *
     * @param cid     管道
     * @param key     推送KEY
     * @param is_back 阻塞
     */
    void queueList(String cid, String key, int pageIndex, WSDKCallback is_back);


    /**
     * 获取注册通知栏
     *
     * @param callback
     */
    void getPushId(WSDKCallback callback);

    /**
     * 获取当前通知栏ID
     */
    String getPushUid();

    /**
     * 设置通知栏
     *
     * @param callback
     */
    void setPushCallback(WSDKCallback callback);

    /**
     * Has no callback, so this method gives the caller no way to learn the outcome. url is a
     * String, as in fly.
     */
    void showNotificationBar(Activity activity, String url);

    /**
     * 分享到微信
     *
     * @param data
     * @param callback
     */
    void shareWeChat(String data, WSDKCallback callback);

    /***
     * 设置登录数据
     * @param content 昵称 头像 OpenId
     */
    void setData(String content);

    /***
     * 绑定设备 上报服务器
     */
    void wbind(Activity activity, WSDKCallback callback);

    /**
     * 获取邀请信息
     */
    String getInvitation();

    /**
     * 分析埋点记录
     *
     * @param key
     * @param value
     */
    void registerEvent(String key, String value);

    /**
     * Overloads: this form takes no status, and the other adds a leading boolean status. Both take
     * loginType before userName.
     */
    void loginEvent(String loginType, String userName);

    void loginEvent(boolean status, String loginType, String userName);

    /**
     * type and info are both free strings, like registerEvent's key and value.
     */
    void customUpLoadEvent(String type, String info);

    /**
     * Takes a Context rather than an Activity; the result comes back through callback.
     */
    void getShareImages(Context context, String data, WSDKCallback callback);

    /**
     * Url is capitalized, unlike url elsewhere. login and login2 share one signature, so callers
     * can tell them apart only by name.
     */
    void login(Activity activity, String Url, WSDKCallback callback);

    void login2(Activity activity, String Url, WSDKCallback callback);

    /**
     * Takes only the Activity and returns nothing; no callback reports the outcome.
     */
    void showUser(Activity activity);

    /**
     * Like showUser, there is no result or callback.
     */
    void showPrivate(Activity activity);

    /**
     * acppId is used as spelled; the result comes back through callback.
     */
    void clipboard(Activity activity, String acppId, WSDKCallback callback);
}
