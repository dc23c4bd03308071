/*
 * A transit overlay that passes each tapped node's index to the subclass's doOnTap and reports
 * every tap as handled.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TransitOverlay;

/**
 * 点击公交方案节点时回调doOnTap
 */
public abstract class MyTransitOverlay extends TransitOverlay {

	public MyTransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public abstract void doOnTap(int i);

	@Override
	protected boolean onTap(int i) {
		doOnTap(i);
		return true;
	}
}
