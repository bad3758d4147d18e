/*
 * SAX handler for an icon-pack mapping XML in the ADW appfilter style, parsed into a ThemeManager.
 * startDocument clears the theme's three drawable lists. Each item element with both a component
 * and a drawable adds a component-to-drawable mapping. Every img-prefixed attribute on iconback
 * and iconmask elements is passed with the screen density to ThemeManager.forwardRegisterG.
 */
package com.jalrinor.metro.lib.theme;

import com.jalrinor.basic.utils.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AssetContentHandler extends DefaultHandler {

	private final ThemeManager theme;
	private final int density;

	public AssetContentHandler(ThemeManager paramAPKTheme, int paramInt) {
		this.theme = paramAPKTheme;
		this.density = paramInt;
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
		// Clearing at document start keeps entries from an earlier parse from mixing with this
		// one.
		this.theme.drawablesF.clear();
		this.theme.drawablesG.clear();
		this.theme.drawablesH.clear();
	}

	@Override
	public final void startElement(String uri, String elementName, String qName,
			Attributes attributes) {
		// A parser without namespace support reports the name in qName only.
		if (elementName.length() == 0) elementName = qName;
		if (elementName.equals("item")) {
			String component = attributes.getValue("component");
			String drawable = attributes.getValue("drawable");

			// Items missing either attribute, or with an empty one, are skipped. A repeated
			// component replaces the earlier drawable if componentDrawables behaves like a map.
			if (!TextUtils.isEmpty(component) && !TextUtils.isEmpty(drawable))
				this.theme.componentDrawables.put(component, drawable);
		} else if (elementName.equals("iconback")) {
			// Example: iconback img1="a" img2="b" gives two forwardRegisterG calls, one for "a"
			// and one for "b". Attributes not starting with "img" are ignored.
			for (int i = 0; i < attributes.getLength(); ++i) {
				String attributeName = attributes.getQName(i);
				if (attributeName.startsWith("img")) {
					ThemeManager
							.forwardRegisterG(this.theme,
									attributes.getValue(attributeName), density);
				}
			}
		} else if (elementName.equals("iconmask")) {
			// iconmask images go through the same registration call as iconback images.
			for (int i = 0; i < attributes.getLength(); ++i) {
				String attributeName = attributes.getQName(i);
				if (attributeName.startsWith("img")) {
					ThemeManager
							.forwardRegisterG(this.theme,
									attributes.getValue(attributeName), density);
				}
			}
		} else if (elementName.equals("scale")) {

		}
	}

}
