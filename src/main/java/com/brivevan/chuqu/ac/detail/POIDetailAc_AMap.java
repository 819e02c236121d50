/*
 * Shows a detail screen for one point of interest with name, score and stars, address, opening
 * time, usual stay, phone, ticket, an image pager filled from getImgs, and a weather-plus-distance
 * line, with no description section. toAc stores the POIBean in the static poiB_bridge and sends
 * only isUp in the Intent. applyP picks the bean retained across a configuration change, else the
 * bridged one, and onCreate finishes when it gets none. onCreate then wires both title bars'
 * buttons and fills the header. The weather request completes by callback, which writes the
 * combined weather and distance text.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.AdpImgs;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.amap.MapNaviUtils;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

/** POIDetailAc :  基础POI详情页（不带酒店/餐厅详情）
 * */
public class POIDetailAc_AMap  extends BaseAc implements View.OnClickListener{

	/**
	 * Carries the bean from toAc into onCreate; each toAc call replaces it, as the field is
	 * static.
	 */
	private static POIBean poiB_bridge; // 辅助类，桥。
	
	private RatingBar rbarMain; // (Ac业务逻辑相关) 主点位平均分
	private TextView tvFen;
	private TextView tvZuJiCnt;
	private TextView tvName;
	private TextView tvWetherDis;
	private ViewPager vpImgs;
	private TextView tvAddr;
	private TextView tvOpenTime;
	private TextView tvStayTime; // 停留时长
	private TextView tvMobile;
	private TextView tvPrice; // 门票
	private AdpImgs adpImgs;

	/**
	 * Read from the Intent; decides whether leaving runs the reverse of the bottom-up entry
	 * animation.
	 */
	private boolean isUp; // (Ac业务逻辑相关)
	private POIBean poiB;

    private View tbar;
    private View tbar_def;
    private ImageView btnBack;
    private ImageView btnShare;
    
	private int scH = ZUtil.getScreenH_noSBar();
	private int vpH = ZUtil.getDimen(R.dimen.poiD_vpH);
	/** 保存一个天气,没有就传"" */
	private String tmpWeather = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // 设置全屏:
        setContentView(R.layout.activity_poidetail_main_amap, -1);
        
		// poiB is only valid after applyP; the null check below stops the activity before the
		// header code dereferences it.
		applyP();
		if (poiB == null) {
			finish();
			return;
		}
		
		tbar_def = findViewById(R.id.tbar_def);
		tbar = findViewById(R.id.tbar);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		
		btnShare = (ImageView)findViewById(R.id.btnShare);
		
		btnBack.setOnClickListener(this);
		findViewById(R.id.btnMap).setOnClickListener(this);
		btnShare.setOnClickListener(this);
		

		findViewById(R.id.btnBack_tb).setOnClickListener(this);
		findViewById(R.id.btnMap_tb).setOnClickListener(this);
		findViewById(R.id.btnShare_tb).setOnClickListener(this);
		
