/*
 * Holds one product's data as plain private fields with getters and setters and no logic of its
 * own, so every value reads back exactly as last set, or as the Java default (0, false or null) if
 * it was never set. The top-level fields cover stock counts, prices and fees held as strings,
 * promotion flags and customer-service contacts. Nested static types carry the structured parts:
 * fullcutconfigBean entries and one FullCutinSpect for full-cut promotions, a ReturnedInfoEntity
 * for return details, and Stocks with its TagsEntity options and StocksEntity entries. Stocks is
 * not a field of this class; ProductDtlBean, which extends it, holds one. No call order is
 * required, and the list setters keep the caller's own list object rather than a copy.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

/**
 * The same set of fields serves both the list and the detail shapes noted in the field comments,
 * so a bean filled from one shape leaves the other shape's fields at their defaults.
 */
public class ProductBean {

    /**
     * 供应商id product_info
     */
    private int provider_id;

    /**
     * 商品限购数 list product_info
     */
    private int buy_limit;

    /**
     * 客服-在线-二维码图片地址
     * new_product_list
     */
    private String customer_service_online_url;

    /**
     * 客服-电话
     */
    private String customer_service_phone;

    /**
     * product_info
     */
    private String desc;

    /**
     * 分销商配送所需时间（天）
     * new_product_list
     */
    private String distance_time;

    /**
     * 是否启用
     * new_product_list
     */
    private boolean enabled;

    /**
     * 指定到我可见
     * new_product_list
     */
    private boolean saled_at_flag;

    /**
     * 是否是赠品
     * new_product_list
     */
    private boolean gift_available;

    /**
     * 是否是预售商才  true，false
     * new_product_list
     */
    private boolean hidden;

    /**
     * An int, so it reads 0 when setId has never been called; a real id of 0 cannot be told apart
     * from an unset one.
     */
    private int id;

    /**
     * 指定到我可见
     * new_product_list
     */
    private long saled_at_distance;

    /**
     * 购物车中的数量
     * new_product_list
     * product_info
     */
    private int cart_quantity;

    private String name;
    /**
     * 供货价格
     * new_product_list
     */
    private String origin_price;

    /**
     * 供货价格
     */
    private String price;
    /**
     * Kept as plain text exactly as set; null until setPsn is called.
     */
    private String psn;

    /**
     * 返点
     */
    private String rebate;

    /**
     * Defaults to false, so isSeckill_flag reports false for any bean in which this value was
     * never set.
     */
    private boolean seckill_flag;

    /**
     * 运费
     */
    private String ship_fee;

    /**
     * 库存
     */
    private int stocks_left;

    /**
     * 淄博仓库的库存
     * 新的商品列表用
     */
    private int total_stock;

    /**
     * 商品详情使用，例如：部分发货退货商品type_id=29
     * new_product_list
     */
    private int type_id;

    /**
     * 商品详情相关
     * 是否收藏
     */
    private boolean is_favorite;

    /**
     * 是否是会员专享
     */
    private boolean is_integral;

    /**
     * Unlike is_favorite and is_integral, this is an int rather than a boolean, so callers test a
     * number; it reads 0 when never set.
     */
    private int is_group_vip;

    /**
     * total_stock and stocks_left are stored separately, and nothing here keeps them in step;
     * setting one leaves the other unchanged.
     */
    public int getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(int total_stock) {
        this.total_stock = total_stock;
    }

    /**
     * Both isIs_favorite and is_favorite() return this same field, so either getter gives the same
     * answer; setIs_favorite is the only setter.
     */
    public boolean isIs_favorite() {
        return is_favorite;
    }

    /**
     * Returns the same field as is_integral(); the two getters are interchangeable.
     */
    public boolean isIs_integral() {
        return is_integral;
    }

    public int getIs_group_vip() {
        return is_group_vip;
    }

    public void setIs_group_vip(int is_group_vip) {
        this.is_group_vip = is_group_vip;
    }

    /**
     * The count is held as a String, so numeric use needs parsing, and null comes back when it was
     * never set.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Reads the same field as isIs_buy_authorized(); setIs_buy_authorized is the only setter.
     */
    public boolean is_buy_authorized() {
        return is_buy_authorized;
    }

    /**
     * 网红商品评论数
     * product_info
     */
    private String comment;


    /**
     * product_info
     */
    private double integral;

    /**
     * 售出总数 product_info
     */
    private int provider_sales_volume;

