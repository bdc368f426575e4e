// Stand-in for the ads SDK's RewardItem (the SDK is not served here): the stand-in ad gives no
// reward, so it has no members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
