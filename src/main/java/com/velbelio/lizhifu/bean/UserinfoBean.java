/*
 * Carries a user's profile and account state as one Serializable object. It holds identity and
 * contact fields, verification and merchant status codes, several balance and points values, and
 * payment-password counters. Four nested Serializable classes cover bank-account verification,
 * identity verification, a two-value state pair and advanced-member totals. Nearly every field is
 * a String holding a code or number as text, with zfcwcs the only primitive. Accessors store and
 * return values with no checks, and nested objects stay null until their setters run.
 */
package com.velbelio.lizhifu.bean;

import java.io.Serializable;

/**
 * Serializable lets the whole object, nested beans included, go through Java serialization. No
 * field is transient, so every value, identity and card data included, is part of the serialized
 * form.
 */
public class UserinfoBean implements Serializable {

    /**
     * alljf and all_grquan carry the same note but are separate fields with separate setters;
     * nothing here keeps them equal.
     */
    private String alljf;       //可提现积分
    /**
     * nower and parter_quan are distinct fields; updating one leaves the other untouched.
     */
    private String nower;           // 公益总额
    private String addbank;
    /**
     * Codes are text, so compare with equals: "8".equals(getIs_true()) picks the higher level, and
     * null never matches any code.
     */
    private String is_true;         // 认证标识 -1-默认 1-初级认证 8-高级认证
    /**
     * Separate from the status fields inside AuthenFgsInfoBean and AuthenInfoBean; each is set and
     * read on its own.
     */
    private String status;          // 用户状态1:正常  2:冻结
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String addtime;         // 用户添加时间
    /**
     * A path string as received; nothing here joins it with a host or checks it.
     */
    private String imginfo;         // api图片路径
    private String phone;           // 手机号码
    private String name;            // 用户名字
    private String id;              // 用户id
    private String vip;             // vip标识
    private String is_pay_3000;     // 是否使用大转盘
    private String parter_quan;     // 当前公益总额
    private String show_parter_quan;    // 招聘广告标识  1-待展示
    /**
     * A field never set reads null, which is not the same String as "-1", so a check for the
     * default state must handle both.
     */
    private String apply_merchant_status;   // 申请商户审核状态 -1-默认null  0-审核中  1-通过 2-驳回
    private String sid;             // 三代上级id

    /**
     * These accessors come before the showLian field; Java resolves a field anywhere in the class
     * body, so the order has no effect.
     */
    public String getShowLian() {
        return showLian;
    }

    public void setShowLian(String showLian) {
        this.showLian = showLian;
    }

    private String showLian; //是否显示申请联盟商户选项 1-显示 0-不显示
    private String nickname;        // 招聘广告中用户昵称
    private String true_name;       // 招聘广告中用户真实名字
    private String ico;
    /**
     * Separate from showLian; setting one never changes the other.
     */
    private String lian;              //判断是不是联盟 1是 0不是
    private String roleid;          // 用户角色id
    private String all_grquan;      //可提现积分
    private String bankcard;        //银行卡
    /**
     * grquan/all_grquan and sjquan/all_sjquan come in pairs of separate fields; nothing here
     * derives one of a pair from the other.
     */
    private String grquan;
    private String alljl;
    private String all_sjquan;
    private String sjquan;
    private String is_true_extend;  // 是否为认证 0-未认证 1-已认证
    /**
     * The only int in the outer class: it reads 0 when never set, so a fresh object reports zero
     * errors rather than unknown.
     */
    private int zfcwcs;             //支付密码错误次数
    /**
     * zfcs and zfmm are Strings, so a check such as "1".equals(getZfcs()) treats null as not
     * matching.
     */
    private String zfcs;            //支付次数判断是否为0 0 不是 1 是
    private String zfmm;            //判断是否设置支付密码 0  减 1  没有
    /**
     * merchant_type and merchanttype differ only by the underscore and are independent fields.
     * getMerchant_type and getMerchanttype return different values, so picking the wrong getter
     * gives the other field.
     */
    private String merchant_type;
    private String tjrsj;
    private String merchanttype;
    /**
     * group_vip_level and vip are separate fields with their own accessors.
     */
    private String group_vip_level; // 会员等级
    /**
     * Camel-case unlike most fields, so its accessors are getZxChain and setZxChain.
     */
    private String zxChain;         //资信链接
    private String rc_ticket;
    /**
     * rc_ticket and rc_ticket_show are independent Strings; nothing ties one to the other.
     */
    private String rc_ticket_show;
    /**
     * Java serialization of this object also writes authen_fgs_info, authen_info, advanced and
     * authen_state when they are non-null, so their nested classes implement Serializable.
     */
    private AuthenFgsInfoBean authen_fgs_info;
    /**
     * Null until setAuthen_info runs, so getAuthen_info().getStatus() on a fresh object throws
     * NullPointerException; check for null first.
     */
    private AuthenInfoBean authen_info;
    /**
     * AdvancedBean has its own alljf and alljl, independent of the outer fields with the same
     * names, so getAlljf() and getAdvanced().getAlljf() can differ.
     */
    private AdvancedBean advanced;      // 高级会员
    private AuthenStateBean authen_state;


