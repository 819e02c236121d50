// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

/**
 * Live weather by a fixed rule: always "晴" (sunny); the temperature is 28 minus 0.6 degrees per
 * degree of latitude north of 25°N, from the first PlaceTable row of the city (adcode or name);
 * unknown cities use Beijing's latitude 39.9 (19). The answer is posted to the main looper with
 * rCode 1000. Forecast queries are not answered.
 */
public class WeatherSearch {
    public static final int SUCCESS = 1000;

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public WeatherSearch(Context ctx) {
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener l) {
        listener = l;
    }

    public void setQuery(WeatherSearchQuery q) {
        query = q;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query != null ? query : new WeatherSearchQuery("", WeatherSearchQuery.WEATHER_TYPE_LIVE);
        if (q.getType() != WeatherSearchQuery.WEATHER_TYPE_LIVE) return;
        final LocalWeatherLiveResult r = new LocalWeatherLiveResult(live(q.getCity()));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onWeatherLiveSearched(r, SUCCESS);
            }
        });
    }

    static LocalWeatherLive live(String city) {
        PlaceTable.Place p = PlaceTable.byAdCode(city);
        if (p == null && city != null && city.length() > 0) {
            for (PlaceTable.Place row : PlaceTable.all()) {
                if (row.city.contains(city) || row.district.contains(city)) {
                    p = row;
                    break;
                }
            }
        }
        double lat = p == null ? 39.9 : p.lat;
        long t = Math.round(28 - (lat - 25) * 0.6);
        return new LocalWeatherLive("晴", String.valueOf(t));
    }
}
