/*
 * Shows a bottom-anchored, full-width screen of comments on one item, named by cmtType and bID,
 * with paged loading, posting, deleting one's own comment and reporting others'. It must be opened
 * through toAc, which puts the theme, type and id in the intent and hands the count callback over
 * in the static cb_bridge; applyP takes both back in onCreate before anything reads them. The
 * comment count is not stored here: refTvCnt reads it from the callback, and posting or deleting
 * adjusts it there. The outer list backs the adapter, so each change to it is followed by a
 * matching adapter notification.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.CmtBean;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class POICmtsAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "POICmtsAc";
    private ZRefLv lv;
    private AdpBar adp;
    private List<CmtBean> list = new ArrayList<>();
    /**
     * Number of pages loaded so far, which is also the next page to request; reset only when a
     * reload succeeds.
     */
    private int page;
    private ImageView btnClose;
    private TextView tvCnt;
    /**
     * True picks the white layouts for the screen and its rows, false the black ones.
     */
    private boolean isWhiteOrBlack;
    private boolean isKbShow = false;
    private String cmtType, bID;
    private View btnSend;
    private EditText et;
    /**
     * cb_bridge holds the callback only between toAc and applyP. cb belongs to each instance, so
     * opening another instance leaves this one's callback in place.
     */
    private static ICmtCb cb_bridge;
    private ICmtCb cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyP goes first: the layout choice needs isWhiteOrBlack, and refTvCnt at the end needs
        // cb.
        applyP();
        setContentView(isWhiteOrBlack ? R.layout.activity_poicmts : R.layout.activity_poicmts_black, -1);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().width = ZUtil.getScreenW();
        tvCnt = (TextView) findViewById(R.id.tvCnt);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        et = (EditText) findViewById(R.id.et);
        btnSend = findViewById(R.id.btnSend);

        btnClose.setOnClickListener(this);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) reqDoCmt();
                // Every editor action, not only a send action, posts the comment (a key event only
                // on key down), and the event is always consumed.
                return true;
            }
        });
        btnSend.setOnClickListener(this);
        ZUtil.addTvWatcher_DisEt(et, btnSend);

        initLv();
        // The first load is a reload, so it asks for page 0.
        reqCmts(true);
        refTvCnt();
    }

    @Override
    public void onKbChange(boolean isShow) {
        // The keyboard state is kept so the send button can stay visible while the keyboard is up.
        isKbShow = isShow;
        refBtnSend_vi();
        Log.d(TAG, "debug>>onKbChange_show:" + isShow);
    }

    private void refBtnSend_vi() {
        // The send button shows while the keyboard is up or the field holds text, and is gone
        // otherwise.
        boolean show = isKbShow || !TextUtils.isEmpty(et.getEditableText()) ;
        ZUtil.showOrGone(btnSend,show);
    }

    private void setTrans() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.7);
        p.height = (int) (d.getHeight() * 0.1);
        p.alpha = 0.00f;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes with the animation paired with the one toAc starts, passing false where toAc
        // passes true.
        ZAnimUtil.overBotUp(ac, false);
    }

    private void initLv() {
        lv = (ZRefLv) findViewById(R.id.lv);
        lv.setTvEmptyColor(isWhiteOrBlack);

        // Top padding with clipping turned off leaves a gap above the first row that rows can
        // still scroll through.
        ZUtil.setPadT(lv.lv, 10);
        lv.setClipToPadding(false);

        // Pull-to-refresh and load-more both go through reqCmts and differ only in the reload
        // flag.
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean reload) {
                reqCmts(reload);
            }
        });
        adp = new AdpBar(this);
        lv.setAdapter(adp);
    }

    private void refTvCnt(){
        // The count comes from the caller's callback, so the calling screen and this one show the
        // same number.
        ZUtil.setTv(tvCnt, cb.getCmtCnt()+" 条评论");
    }

    private void refTvCnt(int diff) {
        // diff is +1 after posting and -1 after deleting.
        cb.addCnt(diff);
        refTvCnt();
    }

    private void reqCmts(final boolean reload) {
        // A reload asks for page 0, otherwise the next unloaded page: a reload then a load-more
        // request pages 0 and 1 and leave page at 2. A failed request leaves list and page as they
        // were, so a retry asks for the same page.
        final int reqPage = reload ? 0 : page;
        ZNetImpl.getCmts(reqPage, cmtType,  bID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject o) {
                lv.finishRef();
                String s = o.optJSONArray("content").toString();
                List<CmtBean> ls = ZJson.parse(s , new TypeReference<List<CmtBean>>(){});
                // Old rows are dropped only once the reload's data has arrived.
                if (reload) { list.clear(); page = 0; }
                list.addAll(ls);
                adp.notifyDataSetChanged();

                page++;
                lv.showLoEmpty(list);
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    private void reqDoCmt() {
        String s = et.getEditableText().toString();
        // Blank input sends nothing; the send button and the editor action both land here.
        if (TextUtils.isEmpty(s)) return;

        // The progress dialog closes on both success and failure.
        ZUIUtil.showDlg(ac);
        ZNetImpl.doCmt(cmtType, bID, s,new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject o) {
                ZUIUtil.finishDlg();
                CmtBean b = ZJson.parse(o.toString(), CmtBean.class);
                // If the reply does not parse, nothing is added and the text stays in the field.
                if (b == null) return;

                // The new comment goes to the top to match the insert-at-0 notification, then the
                // count rises by one and the field and keyboard are cleared.
                list.add(0,b);
                adp.notifyItemInserted(0);
                lv.lv.smoothScrollToPosition(0);
                refTvCnt(1);
                ZToast.show("评论成功!");
                et.setText("");
                ZUtil.hideKb(et);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void showDlg_menu(final int pos) {
        // The comment is captured when the menu opens, so the choice acts on that comment even if
        // rows shift in the meantime.
        final CmtBean b = list.get(pos);
        final boolean isMe = b.isMe();
        ZUIUtil.showMenu(ac, new String[]{isMe ? "删除" : "举报"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int i) {
                // The menu has a single entry, so index 0 is the only choice: delete for one's own
                // comment, report otherwise.
                if (i==0){
                    if (isMe) {
                        reqDelCmt(b);
                    } else{
                        showDlg_juBao(b);
                    }
                }
                dlg.dismiss();
            }
        });
    }

    private void showDlg_juBao(CmtBean b) {
        ZUIUtil.showDlg_juBao(ac, getJuBaoT(), b.id, b.getUID());
    }

    private String getJuBaoT() {
        // Maps the comment type to its report type; any other type gives an empty string.
        String s="";
        switch (cmtType){
            case "track":  s="trackComment";  break;
            case "travel": s="travelComment"; break;
            case "notice": s="noticeComment"; break;
        }
        return s;
    }

    private void reqDelCmt(final CmtBean b) {
        ZNetImpl.delTrackCmt(b.id , new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject o) {
                // Looked up again, as rows may have moved or been reloaded since the menu opened.
                int i = list.indexOf(b);
                if (i >= 0) {
                    list.remove(i);
                    adp.notifyItemRemoved(i);
                }
                // The count drops by one whether or not the row was still listed.
                refTvCnt(-1);
            }
        });
    }



    /**
     * Adapter over the outer list; the row layout follows the same white or black choice as the
     * screen.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ac).inflate(isWhiteOrBlack ?
                    R.layout.poi_cmt_item : R.layout.poi_cmt_item_black, parent, false);
            return new BarHolder(v);
        }

        @Override
        public void onBindViewHolder(final BarHolder holder, final int pos) {
            CmtBean b = list.get(pos);
            SimpleUserBean uB = b.user;
            holder.tvImgAvater.setImgName0(uB.avatar, uB.nickName);
            ZUtil.setTv(holder.tvName,uB.nickName);
            ZUtil.setTv(holder.tvCt,b.content);
            ZUtil.setTv(holder.tvTime,b.getTimeStr());
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change when rows are inserted or removed.
            return position;
        }
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ZTvImgAvaterV tvImgAvater;
        public TextView tvName , tvCt, tvTime;

        BarHolder(View v) {
            super(v);
            tvImgAvater = (ZTvImgAvaterV) v.findViewById(R.id.tvImgAvater);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvCt = (TextView) v.findViewById(R.id.tvCt);
            tvTime = (TextView) v.findViewById(R.id.tvTime);

            v.findViewById(R.id.imgMore).setOnClickListener(this);
            tvImgAvater.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time; NO_POSITION means the row has been removed or
            // its position is not yet known, so the click is ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            CmtBean b = list.get(pos);

            switch (v.getId()){
                case R.id.imgMore:
                    showDlg_menu(pos);
                    break;
                case R.id.tvImgAvater:
                    // The avatar opens the home screen of the comment's author.
                    UserHomeAc.toAc(ac, b.getUID());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btnSend:
                reqDoCmt();
                break;
        }
    }

    private boolean isShowKb(Context c, View view) {
        InputMethodManager imm = (InputMethodManager)c.getSystemService( Context.INPUT_METHOD_SERVICE );
        return imm.isActive(view) ;
    }

    public static void toAc(Activity ac, boolean isWhiteOrBlack, String cmtType, String tid, ICmtCb cb) {
        Intent it = new Intent(ac, POICmtsAc.class);
        // The callback goes into the static bridge rather than the intent; applyP in the new
        // instance picks it up and clears it.
        cb_bridge = cb;

        it.putExtra("isWhiteOrBlack", isWhiteOrBlack);
        it.putExtra("cmtType", cmtType);
        it.putExtra("bID", tid);
        ac.startActivity(it);
        // Starts the bottom slide animation that onBackPressed plays back with false.
        ZAnimUtil.overBotUp(ac, true);
    }

    /** A screen recreated by a turn keeps its callback. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return cb;
    }

    private void applyP(){
        Bundle b = getIntent().getExtras();
        // Assumes the extras that toAc puts in the intent are present.
        isWhiteOrBlack  = b.getBoolean("isWhiteOrBlack");
        cmtType = b.getString("cmtType");
        bID = b.getString("bID");

        Object kept = getLastCustomNonConfigurationInstance();
        // After a configuration change the retained callback wins over the bridge; on a fresh
        // start the bridge supplies it. The bridge is cleared either way, so the static field
        // stops holding the callback.
        cb = kept != null ? (ICmtCb) kept : cb_bridge;
        cb_bridge = null;
    }
}
