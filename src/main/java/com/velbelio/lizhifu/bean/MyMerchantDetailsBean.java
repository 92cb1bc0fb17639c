/*
 * Holds one merchant's detail record as plain fields, each with a getter and setter, and has no
 * logic, validation or derived values of its own. Values are kept exactly as given, so callers
 * must compare or parse any flag, count, amount or coordinate themselves. The nested
 * TransWeShopInfoBean groups three further values and hangs off the transWeShopInfo field. Both
 * classes implement Serializable, so a whole record, nested object included, can be written out
 * and read back. The one Gson annotation shows that fields are matched to JSON keys by name. No
 * call order is needed, and a new instance starts with every field null.
 */
package com.velbelio.lizhifu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的商户-详情
 */
public class MyMerchantDetailsBean implements Serializable {

    /**
     * 门店体系字段
     */
    private String dataComplete;//数据完整:   0不完整，1完整
    /**
     * Every field except transWeShopInfo is a String, so flags such as dataComplete's 0/1 are held
     * as text: test them with "1".equals(getDataComplete()), which gives false rather than
     * throwing when a key was absent and Gson left the field null.
     */
    private String p_phone;//联系电话
    private String sh_58l;//58l奖励给商家的展示位置字段。


    /**
     * Money values like this one are text, so arithmetic needs a parse first.
     * Double.parseDouble(getUser_rb()) turns "12.50" into 12.5, throws NullPointerException when
     * the field is null and throws NumberFormatException on "" or any non-numeric text.
     */
    private String user_rb;//利润:优惠券消费,商家获得的单腹多少

    /**
     * id, uid, shopid and merchant_id are separate fields filled from separate keys. Nothing here
     * derives one from another or checks that they agree, so code that needs a particular one must
     * read that exact getter.
     */
    private String id;//商家id(主id)
    private String m_name;//商家名称
    private String uid;//用户id(商家)
    /**
     * typeid, uptypeid and typename are stored independently; a change to one through its setter
     * leaves the others untouched.
     */
    private String typeid;
    private String ico;//logo
    private String phone;//商家电话
    private String star_num;
    private String sys_type;
    private String master_name;

    private String sh_show_photo;//营业执照
    private String data_img;//资质照片
    /**
     * province, city and county sit beside province_name, city_name and county_name. The class
     * keeps both sets exactly as received and never maps one set to the other.
     */
    private String province;//省
    private String up_ispay;//升级
    private String city;//市
    private String county;//区县
    private String ispay_code;
    private String show_hot;
    private String imgurl;
    private String good_num;//好评数
    private String site;//商户地址
    private String wxid;//微信支付ID
    /**
     * Both coordinates are strings, so a map or distance calculation must parse each one; "30.5"
     * parses to 30.5, while null or empty text makes Double.parseDouble throw.
     */
    private String merchant_latitude;//纬度
    private String merchant_longitude;//经度
    /**
     * abstract is a reserved Java keyword and cannot be a field name, so the annotation binds the
     * JSON key "abstract" to abstractX. The field can be renamed freely while the annotation
     * stays. Removing the annotation would make Gson look for the key "abstractX" instead, and
     * this value would then stay null.
     */
    @SerializedName("abstract")
    private String abstractX;//简介
    private String intro;//商家介绍
    private String apply_merchant_status;//升级
    private String updatetime;//入驻时间
    private String addtime;
    private String status;
    /**
     * ratio is text like the other amounts; parse it before using it as a number.
     */
    private String ratio;//分佣

    private String uptypeid;
    private String pf_rate;
    /**
     * total_pay, total_rebate and used_rebate are separate values. The class neither sums them nor
     * checks one against another.
     */
    private String total_pay;//用户支付,商家获得的总单腹
    private String total_rebate;//分享给此商家,商家获得的单腹
    private String used_rebate;//今日已抢此商家利润
    private String rewarded;//发放conu数量
    private String surl;
    private String used_reward;//conu兑换nmcp数量
    private String shopid;
    private String up_below;//审核中
    private String up_belows;//打赏审核中
    /**
     * is58 has three documented states kept as strings: "1".equals(getIs58()),
     * "0".equals(getIs58()) and "-1".equals(getIs58()). A null value, or any other text, matches
     * none of the three, so code branching on this field needs a default case.
     */
    private String is58;//是否商家开启58页面,1开启未加价,0开启加价,-1关闭

