// Stand-in for the Baidu map SDK: the places, bus lines and cities that its searches and offline city list read, from stubs/baidu/map-data.txt.
package com.baidu.mapapi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class MapData {
	public static final String FILE = "stubs/baidu/map-data.txt";

	public static class City {
		public String province, name;
		public int id, size;
		public GeoPoint pt;
	}

	public static class Place {
		public String uid, name, city, types, address;
		public GeoPoint pt;

		/** A keyword matches the name, one of the types or the address. */
		public boolean matches(String key) {
			return name.contains(key) || (" " + types + " ").contains(" " + key + " ")
					|| address.contains(key);
		}
	}

	public static class Line {
		public String uid, name, city, firstBus, lastBus;
		public ArrayList<Place> stops = new ArrayList<Place>();
	}

	public static final ArrayList<City> CITIES = new ArrayList<City>();
	public static final ArrayList<Place> PLACES = new ArrayList<Place>();
	public static final ArrayList<Line> LINES = new ArrayList<Line>();

	static {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FILE), "UTF-8"));
			try {
				String s;
				while ((s = in.readLine()) != null) {
					if (s.startsWith("#") || s.trim().length() == 0)
						continue;
					String[] f = s.split("\t");
					if (f[0].equals("city")) {
						City c = new City();
						c.province = f[1];
						c.name = f[2];
						c.id = Integer.parseInt(f[3]);
						c.pt = point(f[4], f[5]);
						c.size = Integer.parseInt(f[6]);
						CITIES.add(c);
					} else if (f[0].equals("place")) {
						Place p = place(f[2], f[4], f[5]);
						p.uid = f[1];
						p.city = f[3];
						p.types = f[6];
						p.address = f[7];
						PLACES.add(p);
					} else if (f[0].equals("line")) {
						Line l = new Line();
						l.uid = f[1];
						l.name = f[2];
						l.city = f[3];
						l.firstBus = f[4];
						l.lastBus = f[5];
						for (String stop : f[6].split(";")) {
							String[] g = stop.split(",");
							l.stops.add(place(g[0], g[1], g[2]));
						}
						LINES.add(l);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE, e);
		}
	}

	private static Place place(String name, String lat, String lon) {
		Place p = new Place();
		p.name = name;
		p.pt = point(lat, lon);
		return p;
	}

	private static GeoPoint point(String lat, String lon) {
		return new GeoPoint((int) Math.round(Double.parseDouble(lat) * 1e6),
				(int) Math.round(Double.parseDouble(lon) * 1e6));
	}

	private MapData() {
	}
}
