/*
 * Plain serializable holder for the fields sent when enabling a business item for a child
 * merchant.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import java.io.Serializable;

/**
 * 业务开通参数
 */
public class BusiPayBean implements Serializable {
    public String childMerchantCode;
    public String settlementCycle;
    public String allotFlag;
    public String handleType;
    public String busiItem;

    public String getBusiItem() {
        return busiItem;
    }
}
