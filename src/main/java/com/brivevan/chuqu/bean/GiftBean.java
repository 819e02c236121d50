/*
 * Models a gift with a name, a price, an image list, a user-selected count and an isOld flag, and
 * turns gift lists into JSON and totals. The count changes one step at a time through addCnt.
 * getTotalPrice sums price times count, getLs_hasCnt keeps the gifts whose count is positive, and
 * getJa_wCnt writes each gift with its count as num. clearCnt and setOld reset the local state
 * across a whole list.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBean {

    //msg返回
    public String name;
    public float price;
    public List<ExImgBean> imageDTOList;

    //自定义
    public boolean isOld;
    /**
     * Local selection count; getJo does not write it, and only getJa_wCnt sends it, as num.
     */
    public int cnt;




    public GiftBean() {
    }

    public GiftBean(String lab, float price, String imgUrl) {
        init(lab,price,imgUrl);
    }

    public void init(String lab, float price, String imgUrl) {
        this.name = lab;
        this.price = price;
        // A null or empty imgUrl leaves imageDTOList unchanged, so calling init again on an
        // existing bean keeps its old images. A given url is wrapped as a local image.
        if (!TextUtils.isEmpty(imgUrl)) {
            this.imageDTOList = new ArrayList<ExImgBean>();
            ExImgBean gImgB = new ExImgBean(true,imgUrl);
            this.imageDTOList.add(gImgB);
        }
    }

    public void addCnt(boolean isAdd) {
        this.cnt = ZUtil.add_ge0(this.cnt, isAdd ? 1 : -1);
    }

    public boolean hasCnt() {
        boolean hasCnt = this.cnt > 0;
        return hasCnt;
    }

    public float getTotalPrice() {
        // For example, 9.9 × 3 gives about 29.7, with float rounding.
        return this.price * this.cnt;
    }


    public String getPriceStr_k(){
        return "¥ "+ZUtil.getFloat_no0(this.price);
    }

    public String getImg_ori() {
        // Only the first image is used; with no image the result is an empty string.
        ExImgBean imgB = ZUtil.getFirstB(imageDTOList);
        String imgStr = (imgB!=null) ? imgB.url : "";
        return imgStr;
    }

    public String getImg_pre() {
        ExImgBean imgB = ZUtil.getFirstB(imageDTOList);
        String imgStr = (imgB!=null) ? imgB.getUrl_pre() : "";
        return imgStr;
    }

    public boolean hasImg(){
        return !TextUtils.isEmpty(getImg_pre());
    }




    public JSONObject getJo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", this.name);
            // The price is sent as a string, so 9.9f becomes "9.9".
            jo.put("price", "" + this.price);
            jo.put("imageDTOList", ExImgBean.getJa(this.imageDTOList));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }

    ////////////////////////

    public static JSONArray getJa_wCnt(List<GiftBean> lsGift) {
        JSONArray ja = new JSONArray();
        if (ZUtil.isEmpty(lsGift)) {
            return ja;
        }

        for (GiftBean gift : lsGift) {
            JSONObject jo = new JSONObject();
            try {
                // Each entry nests the gift's JSON under goodEntity with its count as num, the
                // same shape as GiftNumBean's fields.
                jo.put("goodEntity", gift.getJo());
                jo.put("num", gift.cnt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Even if a put fails, the partly filled object is still appended.
            ja.put(jo);
        }
        return ja;
    }


    public static JSONArray getJa(List<GiftBean> lsGiftB) {
        JSONArray ja = new JSONArray();
        if (ZUtil.isEmpty(lsGiftB)) {
            return ja;
        }

        for (GiftBean gift : lsGiftB) {
            JSONObject jo = gift.getJo();
            ja.put(jo);
        }
        return ja;
    }

    public static float getTotalPrice(List<GiftBean> lsGiftB) {
        float price_total = 0f;

        int size = ZUtil.getSize(lsGiftB);
        for (int i = 0; i < size; i++) {
            GiftBean giftB = lsGiftB.get(i);
            price_total += giftB.getTotalPrice();
        }

        return price_total;
    }

    public static List<GiftBean> getLs_hasCnt(List<GiftBean> lsGiftB) {
        List<GiftBean> giftCntLs = new ArrayList<GiftBean>();
        if (ZUtil.isEmpty(lsGiftB)) {
            return giftCntLs;
        }

        int size = ZUtil.getSize(lsGiftB);
        for (int i = 0; i < size; i++) {
            GiftBean giftB = lsGiftB.get(i);
            // Matching gifts keep their original order, and the same objects are shared with the
            // input list.
            if (giftB.hasCnt()) {
                giftCntLs.add(giftB);
            }
        }
        return giftCntLs;
    }

    public static void clearCnt(List<GiftBean> ls_gift) {
        if (ZUtil.isEmpty(ls_gift)) {
            return;
        }

        Iterator<GiftBean> it = ls_gift.iterator();
        while (it.hasNext()) {
            it.next().cnt = 0;
        }
    }


    public static List<ExImgBean> getLocalImgs(List<GiftBean> ls_gift) {
        List<ExImgBean> ls = new ArrayList<ExImgBean>();
        if (ZUtil.isEmpty(ls_gift)) {
            return ls;
        }

        for (GiftBean gB : ls_gift) {
            // Collects the local images of every gift, in list order, so they can be handled
            // before upload.
            List<ExImgBean> temp_ls = ExImgBean.getLocals(gB.imageDTOList);
            ZUtil.addAll(ls,temp_ls);
        }
        return ls;
    }

    public static void setOld(List<GiftBean> ls_gift,boolean isOld) {
        if (ZUtil.isEmpty(ls_gift)) {
            return;
        }

        Iterator<GiftBean> it = ls_gift.iterator();
        while (it.hasNext()) {
            it.next().isOld = isOld;
        }
    }



}
