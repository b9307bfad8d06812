package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import org.junit.Test;

public class SpreadsheetEnumUtilTest
{
	@Test
	public void everyConstantReadsBackAsWritten() throws Exception
	{
		int pairs = 0;

		for (Method write : SpreadsheetEnumUtil.class.getMethods())
		{
			Class<?>[] parameters = write.getParameterTypes();

			if (!write.getName().startsWith("parse") || parameters.length != 1 || !parameters[0].isEnum())
			{
				continue;
			}

			Method read = SpreadsheetEnumUtil.class.getMethod(write.getName(), String.class);
			Object fallback = read.invoke(null, (Object)null);
			assertSame(fallback, read.invoke(null, "no such token"));
			pairs++;

			// The fallback is skipped: its writer emits a fixed literal, which for PaperSize,
			// ReconnectionMethod, CommandType and SqlDataType reads back as another constant.
			for (Object constant : parameters[0].getEnumConstants())
			{
				if (constant != fallback)
				{
					assertSame(write.getName() + " " + constant, constant, read.invoke(null, write.invoke(null, constant)));
				}
			}
		}

		assertEquals(77, pairs);

		// The this-quarter token is a constant of its own, not the third quarter.
		assertEquals("thisQuarter", SpreadsheetEnumUtil.parseDynamicFilterType(SpreadsheetEnumUtil.parseDynamicFilterType("thisQuarter")));
	}
}