    /**
     * Stored as given; nothing here builds or checks the link.
     */
    private String share_url;

    /**
     * 图片
     * product_info
     */
    private String photo;

    /**
     * 详情中的是否被爆款授权并显示在授权列表加入购物车等按钮
     */
    private boolean is_buy_authorized;


    /**
     * 详情使用，新的产品响应结构
     * new_product_list
     */
    private FullCutinSpect full_cut_inspect;

    /**
     * 能否获得赠品的判断 new_product_list
     */
    private boolean full_cut_flag;

    /**
     * 满足赠品内容 new_product_list
     */
    private String full_cut_content;
    /**
     * Held as text rather than a number, so any arithmetic on it must parse it first; null until
     * setWeight is called.
     */
    private String weight;

    /**
     * 详情使用，新的产品响应结构 满减内容 new_product_list
     */
    private List<fullcutconfigBean> full_cut_config;

    /**
     * product_info
     */
    private String customer_service_online_code;

    /**
     * list_product_info
     */
    private List<String> buy_authorized_list;

    /**
     * list_product_info
     */
    private List<String> photos;

    /**
     * Null until setReturned_info is called; callers must check for null before reading contact,
     * address or the other return details.
     */
    private ReturnedInfoEntity returned_info;
    private String default_express;

    public int getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(int provider_id) {
        this.provider_id = provider_id;
    }

    /**
     * The flag is stored on its own and is not derived from full_cut_config or full_cut_inspect,
     * so the three can disagree if set separately.
     */
    public boolean isFull_cut_flag() {
        return full_cut_flag;
    }

    public void setFull_cut_flag(boolean full_cut_flag) {
        this.full_cut_flag = full_cut_flag;
    }

    public String getFull_cut_content() {
        return full_cut_content;
    }

    public void setFull_cut_content(String full_cut_content) {
        this.full_cut_content = full_cut_content;
    }

    /**
     * Each entry holds a full threshold and a cut amount as ints, so fractional amounts cannot be
     * kept: a float 99.5 cast to int becomes 99. The class name is lower case, so it reads like a
     * field name in code.
     */
    public static class fullcutconfigBean {
        private int full;
        private int cut;

        public int getFull() {
            return full;
        }

        public void setFull(int full) {
            this.full = full;
        }

        public int getCut() {
            return cut;
        }

        public void setCut(int cut) {
            this.cut = cut;
        }
    }


    /**
     * Returns the stored list object itself, null when never set; changes made through the
     * returned list are seen by every later call.
     */
    public List<fullcutconfigBean> getFull_cut_config() {
        return full_cut_config;
    }

    public void setFull_cut_config(List<fullcutconfigBean> full_cut_config) {
        this.full_cut_config = full_cut_config;
    }

    /**
     * Null until setFull_cut_inspect is called.
     */
    public FullCutinSpect getFull_cut_inspect() {
        return full_cut_inspect;
    }

    public void setFull_cut_inspect(FullCutinSpect full_cut_inspect) {
        this.full_cut_inspect = full_cut_inspect;
    }

    /**
     * Holds the promotion state as floats, unlike the int fields of fullcutconfigBean, so moving a
     * value between the two needs an explicit cast. The fields are independent: nothing here
     * computes cut from current or checks that next_full is above full.
     */
    public static class FullCutinSpect {
        private int full_cut_id;
        private float current;
        private float full;
        private float next_full;
        private float cut;
        private float next_cut;
        /**
         * Defaults to false; its getter is named is_max() rather than isIs_max, while its setter
         * is setIs_max.
         */
        private boolean is_max;

        public int getFull_cut_id() {
            return full_cut_id;
        }

        public void setFull_cut_id(int full_cut_id) {
            this.full_cut_id = full_cut_id;
        }

        public float getCurrent() {
            return current;
        }

        public void setCurrent(float current) {
            this.current = current;
        }

        public float getFull() {
            return full;
        }

        public void setFull(float full) {
            this.full = full;
        }

        public float getNext_full() {
            return next_full;
        }

        public void setNext_full(float next_full) {
            this.next_full = next_full;
        }

        public float getCut() {
            return cut;
        }

        public void setCut(float cut) {
            this.cut = cut;
        }

        public float getNext_cut() {
            return next_cut;
        }

        public void setNext_cut(float next_cut) {
            this.next_cut = next_cut;
        }

        public boolean is_max() {
            return is_max;
        }

