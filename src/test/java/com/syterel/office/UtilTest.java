package com.syterel.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UtilTest
{
	@Test
	public void columnLettersAndIndexesAreInverse()
	{
		String[] letters = { "A", "Z", "AA", "AZ", "BA", "ZZ", "AAA", "XFD" };
		int[] indexes = { 1, 26, 27, 52, 53, 702, 703, 16384 };

		for (int i = 0; i < letters.length; i++)
		{
			assertEquals(indexes[i], Util.convertColumnIndex(letters[i]));
			assertEquals(letters[i], Util.convertColumnIndex(indexes[i]));
		}

		for (int i = 1; i <= 20000; i++)
		{
			assertEquals(i, Util.convertColumnIndex(Util.convertColumnIndex(i)));
		}
	}

	@Test
	public void pathHelpers()
	{
		assertEquals("xl/_rels/workbook.xml.rels", Util.getRelationshipFilePath("xl/workbook.xml"));
		assertEquals("xl/worksheets/_rels/sheet1.xml.rels", Util.getRelationshipFilePath("xl/worksheets/sheet1.xml"));
		assertEquals("_rels/name.xml.rels", Util.getRelationshipFilePath("name.xml"));

		assertEquals("/embeddings/x.bin", Util.trim("../embeddings/x.bin", "."));
		assertEquals("a.b", Util.trim("..a.b..", "."));
		assertEquals("", Util.trim("...", "."));

		assertEquals("my_file_1.bin", Util.replaceFileNameEscapeCharacters("my file#1.bin"));
		assertNull(Util.replaceFileNameEscapeCharacters(null));

		assertEquals("a&lt;b&gt;&amp;&quot;&apos;", Util.encodeEscapeCharacters("a<b>&\"'"));
	}
}
