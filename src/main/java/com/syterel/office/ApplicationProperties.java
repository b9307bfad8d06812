/*
 * Holds the app.xml text, decoded by KeptXml, beside the text of its Application element in the
 * extended-properties namespace, found by a streaming read. Until setApplication is called,
 * toString gives the text back unchanged. After that call, toString splices a rebuilt element into
 * the text with APPLICATION_PATTERN. The text is never parsed again.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.syterel.xml.stream.XMLStreamException;

/**
 * docProps/app.xml, kept as read and written back; only the Application element can be changed.
 */
public class ApplicationProperties
{
	private static final String NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";
	/**
	 * Matches an optionally prefixed Application tag that either closes itself or holds only text
	 * and ends with the same name, through the backreference; "<ep:Application>X</ep:Application>"
	 * gives group 1 "ep:Application".
	 */
	private static final Pattern APPLICATION_PATTERN = Pattern.compile("<((?:[^\\s<>/:]+:)?Application)(?:\\s[^>]*)?(?:/>|>[^<]*</\\1\\s*>)");

	private String xml;
	private String application;
	private boolean applicationChanged;

	public ApplicationProperties()
	{
		// An empty Properties root, so toString's lastIndexOf("</") lands on "</Properties>" and
		// the new element goes inside it.
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><Properties xmlns=\"" + NAMESPACE + "\"></Properties>";
	}

	public ApplicationProperties(byte[] buffer) throws XMLStreamException
	{
		xml = new KeptXml(buffer).toString();

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			// With several Application elements, the last one read wins; with none, application
			// stays null.
			if (reader.get().isStartElement() && "Application".equals(reader.get().getLocalName()) && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				application = reader.get().getElementText();
			}
		}
	}

	public String getApplication()
	{
		return application;
	}

	public void setApplication(String value)
	{
		application = value;
		// Set even when the value is unchanged or null, so toString rebuilds the text from then
		// on.
		applicationChanged = true;
	}

	public ApplicationProperties clone()
	{
		ApplicationProperties tempApplicationProperties = new ApplicationProperties();
		tempApplicationProperties.xml = xml;
		tempApplicationProperties.application = application;
		tempApplicationProperties.applicationChanged = applicationChanged;

		return tempApplicationProperties;
	}

	/**
	 * A changed name replaces the Application element, or goes before the root's end tag when
	 * there is none; null removes it.
	 */
	@Override
	public String toString()
	{
		if (!applicationChanged)
		{
			return xml;
		}

		Matcher matcher = APPLICATION_PATTERN.matcher(xml);
		String element = "";

		if (application != null)
		{
			// Reuses the existing qualified name so the prefix's namespace binding still applies;
			// otherwise the name is unprefixed and relies on the default namespace.
			String name = matcher.find() ? matcher.group(1) : "Application";
			element = "<" + name + ">" + Util.encodeEscapeCharacters(application) + "</" + name + ">";
			// The find above moved the matcher past the element, so without the reset the find
			// below would miss it.
			matcher.reset();
		}

		// Only the first match is replaced; a null application makes element "" and so removes it.
		if (matcher.find())
		{
			return xml.substring(0, matcher.start()) + element + xml.substring(matcher.end());
		}

		// With no match, the element goes before the last end tag, the root's, so
		// "...</Properties>" becomes "...<Application>X</Application></Properties>"; with a null
		// application nothing changes.
		int index = xml.lastIndexOf("</");

		return xml.substring(0, index) + element + xml.substring(index);
	}
}
