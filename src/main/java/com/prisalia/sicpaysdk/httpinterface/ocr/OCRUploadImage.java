/*
 * Uploads one image for the current child merchant as an OCR task with business code "100009". The
 * constructor fixes the picture type and file, BuildParams sends the merchant code and picture
 * type, and BuildFiles attaches the file.
 */
package com.prisalia.sicpaysdk.httpinterface.ocr;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.utils.PrisaliaRunningInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片接口
 */
public abstract class OCRUploadImage extends BaseOCRInterfaceTask {

    protected String picType;
    protected File imageFile;
    /**
     * Values for the picType constructor argument, passed through unchanged.
     */
    public final static String PIC_TYPE_BANK = "01";// 银行卡
    public final static String PIC_TYPE_IDENTITY1 = "02";// 证件正面或反面
    public final static String PIC_TYPE_IDENTITY2 = "03";// 证件反面或正面
    public final static String PIC_TYPE_IDENTITY3 = "04";// 结算卡


    public final static String RESULT_SUCCESS = "1";//1：成功
    public final static String RESULT_FAIL = "0";//0：失败


    public OCRUploadImage(FormInterface baseForm, String picType, File file) {
        super(baseForm, "01", "100009");
        imageFile = file;
        this.picType = picType;
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/imageInfo";
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", PrisaliaRunningInfo.getChildMerchantCode(mBaseForm.getContext()));//子商户号
        params.put("picType", picType);//图片类型 ：01：银行卡 02：证件正面或反面 03：证件反面或正面04：结算卡
        return params;
    }

    @Override
    public Map<String, File> BuildFiles() {
        // The file goes under the part name imageFile; a null file is stored as is, since HashMap
        // accepts null values.
        Map<String, File> files = new HashMap<>();
        files.put("imageFile", imageFile);//图片
        return files;
    }
}
