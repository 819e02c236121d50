/*
 * Lets the user publish or edit a footprint made of photos, text, a star rating and a location,
 * then uploads the photos and posts the record. Each launch goes through a static toAc method,
 * which parks its arguments in static bridge fields; applyP moves them into instance fields and
 * clears the bridges, and after recreation a retained Object array refills them instead. Those
 * fields pick the mode: a preset POI (location fixed, no picker), editing an existing footprint
 * (delete shown, POI row hidden), or a new post whose location comes from photo coordinates or the
 * picker. After every change the ref* methods recompute visibility and button state from imgLoc,
 * poiB_big, poiB_init, zujiB_in and listMid.
 */
package com.brivevan.chuqu.ac.detail;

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
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.SpaceItemDecoration;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostZuJiAc extends BasePhotoAc implements View.OnClickListener {

  private final String TAG = PostZuJiAc.class.getSimpleName();

  private RecyclerView lvMid, lvLoc;
  private AdpPostImgs adpMid;
  private AdpLocs_PostZJ adpLoc;
  private TextView tvImgLoc;
  private EditText et;
  private View btnDel;
  private TextView tvPoiLoc;
  private Button btnAdd;

  private View loGrp_lvLoc, loGrp_loc_big, loLoc_mask, loGrp_poiLoc;
  private RatingBar rBar;
  private Button btnOk;
  /**
   * Last rating given to setRating, which lets the rating listener tell a user dragging down to
   * zero from a bar that was never set.
   */
  private float lastStar = 0;
  private List<ExImgBean> listMid = new ArrayList<ExImgBean>();

  /**
   * imgLoc is the shooting location of a new post; poiB_big is the POI chosen from the picker or
   * from the suggestion strip.
   */
  private POIBean imgLoc, poiB_big;
  /**
   * Static hand-off slots written by toAc and emptied by applyP; the matching instance fields hold
   * the values for this screen.
   */
  private static POIBean poiB_bridge;
  private POIBean poiB_init;
  private static ZuJiBean zujiB_in_br;
  private ZuJiBean zujiB_in;
  private static List<ExImgBean> imgB_bridge;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the layout is set, so poiB_init, zujiB_in and listMid are ready before any view
    // is configured from them.
    applyP();
    setContentView(R.layout.activity_post_zu_ji_nopoi_x);
    setTitle("发足迹");
    if (ZConfig.isDebug) {
      showBtnRight("测试", new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Moves the first photo's time back three days and three hours: 3*24*3600*1000 +
          // 3*3600*1000 ms.
          long newTime = new Date().getTime() - 1000 * 3600 * 24 * 3 - 1000 * 3600 * 3;
          ZImgUtil.setImg_time(listMid.get(0).url, newTime);
          ZToast.show("修改时间>>" + new Date(newTime));
        }
      });
    }
    et = (EditText) findViewById(R.id.et);
    btnOk = (Button) findViewById(R.id.btnOk);
    rBar = (RatingBar) findViewById(R.id.rBar);
    btnDel = findViewById(R.id.btnDel);
    tvPoiLoc = (TextView) findViewById(R.id.tvPOI);
    btnAdd = (Button) findViewById(R.id.btnAdd);
    btnAdd.setOnClickListener(this);
    // The mask is looked up only when no POI is preset, so otherwise loLoc_mask stays null.
    if (!hasPoiBInit()) { //没有预设POI，引导用户定位
      loLoc_mask = findViewById(R.id.loLoc_mask);
      loLoc_mask.setOnClickListener(this);
    }

    btnOk.setOnClickListener(this);
    btnDel.setOnClickListener(this);
    et.addTextChangedListener(new AbsTvWacher() {
      @Override public void afterTextChanged(Editable s) {
        refBtnOk();
      }
    });
    rBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
        Log.d(TAG, "debug>>onRatingChanged_v:" + v + "_user:" + fromUser);
        // A user who had a rating and slides to zero is held at one star, so 2 then 0 gives 1; an
        // untouched bar can still sit at zero.
        if (fromUser && lastStar > 0 && v == 0) {
          v = 1;
          rBar.setRating(1);
        }
        setRating(v);
        refBtnOk();
      }
    });

    // The edited bean fills listMid before initLvMid builds its adapter, and the ref calls at the
    // end run only after every view has been found.
    fillUIByBean();
    initLoLoc();
    initLvLoc();
    initLvMid();
    ZUtil.focusOnV(loBase);
    refBtns();
    refLoPOI();
    refTvLoc(imgLoc);
  }

  private void initLvLoc() {
    loGrp_lvLoc = findViewById(R.id.loGrp_lvLoc);
    loGrp_loc_big = findViewById(R.id.loGrp_loc_big);
    loGrp_poiLoc = findViewById(R.id.loGrp_poiLoc);
    lvLoc = (RecyclerView) findViewById(R.id.lvLoc);
    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    lvLoc.setLayoutManager(llm);
    lvLoc.addItemDecoration(SpaceItemDecoration.new_hor_st0(5));
    lvLoc.setItemAnimator(new DefaultItemAnimator()); //设置item动画
    adpLoc = new AdpLocs_PostZJ(this, new IOnInnerClick() {
      @Override public void onClickItem(View v, int position) { //POI item事件
        // Picking a suggestion makes it the chosen POI, and refLoPOI then hides the suggestion
        // strip.
        poiB_big = ZUtil.getBean(adpLoc.list, position);
        refLoPOI();
      }
    });
    lvLoc.setAdapter(adpLoc);
  }

  private void reqTuiLocs(LatLng loc) {
    if (hasPoiBInit()) {
      return; //预设的POI 不需要请求推荐的POI
    }
    // Results replace the suggestion list, then refLoPOI decides whether to show it.
    ZNetImpl.getTuiPOIs_postzj(loc.latitude, loc.longitude, new AbsOnResArr() {
      @Override public void onSuccess(JSONArray array) {
        List<POIBean> ls = ZJson.parse(array.toString(), new TypeReference<List<POIBean>>() {
        });
        adpLoc.setLs(ls);
        refLoPOI();
      }
    });
  }

  private void setRating(float v) {
    lastStar = v;
  }

  private void initLoLoc() {
    tvImgLoc = (TextView) findViewById(R.id.tvImgLoc);
    tvImgLoc.setOnClickListener(this);
    tvPoiLoc.setOnClickListener(this);
  }


  private void toLocAc() {
    if (hasPoiBInit()) {
      return; //预设的POI 不可以重新再选位置
    }
    // The picker returns a raw location and an optional POI; when only a location comes back,
    // nearby POIs are fetched so the user can still pick one.
    CustomGetPlaceAc_PostZj.toAc(ac, !hasPoiBInit(), imgLoc, poiB_big, new IOnSetLoc2() {
      @Override public void onSetLoc(POIBean poiBean_loc, POIBean poiBean_poi) {
        poiB_big = poiBean_poi;
        //当选择任意地点， 请求周边POI列表
        if (poiB_big == null && poiBean_loc != null) {
          reqTuiLocs(poiBean_loc.getLoc_IM());
        }
        refLoPOI();
        refTvLoc(poiBean_loc);
      }
    });
  }

  /**
   * Stores the shooting location (null clears it) and applies the mode rules: both groups start
   * visible, a new post with a preset POI hides the location block, and edit mode hides the POI
   * row.
   */
  private void refTvLoc(POIBean poiBean) {
    imgLoc = poiBean;
    ZUtil.showOrGone(loGrp_loc_big, true);
    ZUtil.showOrGone(loGrp_poiLoc, true);
    if (!isEdit()) { //新发布
      if (hasPoiBInit()) {//预设了POI，隐藏位置区域
        ZUtil.showOrGone(loGrp_loc_big, false);
      }
    } else { //编辑状态
      ZUtil.showOrGone(loGrp_poiLoc, false);
    }
    refTvImgLoc();
    refBtns();
    refLoLoc_mask();
  }

  /**
   * In edit mode the label shows the footprint's stored address, so imgLoc does not affect this
   * text there.
   */
  private void refTvImgLoc() {
    String locName = "";
    if (isEdit()) {//编辑状态
      locName = zujiB_in.address;
    } else { //新发布状态
      locName = (imgLoc == null) ? "" : imgLoc.getNameOrAddr();
    }
    ZUtil.setTv(tvImgLoc, "拍摄位置：" + locName);
  }


  private void refLoPOI() {
    ZUtil.showOrGone(tvPoiLoc, hasPoiBig());
    if (hasPoiBig()) {
      ZUtil.setTv(tvPoiLoc, poiB_big.getNameOrAddr());
    }
    // The suggestion strip shows only when there are suggestions and no POI is chosen yet; for
    // example, 5 suggestions with poiB_big null shows it.
    boolean hasPoiLoc = !ZUtil.isEmpty(adpLoc.list);
    boolean showTui = hasPoiLoc && !hasPoiBig();
    ZUtil.showOrGone(loGrp_lvLoc, showTui);
  }

  private boolean hasImgLoc() {
    return imgLoc != null;
  }


  private boolean hasPoiBig() {
    return poiB_big != null;
  }

  private boolean isEdit() {
    return zujiB_in != null;
  }


  private void fillUIByBean() {
    if (zujiB_in == null) return;
    ZuJiBean bean_in = zujiB_in;
    ZUtil.setTv(et, bean_in.body);
    rBar.setRating(bean_in.getScore5());
    setRating(bean_in.getScore5());
    ZUtil.addAll(listMid, bean_in.imageList);
  }


  @Override public void onClick(View v) {
    // tvImgLoc, tvPOI and the mask all open the picker, and toLocAc refuses when a POI is preset.
    switch (v.getId()) {
      case R.id.btnOk:
        reqUpImg();
        break;
      case R.id.btnAdd:
        zphoto.showDlg_img_mul_header();
        break;
      case R.id.btnDel:
        ZUIUtil.showDlg_confirm(ac, "确定要删除足迹吗?", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            reqDel();
          }
        });
        break;
      case R.id.tvImgLoc:
      case R.id.tvPOI:
      case R.id.loLoc_mask:
        toLocAc();
        break;
    }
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
    ZUtil.showOrGone(btnDel, isEdit());
  }

  private void initLvMid() {
    lvMid = (RecyclerView) findViewById(R.id.lvMid);
    lvMid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    lvMid.setItemAnimator(new DefaultItemAnimator()); //设置item动画
    // The adapter is built on listMid itself, so changes made to that list are what it displays
    // after notifyDataSetChanged.
    adpMid = new AdpPostImgs(this, listMid, new IOnInnerClick() {
      @Override public void onClickItem(View v, int position) {
        // 删除图片按钮
        if (ZUtil.isEmpty(listMid)) { //删空图片，位置也删了
          clearImgLoc();
        }
        refBtns();
      }
    });
    lvMid.setAdapter(adpMid);
  }


  private void refBtnAdd() {
    boolean has = !ZUtil.isEmpty(listMid);
    // The button is 124dp wide while there are no images and narrows to 70dp once any image is
    // listed.
    btnAdd.getLayoutParams().width = ZUtil.dp2px(has ? 70 : 124);
  }


  private void reqDel() {
    ZUIUtil.showDlg(ac);
    // Closes the screen and broadcasts Msg_Ref_ZuJi only on success; a failure just closes the
    // progress dialog.
    ZNetImpl.delZuJi(zujiB_in.id, new AbsOnRes() {
      @Override public void onSuccess(JSONObject json) {
        ZUIUtil.finishDlg();
        ZToast.show("删除成功");
        onBackPressed();
        ZUtil.sendBc("Msg_Ref_ZuJi");
      }

      @Override public void onFail() {
        ZUIUtil.finishDlg();
      }
    });
  }


  private void refBtnOk() {
    String content = et.getEditableText().toString();
    float rating = rBar.getRating();
    // Needs at least one of text, a rating above zero or an image; without a preset POI a shooting
    // location is also required, so text alone with imgLoc null stays disabled.
    boolean enabled = !TextUtils.isEmpty(content) || (rating > 0) || !ZUtil.isEmpty(listMid);
    enabled = hasPoiBInit() ? enabled : enabled && imgLoc != null;
    btnOk.setEnabled(enabled);
  }

  private void reqPost() {
    String content = et.getEditableText().toString();
    // Stars are doubled for the request, so 3.5 stars is sent as 7.
    float rating = rBar.getRating() * 2;
    POIBean poi = hasPoiBInit() ? poiB_init : imgLoc;
    // An empty id posts a new footprint; an edited one sends its own id.
    ZNetImpl.postZuJi(zujiB_in == null ? "" : zujiB_in.id, poi, poiB_big, listMid, rating,
      content, false, new AbsOnRes() {


        @Override public void onSuccess(JSONObject json) {
          ZUIUtil.finishDlg();
          ZToast.show("发布成功!");
          ZUtil.sendBc("Msg_Ref_ZuJi");
          if (hasPoiBInit()) { //预设POI发布，直接返回
            onBackPressed();
          } else { //否则回到首页并跳转广场
            ZUtil.popTo(ac, HomeAc.class);
            // The response is parsed as the saved ZuJiBean and handed to SquareAc after returning
            // to HomeAc.
            ZuJiBean bean = ZJson.parse(json.toString(), ZuJiBean.class);
            SquareAc.toAc(ac, 1, bean);
          }
        }

        @Override public void onFail() {
          ZUIUtil.finishDlg();
        }
      });
    // Runs as soon as the request is issued, not in its callback, so it fires whether or not the
    // post succeeds.
    ZNetimpl_Bury.buryPt_quGuo("gone", poi, rating, content, listMid);
  }


  private void reqUpImg() {
    // Repeats the location rule from refBtnOk on the send path itself.
    if (!hasPoiBInit() && imgLoc == null) {
      ZToast.show("请选择位置");
      return;
    }
    ZUIUtil.showDlg(ac);
    // The local images are uploaded first, and reqPost runs only after the upload succeeds;
    // reqPost closes the progress dialog itself, while an upload failure closes it here.
    ZAliOSS.upFiles(ExImgBean.getLocals(listMid), new AbsOnResObj() {
      @Override public void onSuccess(Object obj) {
        reqPost();
      }

      @Override public void onFail() {
        ZUIUtil.finishDlg();
      }
    });
  }


  @Override public void zOnGetPhoto(List<String> paths) {
    List<ExImgBean> ls = ZPhotoUtil.getImgBeans_x(paths);
    ZUtil.addImg_0(listMid, ls);
    adpMid.notifyDataSetChanged();
    refBtns();
    reqLoc_ifNeed();
  }

  private void reqLoc_ifNeed() {
    if (hasPoiBInit() || imgLoc != null) return;//已经预设了POI或已有位置，不需要定位
    // Uses the coordinates ExImgBean.getLoc0 takes from listMid; an invalid location skips the
    // lookup entirely.
    LatLng loc0 = ExImgBean.getLoc0(listMid);
    if (!ZAMapUtil.isValidLoc(loc0)) return;
    ZAMapUtil.reqLocInfo(ac, loc0, new IOnGetAMapLoc() {
      @Override public void onGetLoc(POIBean poiBean) {
        Log.d(TAG, "debug>>onGetLoc");
        if (imgLoc != null) { //用户已经有操作了
          return; //不要再去请求
        }
        refTvLoc(poiBean);
        // The reverse-looked-up place becomes the shooting location, and nearby POIs are fetched
        // around it.
        reqTuiLocs(poiBean.getLoc_IM());
      }
    });
  }

  private boolean hasPoiBInit() {
    return poiB_init != null;
  }

  //带已选图片进入
  public static void toAc(Activity ac, List<ExImgBean> ls) {
    // Photos travel through the static bridge, not the Intent; applyP reads and clears it on the
    // new screen.
    Intent i = new Intent(ac, PostZuJiAc.class);
    imgB_bridge = ls;
    ac.startActivity(i);
  }


  //预设POI进入，或传入足迹进行编辑
  public static void toAc(Activity ac, POIBean poiB, ZuJiBean zuJiB) {
    Intent i = new Intent(ac, PostZuJiAc.class);
    // Either argument may be null: a POI alone presets the location, and a bean alone opens that
    // footprint for editing.
    poiB_bridge = poiB;
    zujiB_in_br = zuJiB;
    ac.startActivity(i);
  }

  /** A screen recreated by a turn starts again from its place, footprint and photos. */
  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // Order matters, because applyP reads index 0 as the POI, 1 as the footprint and 2 as the
    // photo list.
    return new Object[]{poiB_init, zujiB_in, listMid};
  }

  private void applyP() {
    getIntent().getExtras();
    // A retained array from a recreated screen overwrites whatever the static bridges hold.
    Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
    if (kept != null) { // an edited footprint brings its own photos back through fillUIByBean
      poiB_bridge = (POIBean) kept[0];
      zujiB_in_br = (ZuJiBean) kept[1];
      imgB_bridge = kept[1] == null ? (List<ExImgBean>) kept[2] : null;
    }

    // Copy-then-clear lets each bridge value reach one screen only, so a later launch without
    // arguments starts empty.
    poiB_init = poiB_bridge;
    poiB_bridge = null;

    zujiB_in = zujiB_in_br;
    zujiB_in_br = null;

    if (imgB_bridge != null) {
      ZUtil.addAll(listMid, imgB_bridge);
      reqLoc_ifNeed(); // 带图片进来自动定位
      imgB_bridge = null;
    }
  }

  private void refLoLoc_mask() {
    boolean hasLoc = hasPoiBInit() || imgLoc != null;
    // The mask covers the location area until some location exists, either preset or chosen.
    ZUtil.showOrGone(loLoc_mask, !hasLoc);
  }
}
