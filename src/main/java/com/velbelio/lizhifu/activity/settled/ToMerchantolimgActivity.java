package com.velbelio.lizhifu.activity.settled;

/**
 * 旧版网店入驻第二步，与 ToMerchantimgActivity 相同。
 */
public class ToMerchantolimgActivity extends ToMerchantimgActivity {
}
