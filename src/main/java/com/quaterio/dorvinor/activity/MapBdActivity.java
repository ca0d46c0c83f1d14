/*
 * Shows a Baidu map of nearby meal pickup terminals and lets the user pick one before moving on.
 * onCreate starts a location client that reports every 5 seconds to onReceiveLocation. While
 * isTouchGps is set, a fix recenters the map, draws the user's position and asks for nearby groups
 * through queryNearbyTribes. addMarkers draws the markers from the shared list, and each marker
 * carries its terminal data in an extra-info Bundle. onMarkerClick copies that Bundle into the
 * selection fields (termId, tribeid, orderdate and others), redraws and fills the info panel; the
 * attention button forwards the selection only once termId and orderdate are both non-empty.
 */
package com.quaterio.dorvinor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.quaterio.chianc.base.BaseActivity;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.GuanzhubuluoModel.Tribe_list;
import com.quaterio.chianc.utils.log.Logger;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

public class MapBdActivity extends BaseActivity implements  BDLocationListener,BaiduMap.OnMarkerClickListener {
	private int UpCode=107192;
    private String apiKey = "YOUR_BAIDU_API_KEY";
    private String toCity="";
    private String city = "中国";
    private TextView title_line,tv_recent,tv_remark,tv_distance;
	/* 跟踪周围组团，百度地图 */
	private MapView mMapView;  
    private BaiduMap map_Baidu;  
    private String tribeid;
    /**
     * Starting position until the first fix arrives; every fix in onReceiveLocation overwrites it.
     */
    private LatLng currentLatLng = new LatLng(24.27, 118.06);
    private String termId;
    private String termName;
    private ProgressDialog progDialog = null;
	/**
	 * Terminals that addMarkers draws; addMarkers only reads this list, so it has to be filled
	 * before addMarkers runs.
	 */
	public List<Tribe_list> list=new ArrayList<GuanzhubuluoModel.Tribe_list>();
	private String remark;
    private ImageButton btn_zoomin; //地图放大缩小按钮
    private ImageButton btn_zoomout; //地图放大缩小按钮  
    private ImageButton btn_gps; //定位回到当前地方
    private LinearLayout activity_bdmap_linearterminfo;
    private boolean isGuest = false;
    /**
     * Starts true so the first location fix centers the map and runs the query; onReceiveLocation
     * clears it, and the GPS button sets it again so the next fix recenters and queries again.
     */
    private boolean isTouchGps = true;
    private String ispresale,orderdate,weekdate;
    private LinearLayout btn_attention;

    LocationClient locationClient;

