/*
 * Shows the account's phone and WeChat bindings, fetched again on every resume, and runs two
 * multi-screen flows by chaining screens through callbacks. The password flow asks for a phone
 * number, then a code, then opens the new-password screen with both. The phone-change flow checks
 * that the old number exists, takes its code, checks that the new number is not registered, and
 * takes its code. It then sends all four values and returns here. oldMobile and oldCode carry the
 * first half's results into the last step, so the steps must run in this order.
 */
package com.brivevan.chuqu.ac.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.BindInfoBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import org.json.JSONObject;

public class SecurityBindAc extends BaseAc implements View.OnClickListener {
	private TextView tvMobile, btnSetMobile, btnSetPwd, btnSetWX, tvWX;
	private ImageView imgWx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_bind, R.layout.topbar_white);
		setTitle("账户安全与绑定");

		tvMobile = (TextView) findViewById(R.id.tvMobile);
		btnSetMobile = (TextView) findViewById(R.id.btnSetMobile);
		btnSetPwd = (TextView) findViewById(R.id.btnSetPwd);
		btnSetWX = (TextView) findViewById(R.id.btnSetWX);
		tvWX = (TextView) findViewById(R.id.tvWX);
		imgWx = (ImageView) findViewById(R.id.imgWx);

		btnSetMobile.setOnClickListener(this);
		btnSetPwd.setOnClickListener(this);

		// Both buttons start in the "modify" state until the bind info arrives and refBindInfo
		// sets the real state.
		setSelected_xg(btnSetMobile, true);
		setSelected_xg(btnSetPwd, true);
	}

	/**
	 * Selected shows the "modify" label and unselected shows "bind"; setSelected_jb below does the
	 * same with "unbind" and "bind".
	 */
	private void setSelected_xg(TextView btn, boolean isXg) {
		btn.setSelected(isXg);
		ZUtil.setTv(btn, isXg ? "修改" : "绑定");
	}

	private void setSelected_jb(TextView btn, boolean isJb) {
		btn.setSelected(isJb);
		ZUtil.setTv(btn, isJb ? "解绑" : "绑定");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the screen after the phone-change flow
		// returns to it.
		reqBindInfo();
	}

	private void reqBindInfo() {
		ZNetImpl.getBindInfo(new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject jo) {
				// Stored so that refBindInfo, which returns early while this is null, has data to
				// show.
				bindB = ZJson.parse(jo.toString(), BindInfoBean.class);
				refBindInfo();
			}
		});
	}

	private BindInfoBean bindB;

	private void refBindInfo() {
		if (bindB == null) return;

		ZUtil.setAndShowIfHas(tvMobile, bindB.mobile);
		setSelected_xg(btnSetMobile, bindB.hasMobile());

		ZUtil.setAndShowIfHas(tvWX, bindB.wechat);
		setSelected_jb(btnSetWX, bindB.hasWechat());

		// The WeChat icon's selected state follows the same flag as the WeChat button.
		imgWx.setSelected(bindB.hasWechat());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSetMobile:
				toOldMobileAc();
				break;
			case R.id.btnSetPwd:
				pwd_toMobileAc();
				break;
		}
	}

	private void pwd_toCodeAc(final String mobile) {
		// Passes 1 as the first code-screen argument, while the phone-change flow passes 2 for the
		// old number and 3 for the new one.
		SetMobile_AuthCodeAc.toAc(ac, 1, mobile, "下一步", new SetMobile_AuthCodeAc.IOnGetCode() {
			@Override
			public void onGetCode(String code) {
				Set_NewPwdAc.toAc(ac, mobile, code);
			}
		});
	}

	private void pwd_toMobileAc() {
		SetMobile_MobileAc.toAc(ac, "填写手机号确认身份", new SetMobile_MobileAc.IOnGetMobile() {
			@Override
			public void onGetMobile(String mobile) {
				pwd_toCodeAc(mobile);
			}
		});
	}

//	-------------- 换手机 相关 --------------

	private void toOldMobileAc() {
		SetMobile_MobileAc.toAc(ac, "填写旧手机号确认身份", new SetMobile_MobileAc.IOnGetMobile() {
			@Override
			public void onGetMobile(final String mobile) {
				ZNetImpl.isUserExist(mobile, new AbsOnResObj() {
					@Override
					public void onSuccess(Object t) {
						// A false result means the old number is not a known user, so the flow
						// stops here with a toast.
						if (!ZUtil.getBool(t)) {
							ZToast.show("该手机号无效");
							return;
						}
						toOldAuthAc(mobile);
					}
				});
			}
		});
	}

	private String oldMobile;
	private String oldCode;

	private void toOldAuthAc(String mobile) {
		// Kept so the last step in toNewAuthAc can send it together with the new number.
		oldMobile = mobile;
		SetMobile_AuthCodeAc.toAc(ac, 2, mobile, "下一步", new SetMobile_AuthCodeAc.IOnGetCode() {
			@Override
			public void onGetCode(String code) {
				oldCode = code;
				toNewMobileAc();
			}
		});
	}

	private void toNewMobileAc() {
		SetMobile_MobileAc.toAc(ac, "填写新手机号", new SetMobile_MobileAc.IOnGetMobile() {
			@Override
			public void onGetMobile(final String mobile) {
				ZNetImpl.isUserExist(mobile, new AbsOnResObj() {
					@Override
					public void onSuccess(Object t) {
						// The reverse check of the old-number step: a number that is already
						// registered cannot become the new one.
						if (ZUtil.getBool(t)) {
							ZToast.show("该手机号已经被注册");
							return;
						}
						toNewAuthAc(mobile);
					}
				});
			}
		});
	}

	private void toNewAuthAc(final String mobile) {
		SetMobile_AuthCodeAc.toAc(ac, 3, mobile, "完成", new SetMobile_AuthCodeAc.IOnGetCode() {
			@Override
			public void onGetCode(String code) {
				// Sends the old number, the old code, the new number and the new code; this
				// depends on toOldAuthAc having filled oldMobile and oldCode earlier in the same
				// flow.
				ZNetImpl.changeMobile(oldMobile, oldCode, mobile, code, new AbsOnRes() {
					@Override
					public void onSuccess(JSONObject jo) {
						ZToast.show("修改成功!");
						// Goes back to this activity, whose onResume then loads the updated
						// binding.
						ZUtil.popTo(ac, SecurityBindAc.class);
					}
				});
			}
		});
	}
//		-------------- 换手机 over --------------

}
