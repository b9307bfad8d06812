/*
 * Holds the workbook-level settings of the workbookPr element, read from XML and written back as
 * XML. The reading constructor takes each attribute present on the start element and keeps the
 * field initializer's default for any that is absent, then moves the reader to the matching end
 * element. toString rebuilds the element by comparing each field with that same default, and
 * isDefault compares a string with a fresh instance's output. Field initializers, the
 * constructor's fallbacks and toString's conditions must therefore all agree. clone copies each
 * field by hand, so any new field needs a line there as well.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The workbookPr element of workbook.xml. Every field starts at the schema default, and toString
 * writes only the attributes that differ from it, so a default instance gives "&lt;workbookPr/&gt;".
 */
public class WorkbookProperties
{
	private boolean date1904;
	/**
	 * showObjects is true for "all"; setting it false writes "none". "placeholders" read from a
	 * file reads as false and is written back as it came.
	 */
	private ObjectDisplayType showObjects = ObjectDisplayType.ALL;
	private boolean showBorderUnselectedTables = true;
	private boolean filterPrivacy;
	private boolean promptedSolutions;
	private boolean showInkAnnotations = true;
	private boolean createBackupFile;
	private boolean saveExternalLinkValues = true;
	private UpdateLinksType updateLinksType = UpdateLinksType.USER_SET;
	/**
	 * Null means the attribute is absent and is not written; no default value stands in for it.
	 */
	private String codeName;
	private boolean hidePivotFieldList;
	private boolean showPivotChartFilter;
	private boolean allowRefreshQuery;
	private boolean publishItems;
	private boolean checkCompatibilityOnSave;
	private boolean autoCompressPictures = true;
	private boolean refreshAllConnectionsOnOpen;
	/**
	 * -1 when unset; written only when 0 or above.
	 */
	private int defaultThemeVersion = -1;

	/**
	 * Constructor for creating new workbook properties with the schema defaults.
	 */
	public WorkbookProperties()
	{

	}

	/**
	 * The reader is on the workbookPr start element and is left on its end element. An absent
	 * attribute keeps the default.
	 */
	WorkbookProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Each step below keeps the field's current value, its initializer default, when
		// getAttributeValue returns null for an absent attribute; present values are converted
		// through SpreadsheetEnumUtil.
		String value = reader.get().getAttributeValue(null, "date1904");
		date1904 = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : date1904;
		value = reader.get().getAttributeValue(null, "showObjects");
		showObjects = value != null ? SpreadsheetEnumUtil.parseObjectDisplayType(value) : showObjects;
		value = reader.get().getAttributeValue(null, "showBorderUnselectedTables");
		showBorderUnselectedTables = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : showBorderUnselectedTables;
		value = reader.get().getAttributeValue(null, "filterPrivacy");
		filterPrivacy = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : filterPrivacy;
		value = reader.get().getAttributeValue(null, "promptedSolutions");
		promptedSolutions = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : promptedSolutions;
		// Here, and for backupFile, checkCompatibility and refreshAllConnections below, the XML
		// name differs from the field name, and toString writes the same spelling, so renaming an
		// attribute means changing both places.
		value = reader.get().getAttributeValue(null, "showInkAnnotation");
		showInkAnnotations = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : showInkAnnotations;
		value = reader.get().getAttributeValue(null, "backupFile");
		createBackupFile = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : createBackupFile;
		value = reader.get().getAttributeValue(null, "saveExternalLinkValues");
		saveExternalLinkValues = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : saveExternalLinkValues;
		value = reader.get().getAttributeValue(null, "updateLinks");
		updateLinksType = value != null ? SpreadsheetEnumUtil.parseUpdateLinksType(value) : updateLinksType;
		// codeName has no fallback: an absent attribute leaves it null, and toString then leaves
		// it out.
		codeName = reader.get().getAttributeValue(null, "codeName");
		value = reader.get().getAttributeValue(null, "hidePivotFieldList");
		hidePivotFieldList = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : hidePivotFieldList;
		value = reader.get().getAttributeValue(null, "showPivotChartFilter");
		showPivotChartFilter = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : showPivotChartFilter;
		value = reader.get().getAttributeValue(null, "allowRefreshQuery");
		allowRefreshQuery = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : allowRefreshQuery;
		value = reader.get().getAttributeValue(null, "publishItems");
		publishItems = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : publishItems;
		value = reader.get().getAttributeValue(null, "checkCompatibility");
		checkCompatibilityOnSave = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : checkCompatibilityOnSave;
		value = reader.get().getAttributeValue(null, "autoCompressPictures");
		autoCompressPictures = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : autoCompressPictures;
		value = reader.get().getAttributeValue(null, "refreshAllConnections");
		refreshAllConnectionsOnOpen = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : refreshAllConnectionsOnOpen;
		value = reader.get().getAttributeValue(null, "defaultThemeVersion");
		// A value that is not a decimal int makes Integer.parseInt throw NumberFormatException,
		// and the reader is then left on the start element.
		defaultThemeVersion = value != null ? Integer.parseInt(value) : defaultThemeVersion;

