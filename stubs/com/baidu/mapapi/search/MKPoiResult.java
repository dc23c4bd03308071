// Stand-in for the Baidu map SDK: one page of the places a search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKPoiResult {
	static final int PAGE_CAPACITY = 10;
	private final ArrayList<MKPoiInfo> mAll;
	private final ArrayList<MKPoiInfo> mPage;
	private final int mPageIndex;

	MKPoiResult(ArrayList<MKPoiInfo> all, int pageIndex) {
		mAll = all;
		mPageIndex = pageIndex;
		int from = pageIndex * PAGE_CAPACITY;
		mPage = new ArrayList<MKPoiInfo>(all.subList(from, Math.min(all.size(), from + PAGE_CAPACITY)));
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public int getNumPages() {
		return (mAll.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY;
	}

	public int getNumPois() {
		return mAll.size();
	}

	public int getCurrentNumPois() {
		return mPage.size();
	}

	public MKPoiInfo getPoi(int index) {
		return mPage.get(index);
	}

	public List<MKPoiInfo> getAllPoi() {
		return mPage;
	}
}
