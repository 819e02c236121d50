/*
 * Lets the user build a trip as an ordered list of stops with a theme, a description and cover
 * images, then computes routes and opens a preview. Stops and covers come from static bridge
 * fields that the toAc methods set, or from the instance kept across a configuration change.
 * applyP reads them before any view is built, so the adapter starts with filled lists. Stops that
 * have a location but no address go to ZAMapUtil.reqLocInfo, and the confirm button's enabled
 * state follows POIBean.isAll_hasAddr over the stops. A header row and a footer row wrap the stop
 * rows in one RecyclerView, so the adapter position of a stop is its list index plus one.
 */
package com.brivevan.chuqu.ac.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.PostZuJiAc;
import com.brivevan.chuqu.ac.detail.other.AdpImgBs;
import com.brivevan.chuqu.ac.post.other.AdpPostRoute;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.ZNaviMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ppt.PPTAc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostRouteAc extends BasePhotoAc implements View.OnClickListener {

    private static final String TAG = "PostRouteAc";

    private ItemTouchHelper hp;
    /**
     * Backing list for the stop rows. It is handed to AdpPostRoute by reference, so every change
     * here must be followed by a notify call on adp, and the same list is retained across a
     * configuration change.
     */
    public List<POIBean> list = new ArrayList<>();
    private AdpPostRoute adp;
    private Button btnOk;

    private View loUp_ft;
    private View btnSwitch;
    private View loHeader;
    private View loFooter;
    public RecyclerView lv;
    private TextView tvTheme;
    private TextView tvCt;
    private int vpH = ZUtil.getDimen(R.dimen.head_h375);
    private List<ExImgBean> listCovers = new ArrayList<>();
    private AdpImgBs adpImgs;
    private ViewPager vp;
    /**
     * Set by onClick just before the shared multi-image picker opens. zOnGetPhoto reads it: true
     * sends the picked images to the covers, false turns them into new stops.
     */
    private boolean isGetImg_coverOrPoi = true;
    /**
     * Starts as an empty bean and is replaced in applyP. getNewB fills this same object, so a
     * route opened for editing keeps the ID that isEdit checks.
     */
    private RouteBean routeB = new RouteBean();


    /**
     * Called after each change that can alter addresses: at creation, when a lookup returns, and
     * after stops are added from photos.
     */
    public void refBtnOk() {
        boolean all_hasAddr = POIBean.isAll_hasAddr(list);
        btnOk.setEnabled(all_hasAddr);

    }

    private void reqLocs(List<POIBean> list) {
        for (POIBean bean : list) {
            reqLoc(bean);
        }
    }

    /**
     * Stops with no location have nothing to look up, and stops that already have an address send
     * no request again. The callback tags the returned bean "temp", merges it into the stop
     * through setLoc_zuji, redraws every row and re-checks the button.
     */
    private void reqLoc(POIBean b) {
        if (!b.hasLoc()) {
            return;
        }
        if (b.hasAddr()) {
            return;
        }
        LatLng latLng = b.getLatLng();
        ZAMapUtil.reqLocInfo(ac, latLng, new IOnGetAMapLoc() {
            @Override
            public void onGetLoc(POIBean bean) {
                Log.d(TAG, "debug>>onGetLoc");
                bean.type = "temp";
                b.setLoc_zuji(null, bean);
                adp.notifyDataSetChanged();
                refBtnOk();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_route);

        setTopbarBg_Color_res(R.color.black);
        setTitle("发布智能游记");


        // Must run before the adapter is created and before initUI_ByBean, so that list,
        // listCovers and routeB are already filled.
        applyP();

        btnOk = (Button) findViewById(R.id.btnOk);

        btnSwitch = findViewById(R.id.btnSwitch);
        btnOk.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);

        lv = (RecyclerView) findViewById(R.id.lv);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setItemAnimator(new DefaultItemAnimator());

        // Needs lv assigned first, because the drag helper attaches to it.
        addDragEv();

        //head
        loHeader = getLayoutInflater().inflate(R.layout.post_route_head_item, lv, false);

        tvTheme = (TextView) loHeader.findViewById(R.id.tvTheme);

        tvCt = (TextView) loHeader.findViewById(R.id.tvCt);
        vp = (ViewPager) loHeader.findViewById(R.id.vp);
        // Tapping a cover opens PPTAc with all cover URLs, starting at the tapped index.
        adpImgs = new AdpImgBs(ac, listCovers, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int pos) {
                PPTAc.toAc(ac, ExImgBean.getUrls_pre(listCovers), pos);
            }
        });
        vp.setAdapter(adpImgs);


        tvTheme.setOnClickListener(this);
        tvCt.setOnClickListener(this);

        loHeader.findViewById(R.id.btnSetCover).setOnClickListener(this);
        loFooter = getLayoutInflater().inflate(R.layout.post_route_ft_item, lv, false);
        loUp_ft = loFooter.findViewById(R.id.loUp);
        loUp_ft.setOnClickListener(this);


        // Header and footer are inflated with attachToRoot false, so they carry lv's layout params
        // but are only added as rows by the adapter.
        adp = new AdpPostRoute(this, list, loHeader, loFooter, null);
        lv.setAdapter(adp);


        // getNewB and the theme dialog read the title through ZUtil.getEtOrHint, which takes this
        // hint into account.
        tvTheme.setHint(ZStore.getUser().nickName + "的游记");
        refBtnOk();
        initUI_ByBean();
    }

    @Override
    public void onBackPressed() {
        // The listener passed here calls doBack, which goes through super.onBackPressed and so
        // skips this prompt.
        ZUIUtil.showDlg_confirm(ac, "确定离开吗", "你编辑的内容将丢失",
                "离开", "继续编辑", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doBack();
                    }
                });


    }

    private void doBack() {
        super.onBackPressed();
    }

    /**
     * A route counts as being edited only when the bean it started from already has an ID.
     */
    private boolean isEdit() {
        return routeB.hasID();
    }

    private void initUI_ByBean() {
        if (!isEdit()) {
            return;
        }

        ZUtil.setTv(tvTheme, routeB.theme);
        ZUtil.setTv(tvCt, routeB.describe);

    }

    private void addDragEv() {

        // Header and footer rows (isFix) get no movement flags, so they cannot be dragged. Stop
        // rows drag in all four directions, and swiping is off.
        hp = new ItemTouchHelper(
                new ItemTouchHelper.Callback() {
                    private RecyclerView.ViewHolder vh;

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView,
                                                RecyclerView.ViewHolder viewHolder) {

                        int pos = viewHolder.getAdapterPosition();
                        Log.d(TAG, "debug>>getMovementFlags_pos:" + pos);
                        if (adp.isFix(pos))
                            return 0;

                        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                        int swipe = 0;

                        return makeMovementFlags(drag, swipe);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                        int fromPos = viewHolder.getAdapterPosition();
                        int toPos = target.getAdapterPosition();


                        return true;
                    }

                    @Override
                    public void onMoved(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, int fromPos,
                                        RecyclerView.ViewHolder target, int toPos, int x, int y) {

                        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                        Log.d(TAG, "debug>>onMoved_from:" + fromPos + ",to:" + toPos);
                        // A drop onto the header or footer changes nothing.
                        if (adp.isFix(toPos)) {
                            return;

                        }

                        // positions are offset by one for the header item
                        Collections.swap(list, fromPos - 1, toPos - 1);
                        // Both rows are rebound after the move so each shows content for its new
                        // position. For example, a drag from position 2 to 3 swaps list[1] and
                        // list[2].
                        adp.notifyItemMoved(fromPos, toPos);
                        adp.notifyItemChanged(fromPos);
                        adp.notifyItemChanged(toPos);

                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                    }


                });
        hp.attachToRecyclerView(lv);
    }

    /**
     * With add false the bean is expected to be in list already and edited in place, so only a
     * redraw is needed.
     */
    public void addOrEditItem(POIBean bean, boolean add) {

        if (add) {
            list.add(bean);

        }
        adp.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwitch:
                setSwitch(!isDetailOrList());
                break;

            case R.id.btnOk:
                calcDisDay();
                break;
            case R.id.loUp:
                // The footer's upload area and the set-cover button open the same picker. The flag
                // decides where zOnGetPhoto puts the result.
                isGetImg_coverOrPoi = false;
                zphoto.showDlg_img_mul_header();
                break;
            case R.id.btnSetCover:
                isGetImg_coverOrPoi = true;
                zphoto.showDlg_img_mul_header();
                break;
            case R.id.tvCt:
                ZUIUtil.IEditDlg iEditDlg = new ZUIUtil.IEditDlg() {
                    @Override
                    public void onOk(String str) {
                        ZUtil.setTv(tvCt, str);
                    }
                };
                ZUIUtil.showDlg_et(ac, ZUtil.getTv(tvCt), iEditDlg);
                break;
            default:
                break;


            case R.id.tvTheme:

                iEditDlg = new ZUIUtil.IEditDlg() {
                    @Override
                    public void onOk(String str) {
                        ZUtil.setTv(tvTheme, str);
                    }
                };
                ZUIUtil.showDlg_et(ac, ZUtil.getEtOrHint(tvTheme), iEditDlg);
                break;


        }

    }

    /**
     * Shows a progress dialog, fills the route bean and starts the route calculation. On success
     * the dialog closes, distances and time gaps are filled from the returned paths, and the
     * preview opens. On failure the dialog only closes and the user stays on this screen.
     */
    private void calcDisDay() {
        ZUIUtil.showDlg(ac);
        final RouteBean b = getNewB();
        POIBean.fillPOIs_byZuJi(b.stationList);

        ZNaviMngr.IOnNavi cb = new ZNaviMngr.IOnNavi() {
            @Override
            public void onOk(List<AMapNaviPath> rs) {
                ZUIUtil.finishDlg();

                POIMngr.getThis().fillDisTimeGap_arr(b, rs);
                int imgs_dayGap = b.getImgs_dayGap();
                // A positive photo day gap overrides totalDay. For example, 3 sets totalDay to 3,
                // while 0 leaves the value from fillDisTimeGap_arr.
                if (imgs_dayGap > 0) {
                    b.totalDay = imgs_dayGap;
                }

                toPreviewAc(b, rs);
                Log.d(TAG, "debug>>onOk_");
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();

            }

        };
        ZNaviMngr.getThis().calcRoute(b,
                cb);


    }

    /**
     * Writes into routeB itself rather than a copy. stationList and strokeCoverList therefore
     * point at the live lists, and any later edit on this screen shows up in the bean. Start and
     * end are the first and last stops, and the cover is the first cover image.
     */
    private RouteBean getNewB() {
        RouteBean b = routeB;
        b.theme = ZUtil.getEtOrHint(tvTheme);
        b.describe = ZUtil.getTv(tvCt);
        b.type = RouteBean.Type_user; // the user's own trip, so the preview's 编辑 edits it again
        b.stationList = list;
        b.startStation = ZUtil.getFirstB(list);
        b.endStation = ZUtil.getLastB(list);
        b.strokeCoverList = listCovers;
        b.strokeCover = ZUtil.getFirstB(listCovers);
        return b;
    }

    private void toPreviewAc(RouteBean b, List<AMapNaviPath> lines) {

        PreviewRouteAc.toAc(ac, b, lines, false);
    }

    @Override
    public void zOnGetPhoto(List<String> urls) {
        List<ExImgBean> imgBeans = ZPhotoUtil.getImgBeans_x(urls);

        // Covers are replaced with the new images, while stops are appended to the existing list.
        if (isGetImg_coverOrPoi) {
            ZUtil.setTo(listCovers, imgBeans);
            adpImgs.notifyDataSetChanged();

        } else {

            List<POIBean> list2 = POIBean.getPOIs_zujiImg(imgBeans);
            ZUtil.addAll(list, list2);
            adp.notifyDataSetChanged();
            // Runs before the lookups return, so the button may stay disabled until their
            // callbacks call it again.
            refBtnOk();
            reqLocs(list2);

        }

    }

    private boolean isDetailOrList() {
        // Unselected means detail mode, so the selected flag stores the current mode.
        return !btnSwitch.isSelected();
    }


    private void setSwitch(boolean detail) {
        btnSwitch.setSelected(!detail);

        adp.setMode(detail);
        // Read after setSelected, so it reflects the new mode. The footer's upload area shows only
        // in detail mode.
        ZUtil.showOrGone(loUp_ft, isDetailOrList());

    }

    /** A screen recreated by a turn keeps its trip. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new Object[]{routeB, list, listCovers};
    }

    private void applyP() {
        // Data arrives through static bridge fields rather than Intent extras. Each field is
        // cleared once read, so a later launch does not reuse it. A RouteBean takes precedence
        // over an image list. A screen recreated by a turn keeps its own trip.
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        // A kept instance takes precedence over the bridge fields, which are then left as they
        // are.
        if (kept != null) {
            routeB = (RouteBean) kept[0];
            ZUtil.addAll(list, (List<POIBean>) kept[1]);
            ZUtil.addAll(listCovers, (List<ExImgBean>) kept[2]);
        } else if (routeB_bridge != null) {
            routeB = routeB_bridge;
            routeB_bridge = null;
            ZUtil.addAll(list, routeB.stationList);
            ZUtil.addAll(listCovers, routeB.strokeCoverList);

        } else {
            List<POIBean> list2 = listImgs_bridge;
            ZUtil.addAll(list, list2);
            ZUtil.addAll(listCovers, POIBean.getImgs_zuji(list2));
            listImgs_bridge = null;
            // Looks up an address for each stop that has a location but no address.
            reqLocs(list);

        }


    }

    private static RouteBean routeB_bridge;

    /**
     * The static field is set before startActivity, and the new screen reads it in onCreate. The
     * brace block only limits scope.
     */
    public static void toAc(Activity ac, RouteBean b) {
        Intent it;
        {
            it = new Intent(ac, PostRouteAc.class);
            routeB_bridge = b;
        }
        ac.startActivity(it);


    }

    private static List<POIBean> listImgs_bridge;

    /**
     * Returns without opening anything when the URLs yield no images. When they yield exactly one
     * stop, the images go to PostZuJiAc instead of this screen.
     */
    public static void toAc_imgs(Activity ac, List<String> urls) {
        List<ExImgBean> imgBeans = ZPhotoUtil.getImgBeans_x(urls);
        if (ZUtil.isEmpty(imgBeans)) {
            return;
        }
        List<POIBean> list2 = POIBean.getPOIs_zujiImg(imgBeans);
        if (ZUtil.getSize(list2) == 1) {
            PostZuJiAc.toAc(ac, imgBeans);
            return;
        }


        Intent it;
        {
            it = new Intent(ac, PostRouteAc.class);
            listImgs_bridge = list2;
        }
        ac.startActivity(it);
    }

    /**
     * Takes ready-made stops, with no single-stop check.
     */
    public static void toAc(Activity ac, List<POIBean> list2) {
        Intent it;
        {
            it = new Intent(ac, PostRouteAc.class);
            listImgs_bridge = list2;
        }
        ac.startActivity(it);

    }
}
