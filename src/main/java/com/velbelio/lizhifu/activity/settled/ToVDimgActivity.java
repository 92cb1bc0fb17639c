package com.velbelio.lizhifu.activity.settled;

/**
 * 旧版微店入驻第二步，与 ToMerchantimgActivity 相同。
 */
public class ToVDimgActivity extends ToMerchantimgActivity {
}
