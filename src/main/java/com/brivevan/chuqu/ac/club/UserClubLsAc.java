/*
 * Lists the clubs of one user by hosting FragAllClub, set up with the uid that toAc passes as the
 * "uid" extra. The post button is shown only when that uid is the signed-in user, and it opens the
 * post-notice menu anchored to itself.
 */
package com.brivevan.chuqu.ac.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.FragAllClub;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

public class UserClubLsAc extends BaseAc implements View.OnClickListener {

    private String uid;

    private View btnPost;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_club_ls);
        setTitle("俱乐部");
        // applyP has to run before the fragment is set up and before isMe, since both read uid.
        applyP();
        setTopbarBg_Color(ZUtil.getColor(R.color.black));

        btnPost = findViewById(R.id.btnPost);
        btnPost.setOnClickListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragAllClub f = new FragAllClub();
        f.zInit(uid);
        // The fragment goes into the loAc container under the tag "DefFrag".
        ft.add(R.id.loAc, f, "DefFrag");
        ft.commit();

        ZUtil.showOrGone(btnPost, ZStore.isMe(uid));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPost:
                ZUIUtil.showMenu_postNotice(ac, btnPost);
                break;
        }
    }

    private void applyP() {
        Bundle b = getIntent().getExtras();
        // uid comes from the "uid" extra that toAc writes.
        uid = b.getString("uid");
    }

    public static void toAc(Context ac, String uid) {
        Intent it = new Intent(ac, UserClubLsAc.class);
        it.putExtra("uid", uid);
        ac.startActivity(it);
    }
}
