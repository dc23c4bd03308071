// Stand-in for the Baidu map SDK: told when a PopupOverlay's bubble is tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
