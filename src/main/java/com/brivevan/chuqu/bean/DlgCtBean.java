/*
 * Holds one piece of dialog content, either text or an image depending on the constructor used,
 * and serialises it to a JSON string.
 */
package com.brivevan.chuqu.bean;

import org.json.JSONObject;

public class DlgCtBean {

    public String txt;

    public String type;//txt img

    public String imageUrl;
    public int imageWidth;
    public int imageHeight;


    public DlgCtBean() {
    }


    public DlgCtBean(String txt) {
        this.type = "txt";
        this.txt = txt;
    }

    public DlgCtBean(ExImgBean imgB) {
        this.type = "img";

        this.imageUrl = imgB.url;
        this.imageWidth = imgB.width;
        this.imageHeight = imgB.height;
    }



    /**
     * type is not written, and org.json's put drops a key whose value is null, so a text item
     * omits imageUrl and sends 0 for both sizes.
     */
    public String getCt_joStr() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("txt",txt);
            jo.put("imageUrl",imageUrl);
            jo.put("imageWidth",imageWidth);
            jo.put("imageHeight",imageHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }


}
