/*
 * Binds a list of ShopsShowBean entries to shop rows inflated from item_shops, and keeps each
 * row's widget references in a holder stored as the row's tag. getView reads every field from
 * list.get(position) on each call and shows or hides each optional widget, so a recycled row does
 * not keep the previous shop's image, badges, distance or rating. The list can be swapped through
 * setList, and getCount reports zero while it is null. getDistance is a separate great-circle
 * helper that the other members here do not call.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.MyRatingBar;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 商家列表数据适配
 */
public class ShopsLVAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing data. It may be null, which getCount treats as an empty list. setList replaces it
     * without notifying observers, so the caller must call notifyDataSetChanged for the ListView
     * to redraw.
     */
    private List<ShopsShowBean> list;


    public ShopsLVAdapter(Context context, List<ShopsShowBean> list) {
        this.context = context;
        this.list = list;
    }

    public List<ShopsShowBean> getList() {
        return list;
    }

    public void setList(List<ShopsShowBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (null != list) {
            return list.size();
        }
        return 0;
    }

    /**
     * Items are not exposed through the adapter API, so callers that need a bean read it through
     * getList().
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one row. It reuses the holder when the ListView passes back a recycled view, and then
     * sets each widget from the bean at this position.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        // Only a newly inflated row looks up its child views. A recycled row gets its holder back
        // from the tag set below, which avoids repeated findViewById calls while scrolling.
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(context).inflate(R.layout.item_shops, viewGroup, false);
            hodler.shops_lv_name = (TextView) view.findViewById(R.id.shops_lv_name);
            hodler.shops_lv_address = (TextView) view.findViewById(R.id.shops_lv_address);
            hodler.shops_lv_distance = (TextView) view.findViewById(R.id.shops_lv_distance);
            hodler.shops_lv_distance2 = (TextView) view.findViewById(R.id.shops_lv_distance2);
            hodler.shops_lv_dw = (ImageView) view.findViewById(R.id.shops_lv_dw);
            hodler.shops_lv_img = (ImageView) view.findViewById(R.id.shops_lv_img);
            hodler.shops_lv_ratingbar = (MyRatingBar) view.findViewById(R.id.shops_lv_ratingbar);
            hodler.shops_hb_img = (GifImageView) view.findViewById(R.id.shops_hb_img);
            hodler.shops_lv_profit_text = (TextView) view.findViewById(R.id.shops_lv_profit_text);
            hodler.shops_lv_cs_text = (TextView) view.findViewById(R.id.shops_lv_cs_text);
            hodler.shops_lv_reward_img = (ImageView) view.findViewById(R.id.shops_lv_reward_img);

            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }


        // A null value, an empty string or the literal text "null" shows the local life drawable.
        // Any other value is loaded with 2dp rounded corners, with shuiyin_z as both placeholder
        // and error image.
        if (null != list.get(position).getData_img()) {
            if (list.get(position).getData_img().equals("") || list.get(position).getData_img().equals("null")) {
                hodler.shops_lv_img.setImageResource(R.drawable.life);
            } else {
                // A value containing "|" is split on the pipe and only the fourth segment (index
                // 3) is used as the image path. With fewer segments the default picture is shown.
                if (list.get(position).getData_img().contains("|")) {
                    String[] strings = list.get(position).getData_img().split("\\|");
                    if (strings.length < 4) {
                        hodler.shops_lv_img.setImageResource(R.drawable.life);
                    } else if (strings[3].startsWith("http")) {
                        GlideImgManager.loadRoundCornerImage(context, strings[3], hodler.shops_lv_img, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    } else {
                        GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + strings[3], hodler.shops_lv_img, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    }
                } else {
                    // A value without a pipe is used whole: it is loaded directly when it starts
                    // with http, and is otherwise treated as a path under Url.TXSERVICE.
                    if (list.get(position).getData_img().startsWith("http")) {
                        GlideImgManager.loadRoundCornerImage(context, list.get(position).getData_img(), hodler.shops_lv_img, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    } else {
                        GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + list.get(position).getData_img(), hodler.shops_lv_img, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                    }
                }
            }
        } else {
            hodler.shops_lv_img.setImageResource(R.drawable.life);
        }
        // Both the profit and cs labels are shown only when their string is non-empty. They are
        // set to GONE otherwise, so a recycled row never keeps another shop's text.
        if (!StringUtils.isEmpty(list.get(position).getUser_rb())) {
            hodler.shops_lv_profit_text.setVisibility(View.VISIBLE);
            hodler.shops_lv_profit_text.setText(list.get(position).getUser_rb());
        }else {
            hodler.shops_lv_profit_text.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(list.get(position).getPf_rate_cale())){
            hodler.shops_lv_cs_text.setVisibility(View.VISIBLE);
            hodler.shops_lv_cs_text.setText(list.get(position).getPf_rate_cale());
        }else {
            hodler.shops_lv_cs_text.setVisibility(View.GONE);
        }
        // parseEmpty runs before equals so a null A_b is not dereferenced. Only "0" and "1" pick a
        // reward background; other values leave the row with no reward background.
        hodler.shops_lv_reward_img.setBackgroundResource(0);
        if (!StringUtils.parseEmpty(list.get(position).getA_b()).equals("")) {
            if (list.get(position).getA_b().equals("0")) {
                hodler.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_a);
            } else if (list.get(position).getA_b().equals("1")) {
                hodler.shops_lv_reward_img.setBackgroundResource(R.drawable.reward_b);
            }
        }
        // getM_name and getSite are dereferenced without a null check, so every bean must carry
        // both values.
        hodler.shops_lv_name.setText(list.get(position).getM_name().toString());
        hodler.shops_lv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hodler.shops_lv_address.setText(list.get(position).getSite().toString());
        // The distance string holds whole metres. "-1" means the distance is unknown: the row
        // shows the weizhi string and hides the unit label. A null distance hides the distance
        // text, the unit and the location icon.
        if (null != list.get(position).getDistance()) {
            hodler.shops_lv_distance.setVisibility(View.VISIBLE);
            hodler.shops_lv_dw.setVisibility(View.VISIBLE);
            if (list.get(position).getDistance().equals("-1")) {
                hodler.shops_lv_distance2.setVisibility(View.GONE);
                hodler.shops_lv_distance.setText(context.getResources().getString(R.string.weizhi));
            } else {
                hodler.shops_lv_distance2.setVisibility(View.VISIBLE);
                // Values of 1000 or more are shown in kilometres with one truncated decimal. For
                // example, "2345" gives 2345/1000 = 2 and (2345 % 1000)/100 = 3, which is shown as
                // "2.3 km". "850" stays "850 m". The string must parse as an int.
                if (Integer.parseInt(list.get(position).getDistance()) / 1000 > 0) {
                    hodler.shops_lv_distance.setText(Integer.parseInt(list.get(position).getDistance()) / 1000 + "." + (Integer.parseInt(list.get(position).getDistance()) % 1000) / 100);
                    hodler.shops_lv_distance2.setText("km");
                } else {
                    hodler.shops_lv_distance.setText(list.get(position).getDistance());
                    hodler.shops_lv_distance2.setText("m");
                }
            }

        } else {
            hodler.shops_lv_distance.setVisibility(View.GONE);
            hodler.shops_lv_distance2.setVisibility(View.GONE);
            hodler.shops_lv_dw.setVisibility(View.GONE);
        }

        // The rating bar is display-only here.
        hodler.shops_lv_ratingbar.setClickable(false);
        // A null, empty, "null" or "0" star count hides the bar. Any other value is parsed with
        // Float.valueOf, so it must be numeric.
        if (null != list.get(position).getStar_num()) {
            if (list.get(position).getStar_num().equals("") || list.get(position).getStar_num().equals("null")) {
                hodler.shops_lv_ratingbar.setVisibility(View.GONE);
            } else if (list.get(position).getStar_num().equals("0")) {
                hodler.shops_lv_ratingbar.setVisibility(View.GONE);
            } else {
                hodler.shops_lv_ratingbar.setVisibility(View.VISIBLE);
                hodler.shops_lv_ratingbar.setStar(Float.valueOf(list.get(position).getStar_num()));
            }

        } else {
            hodler.shops_lv_ratingbar.setVisibility(View.GONE);
        }

        // The red-envelope GIF is shown only when the envelope count is above zero. A new
        // GifDrawable is decoded from gif_hb on every bind. If decoding throws, the stack trace is
        // printed and the view's visibility is left unchanged.
        if (null != list.get(position).getRed_envelope()) {
            if (list.get(position).getRed_envelope().getNum() > 0) {//判断是否有红包商家
                try {
                    GifDrawable gifFromStream = new GifDrawable(context.getResources(), R.drawable.gif_hb);
                    hodler.shops_hb_img.setImageDrawable(gifFromStream);
                    //判断是否有红包
                    hodler.shops_hb_img.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hodler.shops_hb_img.setVisibility(View.GONE);
            }
        } else {
            hodler.shops_hb_img.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views. It is created once per inflated row and stored with setTag.
     */
    protected class ViewHodler {
        TextView shops_lv_name;
        TextView shops_lv_address;
        TextView shops_lv_distance;
        TextView shops_lv_distance2;
        ImageView shops_lv_dw;
        ImageView shops_lv_img;
        MyRatingBar shops_lv_ratingbar;
        GifImageView shops_hb_img;
        TextView shops_lv_profit_text;
        TextView shops_lv_cs_text;
        ImageView shops_lv_reward_img;
    }


    /**
     * Uses the spherical law of cosines with a mean radius of 6371 km and returns metres. For
     * example, two points on the same meridian that are 0.01° of latitude apart are 0.000174533
     * rad × 6371000 ≈ 1112 m apart.
     */
    public double getDistance(LatLng mylatlng, LatLng shopslatlng) {
        double EARTH_RADIUS = 6371.0;             //地球平均半径
        double x1 = mylatlng.longitude * (Math.PI / 180);
        double x2 = shopslatlng.longitude * (Math.PI / 180);
        double y1 = mylatlng.latitude * (Math.PI / 180);
        double y2 = shopslatlng.latitude * (Math.PI / 180);
        double distance = Math.acos(Math.sin(y1) * Math.sin(y2) + Math.cos(y1) * Math.cos(y2) * Math.cos(x2 - x1)) * EARTH_RADIUS * 1000;

        return distance;
    }
}
