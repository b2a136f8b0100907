/*
 * Lets the user pick a place on an AMap map and then either returns it to the caller or saves it
 * for a user. The first location fix places a marker, either at the "lat"/"lon" extras or at the
 * device position. Each camera move drags the marker along, and when a move finishes an async
 * reverse geocode starts a POI search near that address. The POI results fill the list and set the
 * lat, lng, address, building, area and city fields, which list taps and results from
 * MapSeacherActivity also overwrite. The title bar's right button returns these fields with result
 * code 180, or, when an "upload" extra is present, first posts them through UserInfoModel and
 * returns them once backData reports success.
 */
package com.lanviren.lanviren.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.UploadInfoEntity;
import com.lanviren.lanviren.activity.my.model.UserInfoModel;
import com.lanviren.lanviren.adapter.MapRecyclerAdapter;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 高德地图类
 * 选择地址并返回
 */
public class LocationActivity extends BaseActivity
        implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnMyLocationChangeListener,
        View.OnClickListener, PoiSearch.OnPoiSearchListener, MapRecyclerAdapter.OnItemOnclickLisener, BaseModel.BackDataLisener<String> {

    private MyRecyclerView recycler;
    private MapRecyclerAdapter adapter;
    private TextView seach_but;
    private MapView mMapView;
    private BaseTitleBar title_bar;
    private AMap aMap;
    private UiSettings mUiSettings;
    private GeocodeSearch geocoderSearch = null;
    private Marker marker = null;
    private LatLng currentLoaction;
    /**
     * The selected place, filled by onPoiSearched, OnClick or onActivityResult and read when
     * confirming; building and city start null, the others empty. initAddress is the full address
     * string that onPoiSearched compares each POI against to preselect a list entry.
     */
    private String lat = "", lng = "", address = "", area = "", building, city, initAddress = "";
    /**
     * isMove set to false skips the POI search of one reverse-geocode reply after returning from
     * the search screen; isInit lets the first reply search the seachKey extra instead of the map
     * address.
     */
    private boolean isMove = true, isInit = true;
    private ImageView img_current;//定位到当前位置图标
    private String seachKey;//搜索关键字

    /**
     * 修改坐标
     */
    private UserInfoModel model;
    /**
     * Any non-empty value switches the confirm button from returning the place to uploading it
     * with userId.
     */
    private String upload;//上传标志
    private String userId;
    /**
     * Coordinates from the caller for the first marker; they go through Double.parseDouble, so
     * non-numeric text would throw.
     */
    private String tempLat, tempLon;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_layout_location;
    }

    @Override
    public void initView() {
        super.initView();
        model = new UserInfoModel(this);
        upload = getIntent().getStringExtra("upload");
        userId = getIntent().getStringExtra("userId");
        tempLat = getIntent().getStringExtra("lat");
        tempLon = getIntent().getStringExtra("lon");
        seachKey = getIntent().getStringExtra("seachKey");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        mMapView = (MapView) findViewById(R.id.map);
        seach_but = (TextView) findViewById(R.id.seach_but);


        recycler = (MyRecyclerView) findViewById(R.id.recycler);
        // Starts empty; onPoiSearched replaces its data with each search result.
        adapter = new MapRecyclerAdapter(this, new ArrayList());
        recycler.setAdapter(adapter);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recycler.addItemDecoration(dividerItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView must get its lifecycle calls forwarded; onResume, onPause,
        // onSaveInstanceState and onDestroy below pass through the same way.
        mMapView.onCreate(savedInstanceState);


    }

    @Override
    public void initData() {
        super.initData();
        title_bar.setTitle("获取坐标");
        setStateColor(true);
        setSwipeBackEnable(false);
        title_bar.setTitleColor(Color.BLACK);
        setImmerseLayout(title_bar.layout_title);
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);

        title_bar.setRightTxt("确定");
        // aMap and img_current are set here and used by addListener, so initData has to run before
        // addListener.
        aMap = mMapView.getMap();
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);//关闭指南针
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        // Negative margins move the AMap logo outside the visible map area.
        mUiSettings.setLogoLeftMargin(-200);
        mUiSettings.setLogoBottomMargin(-200);
        mUiSettings.setRotateGesturesEnabled(false);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        // Location updates every 2000 ms; every update reaches onMyLocationChange, but only the
        // first one places the marker.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // The start zoom of 15 is replaced by zoom 17 as soon as the first fix moves the camera.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(15), 1000, null);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setOnMyLocationChangeListener(this);
        img_current=(ImageView) findViewById(R.id.img_current);

    }


    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        seach_but.setOnClickListener(this);
        adapter.setOnItemOnclickLisener(this);
        img_current.setOnClickListener(this);
        // Returning true consumes marker taps, so the map's default marker handling does not run.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // Keeps the marker at the map centre while dragging; before the first location fix
                // there is no marker to move.
                if (marker != null) {
                    marker.setPosition(cameraPosition.target);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Reverse-geocodes the centre the camera stopped at, within 200 m; the reply
                // arrives in onRegeocodeSearched. The moveCamera calls in this class also end
                // here, so each of them starts a new lookup.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200f, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(regeocodeQuery);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // 1000 is success; a failed search (no network, service error) has no result to read.
        if (resultCode != 1000) return;
        // isInit is only cleared in this branch, so without a seachKey it stays true and every
        // reply takes the else branch.
        if (isInit && !TextUtils.isEmpty(seachKey)) {//如果是第一次进入此界面，并且有搜索关键字，先查找关键字的经纬度
            setPoiSeach(seachKey, regeocodeResult.getRegeocodeAddress().getCityCode());
            isInit = false;
        } else {
            if (isMove) {
                // Province + city + district + formatted address, the same shape that
                // onPoiSearched builds from each POI, so an exact match can be preselected.
                initAddress = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity()
                        + regeocodeResult.getRegeocodeAddress().getDistrict() + regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // Uses the formatted address as the keyword, limited to the reply's city code.
                setPoiSeach(regeocodeResult.getRegeocodeAddress().getFormatAddress(), regeocodeResult.getRegeocodeAddress().getCityCode());
            } else {//从搜索界面返回时不重新搜索
                // Reset so that the next camera move searches again.
                isMove = true;
            }
        }
    }


    /**
     * 地图移到当前位置
     */
    @Override
    public void onMyLocationChange(Location location) {

        // Refreshed on every fix so that the img_current button centres on the latest position.
        currentLoaction = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first fix creates the marker and moves the camera; later fixes leave the camera
        // where the user dragged it.
        if (marker == null) {
            if (!TextUtils.isEmpty(tempLat) && !TextUtils.isEmpty(tempLon)) {
                LatLng myLatLng = new LatLng(Double.parseDouble(tempLat), Double.parseDouble(tempLon));
                marker = aMap.addMarker(new MarkerOptions().position(myLatLng));

                // Target, zoom 17, tilt 0, bearing 0.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(myLatLng, 17, 0, 0));
                aMap.moveCamera(cameraUpdate);

            } else {
                marker = aMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));

                //坐标移位当前位置
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLoaction, 17, 0, 0));
                aMap.moveCamera(cameraUpdate);
            }

        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_title_left) {
            finish();
        } else if (id == R.id.btn_title_right2) {
            // Without an upload extra the chosen fields go straight back to the caller.
            if (TextUtils.isEmpty(upload)) {
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("address", address);
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("city", city);
                bundle.putString("area", area);
                bundle.putString("building", building);
                i.putExtras(bundle);
                setResult(180, i);
                finish();
            } else {
                // Upload keys differ from the returned ones: "lon" gets lng, "polis" gets city and
                // "city" gets building.
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("address", address);
                map.put("lon", lng);
                map.put("lat", lat);
                map.put("polis", city);
                map.put("city", building);
                map.put("area", area);
                // Request type 1 is the one that backData and backFail handle; the loading shown
                // next is stopped in either of them.
                model.SaveUserInfo(1, map);
                startLoading(false);
            }
        } else if (id == R.id.seach_but) {//搜索
            // The search screen sets result 181 on an item tap; onActivityResult accepts only
            // request and result 181.
            mystartActivityForResult(MapSeacherActivity.class, 181);
        } else if (id == R.id.img_current) {
            // Null until the first location fix, so a tap before that does nothing.
            if (currentLoaction != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLoaction, 17, 0, 0));
                aMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * 通过关键字或者地址搜索 经纬度
     */
    private void setPoiSeach(String key, String cityCode) {
        // cityCode limits the area; onActivityResult passes "" for a nationwide search.
        PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Each call creates its own PoiSearch; every reply comes back through onPoiSearched.
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // A failed search (no network, service error) has no result and keeps the list shown.
        if (resultCode != 1000) return;
        // Looks for the first POI whose province + city + area + snippet equals initAddress, and
        // takes its fields. For example, if the second of three POIs matches, position becomes 1
        // and the list highlights it.
        boolean isEquals = false;
        int position = 0;
        for (int i = 0; i < poiResult.getPois().size(); i++) {
            if ((poiResult.getPois().get(i).getProvinceName() + poiResult.getPois().get(i).getCityName() +
                    poiResult.getPois().get(i).getAdName() + poiResult.getPois().get(i).getSnippet()).equals(initAddress)) {
                position = i;
                isEquals = true;
                lat = poiResult.getPois().get(i).getLatLonPoint().getLatitude() + "";
                lng = poiResult.getPois().get(i).getLatLonPoint().getLongitude() + "";
                address = poiResult.getPois().get(i).getProvinceName() + poiResult.getPois().get(i).getCityName() +
                        poiResult.getPois().get(i).getAdName() + poiResult.getPois().get(i).getSnippet();
                building = poiResult.getPois().get(i).getTitle();
                area = poiResult.getPois().get(i).getAdName();
                city = poiResult.getPois().get(i).getCityName();
                break;
            }
        }
        // With no match the first POI is taken; with an empty list the fields keep their previous
        // values and position stays 0.
        if (!isEquals && !poiResult.getPois().isEmpty()) {
            lat = poiResult.getPois().get(0).getLatLonPoint().getLatitude() + "";
            lng = poiResult.getPois().get(0).getLatLonPoint().getLongitude() + "";
            address = poiResult.getPois().get(0).getProvinceName() + poiResult.getPois().get(0).getCityName() +
                    poiResult.getPois().get(0).getAdName() + poiResult.getPois().get(0).getSnippet();
            building = poiResult.getPois().get(0).getTitle();
            area = poiResult.getPois().get(0).getAdName();
            city = poiResult.getPois().get(0).getCityName();
        }

        // Replaces the whole list, then highlights the chosen entry.
        adapter.setDatas(poiResult.getPois());
        adapter.setCheck(position);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * A list tap takes that POI's fields as the selection and centres the map on it.
     */
    @Override
    public void OnClick(int position, PoiItem poiItem) {
        lat = poiItem.getLatLonPoint().getLatitude() + "";
        lng = poiItem.getLatLonPoint().getLongitude() + "";
        address = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        building = poiItem.getTitle();
        city = poiItem.getCityName();
        area = poiItem.getAdName();

        // Parses back the strings just built from the POI's coordinates.
        LatLng MY_POSITION = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        // The marker is null until the first location fix.
        if (marker != null) marker.setPosition(MY_POSITION);
        // This move also triggers a reverse geocode and a new POI search, whose reply can reload
        // the list and overwrite the fields set above.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()), 17, 0, 0));
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's back button finishes without a result, which leaves data null.
        if (data == null)
            return;
        if (requestCode == 181 && resultCode == 181) {
            // Read as doubles with default 0 and stored as text, like the other paths.
            lat = data.getDoubleExtra("lat", 0) + "";
            lng = data.getDoubleExtra("lon", 0) + "";
            address = data.getStringExtra("address");
            building = data.getStringExtra("title");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            LatLng MY_POSITION = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            if (marker != null) marker.setPosition(MY_POSITION);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0)), 17, 0, 0));
            aMap.moveCamera(cameraUpdate);
            // Suppresses the search of this move's reverse-geocode reply; the nationwide search
            // below, on the chosen title, fills the list instead, and initAddress lets the entry
            // with the chosen address be preselected.
            isMove = false;
            initAddress = address;
            setPoiSeach(building, "");

        }
    }

    @Override
    public void backData(String backData, int requestType) {
        // Only the upload from onClick uses request type 1.
        if (requestType == 1) {
            stopLoading();
            UploadInfoEntity entity = GsonUtil.BeanFormToJson(backData, UploadInfoEntity.class);
            // A result state of "1" counts as success; any other value shows the server's message
            // and keeps the screen open.
            if (entity.getResultState().equals("1")) {
                ToastUtils.showToast("地址修改成功", 1);

                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("address", address);
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("city", city);
                bundle.putString("building", building);
                bundle.putString("area", area);
                i.putExtras(bundle);
                // Returns the same keys and result code as the non-upload path.
                setResult(180, i);
                finish();
            } else {
                ToastUtils.showToast(entity.getMsg(), 1);
            }

        }

    }

    @Override
    public void backFail(IOException e, int requestType) {
        // Any failed request clears the loading view and keeps the screen open, so confirm can be
        // pressed again.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
}
