/*
 * A search screen for places. Typing or pressing the keyboard's search key runs an AMap POI
 * keyword search whose results fill the list. Tapping a row returns that POI's coordinates and
 * address parts with result code 181 and closes the screen. A location client started in initView
 * keeps cityCode current and it is sent back with each result, but the query itself searches
 * nationwide. The back button closes without a result, and onDestroy stops the location client.
 */
package com.lanviren.lanviren.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanviren.lanviren.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.view.MyRecyclerView;

import java.util.ArrayList;

/**
 * 搜索地址的界面
 */

public class MapSeacherActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {
    private RelativeLayout title_bar;
    private RelativeLayout re_back;
    private EditText search;
    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<PoiItem> adapter;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    private String cityCode;

    @Override
    public void initView() {
        super.initView();
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        setStateColor(true);
        setImmerseLayout(title_bar);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        search = (EditText) findViewById(R.id.search);
        recycler = (MyRecyclerView) findViewById(R.id.recycler);

        // Starts empty; rows are bound by the listener that setRecyclerView installs, and
        // onPoiSearched replaces the data.
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.map_seach_recycler_item, new ArrayList());
        recycler.setAdapter(adapter);
        setRecyclerView();
        // Location starts with the view, before any search, so cityCode may still be null at the
        // first search.
        initMap();
    }

    /**
     * 初始化定位
     */
    private void initMap() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        // Fixes arrive in onLocationChanged every 2 seconds until onDestroy stops the client.
        mlocationClient.startLocation();
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<PoiItem>() {
            @Override
            public void setItemData(BaseViewHolder baseViewHolder, final PoiItem poiItem) {
                baseViewHolder.setText(R.id.city_name, poiItem.getTitle());
                baseViewHolder.setText(R.id.addres, poiItem.getSnippet());
                baseViewHolder.setItemOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        // Coordinates go as doubles, which LocationActivity reads with
                        // getDoubleExtra. The address is province + city + area + snippet, the
                        // same shape LocationActivity builds, so its initAddress comparison can
                        // match this entry.
                        bundle.putDouble("lat", poiItem.getLatLonPoint().getLatitude());
                        bundle.putDouble("lon", poiItem.getLatLonPoint().getLongitude());
                        bundle.putString("cityCode", cityCode);
                        bundle.putString("title", poiItem.getTitle());
                        bundle.putString("city", poiItem.getCityName());
                        bundle.putString("area", poiItem.getAdName());
                        bundle.putString("address", poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                        i.putExtras(bundle);
                        setResult(181, i);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_map_seacher;
    }

    @Override
    public void addListener() {
        super.addListener();
        re_back.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts its own search, so a word typed letter by letter sends one
                // query per letter.
                SearchMap(editable.toString());
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //actionId是搜索的类型
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MapSeacherActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String seachKey = search.getText().toString().trim();
                    if (!TextUtils.isEmpty(seachKey)) {
                        SearchMap(seachKey);
                    } else {
                        // An empty keyword only shows a toast, and returning false leaves the key
                        // event unconsumed.
                        ToastUtils.showToast("请输入关键词", 100);
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.re_back) {
            finish();
        }
    }


    private void SearchMap(String keyword) {
        // The query below passes an empty area, so searches are nationwide whatever cityCode
        // holds.
        if (TextUtils.isEmpty(cityCode))
            cityCode = "";
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // At most 30 POIs per page.
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Each result replaces the whole list. A failed search (no network, empty keyword) has no
        // result and keeps the list shown.
        if (resultCode != 1000) return;
        // Shows the new results in place of the old list.
        adapter.setDatas(poiResult.getPois());
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a successful fix; a failed fix keeps the previous cityCode.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0)//可在其中解析amapLocation获取相应内容。
                cityCode = aMapLocation.getCityCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further location updates when the screen goes away.
        if (mlocationClient != null)
            mlocationClient.stopLocation();
    }
}