    private String sub_merchant;    //商户升级用到的


    public String getGroup_vip_level() {
        return group_vip_level;
    }

    public void setGroup_vip_level(String group_vip_level) {
        this.group_vip_level = group_vip_level;
    }

    public String getRc_ticket() {
        return rc_ticket;
    }

    public void setRc_ticket(String rc_ticket) {
        this.rc_ticket = rc_ticket;
    }

    public String getRc_ticket_show() {
        return rc_ticket_show;
    }

    public void setRc_ticket_show(String rc_ticket_show) {
        this.rc_ticket_show = rc_ticket_show;
    }

    public String getZxChain() {
        return zxChain;
    }

    public void setZxChain(String zxChain) {
        this.zxChain = zxChain;
    }

    /**
     * Returns the held instance itself, so edits through the returned object change this bean's
     * state; the setter likewise keeps the caller's object, not a copy.
     */
    public AuthenFgsInfoBean getAuthen_fgs_info() {
        return authen_fgs_info;
    }

    public void setAuthen_fgs_info(AuthenFgsInfoBean authen_fgs_info) {
        this.authen_fgs_info = authen_fgs_info;
    }

    public String getParter_quan() {
        return parter_quan;
    }

    public void setParter_quan(String parter_quan) {
        this.parter_quan = parter_quan;
    }

    public String getShow_parter_quan() {
        return show_parter_quan;
    }

    public void setShow_parter_quan(String show_parter_quan) {
        this.show_parter_quan = show_parter_quan;
    }

    public AuthenInfoBean getAuthen_info() {
        return authen_info;
    }

    public void setAuthen_info(AuthenInfoBean authen_info) {
        this.authen_info = authen_info;
    }

    public String getTjrsj() {
        return tjrsj;
    }

    public void setTjrsj(String tjrsj) {
        this.tjrsj = tjrsj;
    }

    public String getLian() {
        return lian;
    }

    public void setLian(String lian) {
        this.lian = lian;
    }

    public String getMerchanttype() {
        return merchanttype;
    }

    public void setMerchanttype(String merchanttype) {
        this.merchanttype = merchanttype;
    }

    public String getZfmm() {
        return zfmm;
    }

    public void setZfmm(String zfmm) {
        this.zfmm = zfmm;
    }

    public String getAlljl() {
        return alljl;
    }

    public void setAlljl(String alljl) {
        this.alljl = alljl;
    }

    public String getAlljf() {
        return alljf;
    }

    public void setAlljf(String alljf) {
        this.alljf = alljf;
    }

    public String getNower() {
        return nower;
    }

