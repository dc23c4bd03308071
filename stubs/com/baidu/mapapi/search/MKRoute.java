// Stand-in for the Baidu map SDK: a route through the points of its steps, its length summed from them with DistanceUtil.
package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {
	private ArrayList<MKStep> mSteps;
	private final String mTip;

	MKRoute(ArrayList<MKStep> steps, String tip) {
		mSteps = steps;
		mTip = tip;
	}

	public int getNumSteps() {
		return mSteps.size();
	}

	public MKStep getStep(int index) {
		return mSteps.get(index);
	}

	public GeoPoint getStart() {
		return mSteps.get(0).getPoint();
	}

	public GeoPoint getEnd() {
		return mSteps.get(mSteps.size() - 1).getPoint();
	}

	/** A route of one part: the list of its step points. */
	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (MKStep s : mSteps)
			points.add(s.getPoint());
		ArrayList<ArrayList<GeoPoint>> parts = new ArrayList<ArrayList<GeoPoint>>();
		parts.add(points);
		return parts;
	}

	/** The part of a transit plan this route belongs to; a route here is a single part. */
	public int getIndex() {
		return 0;
	}

	public String getTip() {
		return mTip;
	}

	public int getDistance() {
		double metres = 0;
		for (int i = 1; i < mSteps.size(); i++)
			metres += DistanceUtil.getDistance(mSteps.get(i - 1).getPoint(), mSteps.get(i).getPoint());
		return (int) Math.round(metres);
	}

	/** Goes instead from start through the pass-by points to end, keeping the first and last steps' words. */
	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] passBy) {
		ArrayList<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep(start, mSteps.get(0).getContent()));
		for (GeoPoint p : passBy)
			steps.add(new MKStep(p, "途经"));
		steps.add(new MKStep(end, mSteps.get(mSteps.size() - 1).getContent()));
		mSteps = steps;
	}
}
