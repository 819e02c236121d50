/*
 * Display key for a marker icon, made of a render type, a uri that may be an image URL, asset path
 * or number text, and a current-image flag.
 */
package com.brivevan.chuqu.supermap;

public class MkDisKey {
    public int type=0;
    public String uri;
    public boolean isCurImg;

    public static final int Type_Def=0;
    public static final int Type_Num=1;
    public static final int Type_Img=2;//蜡山，图片
    public static final int Type_ALaShan=2;//蜡山，图片

    public MkDisKey(int type,String uri,boolean isCurImg){
        this.type=type;
        this.uri=uri;
        this.isCurImg=isCurImg;
    }
    public MkDisKey(String uri) {
        this(0,uri);
    }
    public MkDisKey(int type,String uri) {
        this(type,uri,false);
    }
    /**
     * Type_Img and Type_ALaShan share the value 2, so this is true for both.
     */
    public boolean isImg(){return type==MkDisKey.Type_Img;}
    public String getDisKey(){
        // For example, type 1, uri "3" and false give "1_3_false".
        return type+"_"+uri+"_"+isCurImg;
    }
}
