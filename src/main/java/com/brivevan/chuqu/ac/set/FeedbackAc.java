/*
 * Collects feedback text, an optional contact and optional photos, then submits them in two
 * network steps. Photos from the photo helper go into listMid, which the horizontal adapter shows.
 * Each change to that list recomputes the add button's width and the submit button's enabled
 * state. Submitting first uploads the list's images through ZAliOSS. Only when the upload succeeds
 * does it post the text, the contact and the image references. The progress dialog shown at the
 * start is closed on every success and failure path.
 */
package com.brivevan.chuqu.ac.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.AdpPostImgs;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackAc extends BaseAc implements View.OnClickListener {
	private View btnAdd, btnOk;
	private EditText etContact, etCt;
	private RecyclerView lvMid;

	/**
	 * Shared by the adapter, the photo callback and both requests, so all of them see the same
	 * images in the same order.
	 */
	private List<ExImgBean> listMid = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback, R.layout.topbar_white);

		btnAdd = findViewById(R.id.btnAdd);
		btnOk = findViewById(R.id.btnOk);
		etContact = (EditText) findViewById(R.id.etContact);
		etCt = (EditText) findViewById(R.id.etCt);
		lvMid = (RecyclerView) findViewById(R.id.lvMid);

		btnOk.setOnClickListener(this);

		// Rechecks the submit button after every edit, so it stays enabled only while the content
		// field has text.
		etCt.addTextChangedListener(new AbsTvWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				refBtnOk();
			}
		});

		initLvMid();

		ZUtil.focusOnV(loBase);

		// Sets the starting button states before any photo is added, when the list is empty.
		onChangeImgCnt();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnAdd:
				zphoto.showDlg_img(false, false);
				break;
			case R.id.btnOk:
				reqUpImg();
				break;
		}
	}

//	--------------- img 相关---------------------

	private void initLvMid() {
		btnAdd = findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		lvMid = (RecyclerView) findViewById(R.id.lvMid);
		lvMid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		lvMid.setItemAnimator(new DefaultItemAnimator());

		// Every item click the adapter reports recomputes the button states, so they follow any
		// change the adapter makes to listMid.
		adpMid = new AdpPostImgs(this, listMid, new IOnInnerClick() {
			@Override
			public void onClickItem(View v, int pos) {
				onChangeImgCnt();
			}
		});
		lvMid.setAdapter(adpMid);
	}

	private AdpPostImgs adpMid;
	/**
	 * Built when the field is initialised, with this activity; it only receives photos and
	 * permission answers because onActivityResult and onRequestPermissionsResult below pass them
	 * on.
	 */
	private ZPhotoUtil zphoto = new ZPhotoUtil(this, new ZPhotoUtil.IOnGetPhoto() {
		@Override
		public void onGetPhoto(String url) {
			// Adds the picked photo's url to listMid, then redraws the strip and the buttons so
			// the add button shrinks once an image exists.
			ZUtil.addImg_0(listMid, new ExImgBean(true, url));
			adpMid.notifyDataSetChanged();
			onChangeImgCnt();
		}
	});


	private void onChangeImgCnt() {
		refBtnAdd();
		refBtnOk();
	}

	private void refBtnAdd() {
		boolean hasImgs = !ZUtil.isEmpty(listMid);
		// The width depends only on whether any image exists: an empty list gives 124dp, and one
		// or more images give 70dp.
		btnAdd.getLayoutParams().width = ZUtil.dp2px(hasImgs ? 70 : 124);
	}

	private void refBtnOk() {
		// Only the content field gates submitting; the contact and the photos stay optional.
		boolean hasText = !TextUtils.isEmpty(etCt.getEditableText().toString());
		btnOk.setEnabled(hasText);
	}

	private void reqUpImg() {
		ZUIUtil.showDlg(ac);
		// The feedback is posted only after the upload succeeds. A failed upload just closes the
		// dialog and leaves the screen as it was, so the user can tap submit again.
		ZAliOSS.upFiles(ExImgBean.getLocals(listMid), new AbsOnResObj() {
			@Override
			public void onSuccess(Object t) {
				reqFb();
			}

			@Override
			public void onFail() {
				ZUIUtil.finishDlg();
			}
		});
	}

	private void reqFb() {
		// On success it closes the dialog, thanks the user and leaves the screen; on failure it
		// only closes the dialog and keeps what was typed.
		ZNetImpl.feedback(etCt.getEditableText().toString(), etContact.getEditableText().toString(), ExImgBean.getImgs(listMid), new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject jo) {
				ZUIUtil.finishDlg();
				ZToast.show("感谢您的反馈!");
				onBackPressed();
			}

			@Override
			public void onFail() {
				ZUIUtil.finishDlg();
			}
		});
	}
//	--------------- img over---------------------


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		zphoto.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		zphoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
