/*
 * Builds a fixed lookup table from model classes to handler objects once, when the class
 * initializes, and answers lookups by exact class. The static block fills the public map with one
 * new instance per key, and a(Class) reads it, returning null for any class that was never
 * registered. The shown code adds nothing after initialization, so the supported classes are
 * exactly the keys listed in the block.
 */
package com.kwad.sdk.core.b.kwai;

import com.kwad.sdk.collector.AppStatusRules;
import com.kwad.sdk.contentalliance.coupon.model.ActivityInfo;
import com.kwad.sdk.contentalliance.coupon.model.CouponStatus;
import com.kwad.sdk.contentalliance.coupon.model.CouponStatusInfo;
import com.kwad.sdk.core.config.item.AvatarGuiderConfigItem;
import com.kwad.sdk.core.config.item.InsertScreenConfigItem;
import com.kwad.sdk.core.config.item.InstallActivateReminderConfigItem;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.core.report.CommercialAction;
import com.kwad.sdk.core.report.ReportAction;
import com.kwad.sdk.core.request.model.TaskStat;
import com.kwad.sdk.core.response.model.ABParams;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdMatrixInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.AggregatePageEntranceInfo;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.kwad.sdk.core.response.model.HotspotInfo;
import com.kwad.sdk.core.response.model.HotspotListData;
import com.kwad.sdk.core.response.model.NewsInfo;
import com.kwad.sdk.core.response.model.PageInfo;
import com.kwad.sdk.core.response.model.PhotoAd;
import com.kwad.sdk.core.response.model.PhotoComment;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.core.response.model.PhotoShareInfo;
import com.kwad.sdk.core.response.model.PreloadData;
import com.kwad.sdk.core.response.model.ReportInfo;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.core.response.model.TabInfo;
import com.kwad.sdk.core.response.model.VideoPlayerStatus;
import com.kwad.sdk.core.scene.URLPackage;
import com.kwad.sdk.core.webview.jshandler.WebCardVideoPositionHandler;
import com.kwad.sdk.home.download.HomeApkBannerData;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.tachikoma.config.TKConfigResultData;

import java.util.HashMap;
import java.util.Map;

public class cf {

  /**
   * Shares the name a with the lookup method; Java keeps fields and methods in separate
   * namespaces, so a.get inside the method resolves to this map. The wildcard bound makes the
   * compiler reject any key that is not a subclass of the response a_2 type, and every value must
   * be assignable to d_2.
   */
  public static Map<Class<? extends com.kwad.sdk.core.response.kwai.a_2>, d_2> a;