        public void setIs_max(boolean is_max) {
            this.is_max = is_max;
        }
    }

    public String getCustomer_service_online_code() {
        return customer_service_online_code;
    }

    public void setCustomer_service_online_code(String customer_service_online_code) {
        this.customer_service_online_code = customer_service_online_code;
    }

    public boolean is_integral() {
        return is_integral;
    }

    public void setIs_integral(boolean is_integral) {
        this.is_integral = is_integral;
    }

    /**
     * The double integral and the boolean is_integral are separate fields; setting one does not
     * change the other.
     */
    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getProvider_sales_volume() {
        return provider_sales_volume;
    }

    public void setProvider_sales_volume(int provider_sales_volume) {
        this.provider_sales_volume = provider_sales_volume;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Accepts any int, including 0 or a negative number, and is not checked against stocks_left or
     * cart_quantity.
     */
    public void setBuy_limit(int buy_limit) {
        this.buy_limit = buy_limit;
    }

    public void setCustomer_service_online_url(String customer_service_online_url) {
        this.customer_service_online_url = customer_service_online_url;
    }

    public void setCustomer_service_phone(String customer_service_phone) {
        this.customer_service_phone = customer_service_phone;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDistance_time(String distance_time) {
        this.distance_time = distance_time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGift_available(boolean gift_available) {
        this.gift_available = gift_available;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored as text with no format check; a value such as "12.50" stays a string until parsed.
     */
    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setSeckill_flag(boolean seckill_flag) {
        this.seckill_flag = seckill_flag;
    }

    public void setShip_fee(String ship_fee) {
        this.ship_fee = ship_fee;
    }

    /**
     * Accepts any int, so a negative count is stored as is; nothing here lowers it when
     * cart_quantity changes.
     */
    public void setStocks_left(int stocks_left) {
        this.stocks_left = stocks_left;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to that list show up through
     * getPhotos.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getBuy_limit() {
        return buy_limit;
    }

    public String getCustomer_service_online_url() {
        return customer_service_online_url;
    }

    public String getCustomer_service_phone() {
        return customer_service_phone;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistance_time() {
        return distance_time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGift_available() {
        return gift_available;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    /**
     * Returns the price as text, null if never set; parsing it, for example with new BigDecimal,
     * throws NumberFormatException on non-numeric text and NullPointerException on null.
     */
    public String getPrice() {
        return price;
    }

    public String getPsn() {
        return psn;
    }

    public String getRebate() {
        return rebate;
    }

    public boolean isSeckill_flag() {
        return seckill_flag;
    }

    public String getShip_fee() {
        return ship_fee;
    }

    public int getStocks_left() {
        return stocks_left;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getCart_quantity() {
        return cart_quantity;
    }

    /**
     * Stored without a bound, so a quantity above buy_limit or stocks_left is kept as given.
     */
    public void setCart_quantity(int cart_quantity) {
        this.cart_quantity = cart_quantity;
    }

    public void setReturned_info(ReturnedInfoEntity returned_info) {
        this.returned_info = returned_info;
    }

    public void setDefault_express(String default_express) {
        this.default_express = default_express;
    }

    public ReturnedInfoEntity getReturned_info() {
        return returned_info;
    }

    public String getDefault_express() {
        return default_express;
    }

    public boolean isIs_buy_authorized() {
        return is_buy_authorized;
    }

    public void setIs_buy_authorized(boolean is_buy_authorized) {
        this.is_buy_authorized = is_buy_authorized;
    }

    /**
     * The list is independent of the is_buy_authorized flag; either can be set without the other,
     * and the getter returns null when the list was never set.
     */
    public List<String> getBuy_authorized_list() {
        return buy_authorized_list;
    }

    public void setBuy_authorized_list(List<String> buy_authorized_list) {
        this.buy_authorized_list = buy_authorized_list;
    }

    public boolean isSaled_at_flag() {
        return saled_at_flag;
    }

    public void setSaled_at_flag(boolean saled_at_flag) {
        this.saled_at_flag = saled_at_flag;
    }

    /**
     * A long, unlike the int counters, so wide values fit; it reads 0 when never set.
     */
    public long getSaled_at_distance() {
        return saled_at_distance;
    }

    public void setSaled_at_distance(long saled_at_distance) {
        this.saled_at_distance = saled_at_distance;
    }

    /**
     * Six strings describing return details, each null until its setter is called; there is no
     * constructor that fills them together.
     */
    public static class ReturnedInfoEntity {
        private String contact;
        private String address;
        private String phone;
        private String terms;
        private String logo;
        private String name;

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public String getContact() {
            return contact;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getTerms() {
            return terms;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Product options and stock entries: tags lists the option groups, and stocks lists the
     * entries, each with its own values. Both lists are null until set, and the three price fields
     * are plain strings that nothing here computes from one another.
     */
    public static class Stocks {

        private String rebate;
        /**
         * Stored on its own rather than worked out from rebate and price, so the three strings can
         * disagree.
         */
        private String rebate_price;
        private String price;
        private List<TagsEntity> tags;
        private List<StocksEntity> stocks;

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRebate_price() {
            return rebate_price;
        }

        public void setRebate_price(String rebate_price) {
            this.rebate_price = rebate_price;
        }

        public void setTags(List<TagsEntity> tags) {
            this.tags = tags;
        }

        public void setStocks(List<StocksEntity> stocks) {
            this.stocks = stocks;
        }

        public String getRebate() {
            return rebate;
        }

        public String getPrice() {
            return price;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        public List<StocksEntity> getStocks() {
            return stocks;
        }

        /**
         * One option group: an id, a name and the values that can be picked in it, as the sample
         * above shows.
         */
        public static class TagsEntity {
            /**
             * id : 1
             * name : 颜色
             * value :
             * values : [{"id":3,"name":"灰","checked":true}]
             */

            private int id;
            private String name;
            /**
             * The single value string and the values list are separate fields; setting one does
             * not update the other.
             */
            private String value;
            private List<ValuesEntity> values;

            public void setValue(String value) {
                this.value = value;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValues(List<ValuesEntity> values) {
                this.values = values;
            }

            public String getValue() {
                return value;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ValuesEntity> getValues() {
                return values;
            }

            /**
             * One choice within an option group. Its checked and selected flags are separate
             * booleans, and setting one leaves the other unchanged.
             */
            public static class ValuesEntity {
                /**
                 * id : 3
                 * name : 灰
                 * checked : true
                 */

                private int id;
                private String name;
                private boolean checked;
                /**
                 * Not part of the sample shape above, so it stays false unless setSelected is
                 * called.
                 */
                private boolean selected;   // 是否被选中

                public void setId(int id) {
                    this.id = id;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getId() {
                    return id;
                }

                public boolean isChecked() {
                    return checked;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }

        /**
         * One stock entry for a product, with its own key, name, quantity and two price strings.
         * Its values list uses StocksEntity.ValuesEntity, a class distinct from
         * TagsEntity.ValuesEntity even though their fields match.
         */
        public static class StocksEntity {

            private int id;
            /**
             * Both timestamps are held as raw strings; nothing here parses or compares them.
             */
            private String updated_at;
            private String created_at;
            private int product_id;
            private int site_id;
            /**
             * Plain text with no format rule enforced here; any matching against option values has
             * to happen in the caller.
             */
            private String key;
            private String name;
            private String price;
            private String supply_price;
            private int quantity;
            private List<ValuesEntity> values;

            /**
             * The setter is named setValue but fills the values field, which getValues returns;
             * there is no setValues.
             */
            public void setValue(List<ValuesEntity> value) {
                this.values = value;
            }

            public List<ValuesEntity> getValues() {
                return values;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setSite_id(int site_id) {
                this.site_id = site_id;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public void setSupply_price(String supply_price) {
                this.supply_price = supply_price;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public int getId() {
                return id;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getPrice() {
                return price;
            }

            public int getProduct_id() {
                return product_id;
            }

            public String getName() {
                return name;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getSite_id() {
                return site_id;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getSupply_price() {
                return supply_price;
            }

            public String getKey() {
                return key;
            }

            /**
             * A separate type from TagsEntity.ValuesEntity, so an instance of one cannot be passed
             * where the other is expected; moving data between them means copying id, name,
             * checked and selected one by one.
             */
            public static class ValuesEntity {
                /**
                 * id : 3
                 * name : 灰
                 * checked : true
                 */

                private int id;
                private String name;
                private boolean checked;
                /**
                 * Defaults to false and is independent of checked.
                 */
                private boolean selected;   // 是否被选中

                public void setId(int id) {
                    this.id = id;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getId() {
                    return id;
                }

                public boolean isChecked() {
                    return checked;
                }

                public String getName() {
                    return name;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