		// Because of short-circuiting, names are read only for end elements. The loop stops at the
		// first end element named workbookPr in the Util.S namespace, so a nested end tag with
		// another name or namespace, or with no namespace, is passed over.
		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("workbookPr") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public WorkbookProperties clone()
	{
		// Every field is a primitive, an enum constant or a String, so copying each value gives a
		// copy that later edits to this instance cannot change.
		WorkbookProperties copy = new WorkbookProperties();
		copy.date1904 = date1904;
		copy.showObjects = showObjects;
		copy.showBorderUnselectedTables = showBorderUnselectedTables;
		copy.filterPrivacy = filterPrivacy;
		copy.promptedSolutions = promptedSolutions;
		copy.showInkAnnotations = showInkAnnotations;
		copy.createBackupFile = createBackupFile;
		copy.saveExternalLinkValues = saveExternalLinkValues;
		copy.updateLinksType = updateLinksType;
		copy.codeName = codeName;
		copy.hidePivotFieldList = hidePivotFieldList;
		copy.showPivotChartFilter = showPivotChartFilter;
		copy.allowRefreshQuery = allowRefreshQuery;
		copy.publishItems = publishItems;
		copy.checkCompatibilityOnSave = checkCompatibilityOnSave;
		copy.autoCompressPictures = autoCompressPictures;
		copy.refreshAllConnectionsOnOpen = refreshAllConnectionsOnOpen;
		copy.defaultThemeVersion = defaultThemeVersion;

		return copy;
	}

