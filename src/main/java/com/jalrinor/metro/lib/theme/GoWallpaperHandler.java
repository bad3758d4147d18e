/*
 * SAX handler that captures the Wallpaper attribute of the Desk element in a GO theme's desk.xml.
 * GoIconPack reads wallpaperName after parsing to look up the wallpaper drawable.
 */
package com.jalrinor.metro.lib.theme;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class GoWallpaperHandler extends DefaultHandler {
	public String wallpaperName; 
	final GoIconPack iconPack; 
	
	GoWallpaperHandler(GoIconPack paramGoTheme) { 
		this.iconPack = paramGoTheme; 
	}

	@Override
	public final void characters(char[] ch, int start, int length) {

	}

	@Override
	public final void endDocument() {

	}

	@Override
	public final void endElement(String uri, String localName, String qName) {

	}

	@Override
	public final void startDocument() {

	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) { 
		// Either the local or the qualified name may match. wallpaperName stays null if no Desk
		// element appears, and a later Desk element overwrites an earlier one.
		if ("Desk".equals(localName) || "Desk".equals(qName)) { 
			this.wallpaperName = attributes.getValue("Wallpaper");
		} 
	}
}
