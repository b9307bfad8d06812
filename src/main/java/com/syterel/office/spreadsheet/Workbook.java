/*
 * Turns a spreadsheet package into an object model and writes the model back out as a new package.
 * Opening picks the main part by content type and loads styles, shared strings and query tables.
 * It then reads the workbook XML, which yields the sheets, views, defined names and pivot caches,
 * followed by the other workbook-level parts. Saving, in writePackage, serializes each worksheet,
 * dialog sheet and chart sheet with its dependent parts, numbering those parts across the whole
 * workbook. It then writes the workbook-level parts, and finally workbook.xml, its relationships,
 * the package relationships and the content-type table, which must come last because every earlier
 * step adds to them. Both directions publish this workbook through SharedSpreadsheet and
 * SharedOfficeDocument and hold this object's monitor, and many accessors at the end delegate to
 * property objects that toString writes only when their XML differs from the default.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.ContentTypeTable;
import com.syterel.office.FileFormatException;
import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.OfficeDocument;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.SharedOfficeDocument;
import com.syterel.office.Util;
import com.syterel.office.charts.ChartSpace;
import com.syterel.office.spreadsheet.connections.Connection;
import com.syterel.office.spreadsheet.connections.ConnectionsRoot;
import com.syterel.office.spreadsheet.externalLinks.ExternalLink;
import com.syterel.office.spreadsheet.pivotTables.PivotCache;
import com.syterel.office.spreadsheet.pivotTables.PivotCacheRecords;
import com.syterel.office.spreadsheet.queryTables.QueryTable;
import com.syterel.office.spreadsheet.revisions.RevisionHeader;
import com.syterel.office.spreadsheet.revisions.RevisionHeaderSet;
import com.syterel.office.spreadsheet.revisions.SharedUser;
import com.syterel.office.spreadsheet.revisions.Users;
import com.syterel.office.spreadsheet.styles.StyleSheet;
import com.syterel.office.themes.Theme;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

/**
 * Extends OfficeDocument, which supplies the fields used here without being declared in this
 * class: contentTypeTable, inputFileTable, customFileTable, documentRelationship,
 * packageRelationship, theme, macro and the property parts. open fills them and writePackage
 * rebuilds them.
 */
public class Workbook extends OfficeDocument
{
	/**
	 * Replaced by a parsed style sheet only when the package has a styles part; otherwise this
	 * empty sheet is what gets saved.
	 */
	private StyleSheet styles = new StyleSheet();
	/**
	 * Read on open, but replaced by a new table at the start of every save, so what is written is
	 * only what gets added while the sheets serialize during that save.
	 */
	private SharedStringTable sharedStrings = new SharedStringTable();
	/**
	 * Replaced by the parsed calculation chain when the package contains a calcChain part.
	 */
	private CalculationChain calculationChains = new CalculationChain();
	/**
	 * Order matters: save numbers each sheet kind from 1 in list order, and toString gives every
	 * sheet a sheetId equal to its list position plus one.
	 */
	private List<Sheet> sheets = new ArrayList<Sheet>();
	/**
	 * Filled from the bookViews element and written back inside bookViews only when non-empty.
	 */
	private List<WorkbookView> views = new ArrayList<WorkbookView>();
	/**
	 * The single-element property objects below start as defaults, so a workbook built from
	 * scratch has each of them. toString omits any whose serialized XML its class reports as
	 * default.
	 */
	private CalculationProperties calculationProperties = new CalculationProperties();
	private List<CustomWorkbookView> customWorkbookViews = new ArrayList<CustomWorkbookView>();
	/**
	 * Filled from definedNames on open; written back in list order.
	 */
	private List<DefinedName> definedNames = new ArrayList<DefinedName>();
	/**
	 * Only each group's name is read on open, and the count written on save is the list size.
	 */
	private List<FunctionGroup> functionGroups = new ArrayList<FunctionGroup>();
	private FileRecoveryProperties fileRecoveryProperties = new FileRecoveryProperties();
	private FileSharing fileSharing = new FileSharing();
	private FileVersion fileVersion = new FileVersion();
	private WorkbookProperties workbookProperties = new WorkbookProperties();
	private WorkbookProtection workbookProtection = new WorkbookProtection();
	private List<WebPublishingObject> webPublishingObjects = new ArrayList<WebPublishingObject>();
	private WebPublishingProperties webPublishingProperties = new WebPublishingProperties();
	private SmartTagProperties smartTagProperties = new SmartTagProperties();
	private List<SmartTagType> smartTagTypes = new ArrayList<SmartTagType>();
	/**
	 * Filled by readWorkbookXml from the pivotCaches element, but cleared at each save and
	 * refilled from the caches the pivot tables reference. Position i then becomes
	 * pivotCacheDefinition(i+1).xml.
	 */
	private List<PivotCache> pivotCaches = new ArrayList<PivotCache>();
	/**
	 * Written as connections.xml only when it holds at least one connection.
	 */
	private ConnectionsRoot connections = new ConnectionsRoot();
	/**
	 * Position i in this list is saved as externalLink(i+1).xml.
	 */
	private List<ExternalLink> externalLinks = new ArrayList<ExternalLink>();
	/**
	 * Position i is saved as queryTable(i+1).xml; tables locate their query table part by finding
	 * the same object, by identity, in this list.
	 */
	private List<QueryTable> queryTables = new ArrayList<QueryTable>();

	/**
	 * Null until an xmlMaps relationship is found on open or a value is set; saved only when
	 * non-null.
	 */
	private MapInfo xmlMaps;
	/**
	 * When non-null, save writes the revision headers, one revision log per header that has a
	 * revision set, and the user names part.
	 */
	private RevisionHeaderSet revisionHeaderSet;
	/**
	 * Loaded from the userNames part when present; written on save only together with a revision
	 * header set.
	 */
	private Users users = new Users();
	
	/**
	 * Set on open from the main part's content type. On save it combines with macroEnabled to
	 * choose the main content type.
	 */
	private boolean template;
	private boolean macroEnabled;
	
	/**
	 * Only stored, returned and copied by clone in the code shown here.
	 */
	private boolean useSharedStrings;
	/**
	 * Passed to the SharedStringTable constructor at the start of each save.
	 */
	private boolean optimizeSharedStrings;
	
    /**
     * Empty workbook with no sheets; every part field keeps its initial value and the optional
     * ones stay null.
     */
    public Workbook()
    {
        
    }

    /**
     * Parses the whole package before returning; any IOException or XMLStreamException from open
     * propagates out of the constructor.
     */
    public Workbook(InputStream inputStream) throws IOException, XMLStreamException
    {
		open(inputStream);
    }

    /**
     * Opens the named file. The file stream is closed even if parsing fails.
     */
    public Workbook(String fileName) throws IOException, XMLStreamException
    {
    	open(fileName);
    }
    
    @Override
	public void open(String fileName) throws IOException, XMLStreamException
	{
		// A missing file makes FileInputStream throw here, before any shared state is touched.
		File file = new File(fileName);
		FileInputStream inputStream = new FileInputStream(file);

		try
		{
			open(inputStream);
		}
		finally
		{
			// Closed in finally, so a parse failure still releases the file handle.
			inputStream.close();
		}
	}
    
	/**
	 * Parses under this object's monitor, the same lock writePackage takes, so an open and a save
	 * of one workbook never run at the same time.
	 */
	@Override
	public void open(InputStream inputStream) throws IOException, XMLStreamException
	{
		// The workbook is published through the shared instances before parsing so the part
		// parsers can reach it. Both are reset to null once openImplementation returns or throws.
		SharedSpreadsheet sharedInstance = SharedSpreadsheet.getInstance();
		SharedOfficeDocument sharedDocument = SharedOfficeDocument.getInstance();
		
		sharedInstance.setWorkbook(this);
		sharedDocument.setOfficeDocument(this);

		synchronized (this)
		{
			try
			{
				openImplementation(inputStream);
			}
			finally
			{
				sharedInstance.setWorkbook(null);
				sharedDocument.setOfficeDocument(null);
			}
		}
	}
	
	/**
	 * Reads the package in a fixed order. The superclass parse runs first, because everything
	 * after it reads contentTypeTable and inputFileTable. Next come the main part and its
	 * relationships, styles, shared strings and query tables. Then the workbook XML, which builds
	 * sheets and pivot caches, and finally the remaining workbook-level parts. An optional part
	 * the content-type table does not list leaves its field at its initial value.
	 */
	@Override
	protected void openImplementation(InputStream inputStream) throws IOException, XMLStreamException
	{
		Relationship relationship = null;
		
		ContextGuard.enter();
		
		try
		{
			super.openImplementation(inputStream);
		}
		catch (FileFormatException e)
		{
			// A FileFormatException from the package layer is rethrown with a fixed message; other
			// IOExceptions and XMLStreamExceptions pass through unchanged.
			throw new FileFormatException("The file format is invalid");
		}
		
		// Each of the four main-part content types is looked up, and a null result is treated as
		// absent.
		String mainPart = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml");
		String templatePart = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml");
		String macroMainPart = contentTypeTable.getPartName("application/vnd.ms-excel.sheet.macroEnabled.main+xml");
		String macroTemplatePart = contentTypeTable.getPartName("application/vnd.ms-excel.template.macroEnabled.main+xml");
	
		String strMainPart = null;
		
		// The first match wins, in this order: plain workbook, template, macro-enabled workbook,
		// macro-enabled template. The template and macroEnabled flags record which one matched so
		// save can write the same content type back.
		if (mainPart != null)
		{
			strMainPart = mainPart;
		}
		else if (templatePart != null)
		{
			strMainPart = templatePart;
			template = true;
		}
		else if (macroMainPart != null)
		{
			strMainPart = macroMainPart;
			macroEnabled = true;
		}
		else if (macroTemplatePart != null)
		{
			strMainPart = macroTemplatePart;
			template = true;
			macroEnabled = true;
		}
		else
		{
			// A package with none of the four main content types is rejected before any other part
			// is read.
			throw new FileFormatException("Main document part missing!");
		}

		// The name is split at its first slash into folder and file. For 'xl/workbook.xml', index
		// is 2, so the folder is 'xl' and the file is 'workbook.xml'. With no slash, index is -1:
		// the folder keeps its prior value and the whole name becomes the file.
		int index = strMainPart.indexOf("/");
		
		if (index >= 0)
		{
			mainDocumentFolderName = strMainPart.substring(0, index);
		}

		mainDocumentFileName = strMainPart.substring(index + 1);
		
		// The relationships part sits in a _rels folder beside the main part: 'xl' and
		// 'workbook.xml' give 'xl/_rels/workbook.xml.rels'. An empty folder gives
		// '_rels/workbook.xml.rels', with no leading slash.
		String mainDocumentRelationshipFilePath = mainDocumentFolderName + "/_rels/" + mainDocumentFileName + ".rels";
		
		if (mainDocumentFolderName.length() == 0)
		{
			mainDocumentRelationshipFilePath = "_rels/" + mainDocumentFileName + ".rels";
		}

		byte[] buffer = inputFileTable.get(mainDocumentRelationshipFilePath);
		
		// documentRelationship must be loaded before readWorkbookXml, which resolves each sheet
		// and pivot cache r:id against it.
		documentRelationship = new Relationship(buffer);
		
		// Styles, shared strings and query tables are loaded before readWorkbookXml builds the
		// sheets, so they are already set on this workbook while the sheet parts are parsed.
		String styleFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");

		if (styleFilePath != null)
		{
			byte[] partBuffer = inputFileTable.get(styleFilePath);
			styles = new StyleSheet(partBuffer);
		}
		
		String sharedStringFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");

		if (sharedStringFilePath != null)
		{
			byte[] partBuffer = inputFileTable.get(sharedStringFilePath);
			sharedStrings = new SharedStringTable(partBuffer);
		}

		// Every queryTable part the content-type table lists is loaded in the order returned, and
		// each one remembers the path it came from.
		String[] queryTablePaths = contentTypeTable.getPartNames("application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");

		if (queryTablePaths != null && queryTablePaths.length > 0)
		{
			for (int i = 0; i < queryTablePaths.length; i++)
			{
				byte[] partBuffer = inputFileTable.get(queryTablePaths[i]);
				QueryTable queryTable = new QueryTable(partBuffer);
				queryTable.setInternalPath(queryTablePaths[i]);
				queryTables.add(queryTable);
			}
		}

		// buffer switches here from the relationships bytes to the main part's bytes; the earlier
		// value is no longer needed.
		buffer = inputFileTable.get(strMainPart);
		
		readWorkbookXml(buffer);
		
		// The calculation chain, connections and external links do not depend on the workbook XML,
		// but they are read after it in this sequence.
		String calculationChainsFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml");

		if (calculationChainsFilePath != null)
		{
			byte[] partBuffer = inputFileTable.get(calculationChainsFilePath);
			calculationChains = new CalculationChain(partBuffer);
		}

		String connectionsFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");

		if (connectionsFilePath != null)
		{
			byte[] partBuffer = inputFileTable.get(connectionsFilePath);
			connections = new ConnectionsRoot(partBuffer);
		}
		
		// Each external link is paired with its own relationships part when one exists; a link
		// without one gets a null Relationship.
		String[] externalLinkFilePaths = contentTypeTable.getPartNames("application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");

		if (externalLinkFilePaths != null && externalLinkFilePaths.length > 0)
		{
			for (int i = 0; i < externalLinkFilePaths.length; i++)
			{
				String relationshipFilePath = Util.getRelationshipFilePath(externalLinkFilePaths[i]);
				buffer = inputFileTable.get(relationshipFilePath);
				relationship = buffer != null ? new Relationship(buffer) : null;
				
				byte[] partBuffer = inputFileTable.get(externalLinkFilePaths[i]);
				ExternalLink externalLink = new ExternalLink(partBuffer, relationship);

				externalLinks.add(externalLink);
			}
		}
		
		// The XML maps and VBA project are found through the workbook relationships, not content
		// types. Targets are relative to the main part's folder, or to the package root when they
		// start with '/'.
		if (documentRelationship != null)
		{
			String filePath = null;
			
			RelationshipItem item = documentRelationship.getItems().getByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps");

			if (item != null)
			{
				filePath = RelatedParts.getPath(mainDocumentFolderName, item.getTarget());
				
				byte[] partBuffer = inputFileTable.get(filePath);
				xmlMaps = new MapInfo(partBuffer);	
			}

			item = documentRelationship.getItems().getByType("http://schemas.microsoft.com/office/2006/relationships/vbaProject");

			if (item != null)
			{
				filePath = RelatedParts.getPath(mainDocumentFolderName, item.getTarget());
				
				// The VBA project is kept as raw bytes in macro and written back unchanged as
				// xl/vbaProject.bin on save.
				macro = inputFileTable.get(filePath);
			}
		}
		
		// basePart is the folder holding the headers part: 'xl/revisions/revisionHeaders.xml'
		// gives 'xl/revisions'. It is passed to RevisionHeaderSet together with the part's
		// relationships.
		String revisionHeaderSetFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");

		if (revisionHeaderSetFilePath != null)
		{
			String basePart = revisionHeaderSetFilePath.substring(0, revisionHeaderSetFilePath.lastIndexOf("/"));
			
			String relationshipFilePath = Util.getRelationshipFilePath(revisionHeaderSetFilePath);
			buffer = inputFileTable.get(relationshipFilePath);
			relationship = buffer != null ? new Relationship(buffer) : null;

			byte[] partBuffer = inputFileTable.get(revisionHeaderSetFilePath);
			revisionHeaderSet = new RevisionHeaderSet(partBuffer, relationship, basePart);			
		}
		
		// The user names part is loaded independently of the revision headers, but save writes it
		// only when a header set exists.
		String usersFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");

		if (usersFilePath != null)
		{
			byte[] partBuffer = inputFileTable.get(usersFilePath);
			users = new Users(partBuffer);			
		}
		
		// The theme is parsed with its own relationships, which are null when the theme has no
		// rels part.
		String themeFilePath = contentTypeTable.getPartName("application/vnd.openxmlformats-officedocument.theme+xml");

		if (themeFilePath != null)
		{
			String relationshipFilePath = Util.getRelationshipFilePath(themeFilePath);
			buffer = inputFileTable.get(relationshipFilePath);
			relationship = buffer != null ? new Relationship(buffer) : null;

			byte[] partBuffer = inputFileTable.get(themeFilePath);
			theme = new Theme(partBuffer, relationship);
		}		
	}

