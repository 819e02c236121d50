/*
 * Holds bind flags and values for two contact channels. The has checks test the stored strings,
 * not the isWechat or isMobile flags.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

public class BindInfoBean
{
	public int	isE;
	public int	isWechat;	// 0微信未绑定，1微信已绑定
	public int	isMobile;	// 0手机号未绑定，1手机号已绑定
	public String	wechat;	// 微信号
	public String	mobile;	// 手机号

	public boolean hasMobile()
	{
		return !TextUtils.isEmpty(mobile);
	}

	public boolean hasWechat()
	{
		return !TextUtils.isEmpty(wechat);
	}
}
