/*
 * Shows a paged, pull-to-refresh list of users: either the people a user follows or that user's
 * followers, as chosen by the extras that toAc puts in the intent. onCreate reads those extras
 * through applyP before it picks the title and the right-hand icon. It then wires the list's
 * refresh callback to reqFollows and loads the first page. reqFollows fetches a page from ZNetImpl
 * and merges it into list, which the AdpFollow adapter shares.
 */
package com.brivevan.chuqu.ac.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.other.AdpFollow;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowLsAc extends BaseAc {
    private ZRefLv lv;
    private List<SimpleUserBean> list = new ArrayList<>();
    private AdpFollow adp;
    private int page = 0;

    private String uid;
    /**
     * applyP overwrites this from the intent, so the default only holds until onCreate reads the
     * extras.
     */
    private boolean isFollowOrFan = true; //true:关注列表  false:粉丝列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv_nb, R.layout.topbar_white);
        // Must run before setTitle and the icon check, because both read isFollowOrFan.
        applyP();
        setTitle(isFollowOrFan ? "关注列表" : "粉丝列表");
        // Only the follow list gets the add-friends icon.
        if (isFollowOrFan){
            showImgRight(R.mipmap.follow_black_60, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZUtil.toAc(ac, TuiUsersAc.class);
                }
            });
        }
        ZUtil.showOrInvi(findViewById(R.id.vLine_tt), true);
        lv = (ZRefLv) findViewById(R.id.lv);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean down) {
                reqFollows(down);
            }
        });
        adp = new AdpFollow(ac, list);
        lv.setAdapter(adp);

        reqFollows(true);
    }

    /**
     * 关注/粉丝
     */
    public void reqFollows(final boolean down) {
        // A pull-down always asks for page 0. A load-more asks for page, which counts the
        // non-empty pages received since the last reset. Example: the first load returns users, so
        // page becomes 1 and the next load-more requests page 1. If that comes back empty, page
        // stays 1 and the next load-more asks for page 1 again.
        final int reqPage = down ? 0 : page;
        ZNetImpl.getFollowOrFans(reqPage, isFollowOrFan, uid, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject resp) {
                lv.finishRef();
                List<SimpleUserBean> tmp = SimpleUserBean.parseFollows(resp.optJSONArray("list"));
                // A refresh drops the old rows before the new ones are added.
                if (down) { list.clear(); page = 0; }
                if (!ZUtil.isEmpty(tmp)) page++;
                ZUtil.addAll(list, tmp);
                adp.notifyDataSetChanged();
                lv.showLoEmpty(list);
            }
            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    public static void toAc(Context ctx, String uid, boolean isFollowOrFans){
        Intent i = new Intent(ctx, FollowLsAc.class);
        i.putExtra("uid", uid);
        i.putExtra("isFollowOrFan", isFollowOrFans);
        ctx.startActivity(i);
    }

    // ------------ private :
    private void applyP(){
        // Expects the extras written by toAc. If uid is absent, getString leaves it null.
        Bundle b = getIntent().getExtras();
        uid = b.getString("uid");
        isFollowOrFan = b.getBoolean("isFollowOrFan");
    }

}
