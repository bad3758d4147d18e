/*
 * SAX handler that collects the four preview image names from the preview element of a GO theme's
 * themecfg.xml. GoIconPack reads its public fields after parsing. Fields stay null when the
 * element or an attribute is absent.
 */
package com.jalrinor.metro.lib.theme;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class GoPreviewHandler extends DefaultHandler {
	public String img1; 
	public String img2; 
	public String img3; 
	public String img4;
	
	final GoIconPack iconPack; 
	
	protected GoPreviewHandler(GoIconPack paramGoTheme) { 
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
		// Matches by local name, or by qualified name when the parser has no namespace support. If
		// preview appears more than once, the last one wins.
		if (localName.equals("preview") || (localName.length() == 0 && "preview".equals(qName))) { 
			this.img1 = attributes.getValue("img1"); 
			this.img2 = attributes.getValue("img2"); 
			this.img3 = attributes.getValue("img3"); 
			this.img4 = attributes.getValue("img4"); 
			} 
		}

}
