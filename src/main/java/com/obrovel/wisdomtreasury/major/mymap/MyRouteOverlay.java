/*
 * A route overlay that passes each tapped node's index to the subclass's doOnTap.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;

/**
 * 点击路线节点时回调doOnTap（0为起点，k为第k步的节点）
 */
public abstract class MyRouteOverlay extends RouteOverlay {

	public MyRouteOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public abstract void doOnTap(int i);

	@Override
	protected boolean onTap(int i) {
		doOnTap(i);
		// Returns true for every index, so each tap counts as handled whatever doOnTap did.
		return true;
	}
}
