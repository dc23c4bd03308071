// Stand-in for the Baidu map SDK: the layer that draws a route; item 0 is its start, item k the point of step k-1, the last item its end.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends Overlay {
	private MKRoute mRoute = null;

	public RouteOverlay(Activity activity, MapView map) {
		super(0xFF3949AB, true);
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	List<GeoPoint> points() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		if (mRoute != null) {
			points.add(mRoute.getStart());
			for (int i = 0; i < mRoute.getNumSteps(); i++)
				points.add(mRoute.getStep(i).getPoint());
			points.add(mRoute.getEnd());
		}
		return points;
	}
}
