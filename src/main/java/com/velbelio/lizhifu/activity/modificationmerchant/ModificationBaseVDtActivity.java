/*
 * Same screen, fields and requests as the online store editor; only the header title differs.
 */
package com.velbelio.lizhifu.activity.modificationmerchant;

/**
 * 修改微店基本资料，与网店同一界面和接口。
 */
public class ModificationBaseVDtActivity extends ModificationBaseMerchantOLActivity {

    @Override
    protected String title() {
        return "修改微店资料";
    }
}
