/*
 * Obtains device identifiers (OAID, VAID, AAID) through the MdidSdkHelper library and keeps them
 * for later reads. init calls getData, which starts the library with this object as its listener.
 * The identifiers are stored only when OnSupport reports support with a non-null supplier; until
 * then, or when unsupported, the getters return empty strings. Failures are caught and logged
 * rather than thrown.
 */
package com.fenvevan.flowsdk.commom;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitUtilsV1022 implements IIdentifierListener {

    /**
     * 验证调用码
     */
    private int code;
    /**
     * miit 版本号
     */
    private  String version = "1.0.23";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile MiitUtilsV1022 bnMiitHelper;

    public static MiitUtilsV1022 getInstance() {
        if (bnMiitHelper == null) {
            synchronized (MiitUtilsV1022.class) {
                if (bnMiitHelper == null) {
                    bnMiitHelper = new MiitUtilsV1022();
                }
            }
        }
        return bnMiitHelper;
    }

    public MiitUtilsV1022() {

    }
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    public void init(Context ctx) {
        try {
            LogUtil.d("[MiitUtils] init MiitUtils start, version : v" + version);
            getData(ctx);
        } catch (Throwable e) {
            LogUtil.d("[MiitUtils] init MiitUtils error " + e.getMessage());
        }
    }

    public void getData(Context ctx) {
        try {
            // The returned status is kept in code and logged; the success message follows whenever
            // InitSdk returns without throwing, whatever that code is.
            code = MdidSdkHelper.InitSdk(ctx, false, this);
            LogUtil.d("[MiitUtils] get data result is " + code);
            LogUtil.d("[MiitUtils] init MiitUtils Success, version : v" + version);
        } catch (Throwable e) {
            LogUtil.d("[MiitUtils] init MiitUtils fail, version : v" + version);
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier != null &&  isSupport == true) {
            try {
                oaid = idSupplier.getOAID();
                vaid = idSupplier.getVAID();
                aaid = idSupplier.getAAID();
                LogUtil.d("oaid=" + oaid + "vaid=" + vaid + "aaid=" + aaid);
            } catch (Throwable e) {
                LogUtil.d(e.getMessage());
            }
        }
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

}
