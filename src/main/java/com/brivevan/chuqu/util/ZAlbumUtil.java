/*
 * Builds the JSON sent for uploaded album images: getJa turns each non-null bean into an object
 * through getJo, keeping list order.
 */
package com.brivevan.chuqu.util;

// Album images the user uploads to the profile ("userImages" of /app/userImage/add).

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ZAlbumUtil {

    /** One uploaded image: its url, size, and where and when (ms) it was taken. */
    public static class ImgBean {
        public String url;
        public int width;
        public int height;
        public double latitude;
        public double longitude;
        public long createDate;

        public JSONObject getJo() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("url", url);
                jo.put("width", width);
                jo.put("height", height);
                // Latitude and longitude both exactly 0 count as no location, and both keys are
                // left out. Latitude 39.9 with longitude 0 is still sent.
                if (latitude != 0 || longitude != 0) {
                    jo.put("latitude", latitude);
                    jo.put("longitude", longitude);
                }
                // A zero or negative date is left out.
                if (createDate > 0) jo.put("createDate", createDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo;
        }

        public static JSONArray getJa(List<ImgBean> ls) {
            JSONArray ja = new JSONArray();
            // A null list gives an empty array, never null.
            if (ls == null) return ja;
            for (ImgBean b : ls) {
                if (b != null) ja.put(b.getJo());
            }
            return ja;
        }
    }
}
