/*
 * Holds one merchant record as read from JSON by Gson. The top-level class maps the flat fields,
 * and three nested static classes hold the nested mer_record and user_ispay objects and the items
 * of the red_envelopes array. Gson fills the private fields by name, so each field name is also
 * its JSON key; abstractX is the one field renamed, through @SerializedName. Almost every scalar
 * is kept as a String, so no number, flag, date or coordinate is parsed or checked here, and
 * callers convert what they need. The getters and setters only read and write fields, with no
 * validation, copying or cross-field logic, so they can be called in any order.
 */
package com.velbelio.lizhifu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, and Gson can use it to create instances. Every
 * object field starts as null until the JSON or a setter supplies it, so a key missing from the
 * response leaves its getter returning null rather than an empty string.
 */
public class MerchantBelowBean {

    /**
     * Kept apart from merchant_id; nothing in this class links, compares or fills one from the
     * other, so code must pick the one it needs.
     */
    private String id;
    private String m_name;
    private String uid;
    private String typeid;
    private String ico;
    private String phone;
    /**
     * Held as text even when it looks numeric. A caller using Integer.parseInt on it gets a
     * NumberFormatException for an empty or decimal value such as "4.5", and a
     * NullPointerException-style failure path when the key was absent.
     */
    private String star_num;
    private String sys_type;
    private String master_name;
    private String data_img;
    private String province;
    private String up_ispay;
    private String city;
    private String county;
    private String ispay_code;
    private String show_hot;
    private String imgurl;
    private String good_num;
    private String site;
    private String wxid;
    /**
     * Latitude and longitude stay strings. Parse them with Double.parseDouble before any distance
     * math; that call throws NullPointerException when the field is still null and
     * NumberFormatException on non-numeric text.
     */
    private String merchant_latitude;
    private String merchant_longitude;
    /**
     * abstract is a reserved word in Java, so no field can carry the JSON key's name. The
     * annotation makes Gson read and write the key "abstract" into abstractX. The field can be
     * renamed freely, but removing the annotation would stop Gson matching that key.
     */
    @SerializedName("abstract")
    private String abstractX;
    private String intro;
    private String apply_merchant_status;
    /**
     * Timestamps here, and balance_udp_time and audit_time below, are stored as raw text. No date
     * parsing, format check or time zone is applied in this class.
     */
    private String updatetime;
    private String addtime;
    /**
     * Compared as text by any caller, so "1" and "01" are different values; equality checks depend
     * on the exact formatting the server sends.
     */
    private String status;
    private String ratio;
    private String uptypeid;
    /**
     * pf_rate and pf_rate_cale are independent strings; nothing here derives one from the other or
     * keeps them consistent.
     */
    private String pf_rate;
    /**
     * These totals keep whatever decimal text the server sent. Converting to double for arithmetic
     * is approximate: "0.1" plus "0.2" gives 0.30000000000000004 as doubles, while BigDecimal
     * keeps the exact digits and gives 0.3.
     */
    private String total_pay;
    private String total_rebate;
    private String used_rebate;
    private String rewarded;
    private String surl;
    private String used_reward;
    private String shopid;
    /**
     * up_below and up_belows are distinct keys with distinct accessors; mixing up the two getters
     * still compiles but reads the other value.
     */
    private String up_below;
    private String up_belows;
    private String is58;
    private String up_background_img;
    private String balance;
    private String balance_udp_time;
    private String ext_reward;
    private String is_good_mer;
    private String audit_branch;
    private String audit_result;
    private String audit_time;
    private String isreview;
    private String a_b;
    private String bz;
    private String bz_reward;
    private String red_hearten;
    /**
     * The _o fields sit alongside total_rebate, rewarded and used_rebate as separate values, and
     * no method relates or sums them.
     */
    private String total_rebate_o;
    private String rewarded_o;
    private String used_rebate_o;
    private String user_rb;
    private String merchant_id;
    /**
     * Nested JSON object mapped to MerRecordBean. It is null when the key is absent or the JSON
     * value is null, so check it before calling its getters.
     */
    private MerRecordBean mer_record;
    /**
     * Nested object mapped to UserIspayBean, with the same null rule as mer_record.
     */
    private UserIspayBean user_ispay;
    private String pf_rate_cale;
    private String background_img;
    private String share_url;
    private String fee_enable;
    private String fee_pic;
    private String fee_word;
    /**
     * Declared as ArrayList rather than List, so setSh_show_photo accepts only an ArrayList.
     * Callers holding another List implementation must wrap it first; Gson builds an ArrayList for
     * the JSON array either way.
     */
    private ArrayList<String> sh_show_photo;
    /**
     * Element order follows the JSON array. The list is empty for an empty array but null when the
     * key is missing.
     */
    private List<RedEnvelopesBean> red_envelopes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStar_num() {
        return star_num;

    }

