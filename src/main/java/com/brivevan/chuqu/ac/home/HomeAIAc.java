/*
 * Shows a dialog over the home activity that greets the user with a time-of-day phrase and their
 * current place, and offers three actions. toAc builds the dialog, links it to the HomeAc and
 * shows it, while the constructor inflates the layout and init wires the clicks, the checkbox and
 * the greeting. Each click starts a route request or opens another screen through the home
 * activity, then closes the dialog.
 */
package com.brivevan.chuqu.ac.home;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.util.ZAIUtil;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

/**
 * AI首页
 *
 */

public class HomeAIAc extends Dialog implements View.OnClickListener {

    /**
     * Set by toAc after construction, and onClick depends on it, so the dialog has to be opened
     * through toAc.
     */
    private HomeAc homeAc;
    private View lo;
    private TextView tvAI;
    private CheckBox cb;

    public HomeAIAc(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.activity_home_ai);
        init();
    }

    private void init() {
        lo = findViewById(R.id.lo);
        tvAI = (TextView) findViewById(R.id.tvAI);
        cb = (CheckBox) findViewById(R.id.cb);
        lo.setOnClickListener(this);
        findViewById(R.id.loCancel).setOnClickListener(this);
        findViewById(R.id.loCustom).setOnClickListener(this);
        findViewById(R.id.loRoute).setOnClickListener(this);

        // The listener is attached before the stored value is restored below, so restoring it
        // writes the same value back to the store.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                ZStore.setShowAIBox( ischecked );
            }
        });
        String str_addr = ZAMapUtil.getMyLoc_nameOrAddr();
        // With no known place, an address lookup starts and its callback redraws the greeting; the
        // call below still draws it at once, with the empty place as the text.
        if (TextUtils.isEmpty( str_addr )){
            ZAMapUtil.getMyAddr(new ZAMapUtil.IOnGetMyAddr() {
                @Override
                public void onGetMyAddr(String addr) {
                    refMsg( addr );
                }
            });
        }
        refMsg( str_addr );

        boolean isShow = ZStore.getShowAIBox();
        cb.setChecked( isShow );
    }

    private void refMsg(String addr) {
        // Day-part phrase, then "，我们在", then the address; getStrNoNull turns a null address into
        // text.
        final String str = ZAIUtil.getTimeStr_DayPart() +"，我们在" + ZUtil.getStrNoNull( addr );
        ZUtil.setTv( tvAI,str );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loCustom:
                CustomAc.toAc( homeAc, R.id.radPref );
                break;
            case R.id.loCancel:
                ZUtil.toAc( homeAc, SquareAc.class );
                break;
            case R.id.loRoute:
                homeAc.reqRoute( false );
                break;
        }
        // Runs after every click, including the background layout whose id matches no case, so any
        // tap closes the dialog.
        onBackPressed();
    }

    public static void toAc(HomeAc homeAc) {
        LayoutInflater inflater = LayoutInflater.from( homeAc );
        final View view = inflater.inflate( R.layout.activity_home_ai, null );
        HomeAIAc ac = new HomeAIAc( homeAc, R.style.Dlg_Trans0 );
        ac.homeAc = homeAc;
        ac.show();
    }
}