    private String up_background_img;//轮播图片
    /**
     * balance and balance_udp_time are set separately; updating one does not touch the other.
     */
    private String balance;//股东余额(分润余额)
    private String balance_udp_time;
    private String ext_reward;
    /**
     * Only "0" is documented here, so test with "0".equals(getIs_good_mer()) to avoid a
     * NullPointerException when the field is null.
     */
    private String is_good_mer;//是否精选商家,0不是

    private String audit_branch;//审核机构
    private String audit_result;//审核结果
    private String audit_time;

    private String card;//银行卡号
    /**
     * is_default marks the default only when it equals "1"; null or any other text is treated the
     * same as not default.
     */
    private String is_default;//默认 ,1是
    private String fans_sum;//我的徒弟数量
    private String world_award;
    private String addup_award;
    private String month_award;

    /**
     * all_amount is stored as given. Nothing here adds proxy_gz_amount and proxy_other_amount to
     * produce it or checks it against them.
     */
    private String all_amount;//正常职员,总推广金额
    private String proxy_gz_amount;//直推职员推广金额
    private String proxy_other_amount;//间推职员推广金额

    /**
     * supplier_status uses the words isapplying, passed and refused rather than numbers; compare
     * with equals, and handle null and unknown text as a separate case.
     */
    private String supplier_status;//是否是服务商:	isapplying申请中,passed已通过    ,refused已拒绝
    private String supplier_info;//服务商的说明信息	字符串
    /**
     * The level is an integer carried as text. Integer.parseInt("3") gives 3. The documented
     * values run 0, 1, 2, 3 and 5 with no 4, so a lookup table keyed by this number must not
     * assume the values are contiguous.
     */
    private String supplier_typeid;//服务商等级	integer(0:初级；1中级；2高级；3精英5战略)
    /**
     * Supply is on only for "1"; "1".equals(getIs_supplier()) returns false for null and for every
     * other value.
     */
    private String is_supplier;//是否开启供货	integer(1是；其他否)

    private String isreview;//	integer
    private String a_b;//	integer	开关
    private String bz;//	string	备注
    private String bz_reward;//	string	备注奖励(门店赠送的)
    private String red_hearten;
    private String county_name;
    private String city_name;
    private String province_name;
    private String typename;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * thumb is declared after the accessors that use it. Java allows a method body to refer to a
     * field declared further down, and Gson matches fields by name, so where the field sits in the
     * class changes nothing.
     */
    private String thumb;

    public String getShop_front() {
        return shop_front;
    }

    public void setShop_front(String shop_front) {
        this.shop_front = shop_front;
    }

    private String shop_front;

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    private String business_license;


    /**
     * From here on, each accessor stores or returns the reference unchanged, with no null check,
     * trimming or parsing.
     */
    public String getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(String all_amount) {
        this.all_amount = all_amount;
    }

    public String getProxy_gz_amount() {
        return proxy_gz_amount;
    }

    public void setProxy_gz_amount(String proxy_gz_amount) {
        this.proxy_gz_amount = proxy_gz_amount;
    }

    public String getProxy_other_amount() {
        return proxy_other_amount;
    }

    public void setProxy_other_amount(String proxy_other_amount) {
        this.proxy_other_amount = proxy_other_amount;
    }

    public String getSupplier_status() {
        return supplier_status;
    }

    public void setSupplier_status(String supplier_status) {
        this.supplier_status = supplier_status;
    }

    public String getSupplier_info() {
        return supplier_info;
    }

    public void setSupplier_info(String supplier_info) {
        this.supplier_info = supplier_info;
    }

    public String getSupplier_typeid() {
        return supplier_typeid;
    }

    public void setSupplier_typeid(String supplier_typeid) {
        this.supplier_typeid = supplier_typeid;
    }

    public String getIs_supplier() {
        return is_supplier;
    }

    public void setIs_supplier(String is_supplier) {
        this.is_supplier = is_supplier;
    }

    public String getDataComplete() {
        return dataComplete;
    }

    public void setDataComplete(String dataComplete) {
        this.dataComplete = dataComplete;
    }

