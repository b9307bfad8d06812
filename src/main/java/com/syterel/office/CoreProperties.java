package com.syterel.office;

/**
 * docProps/core.xml, kept as read and written back unchanged.
 */
public class CoreProperties
{
	private String xml;

	public CoreProperties(byte[] buffer)
	{
		xml = new KeptXml(buffer).toString();
	}

	private CoreProperties(String xml)
	{
		this.xml = xml;
	}

	public CoreProperties clone()
	{
		return new CoreProperties(xml);
	}

	@Override
	public String toString()
	{
		return xml;
	}
}
