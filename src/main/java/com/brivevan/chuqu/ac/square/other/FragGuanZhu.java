/*
 * Shows a paged list of dynamics from getFocusDynamics. When that list is empty, it reveals the
 * loTui panel, which lists recommended users from getTuiUsers_Square with follow buttons. A top
 * refresh of dynamics resets paging. If that refresh returns nothing, the first page of
 * recommendations is loaded. After each successful load, refLvTui shows the panel only while the
 * dynamics list is empty. The "Msg_Ref_ZuJi" broadcast triggers a top reload. Lifecycle and
 * onSelFrag report page resume/pause to ZNetimpl_St under pageName.
 */
package com.brivevan.chuqu.ac.square.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.bean.DynamicBean;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpSimple;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_St;
import com.brivevan.chuqu.util.tab.IFrag;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragGuanZhu extends Fragment implements View.OnClickListener, IFrag {

    private Activity ac;
    private ZRefLv             lv;
    private AdpGuanZhu         adp;
    private ZRefLv             lvTui;
    private AdpSimple          adpTui;
    /**
     * Backing list handed to adp through setLs. reqDyns fills it.
     */
    private List<DynamicBean>  list     = new ArrayList<>();
    /**
     * Backing list read directly by adpTui. reqTuiRen fills it.
     */
    private List<SimpleUserBean> listTui = new ArrayList<>();
    private static final String TAG       = FragGuanZhu.class.getSimpleName();
    private              String pageName  = "关注页";
    private              View   loTui;
    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Msg_Ref_ZuJi".equals(intent.getAction())) {
                reqDyns(true);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        View lo = LayoutInflater.from(ac).inflate(R.layout.activity_guan_zhu, container, false);

        lv = (ZRefLv) lo.findViewById(R.id.lv);
        // top=true reloads from page 0, and false requests the next page.
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean top) {
                reqDyns(top);
            }
        });
        adp = new AdpGuanZhu(ac, new AdpGuanZhu.IOnPOIDetail() {
            @Override
            public void onDelItem(ZuJiBean barBean) {
            }
        });
        adp.setLs(list);
        lv.setAdapter(adp);
        reqDyns(true);
        initLvTui(lo);
        ZUtil.registerBc(ac, rec, "Msg_Ref_ZuJi");
        // The recommendation panel starts hidden. Each successful reqDyns decides its visibility.
        ZUtil.showOrGone(loTui, false);
        return lo;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "debug>>onResume_" + TAG);
        ZNetimpl_St.onResume(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZNetimpl_St.onPause(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ac is set in onCreateView, so this relies on the view having been created.
        ac.unregisterReceiver(rec);
    }

    @Override
    public void onSelFrag(boolean sel) {
        if (sel) {
            ZNetimpl_St.onResume(pageName);
        } else {
            ZNetimpl_St.onPause(pageName);
        }

        if (!sel) return;
        if (!ZUtil.isEmpty(listTui)) {
            return;
        }
        if (!ZUtil.isEmpty(list)) {
            return;
        }
    }

    private void initLvTui(View lo) {
        loTui = lo.findViewById(R.id.loTui);
        lvTui = (ZRefLv) lo.findViewById(R.id.lvTui);
        // Binds each row from listTui. btnR's selected state mirrors bean.hasFollow().
        adpTui = new AdpSimple(ac, R.layout.guanzhu_tui_user_item) {
            @Override
            public void onBindViewHolder(@NonNull BarHolder holder, int p) {
                ZTvImgAvaterV imgAvater = (ZTvImgAvaterV) holder.getV(R.id.imgAvater);
                ImageView btnR = holder.getImg(R.id.btnR);
                SimpleUserBean bean = listTui.get(p);
                holder.setTv(R.id.tvName, bean.nickName);
                holder.setTv(R.id.tvFanZuji, bean.getFanZujiStr_guanzhu());
                imgAvater.setImgName0(bean.avatar, bean.nickName);
                btnR.setSelected(bean.hasFollow());
                holder.setClickLs(btnR);
                holder.setClickLs(imgAvater);
            }

            @Override
            public void onClickItem(View v, int p) {
                SimpleUserBean bean = listTui.get(p);
                switch (v.getId()) {
                    case R.id.btnR:
                        // If not yet following, btnR sends a follow request. If already following,
                        // it opens the message screen for that user.
                        if (!bean.hasFollow()) {
                            reqFollow(v, bean);
                        }else{
                            MsgDlgAc.toAc(ac, bean.openId, bean.nickName);
                        }
                        break;
                    case R.id.imgAvater:
                        UserHomeAc.toAc(ac, bean.openId);
                        break;
                }
            }

            @Override
            public int getItemCount() {
                return ZUtil.getSize(listTui);
            }
        };
        lvTui.setAdapter(adpTui);
        // Pulling down on the recommendation list reloads dynamics, which reloads recommendations
        // again if dynamics are still empty. Pulling up loads the next recommendation page.
        lvTui.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean top) {
                if (top) reqDyns(true);
                else reqTuiRen(false);
            }
        });
    }

    private void reqFollow(final View v, final SimpleUserBean bean) {
        ZNetImpl.follow(true, bean.openId, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject json) {
                ZToast.show("关注成功");
                bean.follow(true);
                // The index is looked up again at response time because a refresh may have cleared
                // or reordered listTui in the meantime. If the bean is gone, no row is updated.
                int i = listTui.indexOf(bean);
                if (i >= 0) adpTui.notifyItemChanged(i);
            }
        });
    }

    /**
     * page is the next dynamics page to request, and page_tui the next recommendation page.
     */
    private int page     = 0;
    private int page_tui = 0;

    public void reqDyns(final boolean top) {
        // top always asks for page 0. Otherwise the stored page is used.
        final int reqPage = top ? 0 : page;
        ZNetImpl.getFocusDynamics(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jsonArr) {
                lv.finishRef();
                List<DynamicBean> arr = DynamicBean.parseLs(jsonArr);
                // A top load clears the list before appending, so the response replaces the old
                // content.
                if (top) {
                    list.clear();
                    page = 0;
                }
                ZUtil.addAll(list, arr);
                adp.notifyDataSetChanged();
                // page grows after every successful load, even an empty one. After a top refresh
                // it is 1, so the next pull-up requests page 1.
                page++;
                // Only a top refresh that returns no dynamics fetches recommendations, always from
                // page 0.
                if (top && ZUtil.isEmpty(arr)) reqTuiRen(true);
                refLvTui();
            }

            @Override
            public void onFail() {
                // Both indicators are finished because a pull-down on lvTui also goes through
                // reqDyns.
                lv.finishRef();
                lvTui.finishRef();
            }
        });
    }

    private void refLvTui() {
        // loTui is visible exactly when the dynamics list is empty.
        ZUtil.showOrGone(loTui, ZUtil.isEmpty(list));
    }

    public void reqTuiRen(final boolean top) {
        final int reqPage = top ? 0 : page_tui;
        ZNetImpl.getTuiUsers_Square(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jsonArr) {
                lvTui.finishRef();
                // The array is re-parsed with Jackson into SimpleUserBean objects.
                List<SimpleUserBean> arr = ZJson.parse(jsonArr.toString(), new TypeReference<List<SimpleUserBean>>() {
                });
                if (top) {
                    listTui.clear();
                    page_tui = 0;
                }
                // page_tui advances only when items arrived. An empty page is requested again on
                // the next pull-up.
                if (!ZUtil.isEmpty(arr)) {
                    page_tui++;
                }
                ZUtil.addAll(listTui, arr);
                adpTui.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                lvTui.finishRef();
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

}
