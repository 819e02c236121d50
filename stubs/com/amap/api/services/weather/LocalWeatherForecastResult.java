// Stand-in for the AMap search SDK (stubs/): a small working replacement with only the members this app calls.
package com.amap.api.services.weather;

/** A forecast answer; this stand-in never produces one (the app asks only for live weather). */
public class LocalWeatherForecastResult {
}