		initHd_amap_canTing();
	}
	@Override
	public void onBackPressed() {
		// Delegates to the overload with the stored flag so the exit animation mirrors the entry.
		onBackPressed(isUp);
	}
	public void onBackPressed(boolean isToUp) {
			// backPress的基础方法:
			super.onBackPressed();
			if(isToUp) { // backAc只有可能是从Up来的.
				ZAnimUtil.overBotUp(ac, false);
			}
	}
	
	/** 是工具栏还是默认的 标题栏 */
	private void showTitleBar(boolean isTb) {
		ZUtil.showOrGone(tbar, isTb);
		ZUtil.showOrGone(tbar_def, !isTb);
	}

	
	// ..↓↓↓↓↓↓......................................... 分模块实现 ↓↓↓↓↓↓/↓↓↓↓↓..........................................................↓↓↓................. 

	/** Header( 加载高德(酒店 /餐厅) 的 唯一不同之处!!!)  */
	private void initHd_amap_canTing() {
		// Header views live under loBase from BaseAc.
		View lo = loBase;
		rbarMain = (RatingBar)lo.findViewById(R.id.rbarMain);
		tvFen = (TextView)lo.findViewById(R.id.tvFen);
		tvName = (TextView)lo.findViewById(R.id.tvName);
		tvWetherDis = (TextView)lo.findViewById(R.id.tvWetherDis);
		tvZuJiCnt = (TextView)lo.findViewById(R.id.tvZuJiCnt);
		tvAddr = (TextView)lo.findViewById(R.id.tvAddr);
		tvOpenTime = (TextView)lo.findViewById(R.id.tvOpenTime);
		tvStayTime = (TextView)lo.findViewById(R.id.tvStayTime);
		tvMobile = (TextView)lo.findViewById(R.id.tvMobile);
		tvPrice = (TextView)lo.findViewById(R.id.tvPrice);
		lo.findViewById(R.id.btnNavi).setOnClickListener(this);
		lo.findViewById(R.id.btnToAMap).setOnClickListener(this);
		
		ZUtil.setTv(tvName, poiB.getNameOrAddr());
		ZUtil.setTv(tvFen, poiB.getScore5_str());
		rbarMain.setRating( poiB.getScore5() );
		
		ZUtil.setAndShowIfHas(tvAddr, poiB.address);
		ZUtil.setAndShowIfHas(tvOpenTime, poiB.openTime);
		// Rows with no value go through setAndShowIfHas; the stay-time row shows a sentence built
		// from duration rather than the raw text.
		ZUtil.setAndShowIfHas(tvStayTime, poiB.duration, 
				"人们在此处停留时间通常为"+  poiB.duration);
		ZUtil.setAndShowIfHas(tvMobile, poiB.tel);
		ZUtil.setAndShowIfHas(tvPrice, poiB.ticket);
		// ViewPage&Imgs......  

		
		vpImgs = (ViewPager)lo.findViewById(R.id.vpImgs);
		adpImgs = new AdpImgs(ac);
		// The pager adapter is fed from getImgs.
		adpImgs.setLs(poiB.getImgs()); 
		vpImgs.setAdapter(adpImgs);
		
		// Last step of setup; the weather/distance label stays unset until the callback arrives.
		reqWeather();
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
		case R.id.btnBack_tb:
			onBackPressed();
			break;
		case R.id.btnMap:
		case R.id.btnMap_tb:
			// Pops back to HomeAc, runs the closing animation, and passes this POI to
			// HomeAc.toPOI_addIfNo.
			ZUtil.popTo(ac, HomeAc.class);
			ZAnimUtil.overBotUp(ac, false);
			//通知:  
			HomeAc.toPOI_addIfNo(poiB);
			break;
		case R.id.btnNavi: // 导航:
			showDlg_navi();
			break;
		case R.id.btnShare:
		case R.id.btnShare_tb:
			ZShareUtil.showShare_poi(ac, poiB);
			break;
		case R.id.btnToAMap: // 跳去高德 
			// Goes straight to Gaode navigation, bypassing the two-entry chooser used by btnNavi.
			MapNaviUtils.openGaoDeNavi(ac, poiB.latitude, poiB.longitude, poiB.name);
			break;
		}
	}
	
	
	/** 导航: */
	private void showDlg_navi() {
		ZUIUtil.showMenu(ac, new String[]{"高德地图", "百度地图"}, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which 0 is the first menu entry; every other index takes the Baidu
						// branch.
						if(which==0) {
							MapNaviUtils.openGaoDeNavi(ac, poiB.latitude, poiB.longitude, poiB.name);
						} else {
							MapNaviUtils.openBaiDuNavi(ac, poiB.latitude, poiB.longitude, poiB.name);
						}
					}
				});
	}
	
	
	/**  
	 * POI:获取到天气  并  刷新condition.
	 */
	private void reqWeather() {
		ZAMapUtil.getWeather(poiB.adCode, 
				new ZAMapUtil.IOnGetMyAddr() {
			@Override
			public void onGetWeather(String weather,
					String temper) {
				// For example, temper "18" with weather "多云" yields "18°C 多云".
				tmpWeather = temper+"°C "+weather;
				refWeatherDis();
			}}); 
	}

	/** 刷新天气和距离(分开控制) */
	private void refWeatherDis() {
		String tmpDis = "距你"+ ZAMapUtil.getDisTo( poiB.getLatLng() );
		String str = tmpDis;
		// Only a non-empty tmpWeather adds a first line above the distance; otherwise the label is
		// the distance alone.
		if(! TextUtils.isEmpty(tmpWeather) ) {
			str = tmpWeather +"\n"+ str;
		}
		ZUtil.setTv(tvWetherDis, str);
	}
	
	
	
	
	
	
	//...................................................... Ac 业务
	/** 自身业务逻辑: POI.lo携带！！！ */
	public static void toAc(Activity ac, POIBean poiB, boolean isUp) {
		Intent it = new Intent(ac, POIDetailAc_AMap.class );
		// The bean is handed over through the static field; the Intent carries just isUp.
		poiB_bridge = poiB;
		it.putExtra("isUp", isUp);
		ac.startActivity(it);
		// Entry animation runs only when isUp is true, matching the exit check in
		// onBackPressed(boolean).
		if(isUp)
			ZAnimUtil.overBotUp(ac, true);
	}
	/** A screen recreated by a turn keeps what it was showing. */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Returned bean is picked up in applyP after recreation, ahead of poiB_bridge.
		return poiB;
	}

	/** 自动生成: */
	private void applyP() {
        Bundle savedInstanceState = getIntent().getExtras();
        Object kept = getLastCustomNonConfigurationInstance();
        // Retained instance first, bridge second; a null from both makes onCreate finish.
        poiB = kept != null ? (POIBean) kept : poiB_bridge;
        isUp =savedInstanceState.getBoolean("isUp");	
	}
	
}