    /**
     * Needs mMapView already found, because it falls back to mMapView.getMap() when map_Baidu is
     * null. It creates a new LocationClient on each call and registers this activity as both
     * location and marker-click listener before starting it; onDestroy stops the client.
     */
    private void startLocating() {
        if (map_Baidu == null) {
            map_Baidu = mMapView.getMap();
        }
        locationClient = new LocationClient(getApplicationContext());
        map_Baidu.setMyLocationEnabled(true);

        /* bd09ll：百度经纬度坐标系 */
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // Fixes are passed straight into LatLng and onto the map in onReceiveLocation, so they are
        // requested in bd09ll.
        option.setCoorType("bd09ll");
        // Requests a fix every 5000 ms, so onReceiveLocation keeps being called; only calls made
        // while isTouchGps is true move the map.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        /*
        *  地图上标记覆盖物的点击事件监听接口
       */
        map_Baidu.setOnMarkerClickListener(this);

        // The built-in zoom controls are hidden; the zoomin and zoomout buttons change the zoom in
        // onClick instead.
        mMapView.showZoomControls(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		btn_attention.setOnClickListener(this);
		btn_zoomin.setOnClickListener(this);
		btn_zoomout.setOnClickListener(this);
		btn_gps.setOnClickListener(this);
	}

	@Override
	protected void initTopBar() {
		setTopBarLeftBack();
 		topBarCenter.setText("选择取餐机");

	}

	@Override
	protected void initUi() {
	    title_line=(TextView)findViewById(me.iwf.photopicker.R.id.title);
	    tv_recent=(TextView)findViewById(R.id.tv_recent);
	    tv_remark=(TextView)findViewById(R.id.tv_remark);
        tv_distance=(TextView)findViewById(R.id.tv_distance);

        isGuest = getIntent().getBooleanExtra("guest", false);
        
        activity_bdmap_linearterminfo=(LinearLayout)findViewById(R.id.activity_bdmap_linearterminfo);
        btn_attention = (LinearLayout) findView(R.id.btn_attention);
        btn_zoomin = (ImageButton) findViewById(R.id.zoomin);
        btn_zoomout = (ImageButton) findViewById(R.id.zoomout);
        btn_gps = (ImageButton) findViewById(R.id.btn_map_location);

	}
 	@Override
	public void onClick(View v) {
		super.onClick(v);
 		switch (v.getId()) {
		case R.id.btn_map_location :
            // The map does not move here; it moves on the next location fix, within one 5000 ms
            // scan span, because onReceiveLocation acts on this flag.
            isTouchGps =true;
			break;
		case R.id.zoomin :
			// 放大地图 缩放比例1
	        float zoomLevel = map_Baidu.getMapStatus().zoom;// 获得当前缩放比例
         	// Steps one level, and only if the result stays within the limit: at zoom 18.5 with a
         	// max of 21 it goes to 19.5, but at 20.5 it does nothing rather than clamp to 21.
         	if ((zoomLevel + 1)<=map_Baidu.getMaxZoomLevel()) {
	            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel + 1);
				mMapView.getMap().animateMapStatus(u);		
			}
      	break;
		case R.id.zoomout:
			// 缩小地图 缩放比例-1
 	        float zoomLevel1 = mMapView.getMap().getMapStatus().zoom;// 获得当前缩放比例
 	        // Same rule downward against the minimum zoom level.
 	        if ((zoomLevel1 - 1)>=map_Baidu.getMinZoomLevel()) {
  	        	MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(zoomLevel1 - 1);
				mMapView.getMap().animateMapStatus(u1);		
 			}				
  			break;
		case R.id.btn_attention:
			// termId and orderdate are only set by onMarkerClick, so these checks require a marker
			// to have been tapped; orderdate comes from getString without a default and can be
			// null, which TextUtils.isEmpty also treats as empty.
			if(TextUtils.isEmpty(termId)){
				ToastUtil.show("请先选择取餐机");
				return ;
			}

			if(TextUtils.isEmpty(orderdate)){
				ToastUtil.show("请指定日期");
				return ;
			}

			// Passes the whole selection copied from the tapped marker's Bundle.
			MainActivity01.launch(MapBdActivity.this,termId,tribeid,termName,remark,orderdate,weekdate,ispresale);
			break;		
		default:
			break;
		}
 		
	}

	/**
	 * 根据坐标，查询周边组团
	 * 
	 * @param lng
	 *            经度
	 * @param lat
	 *            纬度
	 */
	public void queryNearbyTribes(String lng, String lat) {

		Logger.d(Logger.LogType.ZHENGZH, "queryNearGroup");

		// The coordinates arrive as strings, longitude first, and the reply goes to a
		// NearbyTribesCallback holding this activity.
		HttpClient.execute(ApiRequests.queryNearGroup(lng, lat, "30000", "1", UserSession.getMealInfo().getMealtype()),
				new NearbyTribesCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bdmap);  

	     // The map view has to be found before startLocating reads mMapView; both run before
	     // super.onCreate.
	     mMapView = (MapView) findViewById(R.id.map); 
		  startLocating();
		  
		super.onCreate(savedInstanceState);
	  }
	  
