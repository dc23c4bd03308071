// Stand-in for the Baidu map SDK: the layer that draws a transit plan; item i is where line i starts, the last item where the last line ends.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan mPlan = null;

	public TransitOverlay(Activity activity, MapView map) {
		super(0xFF43A047, true);
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	List<GeoPoint> points() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		if (mPlan != null && mPlan.getNumLines() > 0) {
			for (int i = 0; i < mPlan.getNumLines(); i++)
				points.add(mPlan.getLine(i).getPoints().get(0));
			ArrayList<GeoPoint> last = mPlan.getLine(mPlan.getNumLines() - 1).getPoints();
			points.add(last.get(last.size() - 1));
		}
		return points;
	}
}