	/**
	 * Attributes in schema order. updateLinks NONE is left out, as it has no token in the schema.
	 */
	@Override
	public String toString()
	{
		// Booleans that default to true are written only as "0", and booleans that default to
		// false only as "1". For example, date1904 true and defaultThemeVersion 5, with all else
		// default, give <workbookPr date1904="1" defaultThemeVersion="5"/>.
		String elementString = "<workbookPr";

		if (date1904)
		{
			elementString = elementString + " date1904=\"1\"";
		}

		// Any value other than ALL, including PLACEHOLDERS carried over from a file, is turned
		// into its token by SpreadsheetEnumUtil.
		if (showObjects != ObjectDisplayType.ALL)
		{
			elementString = elementString + " showObjects=\"" + SpreadsheetEnumUtil.parseObjectDisplayType(showObjects) + "\"";
		}

		if (!showBorderUnselectedTables)
		{
			elementString = elementString + " showBorderUnselectedTables=\"0\"";
		}

		if (filterPrivacy)
		{
			elementString = elementString + " filterPrivacy=\"1\"";
		}

		if (promptedSolutions)
		{
			elementString = elementString + " promptedSolutions=\"1\"";
		}

		if (!showInkAnnotations)
		{
			elementString = elementString + " showInkAnnotation=\"0\"";
		}

		if (createBackupFile)
		{
			elementString = elementString + " backupFile=\"1\"";
		}

		if (!saveExternalLinkValues)
		{
			elementString = elementString + " saveExternalLinkValues=\"0\"";
		}

		if (updateLinksType != UpdateLinksType.USER_SET && updateLinksType != UpdateLinksType.NONE)
		{
			elementString = elementString + " updateLinks=\"" + SpreadsheetEnumUtil.parseUpdateLinksType(updateLinksType) + "\"";
		}

		// The name is passed through Util.encodeEscapeCharacters before it goes inside the quoted
		// attribute; an empty but non-null name is still written, as codeName="".
		if (codeName != null)
		{
			elementString = elementString + " codeName=\"" + Util.encodeEscapeCharacters(codeName) + "\"";
		}

		if (hidePivotFieldList)
		{
			elementString = elementString + " hidePivotFieldList=\"1\"";
		}

		if (showPivotChartFilter)
		{
			elementString = elementString + " showPivotChartFilter=\"1\"";
		}

		if (allowRefreshQuery)
		{
			elementString = elementString + " allowRefreshQuery=\"1\"";
		}

		if (publishItems)
		{
			elementString = elementString + " publishItems=\"1\"";
		}

		if (checkCompatibilityOnSave)
		{
			elementString = elementString + " checkCompatibility=\"1\"";
		}

		if (!autoCompressPictures)
		{
			elementString = elementString + " autoCompressPictures=\"0\"";
		}

		if (refreshAllConnectionsOnOpen)
		{
			elementString = elementString + " refreshAllConnections=\"1\"";
		}

		// Any negative value, not only -1, leaves the attribute out.
		if (defaultThemeVersion >= 0)
		{
			elementString = elementString + " defaultThemeVersion=\"" + defaultThemeVersion + "\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		// toString omits updateLinks NONE and negative theme versions, so an instance holding
		// either, with all else default, also matches here.
		return elementString.equals(new WorkbookProperties().toString());
	}

	public boolean isAllowRefreshQuery()
	{
		return allowRefreshQuery;
	}

	public void setAllowRefreshQuery(boolean value)
	{
		allowRefreshQuery = value;
	}

	public boolean isAutoCompressPictures()
	{
		return autoCompressPictures;
	}

	public void setAutoCompressPictures(boolean value)
	{
		autoCompressPictures = value;
	}

	public boolean isCreateBackupFile()
	{
		return createBackupFile;
	}

	public void setCreateBackupFile(boolean value)
	{
		createBackupFile = value;
	}

	public boolean isCheckCompatibilityOnSave()
	{
		return checkCompatibilityOnSave;
	}

	public void setCheckCompatibilityOnSave(boolean value)
	{
		checkCompatibilityOnSave = value;
	}

	public String getCodeName()
	{
		return codeName;
	}

	public void setCodeName(String value)
	{
		// Passing null removes the attribute from the written element.
		codeName = value;
	}

	public boolean isDate1904()
	{
		return date1904;
	}

	public void setDate1904(boolean value)
	{
		date1904 = value;
	}

	/**
	 * -1 when the file gave none.
	 */
	public int getDefaultThemeVersion()
	{
		return defaultThemeVersion;
	}

	public void setDefaultThemeVersion(int value)
	{
		// A negative value marks the version as unset, and toString then omits it.
		defaultThemeVersion = value;
	}

	public boolean isFilterPrivacy()
	{
		return filterPrivacy;
	}

	public void setFilterPrivacy(boolean value)
	{
		filterPrivacy = value;
	}

	public boolean isHidePivotFieldList()
	{
		return hidePivotFieldList;
	}

	public void setHidePivotFieldList(boolean value)
	{
		hidePivotFieldList = value;
	}

	public boolean isPromptedSolutions()
	{
		return promptedSolutions;
	}

	public void setPromptedSolutions(boolean value)
	{
		promptedSolutions = value;
	}

	public boolean isPublishItems()
	{
		return publishItems;
	}

	public void setPublishItems(boolean value)
	{
		publishItems = value;
	}

	public boolean isRefreshAllConnectionsOnOpen()
	{
		return refreshAllConnectionsOnOpen;
	}

	public void setRefreshAllConnectionsOnOpen(boolean value)
	{
		refreshAllConnectionsOnOpen = value;
	}

	public boolean isSaveExternalLinkValues()
	{
		return saveExternalLinkValues;
	}

	public void setSaveExternalLinkValues(boolean value)
	{
		saveExternalLinkValues = value;
	}

	public boolean isShowBorderUnselectedTables()
	{
		return showBorderUnselectedTables;
	}

	public void setShowBorderUnselectedTables(boolean value)
	{
		showBorderUnselectedTables = value;
	}

	public boolean isShowInkAnnotations()
	{
		return showInkAnnotations;
	}

	public void setShowInkAnnotations(boolean value)
	{
		showInkAnnotations = value;
	}

	public boolean isShowObjects()
	{
		return showObjects == ObjectDisplayType.ALL;
	}

	public void setShowObjects(boolean value)
	{
		// Either call replaces a PLACEHOLDERS value read from a file, so after setShowObjects that
		// value can no longer be written back.
		showObjects = value ? ObjectDisplayType.ALL : ObjectDisplayType.NONE;
	}

	public boolean isShowPivotChartFilter()
	{
		return showPivotChartFilter;
	}

	public void setShowPivotChartFilter(boolean value)
	{
		showPivotChartFilter = value;
	}

	public UpdateLinksType getUpdateLinksType()
	{
		return updateLinksType;
	}

	public void setUpdateLinksType(UpdateLinksType value)
	{
		// NONE is kept but not written, so on output it acts like USER_SET, the default.
		updateLinksType = value;
	}
}
