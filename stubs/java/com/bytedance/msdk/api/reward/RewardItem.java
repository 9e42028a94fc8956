// Stand-in for the GroMore mediation SDK's reward item, handed to onRewardVerify (the code reads nothing from it); see README.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
