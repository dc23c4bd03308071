// Stand-in for the Baidu map SDK: the type of the listener that BMapManager.init takes; nothing reports to it here.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