    /**
     * Never replaces an existing file; use the two-argument form with overwrite set to do that.
     */
    @Override
    public void save(String fileName) throws IOException
	{
		save(fileName, false);
	}
    
    /**
     * With overwrite set, an existing regular file is deleted first. Without it, an existing
     * regular file raises IOException before anything is written.
     */
    @Override
    public void save(String fileName, boolean overwrite) throws IOException
    {
        File file = new File(fileName);
        
        if (overwrite && file.exists() && !file.isDirectory())
        {
            file.delete();
        }
        else if (!overwrite && file.exists() && !file.isDirectory())
        {
            throw new IOException("File already exists.");
        }
        
        // The file stream is closed in finally whether or not serialization succeeds.
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        try
        {
            writePackage(fileOutputStream);
        }
        finally
        {
            fileOutputStream.close();
        }
    }

	/**
	 * Serializes the whole package into the caller's stream. writePackage closes its
	 * ZipOutputStream at the end, and ZipOutputStream.close also closes this underlying stream.
	 */
	@Override
	public void save(OutputStream outputStream) throws IOException
	{
		writePackage(outputStream);
	}

	/**
	 * Builds the full package in memory and returns a stream over those bytes; each call
	 * serializes the workbook again.
	 */
	@Override
	public InputStream getInputStream() throws IOException
	{
		ByteArrayOutputStream saveStream = new ByteArrayOutputStream();

		writePackage(saveStream);

		return new ByteArrayInputStream(saveStream.toByteArray());
	}

	/**
	 * Uses the same in-memory serialization as getInputStream but returns the zip bytes directly.
	 */
	@Override
	public byte[] getBytes() throws IOException
	{
		ByteArrayOutputStream saveStream = new ByteArrayOutputStream();

		writePackage(saveStream);

		return saveStream.toByteArray();
	}

	/**
	 * Resolves a 'Sheet!Range' reference to the matching cells. The text before the first '!'
	 * names the sheet, with apostrophes removed, so "'My Sheet'!A1:B2" looks up 'My Sheet' and
	 * passes 'A1:B2' to CellReference. A null reference, one without '!', or an unknown sheet name
	 * gives an empty list rather than null.
	 */
	public List<Cell> getCells(String reference)
	{
		List<Cell> cells;
		
		if (reference == null)
		{
			cells = new ArrayList<Cell>();
		}
		else
		{
			int index = reference.indexOf("!");
			
			if (index == -1)
			{
				cells = new ArrayList<Cell>();
			}
			else
			{
				// The named sheet is cast to Worksheet, so the name must belong to a worksheet for
				// the lookup to go on.
				Worksheet worksheet = (Worksheet)get(reference.substring(0, index).replace("'", ""));

				if (worksheet == null)
				{
					cells = new ArrayList<Cell>();
				}
				else
				{
					if (reference.length() <= index)
					{
						cells = new ArrayList<Cell>();
					}
					else
					{
						String cellReference = reference.substring(index + 1);
						cells = worksheet.get(new CellReference(cellReference));
					}
				}
			}
		}
		
		return cells;
	}