    public String getP_phone() {
        return p_phone;
    }

    public void setP_phone(String p_phone) {
        this.p_phone = p_phone;
    }

    public String getSh_58l() {
        return sh_58l;
    }

    public void setSh_58l(String sh_58l) {
        this.sh_58l = sh_58l;
    }


    public String getUser_rb() {
        return user_rb;
    }

    public void setUser_rb(String user_rb) {
        this.user_rb = user_rb;
    }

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

    public String getSh_show_photo() {
        return sh_show_photo;
    }

    public void setSh_show_photo(String sh_show_photo) {
        this.sh_show_photo = sh_show_photo;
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

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_user_name() {
        return bank_user_name;
    }

    public void setBank_user_name(String bank_user_name) {
        this.bank_user_name = bank_user_name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getTrue_idcard() {
        return true_idcard;
    }

    public void setTrue_idcard(String true_idcard) {
        this.true_idcard = true_idcard;
    }

    public String getGong_u_bank() {
        return gong_u_bank;
    }

    public void setGong_u_bank(String gong_u_bank) {
        this.gong_u_bank = gong_u_bank;
    }

    public String getIsgong() {
        return isgong;
    }

    public void setIsgong(String isgong) {
        this.isgong = isgong;
    }

    public String getZ_bank_name() {
        return z_bank_name;
    }

    public void setZ_bank_name(String z_bank_name) {
        this.z_bank_name = z_bank_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getGong_user_name() {
        return gong_user_name;
    }

    public void setGong_user_name(String gong_user_name) {
        this.gong_user_name = gong_user_name;
    }

    /**
     * Returns null when the source data had no transWeShopInfo object. Callers must check for null
     * before calling getMoney, getQuan or getJf on the result.
     */
    public TransWeShopInfoBean getTransWeShopInfo() {
        return transWeShopInfo;
    }

    /**
     * Stores the caller's object itself rather than a copy, so later setter calls made through
     * either reference are seen by both.
     */
    public void setTransWeShopInfo(TransWeShopInfoBean transWeShopInfo) {
        this.transWeShopInfo = transWeShopInfo;
    }

    public String getFans_sum() {
        return fans_sum;
    }

    public void setFans_sum(String fans_sum) {
        this.fans_sum = fans_sum;
    }

    public String getWorld_award() {
        return world_award;
    }

    public void setWorld_award(String world_award) {
        this.world_award = world_award;
    }

    public String getAddup_award() {
        return addup_award;
    }

    public void setAddup_award(String addup_award) {
        this.addup_award = addup_award;
    }

    public String getMonth_award() {
        return month_award;
    }

    public void setMonth_award(String month_award) {
        this.month_award = month_award;
    }


    /**
     * static, so an instance can be created with no enclosing MyMerchantDetailsBean. It must stay
     * Serializable: otherwise serializing the outer object with ObjectOutputStream throws
     * NotSerializableException whenever transWeShopInfo is non-null.
     */
    public static class TransWeShopInfoBean implements Serializable {

        /**
         * These three names match the fields of NewCzBean, but here they are Strings while there
         * they are ints, so moving values between the two classes needs a parse or a
         * String.valueOf.
         */
        private String money;
        private String quan;
        private String jf;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getQuan() {
            return quan;
        }

        public void setQuan(String quan) {
            this.quan = quan;
        }

        public String getJf() {
            return jf;
        }

        public void setJf(String jf) {
            this.jf = jf;
        }
    }

    /**
     * These fields are declared after the accessors that use them, which is legal Java and does
     * not affect name matching. merchant_id is kept separately from id.
     */
    private String merchant_id;//商家id
    private String bank_code;//银行代码
    private String bank_user_name;//银行账户名
    private String true_idcard;//身份证号码
    private String gong_u_bank;//unkonw_string	对公银行代码
    /**
     * isgong is an integer flag carried as text; compare or parse it the same way as the other
     * flags.
     */
    private String isgong;//intege	是否开启对公
    private String z_bank_name;//对外支行名称
    private String bank_name;//银行名称
    private String gong_user_name;//对公账户名称

    /**
     * This is the only field that is not a String, and it stays null unless a setter or the source
     * data fills it.
     */
    private TransWeShopInfoBean transWeShopInfo;
}
