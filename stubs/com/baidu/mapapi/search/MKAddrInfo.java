// Stand-in for the Baidu map SDK: the address a reverse geocode found for a point.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public static class AddressComponents {
		public String city;
	}

	public String strAddr;
	public AddressComponents addressComponents = new AddressComponents();
}
