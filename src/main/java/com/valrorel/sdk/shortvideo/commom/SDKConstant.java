/*
 * Key names and ret values for callback JSON: ret is 0 for failure, 1 for success.
 */
package com.valrorel.sdk.shortvideo.commom;

public class SDKConstant {

    /**
     * 回调key参数
     */
    public static class CallbackKey{
        public static final String RET = "ret";
        public static final String MSG = "msg";
        public static final String CONTENT = "content";
    }

    /**
     * 回调结果
     */
    public static class CallbackResult{
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
    }

}
