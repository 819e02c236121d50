/*
 * Edits one footprint (ZuJiBean) that belongs to a route stop (POIBean) while a route is being
 * posted. toAc puts the stop and the PostRouteAc callback in static fields. applyP moves them into
 * instance fields and clears the statics, and they survive recreation through the
 * non-configuration instance. The user enters text, a star rating and photos, and picks a shooting
 * location and a mark POI. A photo's coordinates can fill the shooting location and drive a
 * request for recommended POIs, shown in a horizontal list. doEdit writes everything into the
 * footprint and hands the stop back through cb.addOrEditItem.
 */
package com.brivevan.chuqu.ac.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomGetPlaceAc_PostZj;
import com.brivevan.chuqu.ac.custom.other.IOnSetLoc2;
import com.brivevan.chuqu.ac.detail.other.AdpLocs_PostZJ;
import com.brivevan.chuqu.ac.detail.other.AdpPostImgs;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.SpaceItemDecoration;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditRouteZuJiAc extends BasePhotoAc implements View.OnClickListener {
    private final String TAG = EditRouteZuJiAc.class.getSimpleName();
    /**
     * Set by toAc just before the activity starts; read once and nulled by applyP.
     */
    private static PostRouteAc cb_bridge;
    private static POIBean oriB_bridge; // 编辑的话 预先有内容。旧内容
    /**
     * Shooting location shown in tvImgLoc and set only through refTvLoc. While it is null, saving
     * is blocked unless markB_init exists.
     */
    private POIBean imgLoc; // 位置，三种用法（zujiB_in、oriB之markPoi、listMid),值null也行
    /**
     * Mark POI the stop had on entry, from getMarkPOI_zj. When it is non-null, no shooting
     * location is required and the location mask is never wired.
     */
    private POIBean markB_init; // .init 在三种用法中 均可修改
    /**
     * Current mark POI choice. A temp-type POI counts as no choice in hasPoiBig.
     */
    private POIBean markB; // 在三种用法中 均可修改
    private POIBean oriB; // 唯一新增POI的。igore
    private ZuJiBean zujiB_in; // 预编辑的ZuJi
    private PostRouteAc cb;
    private EditText et;
    private Button btnOk;
    private RatingBar rBar;
    private View btnDel;
    /**
     * Last rating seen, so that once rated the bar cannot be dragged back to zero.
     */
    private float lastStar = 0;
    private AdpPostImgs adpMid;
    /**
     * The footprint's photos. The same list object goes to adpMid and becomes policy.imageList on
     * save.
     */
    private List<ExImgBean> listMid = new ArrayList<>();
    private View loLoc_mask;
    private Button btnAdd;
    private TextView tvImgLoc;
    private TextView tvPoiLoc;
    private AdpLocs_PostZJ adpLoc;
    private RecyclerView lvLoc;
    private RecyclerView lvMid;
    private View loGrp_loc_big;
    private View loGrp_lvLoc;
    private View loGrp_poiLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyP must run before any UI setup. A null stop means there is nothing to edit, so the
        // screen closes at once.
        applyP();
        if (oriB == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_post_zu_ji_nopoi_x);
        setTitle("编辑足迹");
        et = (EditText) findViewById(R.id.et);
        btnOk = (Button) findViewById(R.id.btnOk);
        rBar = (RatingBar) findViewById(R.id.rBar);
        btnDel = findViewById(R.id.btnDel);
        tvPoiLoc = (TextView) findViewById(R.id.tvPOI);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        // The mask is the tap target for picking a location and is only looked up when the stop
        // has no initial mark.
        if (!hasPoiBInit()) {
            loLoc_mask = findViewById(R.id.loLoc_mask);
            loLoc_mask.setOnClickListener(this);
        }
        btnOk.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        et.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                refBtnOk();
            }
        });
        rBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.d(TAG, "debug>>onRatingChanged_v:" + rating + "_user:" + fromUser);
                // Example: lastStar 3 and the user slides to 0, so the rating is forced back to 1.
                // On a first rating lastStar is 0, so 0 stays allowed.
                if (fromUser && lastStar > 0 && rating == 0) { // 下限为1
                    rating = 1;
                    rBar.setRating(1);
                }
                setRating(rating);
                refBtnOk();
            }
        });
        // Runs after the text and rating listeners are attached, so the filled text and score pass
        // through refBtnOk and setRating. It also fills listMid before initLvMid hands that list
        // to the adapter.
        fillUIByBean(); // 注意在btnOk后面
        initLoLoc();
        initLvLoc();
        initLvMid();
        ZUtil.focusOnV(loBase);
        POIBean loc = null;
        refBtns();
        refLoPOI();
        // In edit mode the shooting location starts from the footprint's own fields. A new
        // footprint starts with none.
        if (zujiB_in != null) {
            loc = new POIBean();
            loc.initWith_1layer(zujiB_in);
        }
        refTvLoc(loc);
        //
        ZUtil.setTv(btnOk, "确定");
        ZUtil.setDrLR(btnOk, null, true);
        //
        reqTuiLocs_init();
    }

    /**
     * Skipped once a non-temp POI is chosen. It uses the first photo's location, falls back to the
     * footprint's location, and sends nothing when neither is valid.
     */
    private void reqTuiLocs_init() {
        if (hasPoiBig()) {
            return;
        }
        LatLng loc0 = ExImgBean.getLoc0(listMid); // 注意没有poiB的情况
        if (!ZAMapUtil.isValidLoc(loc0)) {
            if (zujiB_in != null) {
                loc0 = zujiB_in.getLoc_IM();
            }
        }
        if (!ZAMapUtil.isValidLoc(loc0)) {
            return;
        }
        reqTuiLocs(loc0);
    }

    private void initLvLoc() {
        loGrp_lvLoc = findViewById(R.id.loGrp_lvLoc);
        loGrp_loc_big = findViewById(R.id.loGrp_loc_big);
        loGrp_poiLoc = findViewById(R.id.loGrp_poiLoc);
        //
        lvLoc = (RecyclerView) findViewById(R.id.lvLoc);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lvLoc.setLayoutManager(mLayoutManager);
        lvLoc.addItemDecoration(SpaceItemDecoration.new_hor_st0(5));
        lvLoc.setItemAnimator(new DefaultItemAnimator());
        //
        adpLoc = new AdpLocs_PostZJ(this, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int position) {
                // A tapped recommendation becomes the current mark POI, which then hides the
                // recommendation row through refLoPOI.
                markB = ZUtil.getBean(adpLoc.list, position);
                refLoPOI();
            }
        });
        lvLoc.setAdapter(adpLoc);
    }

    private void reqTuiLocs(LatLng loc0) {
        if (hasPoiBig()) {
            return; // 已选
        }
        // The response array is parsed into POIBeans that replace the adapter's list. refLoPOI
        // then shows the row only if it has entries and no real POI was chosen meanwhile.
        ZNetImpl.getTuiPOIs_postzj(loc0.latitude, loc0.longitude, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray array) {
                List<POIBean> listLoc = ZJson.parse(array.toString(), new TypeReference<List<POIBean>>() {
                });
                adpLoc.setLs(listLoc);
                refLoPOI();
            }
        });
    }

    private void setRating(float rating) {
        lastStar = rating;
    }

    private void initLoLoc() {
        tvImgLoc = (TextView) findViewById(R.id.tvImgLoc);
        tvImgLoc.setOnClickListener(this);
        tvPoiLoc.setOnClickListener(this);
    }

    private void toLocAc() {
        // The picker starts from the current shooting location and mark. Its result always
        // replaces markB, and recommendations are re-requested around the new shooting location
        // only while no real POI is chosen.
        CustomGetPlaceAc_PostZj.toAc(ac, true, imgLoc, markB, new IOnSetLoc2() {
            @Override
            public void onSetLoc(POIBean imgLocation, POIBean markLocation) {
                markB = markLocation;
                if (!hasPoiBig()) {
                    if (imgLocation != null) {
                        reqTuiLocs(imgLocation.getLoc_IM());
                    }
                }
                refLoPOI();
                refTvLoc(imgLocation);
            }
        });
    }

    private void refTvLoc(POIBean loc) { // =>img=>POI_temp(1,)=>POI_big(,(,.lvLoc)
        // Both location groups are first made visible. A new footprint whose stop already has a
        // mark then hides the big location group. The label, buttons and mask are recomputed from
        // the new imgLoc.
        imgLoc = loc;
        ZUtil.showOrGone(loGrp_loc_big, true);
        ZUtil.showOrGone(loGrp_poiLoc, true);//为何会增高
        if (!isEdit()) { // new
            if (hasPoiBInit()) {
                ZUtil.showOrGone(loGrp_loc_big, false);
            }
        } else { // edit
            ZUtil.showOrGone(loGrp_poiLoc, true);
        }
        refTvImgLoc();
        refBtns();
        refLoLoc_mask();
    }

    private void refTvImgLoc() { // 注意 name
        // In edit mode the label always shows the footprint's stored address, not imgLoc. A new
        // footprint shows imgLoc's name or address, or a blank after the prefix when it is null.
        String loc = isEdit() ? zujiB_in.address : imgLoc == null ? "" : imgLoc.getNameOrAddr();
        ZUtil.setTv(tvImgLoc, "拍摄位置：" + loc);
    }

    private void refLoPOI() { // 有可能不变，但要重测高度
        ZUtil.showOrGone(tvPoiLoc, hasPoiBig());
        if (hasPoiBig()) {
            ZUtil.setTv(tvPoiLoc, markB.getNameOrAddr());
        }
        // The recommendation row appears only when the adapter has entries and no non-temp POI is
        // chosen.
        boolean has = !ZUtil.isEmpty(adpLoc.list) && !hasPoiBig();
        ZUtil.showOrGone(loGrp_lvLoc, has);
    }

    private boolean hasImgLoc() {
        return imgLoc != null;
    }

    private boolean hasPoiBig() {
        return markB != null && !markB.isType_temp();
    }

    private boolean isEdit() {
        return zujiB_in != null;
    }

    private void fillUIByBean() { // 注意有过滤条件
        if (zujiB_in == null) {
            return;
        }
        ZuJiBean bean = zujiB_in;
        // et
        ZUtil.setTv(et, bean.body);
        // ui_rate
        rBar.setRating(bean.getScore5());
        setRating(bean.getScore5());
        // bean
        ZUtil.addAll(listMid, bean.imageList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Saving is reached only through btnOk, whose enabled state refBtnOk keeps
                // current.
                doEdit();
                break;
            case R.id.loLoc_mask:
            // The mask, the shooting-location label and the POI label all open the same location
            // picker.
            case R.id.tvImgLoc:
            case R.id.tvPOI:
                toLocAc();
                break;
            case R.id.btnAdd:
                zphoto.showDlg_img_mul_header();
                break;
            case R.id.btnDel:
                ZUIUtil.showDlg_confirm(ac, "确定要删除足迹吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqDel();
                    }
                });
                break;
            default:
        }
    }

    @Deprecated
    private void doEdit_x() {
        String body = et.getEditableText().toString();
        float rate = rBar.getRating() * 2;
        ZuJiBean policy = (zujiB_in != null) ? zujiB_in : (new ZuJiBean());
        policy.body = body;
        policy.setRate10(rate);
        policy.imageList = listMid;
        // markPOI
        POIBean loc = markB_init; // 可能null
        if (markB != null) {
            loc.fill_from(markB);
        }
        loc.trackDTO = policy; // 大部分情况
        cb.addOrEditItem(loc, false);
        onBackPressed();
    }

    private void doEdit() {
        String body = et.getEditableText().toString();
        // The bar counts stars 0–5 and the footprint stores a 10-point rate. For example, 3.5
        // stars are stored as 7.
        float rate = rBar.getRating() * 2;
        ZuJiBean policy = (zujiB_in != null) ? zujiB_in : (new ZuJiBean());
        // In edit mode zujiB_in is already oriB.trackDTO, read in applyP, so only a new footprint
        // needs attaching to the stop.
        if (zujiB_in == null) { // 新增
            oriB.trackDTO = policy;
        }
        policy.body = body;
        policy.setRate10(rate);
        policy.imageList = listMid;
        // A footprint without an address takes the shooting location picked here; its stop keeps
        // its own place.
        if (!policy.hasAddr() && imgLoc != null) {
            policy.address = imgLoc.address;
            policy.longitude = imgLoc.longitude;
            policy.latitude = imgLoc.latitude;
        }
        //
        POIBean loc = markB_init; // 可能null
        // The chosen mark is copied into the stop's original mark object, or into a new one when
        // the stop had none. With no choice, loc stays markB_init, which may be null.
        if (markB != null) {
            if (loc == null) {
                loc = new POIBean();
            }
            loc.fill_from(markB);
        }
        policy.poiProfileDTO = loc;
        // The stop, not the footprint, goes back to the route screen, and this screen then closes.
        cb.addOrEditItem(oriB, false);
        onBackPressed();
    }

    private void refBtns() {
        refBtnAdd();
        refBtnOk();
        refBtnDel();
    }

    private void clearImgLoc() {
        refTvLoc(null);
    }

    private void refBtnDel() {
        boolean has = false;
        ZUtil.showOrGone(btnDel, has);
    }

    private void initLvMid() {
        lvMid = (RecyclerView) findViewById(R.id.lvMid);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lvMid.setLayoutManager(mLayoutManager);
        lvMid.setItemAnimator(new DefaultItemAnimator());
        adpMid = new AdpPostImgs(this, listMid, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int position) {
                // Removing the last photo also clears the shooting location, which then disables
                // saving again unless the stop has an initial mark.
                if (ZUtil.isEmpty(listMid)) {
                    clearImgLoc();
                }
                refBtns();
            }
        });
        lvMid.setAdapter(adpMid);
    }

    private void refBtnAdd() {
        boolean show = !ZUtil.isEmpty(listMid);
        // The add button is 70 dp wide next to existing photos and 124 dp when there are none.
        int size = ZUtil.dp2px(show ? 70 : 124);
        btnAdd.getLayoutParams().width = size;
    }

    private void reqDel() {
        ZUIUtil.showDlg(ac);
        // Uses zujiB_in.id, so it applies only to an existing footprint. The progress dialog is
        // closed on both success and failure. On success the screen closes and then broadcasts
        // "Msg_Ref_ZuJi".
        ZNetImpl.delZuJi(zujiB_in.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                ZUIUtil.finishDlg();
                ZToast.show("删除成功");
                onBackPressed();
                ZUtil.sendBc("Msg_Ref_ZuJi");
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void refBtnOk() {
        String body = et.getEditableText().toString();
        float star5 = rBar.getRating();
        boolean has = false;
        // Any text, a non-zero rating or at least one photo enables saving. For example, text
        // "abc" with no shooting location and no initial mark still leaves the button disabled.
        if (!TextUtils.isEmpty(body) || star5 > 0 || !ZUtil.isEmpty(listMid)) {
            has = true;
        }
        if (!hasPoiBInit() && (imgLoc == null)) { // 要图片 或 POI_b, 废话
            has = false;
        }
        btnOk.setEnabled(has);
    }

    @Override
    public void zOnGetPhoto(List<String> photos) {
        List list_new = ZPhotoUtil.getImgBeans_x(photos);
        // New photos are added to the shared list, so notifying adpMid is enough to show them.
        ZUtil.addImg_0(listMid, list_new);
        adpMid.notifyDataSetChanged();
        refBtns(); // # BasicAc.
        reqLoc_ifNeed();
    }

    private void reqLoc_ifNeed() { // # by.listMid
        // Runs only while there is neither an initial mark nor a shooting location. The first
        // photo's location is reverse-looked-up, and the result becomes the shooting location and
        // the centre for recommendations.
        if (!hasPoiBInit() && (imgLoc == null)) {
            LatLng loc0 = ExImgBean.getLoc0(listMid);
            if (!ZAMapUtil.isValidLoc(loc0)) {
                return;
            }
            ZAMapUtil.reqLocInfo(ac, loc0, new IOnGetAMapLoc() {
                @Override
                public void onGetLoc(POIBean markLocation) {
                    Log.d(TAG, "debug>>onGetLoc");
                    if (imgLoc != null) { // 回来之前瞬间被选了
                        return;
                    }
                    refTvLoc(markLocation);
                    reqTuiLocs(markLocation.getLoc_IM());
                }
            });
        }
    }

    private boolean hasPoiBInit() {
        return markB_init != null;
    }

    /**
     * The stop and callback are passed through static fields rather than Intent extras, so this
     * screen works on the caller's own objects.
     */
    public static void toAc(Activity any, POIBean oriB, PostRouteAc cb) {
        Intent intent = new Intent(any, EditRouteZuJiAc.class);
        oriB_bridge = oriB;
        cb_bridge = cb;
        any.startActivity(intent);
    }

    /** A screen recreated by a turn keeps what it was editing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Index 0 is the stop and index 1 the callback, the order applyP reads them in.
        return new Object[]{oriB, cb};
    }

    private void applyP() {
        getIntent().getExtras();
        // After recreation the retained pair takes precedence over the bridge fields.
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        oriB = kept != null ? (POIBean) kept[0] : oriB_bridge;
        // Clearing the bridge stops a later launch from picking up this stop.
        oriB_bridge = null;
        if (oriB == null) return;
        // A null trackDTO means a new footprint is being created.
        zujiB_in = oriB.trackDTO;
        markB_init = oriB.getMarkPOI_zj();
        markB = markB_init;
        cb = kept != null ? (PostRouteAc) kept[1] : cb_bridge;
        cb_bridge = null;
    }

    private void refLoLoc_mask() {
        // The mask stays visible only while neither an initial mark nor a shooting location
        // exists.
        boolean has = hasPoiBInit() || (imgLoc != null);
        ZUtil.showOrGone(loLoc_mask, !has);
    }
}
