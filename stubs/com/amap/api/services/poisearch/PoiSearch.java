// Stand-in for AMap's PoiSearch (a web service that cannot be reached here): searches the POI data
// file. A place matches when its name or street address holds the keyword (an empty keyword matches
// all) and it lies in the city, given as city code or name (empty: the whole country). The first page
// of matches is answered on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String key = query.keyword == null ? "" : query.keyword.trim(), city = query.city == null ? "" : query.city.trim();
                ArrayList<PoiItem> found = new ArrayList<>();
                for (PoiItem p : PoiData.all()) {
                    boolean inCity = city.isEmpty() || city.equals(p.getCityCode()) || p.getCityName().startsWith(city) || city.startsWith(p.getCityName());
                    if (inCity && (p.getTitle().contains(key) || p.getSnippet().contains(key)) && found.size() < query.pageSize) {
                        found.add(p);
                    }
                }
                if (listener != null) listener.onPoiSearched(new PoiResult(found), 1000);
            }
        });
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20;

        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