	/**
	 * Rebuilds the package from the object model. Each sheet is written with its dependent parts,
	 * then pivot caches, document properties, shared strings, connections, external links, query
	 * tables, XML maps, macros, revisions, theme, styles, collected images and custom files. Last
	 * come workbook.xml, its relationships, the package relationships and [Content_Types].xml,
	 * which must follow everything else because each earlier step adds overrides or relationship
	 * items to them. Part numbers for tables, drawings, charts, comments, pivot tables and VML
	 * drawings run across the whole workbook, not per sheet.
	 */
	private OutputStream writePackage(OutputStream outputStream) throws IOException
	{
		ContextGuard.enter();
		
		SharedSpreadsheet sharedInstance = SharedSpreadsheet.getInstance();
		SharedOfficeDocument sharedDocument = SharedOfficeDocument.getInstance();
		
		// The workbook is published through the shared singletons while its parts serialize; they
		// are set back to null after the final parts are written.
		sharedInstance.setWorkbook(this);
		sharedDocument.setOfficeDocument(this);

		synchronized (this)
		{
			// The zip stream is created before any part is added and closed once
			// [Content_Types].xml has been written.
			this.outputStream = new ZipOutputStream(outputStream);

			// Fresh content-type and relationship tables mean nothing read on open is carried
			// over; every override and relationship item in the output is added during this save.
			contentTypeTable = new ContentTypeTable();
			documentRelationship = new Relationship();
			packageRelationship = new Relationship();

			// These are default content types by extension. Image and custom-file extensions are
			// added later, only when the map has no entry for them yet.
			contentTypeTable.getDefaultContentTypes().put("xml", "application/xml");
			contentTypeTable.getDefaultContentTypes().put("doc", "application/msword");
			contentTypeTable.getDefaultContentTypes().put("xls", "application/vnd.ms-excel");
			contentTypeTable.getDefaultContentTypes().put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			contentTypeTable.getDefaultContentTypes().put("ppt", "application/vnd.ms-powerpoint");
			contentTypeTable.getDefaultContentTypes().put("rels", "application/vnd.openxmlformats-package.relationships+xml");
			contentTypeTable.getDefaultContentTypes().put("odttf", "application/vnd.openxmlformats-officedocument.obfuscatedFont");
			contentTypeTable.getDefaultContentTypes().put("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");
			contentTypeTable.getDefaultContentTypes().put("bin", "application/vnd.openxmlformats-officedocument.oleObject");
	
			// The flags pick the main content type. Neither set gives the plain workbook type,
			// template alone the template type, macroEnabled alone the macro-enabled workbook
			// type, and both the macro-enabled template type.
			String contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
	
			if (template && !macroEnabled)
			{
				contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml";
			}
			else if (!template && macroEnabled)
			{
				contentType = "application/vnd.ms-excel.sheet.macroEnabled.main+xml";
			}
			else if (template && macroEnabled)
			{
				contentType = "application/vnd.ms-excel.template.macroEnabled.main+xml";
			}
	
			// SharedObjects holds maps of images, charts, embedded chart objects and header/footer
			// images. These are read back after the toString calls below, and the instance is
			// released by SharedObjects.dispose at the end.
			SharedObjects objects = SharedObjects.create();
		
			// Replaced before any sheet is serialized; it is written after the sheets only if it
			// holds items by then.
			sharedStrings = new SharedStringTable(optimizeSharedStrings);
						
			// Rebuilt from the pivot tables below, so only caches that some pivot table references
			// are saved.
			pivotCaches.clear();
		
			// These counters run across all sheets: two tables on the first sheet and one on the
			// second give table1.xml, table2.xml and table3.xml.
			int pivotTableCount = 1;
			int vmlDrawingCount = 1;
			int drawingCount = 1;
			int chartCount = 1;
			int tableCount = 1;
			int commentsCount = 1;

			if (sheets != null)
			{
				// Each sheet kind is numbered separately in list order, matching the paths
				// toString gives in workbook.xml. For example, Worksheet, ChartSheet, Worksheet
				// become worksheets/sheet1.xml, chartsheets/sheet1.xml and worksheets/sheet2.xml.
				int worksheetCount = 1;
				int dialogsheetCount = 1;
				int chartsheetCount = 1;
				
				for (int k = 0; k < sheets.size(); k++)
				{	
					String sheetPartName = null;
					
					if (sheets.get(k) instanceof Worksheet)
					{
						Worksheet worksheet = (Worksheet)sheets.get(k);
						
						sheetPartName = "sheet" + worksheetCount + ".xml";
	
						// The sheet XML is written first. Its relationships file waits until
						// tables, embeddings, controls, background, comments, pivot tables and
						// drawings have all added their items to worksheet.relationship.
						addFile("xl/worksheets/" + sheetPartName, worksheet.toString());
						
						contentTypeTable.getOverrideContentTypes().put("/xl/worksheets/" + sheetPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");
	
						// Each table takes the next workbook-wide table number and a relationship
						// ID of 'rId' plus the table's hashCode.
						for (int i = 0; i < worksheet.getTables().size(); i++)
						{
							int tableId = tableCount++;

							String tablePartName = "table" + tableId + ".xml";
	
							contentTypeTable.getOverrideContentTypes().put("/xl/tables/" + tablePartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.table+xml");
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table", "../tables/" + tablePartName);
							relationshipItem.setID("rId" + worksheet.getTables().get(i).hashCode());
	
							worksheet.relationship.getItems().add(relationshipItem);
	
							addFile("xl/tables/" + tablePartName, worksheet.getTables().get(i).toString());
							
							// A table bound to a query table gets its own rels file pointing to
							// queryTable(j+1).xml. Here j is that query table's position in
							// queryTables, found by identity, which is the same numbering the
							// query table loop near the end uses. If no entry matches, the rels
							// file is written with no items.
							if (worksheet.getTables().get(i).getQueryTable() != null)
							{
		    					Relationship queryTableRelationship = new Relationship();

	    						for (int j = 0; j < queryTables.size(); j++)
	    						{
	    							if (queryTables.get(j) != worksheet.getTables().get(i).getQueryTable())
	    							{
	    								continue;
	    							}

	    							String queryTablePartName = "queryTable" + (j + 1) + ".xml";

	    							RelationshipItem queryTableRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable", "../queryTables/" + queryTablePartName);
	    							queryTableRelationshipItem.setID("rId" + worksheet.getTables().get(i).getQueryTable().hashCode());

	    							queryTableRelationship.getItems().add(queryTableRelationshipItem);
	    							
	    							break;
	    						}
						
								addFile("xl/tables/_rels/" + tablePartName + ".rels", queryTableRelationship.toString());
							}
						}

	    				for (int i = 0; i < worksheet.getEmbeddedObjects().size(); i++)
	    				{
	    					// Embedded objects without a file name are skipped entirely. Named
	    					// ones get an override and a relationship even when their buffer is
	    					// null, but their bytes are written only when present.
	    					String embeddingFileName = worksheet.getEmbeddedObjects().get(i).getFileName();
	    					
	    					if (embeddingFileName != null)
	    					{
	    						embeddingFileName = Util.replaceFileNameEscapeCharacters(embeddingFileName);
	    						
	    						contentTypeTable.getOverrideContentTypes().put("/xl/embeddings/" + embeddingFileName, "application/vnd.openxmlformats-officedocument.oleObject");
	    						
	    						RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject", "../embeddings/" + embeddingFileName);
	    						relationshipItem.setID("rId" + worksheet.getEmbeddedObjects().get(i).hashCode());
	    						
	    						worksheet.relationship.getItems().add(relationshipItem);
	    						
	    						if (worksheet.getEmbeddedObjects().get(i).getBuffer() != null)
	    						{
	    							addFile("xl/embeddings/" + embeddingFileName, worksheet.getEmbeddedObjects().get(i).getBuffer());
	    						}
	    					}
	    				}
	    				
	    				// ActiveX controls follow the same pattern: null controls, controls
	    				// without ActiveX data, and ActiveX data without a file name are skipped.
	    				for (int i = 0; i < worksheet.getControls().size(); i++)
	    				{
	    					if (worksheet.getControls().get(i) != null && worksheet.getControls().get(i).getActiveX() != null)
	    					{
		    					String activeXFileName = worksheet.getControls().get(i).getActiveX().getFileName();
		    					
		    					if (activeXFileName != null)
		    					{
		    						activeXFileName = Util.replaceFileNameEscapeCharacters(activeXFileName);
		    						
		    						contentTypeTable.getOverrideContentTypes().put("/xl/activeX/" + activeXFileName, "application/vnd.ms-office.activeX+xml");
		    						
		    						RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/control", "../activeX/" + activeXFileName);
		    						relationshipItem.setID("rId" + worksheet.getControls().get(i).getActiveX().hashCode());
		    						
		    						worksheet.relationship.getItems().add(relationshipItem);
		    						
		    						if (worksheet.getControls().get(i).getActiveX().getBuffer() != null)
		    						{
		    							addFile("xl/activeX/" + activeXFileName, worksheet.getControls().get(i).getActiveX().getBuffer());
		    						}
		    					}
	    					}
	    				}
	    				
	    				// The background image is written under xl/media with the escaped file
	    				// name, while the default content type comes from the extension of the
	    				// unescaped name. For example, 'bg.png' registers 'png' as 'image/png'
	    				// unless 'png' already has a default.
	    				if (worksheet.getBackgroundImage() != null)
	    				{
	    					String imageFileName = Util.replaceFileNameEscapeCharacters(worksheet.getBackgroundImage().getFileName());
	    					
	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "../media/" + imageFileName);
	    					relationshipItem.setID("rId" + worksheet.getBackgroundImage().hashCode());
	    					
	    					worksheet.relationship.getItems().add(relationshipItem);
	    					
	    					if (worksheet.getBackgroundImage().getBuffer() != null)
	    					{
	    						addFile("xl/media/" + imageFileName, worksheet.getBackgroundImage().getBuffer());
	    					}
	    					
							if (worksheet.getBackgroundImage().getFileName() != null)
							{
		    					int index = worksheet.getBackgroundImage().getFileName().lastIndexOf(".");
		    					
		    					if (index >= 0)
		    					{
		    						String extension = worksheet.getBackgroundImage().getFileName().substring(index + 1);
		    						
		    						if (contentTypeTable.getDefaultContentTypes().get(extension) == null)
		    						{
		    							contentTypeTable.getDefaultContentTypes().put(extension, "image/" + extension);
		    						}
		    					}
							}
	    				}

	    				// Comments parts sit directly under xl, so the relationship target for the
	    				// first comment set in the workbook is '../comments1.xml'.
	    				if (worksheet.getCommentSet() != null)
	    				{
	    					String path = "comments" + commentsCount + ".xml";
	    					
	    					contentTypeTable.getOverrideContentTypes().put("/xl/" + path, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml");

	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments", "../" + path);
	    					relationshipItem.setID("rId" + worksheet.getCommentSet().hashCode());
	    					
	    					worksheet.relationship.getItems().add(relationshipItem);
	    					
	    					addFile("xl/" + path, worksheet.getCommentSet().toString());
	    					
	    					commentsCount++;
						}

	    				// Pivot table parts are numbered across the workbook; their relationship
	    				// items from the sheet get no explicit ID here.
	    				for (int i = 0; i < worksheet.getPivotTables().size(); i++)
	    				{
	    					String pivotTablePartName = "pivotTable" + pivotTableCount++ + ".xml";

	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable", "../pivotTables/" + pivotTablePartName);
	    				    					
	    					worksheet.relationship.getItems().add(relationshipItem);

	    					addFile("xl/pivotTables/" + pivotTablePartName, worksheet.getPivotTables().get(i).toString());
							
							contentTypeTable.getOverrideContentTypes().put("/xl/pivotTables/" + pivotTablePartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml");

	    					// The cache is looked up with contains and indexOf, which compare with
	    					// equals, and a cache not yet present is appended. The 1-based
	    					// position names the definition part, so two pivot tables sharing one
	    					// cache both point to pivotCacheDefinition1.xml. A pivot table without
	    					// a cache gets no rels file.
	    					if (worksheet.getPivotTables().get(i).getPivotCache() != null)
	    					{
			    				Relationship pivotTableRelationship = new Relationship();
			    							    				
			    				int index = 0;
			    				
			    				if (pivotCaches.size() == 0)
	    						{
	    							pivotCaches.add(worksheet.getPivotTables().get(i).getPivotCache());
	    							index = pivotCaches.size() - 1;
	    						}
	    						else
	    						{
	    							boolean found = false;

	    							if (pivotCaches.contains(worksheet.getPivotTables().get(i).getPivotCache()))
	    							{
	    								found = true;
	    								index = pivotCaches.indexOf(worksheet.getPivotTables().get(i).getPivotCache());
	    							}
	    							
	    							if (!found)
	    							{
	    								pivotCaches.add(worksheet.getPivotTables().get(i).getPivotCache());
	    								index = pivotCaches.size() - 1;
	    							}
	    						}
			    				
			    				index = index + 1;
	    							
	    						RelationshipItem pivotTableRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", "../pivotCache/pivotCacheDefinition" + index + ".xml");
	    						pivotTableRelationshipItem.setID("rId" + worksheet.getPivotTables().get(i).getPivotCache().hashCode());
	    						
	    						pivotTableRelationship.getItems().add(pivotTableRelationshipItem);
				
	    						addFile("xl/pivotTables/_rels/" + pivotTablePartName + ".rels", pivotTableRelationship.toString());
	    					}
						}

	    				// Charts are cleared before drawingObjects.toString runs, so the chart map
	    				// iterated below holds only entries added while this drawing serialized.
	    				if (worksheet.drawingObjects != null)
	    				{
	    					objects.getCharts().clear();
	    					
	    					String drawingPartName = "drawing" + drawingCount++ + ".xml";
	    					
	    					contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + drawingPartName, "application/vnd.openxmlformats-officedocument.drawing+xml");
	    					
	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", "../drawings/" + drawingPartName);
	    					relationshipItem.setID("rId" + worksheet.drawingObjects.hashCode());
	    					
	    					worksheet.relationship.getItems().add(relationshipItem);
	    					
	    					addFile("xl/drawings/" + drawingPartName, worksheet.drawingObjects.toString());

	    					Relationship drawingRelationship = new Relationship();
	    					
	    					// The images map is not cleared between sheets, so each drawing's rels
	    					// lists every image collected so far in this save, each retargeted
	    					// with a '../' prefix.
	    					if (objects.getImages().size() > 0)
	    					{
		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem drawingRelationshipItem = binaryItem.clone();
		    						drawingRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						drawingRelationship.getItems().add(drawingRelationshipItem);
		    					}
	    					}	

	    					// Each chart of this drawing becomes chartN.xml, with N running across
	    					// the workbook. The drawing's rels get a clone of the chart's item
	    					// retargeted to '../charts/chartN.xml'.
	    					for (RelationshipItem binaryItem : objects.getCharts().keySet())
	    					{					
					            String fileName = "chart" + chartCount + ".xml";
					            String path = "xl/charts/" + fileName;
					 
					            RelationshipItem drawingRelationshipItem = binaryItem.clone();
					            drawingRelationshipItem.setTarget("../charts/" + fileName);
					            
					            drawingRelationship.getItems().add(drawingRelationshipItem);
					            
					            // Embedded chart objects are cleared before the chart serializes,
					            // so the loop below writes only this chart's embedded parts. Each
					            // one is added to the chart's rels and stored at 'xl' plus its
					            // target trimmed of '.'.
					            objects.getEmbeddedChartObjects().clear();
					            
					            addFile(path, ((ChartSpace)objects.getCharts().get(binaryItem)).toString());
					            
					            contentTypeTable.getOverrideContentTypes().put("/" + path, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
					            
					            Relationship chartRelationship = new Relationship();
					            
					            for (RelationshipItem embeddedChartObject : objects.getEmbeddedChartObjects().keySet())
					            {    
					            	chartRelationship.getItems().add(embeddedChartObject);
					            	
					            	String target = Util.trim(embeddedChartObject.getTarget(), ".");
					            
									addFile("xl" + target, objects.getEmbeddedChartObjects().get(embeddedChartObject));
								}
					            
				    			ChartSpace chartSpace = (ChartSpace)objects.getCharts().get(binaryItem);

				    			// User shapes take the chart's number, so chart3.xml gets
				    			// chartDrawing3.xml in xl/drawings.
				    			if (chartSpace.getUserShapes() != null)
				    			{
				    				String chartDrawingFileName = "chartDrawing" + chartCount + ".xml";
				    				String chartDrawingPath = "xl/drawings/" + chartDrawingFileName;
				    				
			    					addFile(chartDrawingPath, chartSpace.getUserShapes().toString());

			    					RelationshipItem chartDrawingItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", "../" + "drawings/" + chartDrawingFileName);
			    					chartDrawingItem.setID("rId" + chartSpace.getUserShapes().hashCode());
			    					
			    					chartRelationship.getItems().add(chartDrawingItem);
			    					
			    					contentTypeTable.getOverrideContentTypes().put("/" + chartDrawingPath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
				    			}
				    			
				    			// The chart rels file is skipped when the chart has no embedded
				    			// objects and no user shapes.
				    			if (chartRelationship.getItems().size() > 0)
				    			{
				    				addFile("xl/charts/_rels/" + fileName + ".rels", chartRelationship.toString());
				    			}
				    			
				    			chartCount++;
	    					}
	    						
	    					// Every drawing gets its rels file, even one with no items.
	    					addFile("xl/drawings/_rels/" + drawingPartName + ".rels", drawingRelationship.toString());
						}
	
						// The sheet's VML drawing is written only when it has content. It shares
						// one counter with the header/footer VML, so a sheet with both gets two
						// consecutive vmlDrawing numbers.
						if (worksheet.vmlDrawing.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + worksheet.vmlDrawing.hashCode());
							
							worksheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, worksheet.vmlDrawing.toString());
							
							// A rels file for the VML part is written only when images have been
							// collected, and it lists all of them.
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    						
		    						binaryItem.getTarget().lastIndexOf(".");
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
	    				}
	
						// The header/footer VML goes through the same steps as the sheet's VML
						// drawing, with a relationship ID taken from its own hashCode.
						if (worksheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + worksheet.vmlDrawingHeaderFooter.hashCode());
							
							worksheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, worksheet.vmlDrawingHeaderFooter.toString());
							
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
						}
	    				
						// A sheet with no dependent parts gets no rels file.
						if (worksheet.relationship.getItems().size() > 0)
		                {
		                	addFile("xl/worksheets/_rels/" + sheetPartName + ".rels", worksheet.relationship.toString());
		                }
            
	    				worksheetCount++;
		            }
	    			else if (sheets.get(k) instanceof DialogSheet)
	    			{
	    				DialogSheet dialogSheet = (DialogSheet)sheets.get(k);

	    				sheetPartName = "sheet" + dialogsheetCount + ".xml";

	    				addFile("xl/dialogsheets/" + sheetPartName, sheets.get(k).toString());
	    				
	    				contentTypeTable.getOverrideContentTypes().put("/xl/dialogsheets/" + sheetPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.dialogsheet+xml");

	    				if (dialogSheet.drawingObjects != null)
	    				{
	    					objects.getCharts().clear();
	    					
	    					String drawingPartName = "drawing" + drawingCount++ + ".xml";
	    					
	    					contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + drawingPartName, "application/vnd.openxmlformats-officedocument.drawing+xml");
	    					
	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", "../drawings/" + drawingPartName);
	    					relationshipItem.setID("rId" + dialogSheet.drawingObjects.hashCode());
	    					
	    					dialogSheet.relationship.getItems().add(relationshipItem);
	    					
	    					addFile("xl/drawings/" + drawingPartName, dialogSheet.drawingObjects.toString());

	    					Relationship drawingRelationship = new Relationship();
	    					
	    					if (objects.getImages().size() > 0)
	    					{
		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem drawingRelationshipItem = binaryItem.clone();
		    						drawingRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						drawingRelationship.getItems().add(drawingRelationshipItem);
		    					}
	    					}	

	    					for (RelationshipItem binaryItem : objects.getCharts().keySet())
	    					{					
					            String fileName = "chart" + chartCount + ".xml";
					            String path = "xl/charts/" + fileName;
					 
					            // Unlike in the worksheet branch, each chart item here is
					            // retargeted to 'charts/chartN.xml' and added to the workbook
					            // relationships before its '../charts/' clone goes into the
					            // drawing rels.
					            binaryItem.setTarget("charts/" + fileName);
					            
					            documentRelationship.getItems().add(binaryItem);

					            RelationshipItem drawingRelationshipItem = binaryItem.clone();
					            drawingRelationshipItem.setTarget("../charts/" + fileName);
					            
					            drawingRelationship.getItems().add(drawingRelationshipItem);
					            
					            objects.getEmbeddedChartObjects().clear();
					            
					            addFile(path, ((ChartSpace)objects.getCharts().get(binaryItem)).toString());
					            
					            contentTypeTable.getOverrideContentTypes().put("/" + path, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
					            
					            Relationship chartRelationship = new Relationship();
					            
					            for (RelationshipItem embeddedChartObject : objects.getEmbeddedChartObjects().keySet())
					            {    
					            	chartRelationship.getItems().add(embeddedChartObject);
					            	
					            	String target = Util.trim(embeddedChartObject.getTarget(), ".");
					            
									addFile("xl" + target, objects.getEmbeddedChartObjects().get(embeddedChartObject));
								}
					            
					            ChartSpace chartSpace = (ChartSpace)objects.getCharts().get(binaryItem);
					            
				    			if (chartSpace.getUserShapes() != null)
				    			{
				    				String chartDrawingFileName = "chartDrawing" + chartCount + ".xml";
				    				String chartDrawingPath = "xl/drawings/" + chartDrawingFileName;
				    				
			    					addFile(chartDrawingPath, chartSpace.getUserShapes().toString());
			    	
			    					RelationshipItem chartDrawingItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", "../" + "drawings/" + chartDrawingFileName);
			    					chartDrawingItem.setID("rId" + chartSpace.getUserShapes().hashCode());
			    					
			    					chartRelationship.getItems().add(chartDrawingItem);
			    					
			    					contentTypeTable.getOverrideContentTypes().put("/" + chartDrawingPath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
				    			}
	    					
				    			if (chartRelationship.getItems().size() > 0)
				    			{
				    				addFile("xl/charts/_rels/" + fileName + ".rels", chartRelationship.toString());
				    			}
				    			
				    			chartCount++;
	    					}
	    						
	    					addFile("xl/drawings/_rels/" + drawingPartName + ".rels", drawingRelationship.toString());
						}
	
	    				if (dialogSheet.vmlDrawing.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + dialogSheet.vmlDrawing.hashCode());
							
							dialogSheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, dialogSheet.vmlDrawing.toString());
							
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
	    				}
	
	    				if (dialogSheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + dialogSheet.vmlDrawingHeaderFooter.hashCode());
							
							dialogSheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, dialogSheet.vmlDrawingHeaderFooter.toString());
							
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
	    				}
     
	    				if (dialogSheet.relationship.getItems().size() > 0)
		                {		                
		                	addFile("xl/dialogsheets/_rels/" + sheetPartName + ".rels", dialogSheet.relationship.toString());
		                }
		                 
	    				dialogsheetCount++;
	    			}
	    			else if	(sheets.get(k) instanceof ChartSheet)
	    			{
	    				ChartSheet chartSheet = (ChartSheet)sheets.get(k);
	    				
	    				sheetPartName = "sheet" + chartsheetCount + ".xml";
	    				
	    				addFile("xl/chartsheets/" + sheetPartName, sheets.get(k).toString());
	    				
	    				contentTypeTable.getOverrideContentTypes().put("/xl/chartsheets/" + sheetPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml");
	    			
	    				if (chartSheet.drawingObjects != null)
	    				{
	    					objects.getCharts().clear();
	    					
	    					String drawingPartName = "drawing" + drawingCount++ + ".xml";
	    					
	    					contentTypeTable.getOverrideContentTypes().put("/xl/drawings/" + drawingPartName, "application/vnd.openxmlformats-officedocument.drawing+xml");
	    					
	    					RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing", "../drawings/" + drawingPartName);
	    					relationshipItem.setID("rId" + chartSheet.drawingObjects.hashCode());
	    					
	    					chartSheet.relationship.getItems().add(relationshipItem);
	    					
	    					addFile("xl/drawings/" + drawingPartName, chartSheet.drawingObjects.toString());

	    					Relationship drawingRelationship = new Relationship();
	    					
	    					if (objects.getImages().size() > 0)
	    					{
		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem drawingRelationshipItem = binaryItem.clone();
		    						drawingRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						drawingRelationship.getItems().add(drawingRelationshipItem);
		    					}
	    					}	

	    					for (RelationshipItem binaryItem : objects.getCharts().keySet())
	    					{					
					            String fileName = "chart" + chartCount + ".xml";
					            String path = "xl/charts/" + fileName;
					 
					            binaryItem.setTarget("charts/" + fileName);
					            
					            documentRelationship.getItems().add(binaryItem);

					            RelationshipItem drawingRelationshipItem = binaryItem.clone();
					            drawingRelationshipItem.setTarget("../charts/" + fileName);
					            
					            drawingRelationship.getItems().add(drawingRelationshipItem);
					            
					            objects.getEmbeddedChartObjects().clear();
					            
					            addFile(path, ((ChartSpace)objects.getCharts().get(binaryItem)).toString());
					            
					            contentTypeTable.getOverrideContentTypes().put("/" + path, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml");
					            
					            Relationship chartRelationship = new Relationship();
					            
					            for (RelationshipItem embeddedChartObject : objects.getEmbeddedChartObjects().keySet())
					            {    
					            	chartRelationship.getItems().add(embeddedChartObject);
					            	
					            	String target = Util.trim(embeddedChartObject.getTarget(), ".");
					            
									addFile("xl" + target, objects.getEmbeddedChartObjects().get(embeddedChartObject));
								}
					            
					            ChartSpace chartSpace = (ChartSpace)objects.getCharts().get(binaryItem);
					            
				    			if (chartSpace.getUserShapes() != null)
				    			{
				    				String chartDrawingFileName = "chartDrawing" + chartCount + ".xml";
				    				String chartDrawingPath = "xl/drawings/" + chartDrawingFileName;
				    				
			    					addFile(chartDrawingPath, chartSpace.getUserShapes().toString());
			    	
			    					RelationshipItem chartDrawingItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes", "../" + "drawings/" + chartDrawingFileName);
			    					chartDrawingItem.setID("rId" + chartSpace.getUserShapes().hashCode());
			    					
			    					chartRelationship.getItems().add(chartDrawingItem);
			    					
			    					contentTypeTable.getOverrideContentTypes().put("/" + chartDrawingPath, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml");
				    			}
	    					
				    			if (chartRelationship.getItems().size() > 0)
				    			{
				    				addFile("xl/charts/_rels/" + fileName + ".rels", chartRelationship.toString());
				    			}
				    			
				    			chartCount++;
	    					}					
					            
	    					addFile("xl/drawings/_rels/" + drawingPartName + ".rels", drawingRelationship.toString());
						}	

	    				if (chartSheet.vmlDrawing.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + chartSheet.vmlDrawing.hashCode());
							
							chartSheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, chartSheet.vmlDrawing.toString());
							
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
	    				}
	    				
	    				if (chartSheet.vmlDrawingHeaderFooter.getContent().size() > 0)
						{
							String vmlDrawingPartName = "vmlDrawing" + vmlDrawingCount++ + ".vml";
							
							RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", "../drawings/" + vmlDrawingPartName);
							relationshipItem.setID("rId" + chartSheet.vmlDrawingHeaderFooter.hashCode());
							
							chartSheet.relationship.getItems().add(relationshipItem);
							
							addFile("xl/drawings/" + vmlDrawingPartName, chartSheet.vmlDrawingHeaderFooter.toString());
							
							if (objects.getImages().size() > 0)
							{
								Relationship relationship = new Relationship();

		    					for (RelationshipItem binaryItem : objects.getImages().keySet())
		    					{
		    						RelationshipItem imageRelationshipItem = binaryItem.clone();
		    						imageRelationshipItem.setTarget("../" + binaryItem.getTarget());
		    						
		    						relationship.getItems().add(imageRelationshipItem);
		    					}
		    					
	    						addFile("xl/drawings/_rels/" + vmlDrawingPartName + ".rels", relationship.toString());
							}
	    				}
     
	    				if (chartSheet.relationship.getItems().size() > 0)
		                {
		                	addFile("xl/chartsheets/_rels/" + sheetPartName + ".rels", chartSheet.relationship.toString());
		                }
	    				
		                chartsheetCount++;
	    			}
				}
			}
			
			// Pivot cache N is written as pivotCacheDefinitionN.xml, with a workbook relationship
			// ID of 'rId' plus the cache's hashCode. That is the same ID toString writes for the
			// cache in the pivotCaches element, so the two match.
			for (int i = 0; i < pivotCaches.size(); i++)
			{
				int index = i + 1;
				String pivotCacheDefinitionPartName = "pivotCacheDefinition" + index + ".xml";

		    	addFile("xl/pivotCache/" + pivotCacheDefinitionPartName, pivotCaches.get(i).toString());
				
				contentTypeTable.getOverrideContentTypes().put("/xl/pivotCache/" + pivotCacheDefinitionPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml");

		    	RelationshipItem documentRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", "pivotCache/" + pivotCacheDefinitionPartName);
		    	documentRelationshipItem.setID("rId" + pivotCaches.get(i).hashCode());
		    	
		    	documentRelationship.getItems().add(documentRelationshipItem);	
	    	
		    	Relationship recordsRelationship = new Relationship();
		    	
		    	PivotCacheRecords records = pivotCaches.get(i).getPivotCacheRecords();
		    	
		    	// Records go to pivotCacheRecordsN.xml, with the same N as the definition, only
		    	// when there is at least one record. The target is relative to the definition's
		    	// folder.
		    	if (records.getRecords().size() > 0)
		    	{
		    		String pivotCacheRecordsPartName = "pivotCacheRecords" + index + ".xml";
		    		addFile("xl/pivotCache/" + pivotCacheRecordsPartName, records.toString());
	    		
		    		contentTypeTable.getOverrideContentTypes().put("/xl/pivotCache/" + pivotCacheRecordsPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml");
	    		
		    		RelationshipItem recordsRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords", pivotCacheRecordsPartName);
		    		recordsRelationshipItem.setID("rId" + records.hashCode());
	    		
		    		recordsRelationship.getItems().add(recordsRelationshipItem);
		    	}

		    	if (recordsRelationship.getItems().size() > 0)
		    	{
		    		addFile("xl/pivotCache/_rels/" + pivotCacheDefinitionPartName + ".rels", recordsRelationship.toString());
		    	}
			}
			
			// Core, app and custom properties are linked from the package relationships, not the
			// workbook's; custom properties are skipped when there are none.
			if (coreProperty != null)
			{
				addFile("docProps/core.xml", coreProperty.toString());
				
				contentTypeTable.getOverrideContentTypes().put("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "docProps/core.xml");				
				packageRelationship.getItems().add(relationshipItem);				
			}

			if (applicationProperty != null)
			{
				addFile("docProps/app.xml", applicationProperty.toString());
				
				contentTypeTable.getOverrideContentTypes().put("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml");

				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "docProps/app.xml");
				packageRelationship.getItems().add(relationshipItem);
			}

			if (customProperties != null && customProperties.getCustomProperties().size() > 0)
			{
				addFile("docProps/custom.xml", customProperties.toString());
				
				contentTypeTable.getOverrideContentTypes().put("/docProps/custom.xml", "application/vnd.openxmlformats-officedocument.custom-properties+xml");
		
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", "docProps/custom.xml");	    
				packageRelationship.getItems().add(relationshipItem);
			}
			
			// The sheets have all been serialized by this point, so a shared string table that
			// stayed empty is not written.
			if (sharedStrings != null && sharedStrings.getItems().size() > 0)
			{
			    addFile("xl/sharedStrings.xml", sharedStrings.toString());

			    contentTypeTable.getOverrideContentTypes().put("/xl/sharedStrings.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings", "sharedStrings.xml");
				documentRelationship.getItems().add(relationshipItem);
			}
				
			if (calculationChains != null)
			{
				calculationChains.getCells().size();
			}
			
			// Connections are written only when the root holds at least one connection.
			if (connections != null && connections.getConnections().size() > 0)
			{
			    addFile("xl/connections.xml", connections.toString());

			    contentTypeTable.getOverrideContentTypes().put("/xl/connections.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml");
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections", "connections.xml");
				documentRelationship.getItems().add(relationshipItem);
			}
			
			// External link i becomes externalLink(i+1).xml with a workbook relationship item of
			// type externalLink. toString later lists the IDs of exactly these items under
			// externalReferences.
			for (int i = 0; i < externalLinks.size(); i++)
			{	
				String externalLinkPartName = "externalLink" + (i + 1) + ".xml";

				addFile("xl/externalLinks/" + externalLinkPartName, externalLinks.get(i).toString());

				contentTypeTable.getOverrideContentTypes().put("/xl/externalLinks/" + externalLinkPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml");
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink", "externalLinks/" + externalLinkPartName);
				documentRelationship.getItems().add(relationshipItem);
				
				Relationship externalLinkRelationship = new Relationship();
				
				// Workbook and OLE link paths become External-mode relationships keyed by the link
				// string's hashCode; the rels file is skipped when neither is present.
				if (externalLinks.get(i).getExternalWorkbook() != null && externalLinks.get(i).getExternalWorkbook().getLink() != null)
				{
					RelationshipItem workbookRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", externalLinks.get(i).getExternalWorkbook().getLink(), "External");
					workbookRelationshipItem.setID("rId" + externalLinks.get(i).getExternalWorkbook().getLink().hashCode());
					
					externalLinkRelationship.getItems().add(workbookRelationshipItem);
				}
				
				if (externalLinks.get(i).getOleLink() != null && externalLinks.get(i).getOleLink().getLink() != null)
				{
					RelationshipItem workbookRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", externalLinks.get(i).getOleLink().getLink(), "External");
					workbookRelationshipItem.setID("rId" + externalLinks.get(i).getOleLink().getLink().hashCode());
					
					externalLinkRelationship.getItems().add(workbookRelationshipItem);
				}
			
				if (externalLinkRelationship.getItems().size() > 0)
				{
					addFile("xl/externalLinks/_rels/" + externalLinkPartName + ".rels", externalLinkRelationship.toString());
				}
			}
			
			// Every query table is written by position, which is the numbering the table rels
			// above depend on.
			for (int i = 0; i < queryTables.size(); i++)
			{
				String partName = "queryTable" + (i + 1) + ".xml";

				addFile("xl/queryTables/" + partName, queryTables.get(i).toString());
				
				contentTypeTable.getOverrideContentTypes().put("/xl/queryTables/" + partName, "application/vnd.openxmlformats-officedocument.spreadsheetml.queryTable+xml");
			}
			
			// The XML maps part is written under a fixed name and linked from the workbook
			// relationships.
			if (xmlMaps != null)
			{
			    addFile("xl/xmlMaps.xml", xmlMaps.toString());
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps", "xmlMaps.xml");
				documentRelationship.getItems().add(relationshipItem);
			}
			
			// The VBA bytes are written exactly as held, under a fixed name, with their own
			// content-type override.
			if (macro != null)
			{
			    addFile("xl/vbaProject.bin", macro);
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.microsoft.com/office/2006/relationships/vbaProject", "vbaProject.bin");
				documentRelationship.getItems().add(relationshipItem);
				
				contentTypeTable.getOverrideContentTypes().put("/xl/vbaProject.bin", "application/vnd.ms-office.vbaProject");
			}
			
			// Revision logs are numbered only over headers that have a revision set: headers A
			// (set), B (none) and C (set) give revisionLog1.xml and revisionLog2.xml. The user
			// names part is written whenever a header set exists.
			if (revisionHeaderSet != null)
			{
				addFile("xl/revisions/revisionHeaders.xml", revisionHeaderSet.toString());
			    
				contentTypeTable.getOverrideContentTypes().put("/xl/revisions/revisionHeaders.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml");
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders", "revisions/revisionHeaders.xml");
				documentRelationship.getItems().add(relationshipItem);
				
				Relationship revisionHeaderSetRelationship = new Relationship();

				int index = 1;
				
				for (RevisionHeader revisionHeader : revisionHeaderSet.getHeaders())
				{
					if (revisionHeader.getRevisionSet() != null)
					{	
						String revisionLogPartName = "revisionLog" + index + ".xml";

						addFile("xl/revisions/" + revisionLogPartName, revisionHeader.getRevisionSet().toString());
						
						contentTypeTable.getOverrideContentTypes().put("/xl/revisions/" + revisionLogPartName, "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionLog+xml");
						
						RelationshipItem revisionLogRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog", revisionLogPartName);
						revisionLogRelationshipItem.setID("rId" + revisionHeader.getRevisionSet().hashCode());
						
						revisionHeaderSetRelationship.getItems().add(revisionLogRelationshipItem);
						
						index = index + 1;
					}
				}

				if (revisionHeaderSetRelationship.getItems().size() > 0)
				{
					addFile("xl/revisions/_rels/revisionHeaders.xml.rels", revisionHeaderSetRelationship.toString());
				}
				
				addFile("xl/revisions/userNames.xml", users.toString());
				
				contentTypeTable.getOverrideContentTypes().put("/xl/revisions/userNames.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.userNames+xml");
				
				relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames", "revisions/userNames.xml");
				documentRelationship.getItems().add(relationshipItem);
			}
			
			// The header/footer image flag is raised while the theme serializes and lowered
			// afterwards. The header/footer image map read here is then cleared, so its entries
			// appear only in the theme's rels.
			if (theme != null)
			{	
				RelationshipItem documentRelationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
				documentRelationship.getItems().add(documentRelationshipItem);
			
				objects.setHeaderFooterImage(true);
				
				addFile("xl/theme/theme1.xml", theme.toString());
				
				contentTypeTable.getOverrideContentTypes().put("/" + "xl/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml");
											
				Relationship themeRelationship = new Relationship();
				
				for (RelationshipItem binaryItem : objects.getHeaderFooterImages().keySet())
				{
					RelationshipItem rshipItem = binaryItem.clone();
					rshipItem.setTarget("../" + binaryItem.getTarget());
					
					themeRelationship.getItems().add(rshipItem);
				}

				if (themeRelationship.getItems().size() > 0)
				{
					addFile("xl/theme/_rels/" + "theme1.xml" + ".rels", themeRelationship.toString());
				}
				
				objects.setHeaderFooterImage(false);
		    	objects.getHeaderFooterImages().clear();
			}
			
			// Styles are written whenever the field is non-null, which includes the empty initial
			// sheet.
			if (styles != null)
			{
			    addFile("xl/styles.xml", styles.toString());

			    contentTypeTable.getOverrideContentTypes().put("/xl/styles.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
			    
				RelationshipItem relationshipItem = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
				documentRelationship.getItems().add(relationshipItem);
			}

			// Images collected from all parts are written once each, at 'xl/' plus their target,
			// and linked from the workbook relationships. A new extension gets 'image/' plus the
			// extension, so 'media/image1.jpeg' registers 'jpeg' as 'image/jpeg'.
			for (RelationshipItem binaryItem : objects.getImages().keySet())
            {    
            	documentRelationship.getItems().add(binaryItem);
            	
            	String fileName = "xl/" + binaryItem.getTarget();

				addFile(fileName, objects.getImages().get(binaryItem));
				
				int index = fileName.lastIndexOf(".");
				
				if (index >= 0)
				{
					String extension = fileName.substring(index + 1);
					
					if (contentTypeTable.getDefaultContentTypes().get(extension) == null)
					{
						contentTypeTable.getDefaultContentTypes().put(extension, "image/" + extension);
					}
				}
			}
			
			// Custom files are copied unchanged. An unknown extension gets 'application/' plus the
			// extension, so 'data.foo' registers 'application/foo'.
			for (String path : customFileTable.getPaths())
			{
				addFile(path, customFileTable.get(path));

				int index = path.lastIndexOf(".");
				
				if (index >= 0)
				{
					String extension = path.substring(index + 1);
					
					if (contentTypeTable.getDefaultContentTypes().get(extension) == null)
					{
						contentTypeTable.getDefaultContentTypes().put(extension, "application/" + extension);
					}
				}
			}
			
			// workbook.xml is serialized only now. toString adds one relationship item per sheet
			// to documentRelationship and reads the externalLink items and pivot cache IDs set up
			// above. It must therefore run after them and before the workbook rels are written.
			addFile("xl/workbook.xml", toString());
			
			contentTypeTable.getOverrideContentTypes().put("/xl/workbook.xml", contentType);

			RelationshipItem item = new RelationshipItem("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "xl/workbook.xml");
		
			packageRelationship.getItems().add(item);
	
			// These three are written last because every step above adds to them.
			addFile("xl/_rels/workbook.xml.rels", documentRelationship.toString());
			addFile("_rels/.rels", packageRelationship.toString());
			addFile("[Content_Types].xml", contentTypeTable.toString());
	
			sharedInstance.setWorkbook(null);
			sharedDocument.setOfficeDocument(null);
			
			this.outputStream.close();
			
			// Releases the shared objects instance created at the start of this save.
			SharedObjects.dispose();
		}

		return this.outputStream;
	}
	
	/**
	 * Scans workbook.xml with a streaming reader and hands each top-level element it recognizes to
	 * its parser. List elements are read child by child until their matching end element. Sheet
	 * entries are gathered during the scan and turned into sheet objects afterwards, in document
	 * order. documentRelationship must already be loaded, since sheets and pivot caches are both
	 * found through their r:id values.
	 */
	private void readWorkbookXml(byte[] buffer) throws XMLStreamException, IOException
	{
		InternalXMLStreamReader xmlReader = null;
		List<SheetEntry> sheetList = new ArrayList<SheetEntry>();

		ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
		
		xmlReader = new InternalXMLStreamReader(inputStream);

		while (xmlReader.get().hasNext())
		{
			int eventType = xmlReader.get().next();

			// A non-positive event type ends the scan.
			if (eventType <= 0)
			{
				break;
			}

			// Elements match only on local name together with the Util.S namespace URI; any other
			// element is passed over.
			if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sheets") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				// The inner loop advances one event at a time until the closing sheets tag,
				// collecting each sheet child on the way.
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sheets") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("sheet") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						sheetList.add(new SheetEntry(xmlReader));						
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("pivotCaches") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("pivotCaches") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("pivotCache") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						// A pivot cache whose r:id is not in the workbook relationships, or whose
						// part is missing from the package, is skipped without error; the cache
						// part's own rels are optional.
						String id = xmlReader.get().getAttributeValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");

						RelationshipItem item = documentRelationship.getItems().get(id);

						if (item != null)
						{
							String path = RelatedParts.getPath(mainDocumentFolderName, item.getTarget());
					
							String relationshipFilePath = Util.getRelationshipFilePath(path);
							// buffer is reused as scratch space here; the reader was already
							// created over the original array.
							buffer = inputFileTable.get(relationshipFilePath);
							Relationship pivotCacheRelationship = buffer != null ? new Relationship(buffer) : null;
							
							buffer = inputFileTable.get(path);
							
							if (buffer != null)
							{
								PivotCache pivotCache = new PivotCache(buffer, pivotCacheRelationship, path);				
								pivotCaches.add(pivotCache);
							}
						}
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("bookViews") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("bookViews") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("workbookView") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						WorkbookView workbookView = new WorkbookView(xmlReader);				
						views.add(workbookView);
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("calcPr") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				// Single-element properties replace the defaults set at field initialization.
				calculationProperties = new CalculationProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("workbookPr") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				workbookProperties = new WorkbookProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("workbookProtection") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				workbookProtection = new WorkbookProtection(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("webPublishing") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				webPublishingProperties = new WebPublishingProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("smartTagPr") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				smartTagProperties = new SmartTagProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("smartTagTypes") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("smartTagTypes") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("smartTagType") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						SmartTagType smartTagType = new SmartTagType(xmlReader);				
						smartTagTypes.add(smartTagType);
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("fileVersion") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				fileVersion = new FileVersion(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("fileRecoveryPr") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				fileRecoveryProperties = new FileRecoveryProperties(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("fileSharing") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{				
				fileSharing = new FileSharing(xmlReader);
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("customWorkbookViews") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("customWorkbookViews") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("customWorkbookView") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						CustomWorkbookView customWorkbookView = new CustomWorkbookView(xmlReader);				
						customWorkbookViews.add(customWorkbookView);
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("definedNames") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("definedNames") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("definedName") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						DefinedName definedName = new DefinedName(xmlReader);
						definedNames.add(definedName);
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("webPublishObjects") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("webPublishObjects") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("webPublishObject") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						WebPublishingObject webPublishingObject = new WebPublishingObject(xmlReader);				
						webPublishingObjects.add(webPublishingObject);
					}

					xmlReader.get().next();
				}
			}
			else if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("functionGroups") && xmlReader.get().getNamespaceURI().equals(Util.S))
			{
				while (!(xmlReader.get().isEndElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("functionGroups") && xmlReader.get().getNamespaceURI().equals(Util.S)))
				{
					if (xmlReader.get().isStartElement() && xmlReader.get().getLocalName() != null && xmlReader.get().getNamespaceURI() != null && xmlReader.get().getLocalName().equals("functionGroup") && xmlReader.get().getNamespaceURI().equals(Util.S))
					{
						// Only the name attribute of each function group is kept.
						FunctionGroup functionGroup = new FunctionGroup();					
						functionGroup.setName(xmlReader.get().getAttributeValue(null, "name"));					
						functionGroups.add(functionGroup);
					}

					xmlReader.get().next();
				}
			}
		}

		// Each sheet entry resolves through its r:id. An unknown ID, or a relationship type other
		// than worksheet, chartsheet or dialogsheet, drops that sheet. The sheet keeps the entry's
		// name, ID and visibility, although toString later numbers sheetId by position.
		for (int i = 0; i < sheetList.size(); i++)
		{
			RelationshipItem item = documentRelationship.getItems().get(sheetList.get(i).getRelationshipId());

			if (item != null)
			{
				String path = RelatedParts.getPath(mainDocumentFolderName, item.getTarget());

				byte[] partBuffer = inputFileTable.get(path);
				
				if (item.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet"))
				{
					// The sheet's rels part is optional; a null Relationship is passed when it is
					// absent.
					String relationshipFilePath = Util.getRelationshipFilePath(path);
					buffer = inputFileTable.get(relationshipFilePath);
					Relationship relationship = buffer != null ? new Relationship(buffer) : null;

					Worksheet worksheet = new Worksheet(partBuffer, relationship);
					worksheet.setName(sheetList.get(i).getName());
					worksheet.setID(sheetList.get(i).getId());
					worksheet.setVisibilityState(sheetList.get(i).getVisibilityState());
					
					sheets.add(worksheet);
				}
				else if (item.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet"))
				{
					String relationshipFilePath = Util.getRelationshipFilePath(path);
					buffer = inputFileTable.get(relationshipFilePath);
					Relationship relationship = buffer != null ? new Relationship(buffer) : null;

					ChartSheet chartSheet = new ChartSheet(partBuffer, relationship);

					chartSheet.setName(sheetList.get(i).getName());
					chartSheet.setID(sheetList.get(i).getId());
					chartSheet.setVisibilityState(sheetList.get(i).getVisibilityState());

					sheets.add(chartSheet);
				}
				else if (item.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet"))
				{
					String relationshipFilePath = Util.getRelationshipFilePath(path);
					buffer = inputFileTable.get(relationshipFilePath);
					Relationship relationship = buffer != null ? new Relationship(buffer) : null;

					DialogSheet dialogSheet = new DialogSheet(partBuffer, relationship);
					dialogSheet.setName(sheetList.get(i).getName());
					dialogSheet.setID(sheetList.get(i).getId());
					dialogSheet.setVisibilityState(sheetList.get(i).getVisibilityState());

					sheets.add(dialogSheet);
				}
			}
		}
	}
	
	/**
	 * Builds a new Workbook and copies state into it. Parts, list entries and property objects are
	 * cloned one by one, while strings, flags and the macro array are assigned by reference.
	 * Optional parts that are null stay null in the copy.
	 */
	@Override
	public Workbook clone()
	{
		Workbook copy = new Workbook();
		
		if (contentTypeTable != null)
		{
			copy.contentTypeTable = contentTypeTable.clone();
		}

		if (packageRelationship != null)
		{
			copy.packageRelationship = packageRelationship.clone();
		}

		if (documentRelationship != null)
		{		
			copy.documentRelationship = documentRelationship.clone();
		}

		if (applicationProperty != null)
		{		
			copy.applicationProperty = applicationProperty.clone();
		}

		if (coreProperty != null)
		{		
			copy.coreProperty = coreProperty.clone();
		}

		if (theme != null)
		{		
			copy.theme = theme.clone();
		}

		// The raw input and custom file tables are cloned; writePackage copies customFileTable's
		// entries into each saved package.
		copy.inputFileTable = inputFileTable.clone();
		copy.customFileTable = customFileTable.clone();

		copy.mainDocumentFileName = mainDocumentFileName;
		copy.mainDocumentFolderName = mainDocumentFolderName;
		copy.template = template;
		copy.macroEnabled = macroEnabled;
		copy.macro = macro;
		copy.useSharedStrings = useSharedStrings;
		copy.optimizeSharedStrings = optimizeSharedStrings;		
		copy.styles = styles.clone();
		copy.sharedStrings = sharedStrings.clone();
		copy.calculationChains = calculationChains.clone();
		
		// Sheets and list entries are cloned in order, so the copy saves with the same part
		// numbering and sheetIds.
		for (Sheet sheet : sheets)
		{
			copy.sheets.add(sheet.clone());
		}
		
		for (WorkbookView workbookView : views)
		{
			copy.views.add(workbookView.clone());
		}
		
		for (CustomWorkbookView customWorkbookView : customWorkbookViews)
		{
			copy.customWorkbookViews.add(customWorkbookView.clone());
		}
		
		for (DefinedName definedName : definedNames)
		{
			copy.definedNames.add(definedName.clone());
		}
		
		for (FunctionGroup functionGroup : functionGroups)
		{
			copy.functionGroups.add(functionGroup.clone());
		}
		
		for (WebPublishingObject webPublishingObject : webPublishingObjects)
		{
			copy.webPublishingObjects.add(webPublishingObject.clone());
		}
		
		for (SmartTagType smartTagType : smartTagTypes)
		{
			copy.smartTagTypes.add(smartTagType.clone());
		}
		
		for (PivotCache pivotCache : pivotCaches)
		{
			copy.pivotCaches.add(pivotCache.clone());
		}
		
		for (ExternalLink externalLink : externalLinks)
		{
			copy.externalLinks.add(externalLink.clone());
		}
		
		for (QueryTable queryTable : queryTables)
		{
			copy.queryTables.add(queryTable.clone());
		}
		
		copy.calculationProperties = calculationProperties.clone();
		copy.fileRecoveryProperties = fileRecoveryProperties.clone();
		copy.fileSharing = fileSharing.clone();
		copy.fileVersion = fileVersion.clone();
		copy.workbookProperties = workbookProperties.clone();
		copy.workbookProtection = workbookProtection.clone();
		copy.webPublishingProperties = webPublishingProperties.clone();
		copy.smartTagProperties = smartTagProperties.clone();
		
		copy.connections = connections.clone();
		
		if (xmlMaps != null)
		{
			copy.xmlMaps = xmlMaps.clone();
		}
		
		if (revisionHeaderSet != null)
		{
			copy.revisionHeaderSet = revisionHeaderSet.clone();
		}
		
		copy.users = users.clone();
		
		return copy;
	}

    /**
     * Serializes workbook.xml. Each single-element property is written only when its class's
     * isDefault rejects the serialized XML, and list elements only when non-empty. Each call also
     * adds one relationship item per sheet to documentRelationship; writePackage resets that table
     * before calling it.
     */
    @Override
    public String toString()
    {
    	StringBuilder strXML = new StringBuilder();

        strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        
        strXML.append("<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
        
        // The default check runs on the serialized text, so the element is dropped whenever its
        // output equals the class's default form.
        String fileVersionXml = fileVersion.toString();
        
        if (!FileVersion.isDefault(fileVersionXml))
        {
        	strXML.append(fileVersionXml);
        }
        
        String fileSharingXml = fileSharing.toString();
        
        if (!FileSharing.isDefault(fileSharingXml))
        {
        	strXML.append(fileSharingXml);
        }
        
        String workbookPropertiesXml = workbookProperties.toString();
        
        if (!WorkbookProperties.isDefault(workbookPropertiesXml))
        {
        	strXML.append(workbookPropertiesXml);
        }
        
        String workbookProtectionXml = workbookProtection.toString();
        
        if (!WorkbookProtection.isDefault(workbookProtectionXml))
        {
        	strXML.append(workbookProtectionXml);
        }
        
		// Views are written in list order inside bookViews.
		if (views.size() > 0)
        {
			strXML.append("<bookViews>");
            
            for (int i = 0; i < views.size(); i++)
            {
            	strXML.append(views.get(i).toString());
            }
            
            strXML.append("</bookViews>");
        }
		
		// Sheet paths use per-kind counters that mirror writePackage's numbering; both must number
		// the same way for each r:id to reach the right part.
		if (sheets != null)
		{
			int worksheetCount = 1;
            int dialogsheetCount = 1;
			int chartsheetCount = 1;
            Map<String, String> map = new HashMap<String, String>();
            
            strXML.append("<sheets>");
            
            for (int i = 0; i < sheets.size(); i++)
            {
            	String path = "";
            	String type = "";
            	
            	if (sheets.get(i) instanceof Worksheet)
            	{
            		path = "worksheets/" + "sheet" + worksheetCount + ".xml";
                    worksheetCount++;
                    type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
            	}
            	else if (sheets.get(i) instanceof DialogSheet)
            	{
            		path = "dialogsheets/" + "sheet" + dialogsheetCount + ".xml";
                    dialogsheetCount ++;
                    type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
            	}
            	else if (sheets.get(i) instanceof ChartSheet)
            	{
            		path = "chartsheets/" + "sheet" + chartsheetCount + ".xml";
					chartsheetCount ++;
					type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
            	}
            	
				// Names are made unique with a suffix: three sheets named 'Data' become 'Data',
				// 'Data_1' and 'Data_2'. A null name becomes 'Sheet' plus its position, so the
				// third sheet becomes 'Sheet3'.
				String sheetName = sheets.get(i).getName();

                if (sheetName == null)
                {
                    sheetName = "Sheet" + (i + 1);
                }
                
                int counter = 1;
                String uniqueName = sheetName;
                
                while (map.containsKey(uniqueName))
                {
                    uniqueName = sheetName + "_" + counter;
                    counter++;
                }
                
                map.put(uniqueName, uniqueName);
                sheetName = uniqueName;
                
                // addRelationshipItem returns the ID the item was stored under, and that ID is
                // written as the sheet's r:id.
                RelationshipItem relationshipItem = new RelationshipItem(type, path);
                String relationshipId = documentRelationship.getItems().addRelationshipItem(relationshipItem);
                
                String tempXML = " name=\"" + Util.encodeEscapeCharacters(sheetName) + "\"";
                // sheetId is the list position plus one, not the ID read on open.
                tempXML = tempXML + " sheetId=\"" + (i + 1) + "\"";

                // Sheets whose state is NONE omit the state attribute.
                if (sheets.get(i).getVisibilityState() != SheetVisibilityType.NONE)
                {
                    tempXML = tempXML + " state=\"" + SpreadsheetEnumUtil.parseSheetVisibilityType(sheets.get(i).getVisibilityState()) + "\"";
                }

                tempXML = tempXML + " r:id=\"" + Util.encodeEscapeCharacters(relationshipId) + "\"";
                
                strXML.append("<sheet" + tempXML + "/>");
            }
            
            strXML.append("</sheets>");
		}

        // builtInGroupCount is written as the list size.
        if (functionGroups.size() > 0)
        {
        	strXML.append("<functionGroups builtInGroupCount=\"" + functionGroups.size() + "\">");

        	for (int i = 0; i < functionGroups.size(); i++)
        	{
            	strXML.append(functionGroups.get(i).toString());
            }

        	strXML.append("</functionGroups>");
        }

        // External references come from documentRelationship items of type externalLink, in their
        // order there. Within writePackage these exist only after the external link loop has run.
        if (documentRelationship != null)
		{
        	List<String> externalReferenceIDs = new ArrayList<String>();
			
			for (RelationshipItem rshipItem : documentRelationship.getItems())
        	{
				if (rshipItem.getType() != null && rshipItem.getType().equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink"))
				{
					externalReferenceIDs.add(rshipItem.getID());
				}
        	}

			if (externalReferenceIDs != null && externalReferenceIDs.size() > 0)
        	{
            	strXML.append("<externalReferences>");
				
	            for (int i = 0; i < externalReferenceIDs.size(); i++)
	            {
	            	strXML.append("<externalReference r:id=\"" + externalReferenceIDs.get(i).toString() + "\"/>");
	            }
	            
	            strXML.append("</externalReferences>");
        	}
        }
        
        // Defined names are written only when at least one exists.
        if (definedNames.size() > 0)
        {
            strXML.append("<definedNames>");

            for (int i = 0; i < definedNames.size(); i++)
            {
            	strXML.append(definedNames.get(i).toString());
            }

            strXML.append("</definedNames>");
        }
		
        String calculationPropertiesXml = calculationProperties.toString();
        
        if (!CalculationProperties.isDefault(calculationPropertiesXml))
        {
        	strXML.append(calculationPropertiesXml);
        }

        if (customWorkbookViews.size() > 0)
        {
            strXML.append("<customWorkbookViews>");

            for (int i = 0; i < customWorkbookViews.size(); i++)
            {
            	strXML.append(customWorkbookViews.get(i).toString());
            }

            strXML.append("</customWorkbookViews>");
        }
		
        // Cache IDs come from each cache, while r:id is rebuilt from its hashCode.
        if (pivotCaches.size() > 0)
        {
        	strXML.append("<pivotCaches>");
            
            for (int i = 0; i < pivotCaches.size(); i++)
            {
                // The r:id is 'rId' plus the cache's hashCode, matching the ID writePackage gave
                // its relationship item.
                String relationshipId = "rId" + pivotCaches.get(i).hashCode();
                
                strXML.append("<pivotCache cacheId=\"" + pivotCaches.get(i).getCacheID() + "\" r:id=\"" + relationshipId + "\"/>");
            }
            
            strXML.append("</pivotCaches>");
        }
		        
        // Smart tag properties, web publishing properties and file recovery properties follow the
        // same default check as the elements above.
        String smartTagPropertiesXml = smartTagProperties.toString();
        
        if (!SmartTagProperties.isDefault(smartTagPropertiesXml))
        {
        	strXML.append(smartTagPropertiesXml);
        }
        
        if (smartTagTypes.size() > 0)
        {
        	strXML.append("<smartTagTypes>");

            for (int i = 0; i < smartTagTypes.size(); i++)
            {
            	strXML.append(smartTagTypes.get(i).toString());
            }

            strXML.append("</smartTagTypes>");
        }
		
		String webPublishingPropertiesXml = webPublishingProperties.toString();
        
        if (!WebPublishingProperties.isDefault(webPublishingPropertiesXml))
        {
        	strXML.append(webPublishingPropertiesXml);
        }
		
        String fileRecoveryPropertiesXml = fileRecoveryProperties.toString();
        
        if (!FileRecoveryProperties.isDefault(fileRecoveryPropertiesXml))
        {
        	strXML.append(fileRecoveryPropertiesXml);
        }

        // count is written as the list size.
        if (webPublishingObjects.size() > 0)
        {
            strXML.append("<webPublishObjects count=\"" + webPublishingObjects.size() + "\">");

            for (int i = 0; i < webPublishingObjects.size(); i++)
            {
            	strXML.append(webPublishingObjects.get(i).toString());
            }

            strXML.append("</webPublishObjects>");
        }
		
        strXML.append("</workbook>");
        
        return strXML.toString();
    }

	/**
	 * Linear search for the first sheet whose name equals sheetName exactly, case included. Sheets
	 * with a null name never match, and no match returns null.
	 */
	public Sheet get(String sheetName)
	{
		for (int i = 0; i < sheets.size(); i++)
		{
			if ((sheets.get(i).getName() != null) && sheets.get(i).getName().equals(sheetName))
			{
				return sheets.get(i);
			}
		}
		
		return null;
	}

	public boolean isTemplate()
	{
		return template;
	}
	
	/**
	 * Affects only which main content type save writes, together with macroEnabled.
	 */
	public void setTemplate(boolean value)
	{
		template = value;
	}

	public boolean isMacroEnabled()
	{
		return macroEnabled;
	}

	/**
	 * Together with template, this decides the main content type on the next save.
	 */
	public void setMacroEnabled(boolean value)
	{
		macroEnabled = value;
	}

	public boolean useSharedStrings()
	{
		return useSharedStrings;
	}
	
	/**
	 * Only stored and copied by clone in the code shown here.
	 */
	public void setUseSharedStrings(boolean value)
	{
		useSharedStrings = value;
	}
	
	public boolean isOptimizeSharedStrings()
	{
		return optimizeSharedStrings;
	}
	
	/**
	 * Takes effect at the next save, when a fresh SharedStringTable is built with this value.
	 */
	public void setOptimizeSharedStrings(boolean value)
	{
		optimizeSharedStrings = value;
	}
	
	public MapInfo getXmlMaps()
	{
		return xmlMaps;
	}
	
	/**
	 * A non-null value is saved as xl/xmlMaps.xml with a workbook relationship.
	 */
	public void setXmlMaps(MapInfo value)
	{
		xmlMaps = value;
	}
	
	public RevisionHeaderSet getRevisionHeaderSet()
	{
		return revisionHeaderSet;
	}
	
	/**
	 * A non-null set makes save also write revision logs and the user names part.
	 */
	public void setRevisionHeaderSet(RevisionHeaderSet value)
	{
		revisionHeaderSet = value;
	}
	
	/**
	 * Returns the live list from the users part, which is written only when a revision header set
	 * exists.
	 */
	public List<SharedUser> getSharedUsers()
	{
		return users.getSharedUsers();
	}
	
	public StyleSheet getStyles()
	{
		return styles;
	}
	
	/**
	 * The table returned here is replaced at the next save, so a reference held across a save does
	 * not see the strings written by it.
	 */
	public SharedStringTable getSharedStrings()
	{
		return sharedStrings;
	}

	/**
	 * Loaded from the calcChain part on open.
	 */
	public CalculationChain getCalculationChains()
	{
		return calculationChains;
	}

	public List<WorkbookView> getViews()
	{
		return views;
	}

	/**
	 * Cleared and rebuilt from the pivot tables on every save, so a cache added here without a
	 * referencing pivot table does not survive a save.
	 */
	public List<PivotCache> getPivotCaches()
	{
		return pivotCaches;
	}

	/**
	 * List position decides the externalLink part number on save.
	 */
	public List<ExternalLink> getExternalLinks()
	{
		return externalLinks;
	}

	/**
	 * List position decides the queryTable part number, and tables link to these entries by
	 * identity.
	 */
	public List<QueryTable> getQueryTables()
	{
		return queryTables;
	}
	
	/**
	 * Live list inside the connections root; connections.xml is written only when it is non-empty.
	 */
	public List<Connection> getConnections()
	{
		return connections.getConnections();
	}

	public List<CustomWorkbookView> getCustomWorkbookViews()
	{
		return customWorkbookViews;
	}

	public List<DefinedName> getDefinedNames()
	{
		return definedNames;
	}
	
	public List<FunctionGroup> getFunctionGroups()
	{
		return functionGroups;
	}

	public List<WebPublishingObject> getWebPublishingObjects()
	{
		return webPublishingObjects;
	}

	public List<SmartTagType> getSmartTagTypes()
	{
		return smartTagTypes;
	}

	/**
	 * Live list: adding, removing or reordering entries changes the saved sheets, their part names
	 * and their sheetIds.
	 */
	public List<Sheet> getSheets()
	{
		return sheets;
	}
	
	/**
	 * The accessors from here through the update-links pair read and write workbookProperties,
	 * whose element toString omits while isDefault accepts its XML.
	 */
	public boolean isAllowRefreshQuery()
	{
		return workbookProperties.isAllowRefreshQuery();
	}
	
	public void setAllowRefreshQuery(boolean value)
	{
		workbookProperties.setAllowRefreshQuery(value);
	}

	public boolean isAutoCompressPictures()
	{
		return workbookProperties.isAutoCompressPictures();
	}

	public void setAutoCompressPictures(boolean value)
	{
		workbookProperties.setAutoCompressPictures(value);
	}

	public boolean isCreateBackupFile()
	{
		return workbookProperties.isCreateBackupFile();
	}

	public void setCreateBackupFile(boolean value)
	{
		workbookProperties.setCreateBackupFile(value);
	}

	public boolean isCheckCompatibilityOnSave()
	{
		return workbookProperties.isCheckCompatibilityOnSave();
	}

	public void setCheckCompatibilityOnSave(boolean value)
	{
		workbookProperties.setCheckCompatibilityOnSave(value);
	}

	/**
	 * Reads the workbook properties code name, separate from the file version code name further
	 * down.
	 */
	public String getCodeName()
	{
		return workbookProperties.getCodeName();
	}

	public void setCodeName(String value)
	{
		workbookProperties.setCodeName(value);
	}

	public boolean isDate1904()
	{
		return workbookProperties.isDate1904();
	}

	public void setDate1904(boolean value)
	{
		workbookProperties.setDate1904(value);
	}

	public int getDefaultThemeVersion()
	{
		return workbookProperties.getDefaultThemeVersion();
	}

	public void setDefaultThemeVersion(int value)
	{
		workbookProperties.setDefaultThemeVersion(value);
	}

	public boolean isFilterPrivacy()
	{
		return workbookProperties.isFilterPrivacy();
	}

	public void setFilterPrivacy(boolean value)
	{
		workbookProperties.setFilterPrivacy(value);
	}

	public boolean isHidePivotFieldList()
	{
		return workbookProperties.isHidePivotFieldList();
	}

	public void setHidePivotFieldList(boolean value)
	{
		workbookProperties.setHidePivotFieldList(value);
	}

	public boolean isPromptedSolutions()
	{
		return workbookProperties.isPromptedSolutions();
	}

	public void setPromptedSolutions(boolean value)
	{
		workbookProperties.setPromptedSolutions(value);
	}

	public boolean isPublishItems()
	{
		return workbookProperties.isPublishItems();
	}

	public void setPublishItems(boolean value)
	{
		workbookProperties.setPublishItems(value);
	}

	public boolean isRefreshAllConnectionsOnOpen()
	{
		return workbookProperties.isRefreshAllConnectionsOnOpen();
	}

	public void setRefreshAllConnectionsOnOpen(boolean value)
	{
		workbookProperties.setRefreshAllConnectionsOnOpen(value);
	}

	public boolean isSaveExternalLinkValues()
	{
		return workbookProperties.isSaveExternalLinkValues();
	}

	public void setSaveExternalLinkValues(boolean value)
	{
		workbookProperties.setSaveExternalLinkValues(value);
	}

	public boolean isShowBorderUnselectedTables()
	{
		return workbookProperties.isShowBorderUnselectedTables();
	}

	public void setShowBorderUnselectedTables(boolean value)
	{
		workbookProperties.setShowBorderUnselectedTables(value);
	}

	public boolean isShowInkAnnotations()
	{
		return workbookProperties.isShowInkAnnotations();
	}

	public void setShowInkAnnotations(boolean value)
	{
		workbookProperties.setShowInkAnnotations(value);
	}

	public boolean isShowObjects()
	{
		return workbookProperties.isShowObjects();
	}

	public void setShowObjects(boolean value)
	{
		workbookProperties.setShowObjects(value);
	}

	public boolean isShowPivotChartFilter()
	{
		return workbookProperties.isShowPivotChartFilter();
	}

	public void setShowPivotChartFilter(boolean value)
	{
		workbookProperties.setShowPivotChartFilter(value);
	}

	public UpdateLinksType getUpdateLinksType()
	{
		return workbookProperties.getUpdateLinksType();
	}

	public void setUpdateLinksType(UpdateLinksType value)
	{
		workbookProperties.setUpdateLinksType(value);
	}

	/**
	 * The accessors from here through the reference mode pair delegate to calculationProperties,
	 * written as calcPr only when not default.
	 */
	public boolean isCalculationCompleted()
	{
		return calculationProperties.isCalculationCompleted();
	}

	public void setCalculationCompleted(boolean value)
	{
		calculationProperties.setCalculationCompleted(value);
	}

	public int getCalculationID()
	{
		return calculationProperties.getCalculationID();
	}

	public void setCalculationID(int value)
	{
		calculationProperties.setCalculationID(value);
	}

	public CalculationMode getCalculationMode()
	{
		return calculationProperties.getCalculationMode();
	}

	public void setCalculationMode(CalculationMode value)
	{
		calculationProperties.setCalculationMode(value);
	}

	public boolean isCalculateOnSave()
	{
		return calculationProperties.isCalculateOnSave();
	}

	public void setCalculateOnSave(boolean value)
	{
		calculationProperties.setCalculateOnSave(value);
	}

	public boolean isConcurrentCalculations()
	{
		return calculationProperties.isConcurrentCalculations();
	}

	public void setConcurrentCalculations(boolean value)
	{
		calculationProperties.setConcurrentCalculations(value);
	}

	public int getConcurrentThreadManualCount()
	{
		return calculationProperties.getConcurrentThreadManualCount();
	}

	public void setConcurrentThreadManualCount(int value)
	{
		calculationProperties.setConcurrentThreadManualCount(value);
	}

	public boolean isForceFullCalculation()
	{
		return calculationProperties.isForceFullCalculation();
	}

	public void setForceFullCalculation(boolean value)
	{
		calculationProperties.setForceFullCalculation(value);
	}

	public boolean isFullCalculationOnLoad()
	{
		return calculationProperties.isFullCalculationOnLoad();
	}

	public void setFullCalculationOnLoad(boolean value)
	{
		calculationProperties.setFullCalculationOnLoad(value);
	}

	public boolean isFullPrecisionCalculation()
	{
		return calculationProperties.isFullPrecisionCalculation();
	}

	public void setFullPrecisionCalculation(boolean value)
	{
		calculationProperties.setFullPrecisionCalculation(value);
	}

	public boolean isCalculationIteration()
	{
		return calculationProperties.isCalculationIteration();
	}

	public void setCalculationIteration(boolean value)
	{
		calculationProperties.setCalculationIteration(value);
	}

	public int getIterationCount()
	{
		return calculationProperties.getIterationCount();
	}

	public void setIterationCount(int value)
	{
		calculationProperties.setIterationCount(value);
	}

	public double getIterativeCalculationDelta()
	{
		return calculationProperties.getIterativeCalculationDelta();
	}

	public void setIterativeCalculationDelta(double value)
	{
		calculationProperties.setIterativeCalculationDelta(value);
	}

	public ReferenceMode getReferenceMode()
	{
		return calculationProperties.getReferenceMode();
	}

	public void setReferenceMode(ReferenceMode value)
	{
		calculationProperties.setReferenceMode(value);
	}

	/**
	 * File recovery flags are stored in fileRecoveryProperties and left out of the XML while at
	 * their default values.
	 */
	public boolean isAutoRecovery()
	{
		return fileRecoveryProperties.isAutoRecovery();
	}

	public void setAutoRecovery(boolean value)
	{
		fileRecoveryProperties.setAutoRecovery(value);
	}

	public boolean isCrashSave()
	{
		return fileRecoveryProperties.isCrashSave();
	}

	public void setCrashSave(boolean value)
	{
		fileRecoveryProperties.setCrashSave(value);
	}

	public boolean isDataExtractLoad()
	{
		return fileRecoveryProperties.isDataExtractLoad();
	}

	public void setDataExtractLoad(boolean value)
	{
		fileRecoveryProperties.setDataExtractLoad(value);
	}

	public boolean isRepairLoad()
	{
		return fileRecoveryProperties.isRepairLoad();
	}

	public void setRepairLoad(boolean value)
	{
		fileRecoveryProperties.setRepairLoad(value);
	}

	/**
	 * The read-only recommendation, password and user name are stored in fileSharing.
	 */
	public boolean isReadOnlyRecommended()
	{
		return fileSharing.isReadOnlyRecommended();
	}
	
	public void setReadOnlyRecommended(boolean value)
	{
		fileSharing.setReadOnlyRecommended(value);
	}
	
	/**
	 * Returns the fileSharing password, which is separate from getWorkbookPassword further down.
	 */
	public String getPassword()
	{
		return fileSharing.getPassword();
	}

	public void setPassword(String value)
	{
		fileSharing.setPassword(value);
	}
	
	public String getUsername()
	{
		return fileSharing.getUsername();
	}
	
	public void setUsername(String value)
	{
		fileSharing.setUsername(value);
	}

	/**
	 * Overrides the inherited accessor so the application name is stored in fileVersion and
	 * written in workbook.xml.
	 */
	@Override
	public String getApplicationName()
	{
		return fileVersion.getApplicationName();
	}

	@Override
	public void setApplicationName(String value)
	{
		fileVersion.setApplicationName(value);
	}

	/**
	 * Named this way to keep it apart from getCodeName, which reads workbookProperties.
	 */
	public String getFileVersionCodeName()
	{
		return fileVersion.getCodeName();
	}

	public void setFileVersionCodeName(String value)
	{
		fileVersion.setCodeName(value);
	}

	public String getLastEditedVersion()
	{
		return fileVersion.getLastEditedVersion();
	}

	public void setLastEditedVersion(String value)
	{
		fileVersion.setLastEditedVersion(value);
	}

	public String getLowestEditedVersion()
	{
		return fileVersion.getLowestEditedVersion();
	}

	public void setLowestEditedVersion(String value)
	{
		fileVersion.setLowestEditedVersion(value);
	}

	public String getBuildVersion()
	{
		return fileVersion.getBuildVersion();
	}

	public void setBuildVersion(String value)
	{
		fileVersion.setBuildVersion(value);
	}
	
	/**
	 * Workbook protection settings are stored in workbookProtection and written only when not
	 * default.
	 */
	public boolean isLockRevisions()
	{
		return workbookProtection.isLockRevisions();
	}

	public void setLockRevisions(boolean value)
	{
		workbookProtection.setLockRevisions(value);
	}

	public boolean isLockStructure()
	{
		return workbookProtection.isLockStructure();
	}

	public void setLockStructure(boolean value)
	{
		workbookProtection.setLockStructure(value);
	}

	public boolean isLockWindows()
	{
		return workbookProtection.isLockWindows();
	}

	public void setLockWindows(boolean value)
	{
		workbookProtection.setLockWindows(value);
	}
	
	public String getRevisionsPassword()
	{
		return workbookProtection.getRevisionsPassword();
	}

	public void setRevisionsPassword(String value)
	{
		workbookProtection.setRevisionsPassword(value);
	}

	/**
	 * Reads the protection password from workbookProtection, not the fileSharing password returned
	 * by getPassword.
	 */
	public String getWorkbookPassword()
	{
		return workbookProtection.getPassword();
	}

	public void setWorkbookPassword(String value)
	{
		workbookProtection.setPassword(value);
	}
	
	/**
	 * Web publishing settings are stored in webPublishingProperties and written as webPublishing
	 * only when not default.
	 */
	public boolean isAllowPng()
	{
		return webPublishingProperties.isAllowPng();
	}

	public void setAllowPng(boolean value)
	{
		webPublishingProperties.setAllowPng(value);
	}

	public int getCodePage()
	{
		return webPublishingProperties.getCodePage();
	}

	public void setCodePage(int value)
	{
		webPublishingProperties.setCodePage(value);
	}

	public boolean useCss()
	{
		return webPublishingProperties.useCss();
	}

	public void setUseCss(boolean value)
	{
		webPublishingProperties.setUseCss(value);
	}

	public int getDpi()
	{
		return webPublishingProperties.getDpi();
	}

	public void setDpi(int value)
	{
		webPublishingProperties.setDpi(value);
	}

	public boolean isEnableLongFileNames()
	{
		return webPublishingProperties.isEnableLongFileNames();
	}

	public void setEnableLongFileNames(boolean value)
	{
		webPublishingProperties.setEnableLongFileNames(value);
	}

	public ScreenSize getScreenSize()
	{
		return webPublishingProperties.getScreenSize();
	}

	public void setScreenSize(ScreenSize value)
	{
		webPublishingProperties.setScreenSize(value);
	}

	public boolean isThicket()
	{
		return webPublishingProperties.isThicket();
	}

	public void setThicket(boolean value)
	{
		webPublishingProperties.setThicket(value);
	}

	public boolean isVml()
	{
		return webPublishingProperties.isVml();
	}

	public void setVml(boolean value)
	{
		webPublishingProperties.setVml(value);
	}

	/**
	 * Smart tag settings are stored in smartTagProperties and written as smartTagPr only when not
	 * default.
	 */
	public boolean isEmbedSmartTags()
	{
		return smartTagProperties.isEmbedSmartTags();
	}

	public void setEmbedSmartTags(boolean value)
	{
		smartTagProperties.setEmbedSmartTags(value);
	}
	
	public SmartTagDisplayType getSmartTagDisplayType()
	{
		return smartTagProperties.getSmartTagDisplayType();
	}

	public void setSmartTagDisplayType(SmartTagDisplayType value)
	{
		smartTagProperties.setSmartTagDisplayType(value);
	}
}
