/*
 * Holds integer share constants: the target is a friend or a group, plus an image share type.
 */
package com.fenvevan.flowsdk.params;

public class SDKConstant {

    public static class Share{
        public static final int TARGET_FRIEND = 1;//好友
        public static final int TARGET_GROUP = 2;//分享群
        public static final int TYPE_IMG = 1;
    }

}
