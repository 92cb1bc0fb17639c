/*
 * Holds one goods detail: display strings such as title, price, old_price and stock, an image list
 * in data_img next to a single img, two int fields judge and special, and a Spec describing
 * options. Spec ties a list of stock entries to a list of tags whose values can be marked
 * selected; every field is read through a getter.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class GoodsWeiBean {

    private String count_down;
    private List<String> data_img;
    private String id;
    private String img;
    private String integral;
    /**
     * judge and special are ints while stock, price and count_down are strings, so only the two
     * ints can be compared without parsing.
     */
    private int judge;
    private String mer_img;
    /**
     * The getter is getMer_Name, matching the capital N in the field name.
     */
    private String mer_Name;
    private String note;
    private String old_price;
    private String price;
    private String sales_volume_sum;
    private String share_url;
    private String sid;
    private Spec spec;
    private int special;
    private String stock;
    private String title;

    public String getCount_down() {
        return count_down;
    }

    public List<String> getData_img() {
        return data_img;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntegral() {
        return integral;
    }

    public int getJudge() {
        return judge;
    }

    public String getMer_img() {
        return mer_img;
    }

    public String getMer_Name() {
        return mer_Name;
    }

    public String getNote() {
        return note;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSales_volume_sum() {
        return sales_volume_sum;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSid() {
        return sid;
    }

    public Spec getSpec() {
        return spec;
    }

    public int getSpecial() {
        return special;
    }

    public String getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Groups stocks and tags; nothing here links a stock entry to tag values, so any matching is
     * left to callers.
     */
    public static class Spec {

        private List<StocksEntity> stocks;
        private List<TagsEntity> tags;

        public List<StocksEntity> getStocks() {
            return stocks;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        /**
         * One stock entry with its own key, specification, price, old_price and spec_stock, all
         * strings.
         */
        public static class StocksEntity {

            private String id;
            private String key;
            private String old_price;
            private String price;
            private String spec_stock;
            private String specification;

            public String getId() {
                return id;
            }

            public String getKey() {
                return key;
            }

            public String getOld_price() {
                return old_price;
            }

            public String getPrice() {
                return price;
            }

            public String getSpec_stock() {
                return spec_stock;
            }

            public String getSpecification() {
                return specification;
            }
        }

        /**
         * A named option group holding a list of values.
         */
        public static class TagsEntity {

            private String name;
            private List<ValuesEntity> values;

            public String getName() {
                return name;
            }

            public List<ValuesEntity> getValues() {
                return values;
            }

            public static class ValuesEntity {

                private String id;
                private String name;
                private String pic;
                /**
                 * Defaults to false as a Java boolean; setSelected is the one setter anywhere in
                 * GoodsWeiBean, so option choices are the only state changed after the bean is
                 * built.
                 */
                private boolean selected;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPic() {
                    return pic;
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
