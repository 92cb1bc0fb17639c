/*
 * Asks for stored image information of the current child merchant, whose code is read from running
 * info on the form's context, as an OCR task with message type "01" and business code "100010".
 */
package com.prisalia.sicpaysdk.httpinterface.ocr;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.utils.PrisaliaRunningInfo;

/**
 * 下载图片接口
 */
public abstract class OCRDownloadImage extends BaseOCRInterfaceTask {


    public OCRDownloadImage(FormInterface baseForm) {
        super(baseForm, "01", "100010");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/qryImageInfo";
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", PrisaliaRunningInfo.getChildMerchantCode(mBaseForm.getContext()));//子商户号
        return params;
    }
}