  static {
    // HashMap rounds an initial capacity of 150 up to 256 buckets, giving a resize threshold of
    // 256 × 0.75 = 192; the block below inserts 150 entries, so the table never rehashes while it
    // is filled.
    a = new HashMap<>(150);

    // Each value is constructed here, during class initialization, so a constructor that throws
    // makes cf fail with ExceptionInInitializerError, and any later use of cf throws
    // NoClassDefFoundError.
    a.put(com.kwad.sdk.core.config.item.h.a_2.class, new bx());
    // A nested class is a separate Class object from its enclosing class, so
    // AdStyleInfo.PlayDetailInfo here and AdStyleInfo further down each need their own entry; a
    // lookup for one never finds the other.
    a.put(AdStyleInfo.PlayDetailInfo.class, new da());
    a.put(AdInfo.H5Config.class, new bn());
    a.put(com.kwad.sdk.core.webview.jshandler.h.a_2.class, new em());
    a.put(AdInfo.AdMaterialInfo.MaterialFeature.class, new cl());
    a.put(AdMatrixInfo.class, new o());
    a.put(PhotoInfo.AuthorInfo.class, new ac());
    a.put(PhotoInfo.TubeEpisode.class, new ej());
    a.put(AdMatrixInfo.BottomBannerInfo.class, new ah());
    a.put(PageInfo.class, new ct());
    a.put(com.kwad.sdk.core.webview.a.kwai.f.class, new er());
    a.put(InstallActivateReminderConfigItem.InstallActivateReminderConfig.class, new cb());
    a.put(AdMatrixInfo.TemplateData.class, new eh());
    a.put(AdStyleInfo.PlayDetailInfo.ActionBarInfo.class, new b());
    a.put(com.kwad.sdk.core.webview.a.kwai.e.class, new du());
    a.put(PhotoInfo.WallpaperInfo.class, new et());
    a.put(com.kwad.sdk.core.webview.a.kwai.a_2.class, new ak());
    a.put(com.kwad.sdk.core.config.item.i.a_2.class, new ca());
    a.put(LiveInfo.User.class, new en());
    a.put(com.kwad.sdk.core.webview.a.kwai.d.class, new ds());
    a.put(PhotoShareInfo.ShareUrlInfo.class, new dr());
    a.put(com.kwad.sdk.core.webview.jshandler.q.a_2.class, new z());
    a.put(NewsInfo.class, new cp());
    a.put(WebCardVideoPositionHandler.VideoPosition.class, new eq());
    a.put(LiveInfo.User.HeadUrl.class, new bq());
    a.put(CouponStatusInfo.class, new ar());
    a.put(SceneImpl.class, new do_());
    a.put(AvatarGuiderConfigItem.AvatarGuiderConfig.class, new ad());
    a.put(com.kwad.sdk.core.webview.jshandler.p.a_2.class, new cu());
    a.put(AdInfo.AdConversionInfo.class, new i());
    a.put(com.kwad.sdk.internal.api.a_2.class, new m());
    a.put(AdStyleInfo.PlayEndInfo.AdWebCardInfo.class, new w());
    a.put(com.kwad.sdk.c.kwai.c.class, new cr());
    a.put(TabInfo.class, new ec());
    a.put(VideoPlayerStatus.class, new ep());
    a.put(com.kwad.sdk.core.webview.jshandler.u.a_2.class, new ei());
    a.put(AdStyleInfo.PlayDetailInfo.DetailWebCardInfo.class, new ay());
    a.put(CouponStatus.class, new aq());
    a.put(PhotoInfo.BaseInfo.class, new ae());
    a.put(com.kwad.sdk.core.report.a_2.a_3.class, new bi());
    a.put(com.kwad.sdk.core.webview.jshandler.w.a_2.class, new dn());
    a.put(AdMatrixInfo.FullPageActionBarInfo.class, new bm());
    a.put(AdInfo.AdInsertScreenInfo.class, new l());
    a.put(com.kwad.sdk.core.webview.jshandler.e.a_2.class, new bp());
    a.put(PhotoInfo.ProductInfo.class, new dj());
    a.put(AdMatrixInfo.SplashInteractionInfo.class, new dw());
    a.put(com.kwad.sdk.core.request.model.c.class, new ag());
    a.put(AdInfo.AdBaseInfo.class, new g());
    a.put(AdInfo.AdSplashInfo.class, new s());
    a.put(com.kwad.sdk.core.report.p.a_2.class, new aj());
    // AdStyleInfo is registered after several of its nested types; insertion order has no effect
    // on HashMap lookups, so entries can be reordered freely.
    a.put(AdStyleInfo.class, new t());
    a.put(AdMatrixInfo.ActionBarInfoNew.class, new c());
    a.put(PhotoInfo.ProductInfo.ProductDetail.class, new di());
    a.put(AdInfo.AdMaterialInfo.class, new n());
    a.put(CouponInfo.class, new ap());
    a.put(PhotoInfo.VideoInfo.class, new eo());
    a.put(AdInfo.AdPreloadInfo.class, new p());
    a.put(com.kwad.sdk.core.response.model.b.class, new de());
    // The unqualified a_2 value here is the a_2 of this package, because nothing imports another
    // a_2; every a_2 key from another package is written with its full package name.
    a.put(ABParams.class, new a_2());
    a.put(SdkConfigData.TemplateConfig.class, new ef());
    a.put(AdStyleInfo.ExtraDisplayInfo.class, new bk());
    a.put(AdStyleInfo.PlayDetailInfo.PatchAdInfo.class, new cv());
    a.put(AdStyleInfo.PlayDetailInfo.WidgetAdInfo.class, new eu());
    a.put(com.kwad.sdk.collector.kwai.e.class, new dp());
    a.put(PhotoAd.class, new cx());
    a.put(com.kwad.sdk.core.request.model.j.class, new dy());
    a.put(com.kwad.sdk.splashscreen.kwai.b.class, new dx());
    a.put(com.kwad.sdk.core.webview.jshandler.q.b.class, new aa());
    a.put(ReportAction.class, new dk());
    a.put(com.kwad.sdk.core.webview.jshandler.x.a_2.class, new ee());
    a.put(SdkConfigData.CouponActiveConfig.class, new ao());
    a.put(AppStatusRules.UploadConfig.class, new el());
    a.put(com.kwad.sdk.core.webview.a.kwai.b.class, new co());
    a.put(NewsInfo.ImageInfo.class, new by());
    a.put(com.kwad.sdk.core.webview.kwai.h.b.class, new bd());
    a.put(com.kwad.sdk.core.request.model.d.class, new az());
    a.put(com.kwad.sdk.core.webview.jshandler.i.a_2.class, new bs());
    a.put(com.kwad.sdk.c.kwai.b.class, new ck());
    a.put(AdInfo.ComplianceInfo.class, new am());
    a.put(AdStyleInfo.ExposeTagInfo.class, new bj());
    a.put(AdMatrixInfo.SplashInfo.class, new dv());
    a.put(com.kwad.sdk.core.webview.jshandler.m.b.class, new bo());
    a.put(DownloadParams.class, new bb());
    a.put(PhotoInfo.CoverInfo.class, new at());
    a.put(com.kwad.sdk.core.response.model.a_2.class, new bg());
    a.put(com.kwad.sdk.c.kwai.a_2.class, new br());
    a.put(AdMatrixInfo.Styles.class, new dz());
    a.put(AdProductInfo.class, new q());
    a.put(com.kwad.sdk.collector.kwai.d.class, new bh());
    a.put(AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo.class, new ax());
    a.put(com.kwad.sdk.core.report.m.class, new dl());
    a.put(PhotoComment.class, new cy());
    a.put(AdInfo.AdvertiserInfo.class, new x());
    a.put(URLPackage.class, new ek());
    a.put(HotspotListData.class, new bw());
    a.put(AggregatePageEntranceInfo.class, new y());
    a.put(CommercialAction.TKDownloadMsg.class, new ea());
    a.put(CommercialAction.TKPerformMsg.class, new eb());
    a.put(AdMatrixInfo.ShakeInfo.class, new dq());
    a.put(HomeApkBannerData.class, new bt());
    a.put(HotspotInfo.class, new bv());
    a.put(AdInfo.MaterialSize.class, new cm());
    a.put(InsertScreenConfigItem.InsertScreenConfig.class, new bz());
    a.put(SdkConfigData.TemplateConfigMap.class, new eg());
    a.put(com.kwad.sdk.core.webview.jshandler.n.b.class, new cd());
    // PhotoInfo follows the same rule: its nested types such as AuthorInfo, VideoInfo and
    // CoverInfo are separate keys with separate values.
    a.put(PhotoInfo.class, new cz());
    a.put(LiveInfo.CoverThumbnailUrl.class, new au());
    a.put(com.kwad.sdk.core.webview.jshandler.n.a_2.class, new cc());
    a.put(com.kwad.sdk.core.webview.kwai.i.class, new cq());
    a.put(AdStyleInfo.PlayDetailInfo.DetailCommonInfo.class, new aw());
    a.put(AdMatrixInfo.AdDataV2.class, new j());
    a.put(com.kwad.sdk.core.webview.jshandler.v.a_2.class, new es());
    a.put(AdInfo.PlayableStyleInfo.class, new dd());
    a.put(AdStyleInfo.PlayDetailInfo.DrawAdInfo.class, new be());
    a.put(ReportInfo.class, new dm());
    a.put(com.kwad.sdk.core.webview.a.kwai.c.class, new db());
    a.put(LiveInfo.class, new cg());
    a.put(LiveInfo.LiveStreamPlayCDNNode.class, new ci());
    a.put(AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo.class, new bu());
    a.put(AdStyleInfo.FeedAdInfo.class, new bl());
    a.put(SplashPreloadManager.PreLoadPara.class, new dg());
    a.put(AdStyleInfo.AdBrowseInfo.class, new h());
    a.put(ReportAction.a_2.class, new ai());
    a.put(com.kwad.sdk.core.webview.jshandler.z.a_2.class, new ce());
    a.put(AdTemplate.class, new u());
    a.put(com.kwad.sdk.c.kwai.d.class, new cs());
    a.put(ActivityInfo.class, new e());
    a.put(TaskStat.class, new ed());
    a.put(AdMatrixInfo.BaseMatrixTemplate.class, new af());
    a.put(AdStyleInfo.PlayEndInfo.EndTopToolBarInfo.class, new bf());
    a.put(AdInfo.AdRewardInfo.class, new r());
    a.put(com.kwad.sdk.core.webview.jshandler.b.b_2.class, new cj());
    a.put(AdStyleInfo.PlayEndInfo.class, new dc());
    a.put(com.kwad.sdk.core.webview.kwai.h.a_2.class, new ba());
    a.put(com.kwad.sdk.collector.kwai.f.class, new dt());
    a.put(AdInfo.AdTrackInfo.class, new v());
    a.put(com.kwad.sdk.core.webview.jshandler.l.a_2.class, new as());
    // TKConfigResultData.a_2 is reached through the imported outer class, so it needs no package
    // prefix even though its simple name is a_2.
    a.put(TKConfigResultData.a_2.class, new an());
    a.put(com.kwad.sdk.core.webview.jshandler.b.a_2.class, new d());
    a.put(com.kwad.sdk.reward.j.a_2.class, new al());
    a.put(com.kwad.sdk.core.request.model.g.a_2.class, new ab());
    a.put(LiveInfo.CoverUrlCdn.class, new av());
    a.put(AdInfo.AdAggregateInfo.class, new f());
    a.put(SplashPreloadManager.PreLoadItem.class, new df());
    a.put(AdInfo.DownloadSafeInfo.class, new bc());
    // A put whose key is already in the map replaces the earlier value, so if a class were listed
    // twice only the later instance would be returned.
    a.put(AdInfo.class, new k());
    a.put(AdMatrixInfo.MatrixTemplate.class, new cn());
    a.put(ReportAction.LiveLogInfo.class, new ch());
    a.put(AdStyleInfo.PlayDetailInfo.PatchEcInfo.class, new cw());
    // This entry closes the 150 counted in the capacity note; growing past 192 entries would only
    // cost one rehash, not break lookups.
    a.put(PreloadData.class, new dh());
  }

  /**
   * Looks up by Class equality, which is identity, so a subclass of a registered model gets null
   * rather than its parent's value; HashMap also accepts a null argument and returns null for it.
   * The same value instance comes back on every call for a given class, so all callers share it.
   */
  public static d_2 a(Class<? extends com.kwad.sdk.core.response.kwai.a_2> clazz) {
    return a.get(clazz);
  }
}
