package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The webPublishing element of workbook.xml. toString writes only what differs from the schema
 * defaults, so a default instance gives "&lt;webPublishing/&gt;".
 */
public class WebPublishingProperties
{
	private boolean useCss = true;
	private boolean thicket = true;
	private boolean enableLongFileNames = true;
	private boolean vml;
	private boolean allowPng;
	private ScreenSize screenSize = ScreenSize.SIZE_800X600;
	private int dpi = 96;
	/**
	 * -1 when unset; written only when 0 or above.
	 */
	private int codePage = -1;

	/**
	 * Constructor for creating new web publishing properties with the schema defaults.
	 */
	public WebPublishingProperties()
	{

	}

	/**
	 * The reader is on the webPublishing start element and is left on its end element. An absent
	 * attribute keeps the default.
	 */
	WebPublishingProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String value = reader.get().getAttributeValue(null, "css");
		useCss = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : useCss;
		value = reader.get().getAttributeValue(null, "thicket");
		thicket = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : thicket;
		value = reader.get().getAttributeValue(null, "longFileNames");
		enableLongFileNames = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : enableLongFileNames;
		vml = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "vml"));
		allowPng = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "allowPng"));
		value = reader.get().getAttributeValue(null, "targetScreenSize");
		screenSize = value != null ? SpreadsheetEnumUtil.parseScreenSize(value) : screenSize;
		value = reader.get().getAttributeValue(null, "dpi");
		dpi = value != null ? Integer.parseInt(value) : dpi;
		value = reader.get().getAttributeValue(null, "codePage");
		codePage = value != null ? Integer.parseInt(value) : codePage;

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("webPublishing") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public WebPublishingProperties clone()
	{
		WebPublishingProperties copy = new WebPublishingProperties();
		copy.useCss = useCss;
		copy.thicket = thicket;
		copy.enableLongFileNames = enableLongFileNames;
		copy.vml = vml;
		copy.allowPng = allowPng;
		copy.screenSize = screenSize;
		copy.dpi = dpi;
		copy.codePage = codePage;

		return copy;
	}

	/**
	 * Attributes in schema order. A screen size of NONE is left out, as it has no token in the
	 * schema.
	 */
	@Override
	public String toString()
	{
		String elementString = "<webPublishing";

		if (!useCss)
		{
			elementString = elementString + " css=\"0\"";
		}

		if (!thicket)
		{
			elementString = elementString + " thicket=\"0\"";
		}

		if (!enableLongFileNames)
		{
			elementString = elementString + " longFileNames=\"0\"";
		}

		if (vml)
		{
			elementString = elementString + " vml=\"1\"";
		}

		if (allowPng)
		{
			elementString = elementString + " allowPng=\"1\"";
		}

		if (screenSize != ScreenSize.SIZE_800X600 && screenSize != ScreenSize.NONE)
		{
			elementString = elementString + " targetScreenSize=\"" + SpreadsheetEnumUtil.parseScreenSize(screenSize) + "\"";
		}

		if (dpi != 96)
		{
			elementString = elementString + " dpi=\"" + dpi + "\"";
		}

		if (codePage >= 0)
		{
			elementString = elementString + " codePage=\"" + codePage + "\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		return elementString.equals(new WebPublishingProperties().toString());
	}

	public boolean isAllowPng()
	{
		return allowPng;
	}

	public void setAllowPng(boolean value)
	{
		allowPng = value;
	}

	/**
	 * -1 when the file gave none.
	 */
	public int getCodePage()
	{
		return codePage;
	}

	public void setCodePage(int value)
	{
		codePage = value;
	}

	public boolean useCss()
	{
		return useCss;
	}

	public void setUseCss(boolean value)
	{
		useCss = value;
	}

	public int getDpi()
	{
		return dpi;
	}

	public void setDpi(int value)
	{
		dpi = value;
	}

	public boolean isEnableLongFileNames()
	{
		return enableLongFileNames;
	}

	public void setEnableLongFileNames(boolean value)
	{
		enableLongFileNames = value;
	}

	public ScreenSize getScreenSize()
	{
		return screenSize;
	}

	public void setScreenSize(ScreenSize value)
	{
		screenSize = value;
	}

	public boolean isThicket()
	{
		return thicket;
	}

	public void setThicket(boolean value)
	{
		thicket = value;
	}

	public boolean isVml()
	{
		return vml;
	}

	public void setVml(boolean value)
	{
		vml = value;
	}
}
