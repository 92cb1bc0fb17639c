/*
 * Offers three sources for a city: the located city, a fixed hot list, or every city in
 * life_area.json. Each ends in back(), which finishes with RESULT_OK. Locating starts as soon as
 * the screen is created, and the locate label also acts as a retry button until a fix arrives.
 * citypicker_back finishes without setting a result.
 */
package com.velbelio.lizhifu.utils.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.JsonFileReader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.citypicker.model.LocateState;
import com.velbelio.lizhifu.utils.citypicker.utils.PinyinUtils;
import com.velbelio.lizhifu.utils.citypicker.utils.StringUtils;
import com.velbelio.lizhifu.utils.citypicker.view.WrapHeightGridView;
import com.velbelio.lizhifu.utils.net.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市，选中的城市（不带"市"，如"深圳"）以"picked_city"返回
 */
public class CityPickerActivity extends BaseActivity {
    /**
     * The array order matches the grid positions its click listener reads.
     */
    private static final String[] HOT_CITIES = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
    private TextView locateTv;
    /**
     * Becomes SUCCESS only inside the location callback, which sets locatedCity first, so a
     * SUCCESS state always has a city to return.
     */
    private int locateState;
    private String locatedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        locateTv = (TextView) findViewById(R.id.citypicker_locate_tv);
        ((TextView) findViewById(R.id.citypicker_locate_title)).setText(PinyinUtils.getFirstLetter("0"));
        ((TextView) findViewById(R.id.citypicker_hot_title)).setText(PinyinUtils.getFirstLetter("1"));
        findViewById(R.id.citypicker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a fix, a tap starts another location request, which replaces the pending
                // listener in GDLocationUtil.
                if (locateState == LocateState.SUCCESS) {
                    back(locatedCity);
                } else {
                    locate();
                }
            }
        });

        WrapHeightGridView hotGv = (WrapHeightGridView) findViewById(R.id.citypicker_hot_gv);
        hotGv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, HOT_CITIES));
        hotGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(HOT_CITIES[position]);
            }
        });

        // final so the click listener maps each position to a name in the same list the adapter
        // shows.
        final List<String> cities = getCities();
        ListView cityLv = (ListView) findViewById(R.id.citypicker_city_lv);
        cityLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(cities.get(position));
            }
        });

        // init has to run before locate, which calls getLocation on the shared client.
        GDLocationUtil.init(this);
        locate();
    }

    private void locate() {
        locateState = LocateState.LOCATING;
        locateTv.setText("正在定位…");
        // The callback runs only on a successful fix; on failure the label keeps showing 正在定位… and
        // the state stays LOCATING.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                locatedCity = StringUtils.extractLocation(location.getCity(), location.getDistrict());
                locateState = LocateState.SUCCESS;
                locateTv.setText(locatedCity);
            }
        });
    }

    //life_area.json里所有的市，去掉最后的"市"
    private List<String> getCities() {
        List<String> cities = new ArrayList<>();
        LifeAreaBean[] provinces = GsonUtil.parseGson(JsonFileReader.getJson(this, "life_area.json"), LifeAreaBean[].class);
        // Each province's children are its cities. A name already in the list is skipped, so each
        // city keeps the position of its first occurrence.
        for (LifeAreaBean province : provinces) {
            for (LifeAreaBean.ChildrenBean city : province.getChildren()) {
                String name = StringUtils.extractLocation(city.getName(), null);
                if (!cities.contains(name)) {
                    cities.add(name);
                }
            }
        }
        return cities;
    }

    /**
     * The result must be set before finish for the calling screen to receive the city.
     */
    private void back(String city) {
        Intent intent = new Intent();
        intent.putExtra("picked_city", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
