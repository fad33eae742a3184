// Stand-in for the unserved Baidu map/location/search SDK (com.baidu.lbsyun, native), written from the
// app's calls: keyword suggestions (newInstance, setOnGetSuggestionResultListener, requestSuggestion).
// The places of the stand-in's place list (/stub-places.json) whose name contains the keyword (ignoring
// case and surrounding blanks), those in the asked city first, at most ten. No match, or a blank keyword,
// gives RESULT_NOT_FOUND with no list. The listener hears the result on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.stub.StubPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SuggestionSearch {

    /** Most suggestions in one result. */
    static final int MAX_RESULTS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            throw new IllegalArgumentException("option or keyword or city can not be null");
        }
        final SuggestionResult result = suggest(option.keyword, option.city);
        handler.post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    static SuggestionResult suggest(String keyword, String city) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<StubPlaces.Place> inCity = new ArrayList<>();
        List<StubPlaces.Place> elsewhere = new ArrayList<>();
        for (StubPlaces.Place p : StubPlaces.get().all()) {
            if (p.name.toLowerCase(Locale.ROOT).contains(k)) {
                (StubPlaces.sameCity(p.city, city) ? inCity : elsewhere).add(p);
            }
        }
        List<SuggestionResult.SuggestionInfo> rows = new ArrayList<>();
        for (List<StubPlaces.Place> group : Arrays.asList(inCity, elsewhere)) {
            for (StubPlaces.Place p : group) {
                if (rows.size() < MAX_RESULTS) {
                    rows.add(new SuggestionResult.SuggestionInfo(p.name, p.city, p.district, p.latLng()));
                }
            }
        }
        if (rows.isEmpty()) {
            return new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        return new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, rows);
    }
}
