/*
 * Holds one shop's listing data as plain bean properties: mostly Strings, plus a nested
 * RedEnvelopeBean reached through red_envelope. Every setter stores its argument as given and
 * every getter returns it, with no parsing, defaults or checks. Number-like values such as
 * coordinates, rates, counts and distance stay text, and any field never set reads as null.
 */
package com.velbelio.lizhifu.bean;

public class ShopsShowBean {
    private String id;
    private String ico;
    private String sys_type;
    private String surl;
    private String up_below;
    private String m_name;
    private String site;
    private String star_num;
    private String good_num;
    private String phone;
    /**
     * Latitude and longitude are two independent Strings. A caller needing a position must parse
     * both and handle null or non-numeric text in either, since nothing here pairs or validates
     * them.
     */
    private String merchant_latitude;
    private String merchant_longitude;
    private String intro;
    private String data_img;
    /**
     * Stored as received; nothing in this class derives it from the coordinates, so it can
     * disagree with them.
     */
    private String distance;
    /**
     * Null until setRed_envelope runs, so getRed_envelope().getNum() on a fresh object throws
     * NullPointerException; check for null first.
     */
    private RedEnvelopeBean red_envelope;    // 红包
    private String sys_type_name;   // 场景
    /**
     * pf_rate and pf_rate_cale have their own setters and nothing keeps them in step; changing one
     * leaves the other as it was.
     */
    private String pf_rate;   // 入账率
    private String pf_rate_cale;   // 入账率
    private String consumption_number;  // 接待数
    private String user_rb;

    private String a_b;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * Accessor names copy the underscored field names, as getSys_type and setSys_type do for
     * sys_type. Renaming a field means renaming both accessors so the bean property name still
     * matches.
     */
    public String getSys_type() {
        return sys_type;
    }

    public void setSys_type(String sys_type) {
        this.sys_type = sys_type;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getUp_below() {
        return up_below;
    }

    public void setUp_below(String up_below) {
        this.up_below = up_below;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getStar_num() {
        return star_num;
    }

    public void setStar_num(String star_num) {
        this.star_num = star_num;
    }

    public String getGood_num() {
        return good_num;
    }

    public void setGood_num(String good_num) {
        this.good_num = good_num;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getData_img() {
        return data_img;
    }

    public void setData_img(String data_img) {
        this.data_img = data_img;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the held instance itself, so changes made through it show in this bean; the setter
     * likewise keeps the caller's object rather than a copy.
     */
    public RedEnvelopeBean getRed_envelope() {
        return red_envelope;
    }

    public void setRed_envelope(RedEnvelopeBean red_envelope) {
        this.red_envelope = red_envelope;
    }

    public String getSys_type_name() {
        return sys_type_name;
    }

    public void setSys_type_name(String sys_type_name) {
        this.sys_type_name = sys_type_name;
    }

    public String getPf_rate() {
        return pf_rate;
    }

    public void setPf_rate(String pf_rate) {
        this.pf_rate = pf_rate;
    }

    public String getConsumption_number() {
        return consumption_number;
    }

    public void setConsumption_number(String consumption_number) {
        this.consumption_number = consumption_number;
    }

    public String getA_b() {
        return a_b;
    }

    public void setA_b(String a_b) {
        this.a_b = a_b;
    }

    public String getPf_rate_cale() {
        return pf_rate_cale;
    }

    public void setPf_rate_cale(String pf_rate_cale) {
        this.pf_rate_cale = pf_rate_cale;
    }

    public String getUser_rb() {
        return user_rb;
    }

    public void setUser_rb(String user_rb) {
        this.user_rb = user_rb;
    }

    /**
     * Static nested, so it can be created without a ShopsShowBean. num is an int that reads 0 when
     * never set, so an absent count and a real zero look the same, unlike the String fields, which
     * stay null.
     */
    public static class RedEnvelopeBean {
        private int num;
        /**
         * Kept as one String; nothing here splits it into separate ids.
         */
        private String str_ids;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getStr_ids() {
            return str_ids;
        }

        public void setStr_ids(String str_ids) {
            this.str_ids = str_ids;
        }
    }
}
