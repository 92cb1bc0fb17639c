/*
 * Pulls the resultStatus and result entries out of a pay result map; keys absent from the map read
 * as null.
 */
package com.velbelio.lizhifu.utils.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
