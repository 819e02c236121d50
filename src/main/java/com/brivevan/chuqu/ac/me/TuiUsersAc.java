/*
 * Lists recommended users in a pull-to-refresh list, using the same AdpFollow adapter as the
 * follow list. onCreate wires the list's refresh callback to reqUsers and loads the first page.
 * reqUsers merges each fetched page into list, which the adapter shares.
 */
package com.brivevan.chuqu.ac.me;

import android.os.Bundle;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.other.AdpFollow;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TuiUsersAc extends BaseAc {
    private ZRefLv lv;
    private List<SimpleUserBean> list = new ArrayList<>();
    private AdpFollow adp;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv_nb, R.layout.topbar_white);
        setTitle("添加好友");
        ZUtil.showOrInvi(findViewById(R.id.vLine_tt), true);
        lv = (ZRefLv) findViewById(R.id.lv);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean down) {
                reqUsers(down);
            }
        });
        adp = new AdpFollow(ac, list);
        lv.setAdapter(adp);

        reqUsers(true);
    }

    /** 推荐的用户 */
    public void reqUsers(final boolean down) {
        // Paging works as in the follow list. A refresh asks for page 0 and clears the rows on
        // success. page grows only when a page returns users, so an empty page is asked for again
        // on the next load-more.
        final int reqPage = down ? 0 : page;
        ZNetImpl.getTuiUsers_home(reqPage, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray resp) {
                lv.finishRef();
                // Unlike the follow list's response, this response is the user array itself.
                List<SimpleUserBean> tmp = SimpleUserBean.parseFollows(resp);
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
}
