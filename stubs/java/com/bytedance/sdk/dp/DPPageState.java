// Stand-in for the content SDK's page states (the plain feed reports none).
package com.bytedance.sdk.dp;

public enum DPPageState {}
