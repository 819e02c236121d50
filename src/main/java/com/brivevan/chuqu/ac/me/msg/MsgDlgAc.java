package com.brivevan.chuqu.ac.me.msg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jph.takephoto.model.TResult;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.DlgCtBean;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.MsgDlgItemBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信，1对1
 */
public class MsgDlgAc extends BaseAc implements View.OnClickListener {
    AdpBar adp;
    ZRefLv lv;
    private boolean isBlock = false;
    private String peerID;//接收人ID
    private String peerName;
    List<MsgDlgItemBean> list = new ArrayList<>();
    private int page = 0;
    private ZPhotoUtil zphoto = new ZPhotoUtil(this, new ZPhotoUtil.IOnGetPhoto() {
        @Override
        public void onGetPhoto(TResult result) {
            String path = result.getImage().getCompOrOri();
            reqUpImg(path);
        }
    });
    private EditText et;
    private View loBot;//底部栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads peerID and peerName from the extras first, because setTitle, initLv and checkBlock
        // below all use them.
        applyP();
        setContentView(R.layout.activity_msg_dlg, R.layout.topbar_white_line);
        showImgRight(R.mipmap.more_60, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg_menu();
            }
        });
        loBot = findViewById(R.id.loBot);
        et = (EditText) findViewById(R.id.et);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                String txt = et.getEditableText().toString();
                // Empty input is ignored, but the action is still consumed in both cases.
                if (TextUtils.isEmpty(txt))
                    return true;
                reqSendMsg(new DlgCtBean(txt));
                return true;
            }
        });
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lv.scrollToLast();
                // Returning false lets the EditText still handle the touch for focus and cursor.
                return false;
            }
        });
        findViewById(R.id.btnAlbum).setOnClickListener(this);
        findViewById(R.id.btnCam).setOnClickListener(this);
        findViewById(R.id.btnLoc).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);

        setTitle(peerName);
        initLv();
        // The bottom bar starts hidden; btnAdd toggles it.
        showLoBot(false);

        checkBlock();
    }

    private void showDlg_menu() {
        // The choice is fixed when the menu opens, so the label shown and the request sent agree
        // even if a checkBlock reply changes isBlock while the menu is open.
        final boolean toBlock = !isBlock;

        String[] arr = new String[]{
                "个人页",
                toBlock ? "屏蔽" : "解除屏蔽"
        };

        ZUIUtil.showMenu(ac, arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {//toHome
                        UserHomeAc.toAc(ac, peerID);
                        break;
                    }
                    case 1: {//block/unBlock

                        reqBlock(toBlock);

                        break;
                    }
                }
                // The menu is closed after either choice.
                dialog.dismiss();
            }
        });
    }

    private void checkBlock() {
        ZNetImpl.isBlock(peerID, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                // Until this reply arrives isBlock stays false, so a menu opened earlier offers
                // "屏蔽".
                isBlock = ZUtil.getBool(obj);
            }
        });
    }

    private void reqBlock(final boolean toBlock) {
        ZNetImpl.blockUser(toBlock, peerID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                ZToast.show(toBlock ? "屏蔽成功" : "解除屏蔽成功");
                // Only updated on success, so a failed request leaves the menu label as it was.
                isBlock = toBlock;
            }
        });
    }


    //--------底部栏

    private boolean isShow_loBot() {
        return loBot.getVisibility() == View.VISIBLE;
    }

    private void showLoBot(boolean b) {
        ZUtil.showOrGone(loBot, b);
        // Showing the bar shrinks the list area, so it scrolls to keep the newest message visible.
        if (b)
            lv.scrollToLast();
    }

    private void reqSendMsg(DlgCtBean ctB) {
        ZUIUtil.showDlg(ac);
        ZNetImpl.sendMsg(peerID, ctB, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                ZUIUtil.finishDlg();
                // The server's reply is taken as the stored message and appended at the end, where
                // scrollToLast shows it.
                MsgDlgItemBean b = ZJson.parse(jo.toString(), MsgDlgItemBean.class);
                MsgDlgItemBean.initCtB(b);
                list.add(b);
                adp.notifyDataSetChanged();
                lv.scrollToLast();

                // Cleared only after the server accepts, so a failed send keeps the typed text.
                et.setText("");
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAlbum: {
                break;
            }
            case R.id.btnCam: {
                zphoto.showDlg_img(false, false);
                break;
            }
            case R.id.btnLoc: {
                break;
            }
            case R.id.btnAdd: {
                showLoBot(!isShow_loBot());
                break;
            }
        }
    }

    //--------底部栏

    private void initLv() {
        lv = ((ZRefLv) findViewById(R.id.lv));
        adp = new AdpBar(ac);
        lv.setAdapter(adp);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean b) {
                reqMsgDlgs(b);
            }
        });
        reqMsgDlgs(true);
    }

    public void reqMsgDlgs(final boolean isRef_or_pull) {
        // Captured before the request so that only the first load jumps to the newest message;
        // later refreshes keep the user's scroll position.
        final boolean wasEmpty = ZUtil.isEmpty(list);

        if (isRef_or_pull) {
            page = 0;
        }
        // A pull asks for the messages before the oldest one shown.
        long lastTime = isRef_or_pull || wasEmpty ? new Date().getTime() : list.get(0).createTime;

        ZNetImpl.getMsgDlg(peerID, lastTime, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray jarr) {
                // Called on both success and failure so the refresh indicator always stops.
                lv.finishRef();
                List<MsgDlgItemBean> listRes = ZJson.parse(jarr.toString(), new TypeReference<List<MsgDlgItemBean>>() {
                });
                MsgDlgItemBean.initCtB(listRes);
                // The list is cleared when the reply arrives, not before, so old items stay on
                // screen during the request and remain if it fails.
                if (isRef_or_pull) {
                    list.clear();
                }
                // Older messages go above the ones shown.
                if (listRes != null) list.addAll(0, listRes);
                adp.notifyDataSetChanged();
                page++;

                if (wasEmpty) {
                    lv.scrollToLast();
                }
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        public static final int ItemT_Peer = 0;
        public static final int ItemT_Me = 1;

        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        //多Item布局
        @Override
        public int getItemViewType(int position) {
            // Own messages and the peer's use different layouts; both must contain the ids
            // BarHolder looks up.
            MsgDlgItemBean b = list.get(position);
            return b.isMe() ? ItemT_Me : ItemT_Peer;
        }


        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutRes = viewType == ItemT_Me ? R.layout.msg_dlg_me_item : R.layout.msg_dlg_peer_item;
            View v = LayoutInflater.from(ac).inflate(layoutRes, parent, false);
            BarHolder holder = new BarHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {
            MsgDlgItemBean b = (list.get(position));
            holder.imgAvater.setImgName0(b.getAvater(), b.getName());
            // Holders are recycled, so every content view is hidden first; without this a holder
            // reused from a text row would also show the old image.
            holder.hideAllCt();

            if (b.isType_txt()) {
                ZUtil.showOrGone(holder.tv_ct, true);
                ZUtil.setTv(holder.tv_ct, b.getCt_Txt());
            } else if (b.isType_Img()) {
                ZUtil.showOrGone(holder.img_ct, true);
                DlgCtBean ctB = b.ctB;
                ZImgUtil.setImgUrl_corner(holder.img_ct, ctB.imageUrl);
            }
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ZTvImgAvaterV imgAvater;
        public TextView tv_ct;
        public ImageView img_ct;
        public ViewGroup loCt;

        BarHolder(View v) {
            super(v);
            loCt = (ViewGroup) v.findViewById(R.id.loCt);
            imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
            tv_ct = (TextView) v.findViewById(R.id.tv_ct);
            img_ct = (ImageView) v.findViewById(R.id.img_ct);
        }

        public void hideAllCt() {
            ZUtil.showOrGone(tv_ct, false);
            ZUtil.showOrGone(img_ct, false);
        }

        @Override
        public void onClick(View v) {
            getAdapterPosition();
            v.getId();
        }
    }

    private void reqUpImg(String path) {
        ZUIUtil.showDlg(ac);
        final ExImgBean imgBean = new ExImgBean(true, path);
        ZAliOSS.upFile(imgBean, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                // On upload success this chains into reqSendMsg, which shows the dialog again and
                // closes it itself; only the failure path here has to close it. The upload reports
                // on its own thread, and reqSendMsg shows a dialog, so it runs on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reqSendMsg(new DlgCtBean(imgBean));
                    }
                });
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ZPhotoUtil receives the camera result, which then reaches onGetPhoto and
        // starts the upload.
        zphoto.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so ZPhotoUtil can continue once camera permissions are answered.
        zphoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static void toAc(Context ac, String peerID, String peerName) {
        Intent it = new Intent(ac, MsgDlgAc.class);
        // These keys must match the ones read in applyP.
        it.putExtra("peerID", peerID);
        it.putExtra("peerName", peerName);
        ac.startActivity(it);
    }

    private void applyP() {
        Bundle b = getIntent().getExtras();
        peerID = b.getString("peerID");
        peerName = b.getString("peerName");
    }
}
