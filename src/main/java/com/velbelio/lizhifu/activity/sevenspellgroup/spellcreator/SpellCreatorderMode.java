/*
 * Builds the POST requests for this screen with netRequest.doPostRequest, enqueues them on
 * httpClient asynchronously and returns the Call, with results delivered through the given
 * BaseCallback. Both requests carry the commparam and token values saved in SharedPreferences. The
 * address list goes to the getURL base plus Url.AddressList, and the order to the getURLNEW base
 * plus Url.SpellGoodsTrans.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellcreator;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class SpellCreatorderMode extends BaseModel {
    private Context context;

    public SpellCreatorderMode(Context context) {
        super(context);
        this.context = context;
    }

    public Call getAdress(BaseCallback cb) {
        RequestParams params = new RequestParams();
        // Both values default to "" when nothing is stored; the "timestamp" field is filled from
        // the stored "token" entry.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.AddressList).toString(), params);
        Call call = httpClient.newCall(request);
        // enqueue returns at once; the callback runs when the response or failure arrives.
        call.enqueue(cb);
        return call;
    }

    public Call commitOrder(BaseCallback cb, String amountFirst, String amount,
                            String addressId, String area, String city, String province,
                            String deliveraddress, String deliverphone, String deliveruser,
                            String extra_info, String integral, String name, String price,
                            String product_id, String provider_id, String quantity,
                            String rebate, String rebate_price, String site_id, String stock_id,
                            String type_id, String weight, String pic,
                            String ticket_id, String mm) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // amountFirst goes under "amount" and amount under "OPW_amount"; the other OPW_ keys take
        // the arguments of the same name.
        params.put("amount", amountFirst);
        params.put("OPW_amount", amount);
        params.put("OPW_address_id", addressId);
        params.put("OPW_area", area);
        params.put("OPW_city", city);
        params.put("OPW_province", province);
        params.put("OPW_deliver_address", deliveraddress);
        params.put("OPW_deliver_phone", deliverphone);
        params.put("OPW_deliver_user", deliveruser);
        params.put("OPW_extra_info", extra_info);
        params.put("OPW_integral", integral);
        params.put("OPW_name", name);
        params.put("OPW_price", price);
        params.put("OPW_product_id", product_id);
        params.put("OPW_provider_id", provider_id);
        params.put("OPW_quantity", quantity);
        params.put("OPW_rebate", rebate);
        params.put("OPW_rebate_price", rebate_price);
        params.put("OPW_site_id", site_id);
        params.put("OPW_stock_id", stock_id);
        params.put("OPW_type_id", type_id);
        params.put("OPW_weight", weight);
        params.put("OPW_pic", pic);
        // coupon_id, sid, order_type and pay_type are fixed values sent with every order, whatever
        // the caller passes.
        params.put("coupon_id", "");
        params.put("sid", "77");
        params.put("order_type", "2");
        params.put("pay_type", "29");
        params.put("ticket_id", ticket_id);
        // A non-empty password is sent after StringUtils.MD5 and an empty one as "", so the raw
        // text never goes into the params.
        params.put("zfmm", !StringUtils.isEmpty(mm) ? StringUtils.MD5(mm) : "");
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellGoodsTrans).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(cb);
        return call;
    }
}