    public void setNower(String nower) {
        this.nower = nower;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZfcs() {
        return zfcs;
    }

    public void setZfcs(String zfcs) {
        this.zfcs = zfcs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImginfo() {
        return imginfo;
    }

    public void setImginfo(String imginfo) {
        this.imginfo = imginfo;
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

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getAddbank() {
        return addbank;
    }

    public void setAddbank(String addbank) {
        this.addbank = addbank;
    }

    public String getApply_merchant_status() {
        return apply_merchant_status;
    }

    public void setApply_merchant_status(String apply_merchant_status) {
        this.apply_merchant_status = apply_merchant_status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getAll_grquan() {
        return all_grquan;
    }

    public void setAll_grquan(String all_grquan) {
        this.all_grquan = all_grquan;
    }

    public String getGrquan() {
        return grquan;
    }

    public void setGrquan(String grquan) {
        this.grquan = grquan;
    }

    public String getAll_sjquan() {
        return all_sjquan;
    }

    public void setAll_sjquan(String all_sjquan) {
        this.all_sjquan = all_sjquan;
    }

    public String getSjquan() {
        return sjquan;
    }

    public void setSjquan(String sjquan) {
        this.sjquan = sjquan;
    }

    public String getIs_true_extend() {
        return is_true_extend;
    }

    public void setIs_true_extend(String is_true_extend) {
        this.is_true_extend = is_true_extend;
    }

    public int getZfcwcs() {
        return zfcwcs;
    }

    public void setZfcwcs(int zfcwcs) {
        this.zfcwcs = zfcwcs;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public AdvancedBean getAdvanced() {
        return advanced;
    }

    public void setAdvanced(AdvancedBean advanced) {
        this.advanced = advanced;
    }

    public String getSub_merchant() {
        return sub_merchant;
    }

    public void setSub_merchant(String sub_merchant) {
        this.sub_merchant = sub_merchant;
    }

    public AuthenStateBean getAuthen_state() {
        return authen_state;
    }

    public void setAuthen_state(AuthenStateBean authen_state) {
        this.authen_state = authen_state;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getIs_pay_3000() {
        return is_pay_3000;
    }

    public void setIs_pay_3000(String is_pay_3000) {
        this.is_pay_3000 = is_pay_3000;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }


    /**
     * Static nested and Serializable, so it can be built and serialized without a UserinfoBean. It
     * holds bank-named fields, card and licence text, plus its own status, remark and tips.
     */
    public static class AuthenFgsInfoBean implements Serializable {

        private String tips;
        private String bank_code_id;
        private String bank_name;
        private String province;
        private String city;
        private String bank_code;
        private String bank_user_name;
        /**
         * Held as plain text; this class does no masking when the value is read back.
         */
        private String card;
        private String z_bank_name;
        private String licence;
        private String status;
        private String remark;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getBank_code_id() {
            return bank_code_id;
        }

        public void setBank_code_id(String bank_code_id) {
            this.bank_code_id = bank_code_id;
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

        public String getZ_bank_name() {
            return z_bank_name;
        }

        public void setZ_bank_name(String z_bank_name) {
            this.z_bank_name = z_bank_name;
        }

        public String getLicence() {
            return licence;
        }

        public void setLicence(String licence) {
            this.licence = licence;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Static nested Serializable holder for a name, an id-card number, three id-card image fields,
     * and its own status, remark and tips; values pass through unchanged.
     */
    public static class AuthenInfoBean implements Serializable {

        private String tips;
        private String true_name;
        /**
         * Kept as a String, so any leading zero or non-digit character survives exactly as given.
         */
        private String idcard_number;
        private String idcard_fron;
        private String idcard_back;
        private String idcard_hand;
        /**
         * This status belongs to this record alone; nothing links it to the outer status or to
         * AuthenFgsInfoBean's.
         */
        private String status;
        private String remark;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTrue_name() {
            return true_name;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public String getIdcard_number() {
            return idcard_number;
        }

        public void setIdcard_number(String idcard_number) {
            this.idcard_number = idcard_number;
        }

        public String getIdcard_fron() {
            return idcard_fron;
        }

        public void setIdcard_fron(String idcard_fron) {
            this.idcard_fron = idcard_fron;
        }

        public String getIdcard_back() {
            return idcard_back;
        }

        public void setIdcard_back(String idcard_back) {
            this.idcard_back = idcard_back;
        }

        public String getIdcard_hand() {
            return idcard_hand;
        }

        public void setIdcard_hand(String idcard_hand) {
            this.idcard_hand = idcard_hand;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Holds just two Strings, val and dis, with plain accessors; nothing here relates one to the
     * other or restricts their values.
     */
    public static class AuthenStateBean implements Serializable {

        private String val;
        private String dis;

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }
    }

    /**
     * Static nested, so an instance has no link to any outer UserinfoBean; its three Strings are
     * set and read only through its own accessors.
     */
    public static class AdvancedBean implements Serializable {

        private String jrjl;
        private String alljf;
        private String alljl;

        public String getAlljf() {
            return alljf;
        }

        public void setAlljf(String alljf) {
            this.alljf = alljf;
        }

        public String getAlljl() {
            return alljl;
        }

        public void setAlljl(String alljl) {
            this.alljl = alljl;
        }

        public String getJrjl() {
            return jrjl;
        }

        public void setJrjl(String jrjl) {
            this.jrjl = jrjl;
        }
    }
}
