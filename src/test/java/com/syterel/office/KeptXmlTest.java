package com.syterel.office;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class KeptXmlTest
{
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
		+ "<xdr:wsDr xmlns:xdr=\"urn:drawing\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
		+ "<a:blip xmlns:a=\"urn:a\" r:embed=\"rId1\" id=\"rId1\" a:link='rId1'/>"
		+ "<c:chart xmlns:c=\"urn:c\" xmlns:rel=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" rel:id = 'rId2'>rId1 r:id=\"rId1\"</c:chart>"
		+ "<x r:id=\"rId3\" r:pict=\"rId1\"/></xdr:wsDr>";

	@Test
	public void rewritesOnlyRelationshipIdsInTheirNamespace()
	{
		KeptXml kept = new KeptXml(XML.getBytes(StandardCharsets.UTF_8));

		assertEquals(XML, kept.toString());

		kept.setRelationshipId("rId1", "rId100");
		kept.setRelationshipId("rId2", "rId1");
		kept.setRelationshipId("rId100", "rId-7");

		assertEquals(XML.replace("r:embed=\"rId1\"", "r:embed=\"rId-7\"").replace("rel:id = 'rId2'", "rel:id = 'rId1'").replace("r:pict=\"rId1\"", "r:pict=\"rId-7\""), kept.toString());
	}
}
