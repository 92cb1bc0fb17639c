/*
 * Searches points of interest with the AMap POI search and lets the user pick one as an address.
 * init reads the starting keyword and city from the launching intent and runs a first search. It
 * also reruns the search whenever the input text changes to something non-empty. Results arrive in
 * onPoiSearched and become PoiAddressBean rows in the list that backs the adapter. Tapping a row
 * returns its title and coordinates with result code 12. Cancel and the back key also return code
 * 12, with a "code" extra of "11" instead.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.AddressAdapter;
import com.velbelio.lizhifu.bean.PoiAddressBean;
import com.velbelio.lizhifu.utils.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private static final int RESULT_CODE = 12;
    private String address;
    private AddressAdapter addressAdapter;
    private TextView as_cancle;
    private EditText as_edt;
    private ImageView as_img;
    private ListView as_lv;
    private String city;
    private PoiSearch.Query pQuery;
    private PoiResult poiResult;
    private PoiSearch poiSearch;
    /**
     * This is reset to 0 on every search, so only the first page of 20 results is ever requested.
     */
    private int currentPage = 0;
    /**
     * The adapter is built on this same list, so the search callback fills it directly and then
     * calls notifyDataSetChanged.
     */
    private List<PoiAddressBean> list = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresssearch);
        init();
    }

    private void init() {
        this.as_edt = (EditText) findViewById(R.id.as_edt);
        this.as_img = (ImageView) findViewById(R.id.as_img);
        this.as_cancle = (TextView) findViewById(R.id.as_cancle);
        this.as_cancle.setOnClickListener(this);
        this.as_lv = (ListView) findViewById(R.id.as_lv);
        Intent i = getIntent();
        this.address = i.getStringExtra("address");
        this.city = i.getStringExtra("city");
        this.addressAdapter = new AddressAdapter(this, this.list);
        this.as_lv.setAdapter(this.addressAdapter);
        this.as_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i2, long l) {
                Intent intent = new Intent();
                // The position i2 indexes the list directly, because the adapter shows that list
                // in order.
                intent.putExtra("address", AddressSearchActivity.this.list.get(i2).getText());
                intent.putExtra("sLongitude", AddressSearchActivity.this.list.get(i2).getLongitude());
                intent.putExtra("sLatitude", AddressSearchActivity.this.list.get(i2).getLatitude());
                // Longitude and latitude go back as strings, since the bean stores them that way.
                AddressSearchActivity.this.setResult(12, intent);
                AddressSearchActivity.this.finish();
            }
        });
        doSearchQuery();
        this.as_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input is ignored, so clearing the field keeps the previous results on
                // screen.
                if (!AddressSearchActivity.this.as_edt.getText().toString().equals("")) {
                    // The old rows are cleared first; otherwise the new results would be appended
                    // after them.
                    AddressSearchActivity.this.list.clear();
                    AddressSearchActivity.this.addressAdapter.notifyDataSetChanged();
                    AddressSearchActivity.this.address = AddressSearchActivity.this.as_edt.getText().toString();
                    AddressSearchActivity.this.doSearchQuery();
                }
            }
        });
    }

    protected void doSearchQuery() {
        this.currentPage = 0;
        // The query uses the keyword, an empty category, and the city taken from the intent.
        this.pQuery = new PoiSearch.Query(this.address, "", this.city);
        this.pQuery.setPageSize(20);
        this.pQuery.setPageNum(this.currentPage);
        // A new PoiSearch is built for each query, and the listener is set before the asynchronous
        // call starts.
        this.poiSearch = new PoiSearch(this, this.pQuery);
        this.poiSearch.setOnPoiSearchListener(this);
        this.poiSearch.searchPOIAsyn();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.as_cancle) {
            Intent intent = new Intent();
            intent.putExtra("code", "11");
            setResult(12, intent);
            finish();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is AMap's success code. The equals check drops any result that belongs to an older
        // query. For example, if typing "ab" and then "abc" starts two searches, a late reply for
        // "ab" is ignored because pQuery now holds the "abc" query.
        if (rCode == 1000 && result != null && result.getQuery() != null && result.getQuery().equals(this.pQuery)) {
            this.poiResult = result;
            List<PoiItem> poiItems = this.poiResult.getPois();
            this.poiResult.getSearchSuggestionCitys();
            for (PoiItem poiItem : poiItems) {
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                PoiAddressBean addressBean = new PoiAddressBean();
                addressBean.setDetailAddress(poiItem.getSnippet());
                addressBean.setText(poiItem.getTitle());
                // Coordinates are turned into strings with String.valueOf for the bean and for the
                // result intent.
                addressBean.setLongitude(String.valueOf(latLonPoint.getLongitude()));
                addressBean.setLatitude(String.valueOf(latLonPoint.getLatitude()));
                this.list.add(addressBean);
            }
            this.addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press (keyCode 4, action down) is handled here; every other key goes to
        // the superclass.
        if (keyCode != 4 || event.getAction() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        Intent intent = new Intent();
        intent.putExtra("code", "11");
        setResult(12, intent);
        finish();
        // Returning false after finish leaves the event unconsumed, while the cancel result has
        // already been set.
        return false;
    }
}
