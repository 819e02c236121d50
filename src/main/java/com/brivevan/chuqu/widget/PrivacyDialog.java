/*
 * Shows a modal consent dialog that cannot be closed by touching outside it or by pressing back,
 * with two inline links and cancel and agree buttons. Every user action is forwarded to the
 * PrivacyLisenter. Only agree also dismisses the dialog, so after cancel it stays open. A new call
 * first dismisses and replaces any dialog still held.
 */
package com.brivevan.chuqu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

public class PrivacyDialog {
    private Dialog dialog;

    public void showDialog(Context context, final PrivacyLisenter privacyLisener){
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();//是否显示
            dialog = null;
        }
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_privacy);//设置弹窗内容
        dialog.setCanceledOnTouchOutside(false);//触摸弹框外面不关闭弹框

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉window原本的背景色（白色），即透明色
        // Must run after the dialog exists; width becomes screen width minus 70dp, e.g. on a
        // 1080px screen at density 3 that is 1080 minus 210, or 870px.
        initDialogWidth();//设置宽度

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes only the back key; all other keys pass on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        TextView privacy_link = (TextView) dialog.findViewById(R.id.privacy_link);
        TextView privacy_cancel = (TextView) dialog.findViewById(R.id.privacy_cancel);
        TextView privacy_ok = (TextView) dialog.findViewById(R.id.privacy_ok);
        initLink(privacy_link, context, privacyLisener);

        privacy_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; the dialog stays until agree or a later showDialog call.
                if(privacyLisener!=null) privacyLisener.cancel();
            }
        });
        privacy_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if(privacyLisener!=null) privacyLisener.agree();
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    public void initDialogWidth(){
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = (int) (ZUtil.getScreenWidth()-ZUtil.dp2px_f(70));

        dialog.getWindow().setAttributes(params);
    }

    private void initLink(TextView tvLink, final Context context, final PrivacyLisenter privacyLisener){
        // The span offsets below are character indices into this exact text, so they must be
        // recomputed if the wording changes.
        String str = "您可通过阅读完整版《出去服务协议》及《隐私政策》了解详尽条款内容";
        SpannableString span = new SpannableString(str);
        // First link covers indices 9 to 16: after the nine leading characters comes the
        // 8-character service agreement title, including its brackets.
        span.setSpan(new SpannableClick(context){
            @Override
            public void onClick(@NonNull View widget) {
                if(privacyLisener!=null) privacyLisener.clickService();
            }
        }, 9, 9+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link starts at 18, skipping the single joining character at 17, and covers the
        // 6-character privacy title with its brackets.
        span.setSpan(new SpannableClick(context){
            @Override
            public void onClick(@NonNull View widget) {
                if(privacyLisener!=null) privacyLisener.clickPrivacy();
            }
        }, 9+9, 9+9+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvLink.setText(span);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvLink.setHighlightColor(0);///设置点击后的颜色为透明，否则会一直出现高亮
    }

    /**
     * Link style: color holds a color resource id that is resolved on each draw; there is no
     * underline unless one is requested.
     */
    public static abstract class SpannableClick extends ClickableSpan{
        boolean underline = false;
        int color = R.color.privacy_link;
        Context context;

        public SpannableClick(Context context){
            this.context = context;
        }
        public SpannableClick(Context context, boolean isUnderline, int colorId){
            this.context = context;
            this.underline = isUnderline;
            this.color = colorId;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(context.getResources().getColor(color));//设置文本颜色
            textPaint.setUnderlineText(underline);//设置是否显示下划线
        }
    }

    public interface PrivacyLisenter {
        void cancel();
        void agree();
        void clickService();
        void clickPrivacy();
    }
}
