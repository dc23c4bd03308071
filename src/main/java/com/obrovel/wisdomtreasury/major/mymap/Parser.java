/*
 * Fills a Cost from an XML fare document by walking it with a caller-supplied XmlPullParser and
 * copying each known tag's text into a string field. A type tag sets c.type. Each later price tag
 * goes to the plain, red or green group of fields, depending on whether that type is empty, "红的"
 * or "绿的". With any other type the price tags are skipped.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser
{
	/**
	 * Parse errors are only printed, so c keeps whatever fields were set before the failure.
	 */
	public static void parse(String xml, XmlPullParser parser,Cost c)
	{
		try {
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Because c.type is reassigned here, a document can switch groups partway
					// through; tags before any type tag use c.type as the caller left it.
					if("type".equals(parser.getName())){
						c.type=parser.nextText();
					}else if("initrated".equals(parser.getName())){
						// Tag names map to fields the same way in each group: initrated, initkmd
						// and priced fill the day base price, base distance and unit price;
						// initraten, initkmn and pricen fill the night ones; exoil fills the add
						// field.
						if("".equals(c.type)){
							c.dayBasePrice=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redDayBasePrice=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenDayBasePrice=parser.nextText();
						}
					}else if("initkmd".equals(parser.getName())){
						if("".equals(c.type)){
							c.dayBaseDistance=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redDayBaseDistance=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenDayBaseDistance=parser.nextText();
						}
					}else if("priced".equals(parser.getName())){
						if("".equals(c.type)){
							c.dayUnitPrice=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redDayUnitPrice=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenDayUnitPrice=parser.nextText();
						}
					}else if("initraten".equals(parser.getName())){
						if("".equals(c.type)){
							c.nightBasePrice=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redNightBasePrice=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenNightBasePrice=parser.nextText();
						}
					}else if("initkmn".equals(parser.getName())){
						if("".equals(c.type)){
							c.nightBaseDistance=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redNightBaseDistance=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenNightBaseDistance=parser.nextText();
						}
					}else if("pricen".equals(parser.getName())){
						if("".equals(c.type)){
							c.nightUnitPrice=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redNightUnitPrice=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenNightUnitPrice=parser.nextText();
						}
					}else if("exoil".equals(parser.getName())){
						if("".equals(c.type)){
							c.add=parser.nextText();
						}else if("红的".equals(c.type)){
							c.redAdd=parser.nextText();
						}else if("绿的".equals(c.type)){
							c.greenAdd=parser.nextText();
						}
					}else if("msg".equals(parser.getName())){
						// msg is stored whatever the current type is.
						c.msg=parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// nextText leaves the parser on the matching end tag, so next() moves past it
				// instead of reading the text again.
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
