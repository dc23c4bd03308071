// Stand-in for the Baidu map SDK: the place names a suggestion search offers for what was typed.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	public static class MKSuggestionInfo {
		public String city;
		public String key;
	}

	private final ArrayList<MKSuggestionInfo> mSuggestions = new ArrayList<MKSuggestionInfo>();

	void add(String city, String key) {
		MKSuggestionInfo info = new MKSuggestionInfo();
		info.city = city;
		info.key = key;
		mSuggestions.add(info);
	}

	public int getSuggestionNum() {
		return mSuggestions.size();
	}

	public MKSuggestionInfo getSuggestion(int index) {
		return mSuggestions.get(index);
	}
}