    public void setStar_num(String star_num) {
        this.star_num = star_num;
    }

    public String getSys_type() {
        return sys_type;
    }

    public void setSys_type(String sys_type) {
        this.sys_type = sys_type;
    }

    public String getMaster_name() {
        return master_name;
    }

    public void setMaster_name(String master_name) {
        this.master_name = master_name;
    }

    public String getData_img() {
        return data_img;
    }

    public void setData_img(String data_img) {
        this.data_img = data_img;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getUp_ispay() {
        return up_ispay;
    }

    public void setUp_ispay(String up_ispay) {
        this.up_ispay = up_ispay;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getIspay_code() {
        return ispay_code;
    }

    public void setIspay_code(String ispay_code) {
        this.ispay_code = ispay_code;
    }

    public String getShow_hot() {
        return show_hot;
    }

    public void setShow_hot(String show_hot) {
        this.show_hot = show_hot;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGood_num() {
        return good_num;
    }

    public void setGood_num(String good_num) {
        this.good_num = good_num;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public String getMerchant_latitude() {
        return merchant_latitude;
    }

    public void setMerchant_latitude(String merchant_latitude) {
        this.merchant_latitude = merchant_latitude;
    }

    public String getMerchant_longitude() {
        return merchant_longitude;
    }

    public void setMerchant_longitude(String merchant_longitude) {
        this.merchant_longitude = merchant_longitude;
    }

    /**
     * Java accessor for the JSON "abstract" value; its name follows the field, not the key.
     */
    public String getAbstractX() {
        return abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getApply_merchant_status() {
        return apply_merchant_status;
    }

    public void setApply_merchant_status(String apply_merchant_status) {
        this.apply_merchant_status = apply_merchant_status;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getUptypeid() {
        return uptypeid;
    }

    public void setUptypeid(String uptypeid) {
        this.uptypeid = uptypeid;
    }

    public String getPf_rate() {
        return pf_rate;
    }

    public void setPf_rate(String pf_rate) {
        this.pf_rate = pf_rate;
    }

    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public String getTotal_rebate() {
        return total_rebate;
    }

    public void setTotal_rebate(String total_rebate) {
        this.total_rebate = total_rebate;
    }

    public String getUsed_rebate() {
        return used_rebate;
    }

    public void setUsed_rebate(String used_rebate) {
        this.used_rebate = used_rebate;
    }

    public String getRewarded() {
        return rewarded;
    }

    public void setRewarded(String rewarded) {
        this.rewarded = rewarded;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getUsed_reward() {
        return used_reward;
    }

    public void setUsed_reward(String used_reward) {
        this.used_reward = used_reward;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getUp_below() {
        return up_below;
    }

    public void setUp_below(String up_below) {
        this.up_below = up_below;
    }

    public String getUp_belows() {
        return up_belows;
    }

    public void setUp_belows(String up_belows) {
        this.up_belows = up_belows;
    }

    public String getIs58() {
        return is58;
    }

    public void setIs58(String is58) {
        this.is58 = is58;
    }

    public String getUp_background_img() {
        return up_background_img;
    }

    public void setUp_background_img(String up_background_img) {
        this.up_background_img = up_background_img;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance_udp_time() {
        return balance_udp_time;
    }

    public void setBalance_udp_time(String balance_udp_time) {
        this.balance_udp_time = balance_udp_time;
    }

    public String getExt_reward() {
        return ext_reward;
    }

    public void setExt_reward(String ext_reward) {
        this.ext_reward = ext_reward;
    }

    public String getIs_good_mer() {
        return is_good_mer;
    }

    public void setIs_good_mer(String is_good_mer) {
        this.is_good_mer = is_good_mer;
    }

    public String getAudit_branch() {
        return audit_branch;
    }

    public void setAudit_branch(String audit_branch) {
        this.audit_branch = audit_branch;
    }

    public String getAudit_result() {
        return audit_result;
    }

    public void setAudit_result(String audit_result) {
        this.audit_result = audit_result;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getIsreview() {
        return isreview;
    }

    public void setIsreview(String isreview) {
        this.isreview = isreview;
    }

    public String getA_b() {
        return a_b;
    }

    public void setA_b(String a_b) {
        this.a_b = a_b;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getBz_reward() {
        return bz_reward;
    }

    public void setBz_reward(String bz_reward) {
        this.bz_reward = bz_reward;
    }

    public String getRed_hearten() {
        return red_hearten;
    }

    public void setRed_hearten(String red_hearten) {
        this.red_hearten = red_hearten;
    }

    public String getTotal_rebate_o() {
        return total_rebate_o;
    }

    public void setTotal_rebate_o(String total_rebate_o) {
        this.total_rebate_o = total_rebate_o;
    }

    public String getRewarded_o() {
        return rewarded_o;
    }

    public void setRewarded_o(String rewarded_o) {
        this.rewarded_o = rewarded_o;
    }

    public String getUsed_rebate_o() {
        return used_rebate_o;
    }

    public void setUsed_rebate_o(String used_rebate_o) {
        this.used_rebate_o = used_rebate_o;
    }

    public String getUser_rb() {
        return user_rb;
    }

    public void setUser_rb(String user_rb) {
        this.user_rb = user_rb;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    /**
     * Returns the shared nested instance, so setting values on it changes this bean's record too.
     */
    public MerRecordBean getMer_record() {
        return mer_record;
    }

    public void setMer_record(MerRecordBean mer_record) {
        this.mer_record = mer_record;
    }

    public UserIspayBean getUser_ispay() {
        return user_ispay;
    }

    public void setUser_ispay(UserIspayBean user_ispay) {
        this.user_ispay = user_ispay;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public ArrayList<String> getSh_show_photo() {
        return sh_show_photo;
    }

    /**
     * Stores the caller's reference without copying; later changes to that list are visible
     * through this bean.
     */
    public void setSh_show_photo(ArrayList<String> sh_show_photo) {
        this.sh_show_photo = sh_show_photo;
    }

    public List<RedEnvelopesBean> getRed_envelopes() {
        return red_envelopes;
    }

    /**
     * Like the photo list, the reference is stored as given, and the list can be null.
     */
    public void setRed_envelopes(List<RedEnvelopesBean> red_envelopes) {
        this.red_envelopes = red_envelopes;
    }

    public String getPf_rate_cale() {
        return pf_rate_cale;
    }

    public void setPf_rate_cale(String pf_rate_cale) {
        this.pf_rate_cale = pf_rate_cale;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns the raw string. A caller treating it as a flag must decide how to handle null or
     * unexpected text, because nothing here converts it to boolean.
     */
    public String getFee_enable() {
        return fee_enable;
    }

    public void setFee_enable(String fee_enable) {
        this.fee_enable = fee_enable;
    }

    public String getFee_pic() {
        return fee_pic;
    }

    public void setFee_pic(String fee_pic) {
        this.fee_pic = fee_pic;
    }

    public String getFee_word() {
        return fee_word;
    }

    public void setFee_word(String fee_word) {
        this.fee_word = fee_word;
    }

    /**
     * Maps the mer_record object. Its int field defaults to 0 when the key is absent, so a missing
     * value cannot be told apart from an explicit 0.
     */
    public static class MerRecordBean {

        private int ison;
        private String imgurl;
        /**
         * Each JSON number in the array becomes a Double. A JSON null element stays a null entry,
         * so unboxing it to double throws NullPointerException.
         */
        private List<Double> amount;

        public int getIson() {
            return ison;
        }

        public void setIson(int ison) {
            this.ison = ison;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public List<Double> getAmount() {
            return amount;
        }

        public void setAmount(List<Double> amount) {
            this.amount = amount;
        }
    }

    /**
     * Both fields are primitives, so both read 0 when their keys are absent rather than null.
     */
    public static class UserIspayBean {

        /**
         * An int field: a JSON value with a fraction such as 2.5, or one beyond int range, makes
         * Gson throw while parsing the whole merchant, not just this object.
         */
        private int u_mer_ispay;
        /**
         * double is binary floating point, so a value such as 0.1 is held approximately; round
         * when formatting it for display.
         */
        private double ticket_balance;

        public int getU_mer_ispay() {
            return u_mer_ispay;
        }

        public void setU_mer_ispay(int u_mer_ispay) {
            this.u_mer_ispay = u_mer_ispay;
        }

        public double getTicket_balance() {
            return ticket_balance;
        }

        public void setTicket_balance(double ticket_balance) {
            this.ticket_balance = ticket_balance;
        }
    }

    /**
     * One item of the red_envelopes array; items keep the array's order.
     */
    public static class RedEnvelopesBean {

        private String id;
        private String ad_title;
        private String ad_content;
        /**
         * Like the other int fields, a fractional or out-of-range JSON number here fails the whole
         * parse, and a missing key reads as 0.
         */
        private int num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAd_title() {
            return ad_title;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public String getAd_content() {
            return ad_content;
        }

        public void setAd_content(String ad_content) {
            this.ad_content = ad_content;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