	  @Override  
	  protected void onDestroy() {
		  super.onDestroy();
		  // The location client started in startLocating is stopped before the map view is
		  // destroyed.
		  if (locationClient != null) {
			  locationClient.stop();
		  }
		  mMapView.onDestroy();  
	  }

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation != null) {
			// city and currentLatLng are updated on every fix, even when the map is not moved.
			city = bdLocation.getCity();
			currentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

			if(isTouchGps){
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				map_Baidu.animateMapStatus(u);
				isTouchGps = false;

				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(bdLocation.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(bdLocation.getLatitude())
						.longitude(bdLocation.getLongitude()).build();
				// 设置定位数据
				map_Baidu.setMyLocationData(locData);

				//请求定位成功
				queryNearbyTribes(bdLocation.getLongitude() + "",bdLocation.getLatitude() + "");
			}
		}
	}

	@Override  
	protected void onResume() { 
	      super.onResume();  
	      mMapView.onResume();  
	  } 
	  
	  @Override  
	  protected void onPause() {
	      super.onPause();  
	      mMapView.onPause();  
	  }  
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
 
	/**
	 * Clears the map, then adds one marker per list entry: the big icon for the entry whose termid
	 * equals termId and the small icon for the rest. It also grows a bounds box around all the
	 * points.
	 */
	final void addMarkers(){
  		try {
    		BitmapDescriptor mapIndicator = BitmapDescriptorFactory  
		  			.fromResource(R.drawable.icon_mapsmall);  
 			 
 			// 创建LatLngBounds的建造器
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			map_Baidu.clear();
			for (Tribe_list point : list) {
				LatLng pp = new LatLng(Double.parseDouble(point.getLatitude()),
						Double.parseDouble(point.getLongitude()));
 				// 组织marker信息
 				Bundle b=new Bundle();
   				b.putString("distance", point.getDistance());
  				b.putString("remark", point.getRemark());
  				b.putString("restcnt", point.getRestcnt());
  				b.putString("termid", point.getTermid());
  				b.putString("districtid", point.getDistrictid());
  				b.putString("tribeid", point.getTribeid());
  				b.putString("termname", point.getTermname());
  				b.putString("ispresale", point.getIspresale());

				b.putString("orderdate", point.getOrderdate());
				b.putString("weekdate", point.getWeekdate());

                MarkerOptions option;

				// A null termId means no terminal has been chosen yet.
				if (termId !=null && termId.equals(point.getTermid())){
					BitmapDescriptor maparrow = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_mapbig);
					option = new MarkerOptions().icon(maparrow)
							.position(pp).title(point.getTermname()).extraInfo(b);
 				}else{

 					option = new MarkerOptions().icon(mapIndicator)
							.position(pp).title(point.getTermname()).extraInfo(b);
                }
                map_Baidu.addOverlay(option);
				// 每添加一个示例测量点到图里即创建一个内含所有点的最小矩形框
				builder.include(pp);
			}
			// 建造者建造一个LatLngBounds对象
			LatLngBounds bounds = builder.build();
 
			// Fits the camera to all markers only before a selection; after a tap termId is
			// non-null, at least an empty string, so redraws keep the current view.
			if(termId==null){
				// 生成地图状态更新对象
				MapStatusUpdate msuPoint1 = MapStatusUpdateFactory.newLatLngBounds(bounds);
	 			map_Baidu.animateMapStatus(msuPoint1);			
			}

  		} catch (Throwable e1) {
  		}
	}


    @Override
    public boolean onMarkerClick(Marker marker) {
        // These Bundle keys are the ones written in addMarkers.
        String termName = marker.getExtraInfo().getString("termname", "");
        remark = marker.getExtraInfo().getString("remark", "");
        String rest = "还剩"+marker.getExtraInfo().getString("restcnt", "")+"份";
        tribeid= marker.getExtraInfo().getString("tribeid", "");
        orderdate = marker.getExtraInfo().getString("orderdate");
        ispresale = marker.getExtraInfo().getString("ispresale");
        weekdate =marker.getExtraInfo().getString("weekdate");
        String distance=marker.getExtraInfo().getString("distance","");

        this.termName = termName;
        // termId is set before addMarkers so the redraw gives this terminal the big icon.
        termId = marker.getExtraInfo().getString("termid", "");

        addMarkers();

        activity_bdmap_linearterminfo.setVisibility(View.VISIBLE);
        title_line.setText(this.termName);
        tv_remark.setText(remark);
        // The distance is parsed as a double and truncated, so "1234.7" shows as 1234米; with "" as
        // the fallback, a missing value throws here.
        int ss =(int)Double.parseDouble(distance);
        tv_distance.setText(ss+"米");
        tv_recent.setText(rest);

        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mapbig));
        // Returning true marks the tap as handled.
        return true;
    }

    @Override
    public void topBarRightClick() {
        super.topBarRightClick();
    }
}
