/*
 * Builds a withdrawal to a bank account for a child merchant: withdraw stores the account,
 * identity number and amount in package-private fields and then calls RunRequest, and BuildParams
 * reads those fields into the request along with a fixed business code, currency and id type. The
 * fields are set by withdraw before RunRequest is called.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.MerchantParams;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

/**
 * 提现接口
 */
public abstract class WithdrawInterface extends BaseAccountInterfaceTask {
    String childMerchantCode;
    String bankCode;
    String bankNumber;
    String accountName;
    String identityCode;
    double withdrawAmount;

    public WithdrawInterface(FormInterface mBaseForm) {
        super(mBaseForm, "01", "200001");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appDsf/realTimeDF";
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("business_code", "B00302");
        params.put("user_id", childMerchantCode);
        params.put("bank_code", bankCode);
        params.put("account_no", bankNumber);
        params.put("account_name", accountName);
        // The amount is sent in cents. 12.34 becomes 1234 even if the double product falls just
        // short of 1234, because Math.round absorbs that. Math.round returns a long and the int
        // cast keeps its low 32 bits, so amounts above 21474836.47 wrap.
        params.put("amount", (int) Math.round(withdrawAmount * 100));
        params.put("terminal_no", MerchantParams.getTerminal(mBaseForm.getContext()));
        params.put("currency", "CNY");
        params.put("id_type", "0");//账号类型
        params.put("ID", identityCode);//身份证号
        return params;
    }

    /**
     * 提现
     */

    public void withdraw(String childMerchantCode, String bankCode,String identityCode, String bankNumber, String accountName,
                         double withdrawAmount) {
        // The caller passes identityCode third, before bankNumber, which is not the order of the
        // fields.
        this.childMerchantCode = childMerchantCode;
        this.bankCode = bankCode;
        this.bankNumber = bankNumber;
        this.accountName = accountName;
        this.withdrawAmount = withdrawAmount;
        this.identityCode = identityCode;
        RunRequest();
    }

}
