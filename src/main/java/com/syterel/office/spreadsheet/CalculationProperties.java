/*
 * Holds the calculation settings between reading and writing calcPr. The package-private
 * constructor takes a reader already on the calcPr start element, copies each attribute present
 * into its field, then moves the reader to the matching end element so the caller resumes after
 * calcPr. toString turns the fields back into one empty element, isDefault tells whether that
 * element carries any setting, and clone copies all thirteen fields. The setters store values as
 * given, with no range checks.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The calcPr element of workbook.xml. Every field starts at the schema default, and toString
 * writes only the attributes that differ from it, so a default instance gives "&lt;calcPr/&gt;".
 */
public class CalculationProperties
{
	/**
	 * -1 marks the unsigned values that have no schema default as unset; they are written only
	 * when 0 or above.
	 */
	private int calculationID = -1;
	/**
	 * NONE is never written, so an instance set to NONE reads back as AUTO, since an absent
	 * calcMode keeps this default.
	 */
	private CalculationMode calculationMode = CalculationMode.AUTO;
	private boolean fullCalculationOnLoad;
	/**
	 * As with calculationMode, NONE writes no refMode and reads back as A1.
	 */
	private ReferenceMode referenceMode = ReferenceMode.A1;
	private boolean calculationIteration;
	/**
	 * Written whenever it is not exactly 100: 50 gives iterateCount="50", and so would a negative
	 * value.
	 */
	private int iterationCount = 100;
	/**
	 * Compared with exact double equality in toString: "0.0010" parses to the same double as 0.001
	 * and is not written, while 0.0001 is written as "1.0E-4" by Double.toString.
	 */
	private double iterativeCalculationDelta = 0.001;
	/**
	 * These four default to true, so toString writes each only when false, always as "0".
	 */
	private boolean fullPrecisionCalculation = true;
	private boolean calculationCompleted = true;
	private boolean calculateOnSave = true;
	private boolean concurrentCalculations = true;
	private int concurrentThreadManualCount = -1;
	private boolean forceFullCalculation;

	/**
	 * Constructor for creating new calculation properties with the schema defaults.
	 */
	public CalculationProperties()
	{

	}

	/**
	 * The reader is on the calcPr start element and is left on its end element. An absent
	 * attribute keeps the default.
	 */
	CalculationProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Attributes are looked up by local name with no namespace. A non-numeric value makes
		// Integer.parseInt or Double.parseDouble throw NumberFormatException, which is not caught
		// here.
		String value = reader.get().getAttributeValue(null, "calcId");
		calculationID = value != null ? Integer.parseInt(value) : calculationID;
		value = reader.get().getAttributeValue(null, "calcMode");
		calculationMode = value != null ? SpreadsheetEnumUtil.parseCalculationMode(value) : calculationMode;
		value = reader.get().getAttributeValue(null, "fullCalcOnLoad");
		fullCalculationOnLoad = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : fullCalculationOnLoad;
		value = reader.get().getAttributeValue(null, "refMode");
		referenceMode = value != null ? SpreadsheetEnumUtil.parseReferenceMode(value) : referenceMode;
		value = reader.get().getAttributeValue(null, "iterate");
		calculationIteration = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : calculationIteration;
		value = reader.get().getAttributeValue(null, "iterateCount");
		iterationCount = value != null ? Integer.parseInt(value) : iterationCount;
		value = reader.get().getAttributeValue(null, "iterateDelta");
		iterativeCalculationDelta = value != null ? Double.parseDouble(value) : iterativeCalculationDelta;
		value = reader.get().getAttributeValue(null, "fullPrecision");
		fullPrecisionCalculation = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : fullPrecisionCalculation;
		value = reader.get().getAttributeValue(null, "calcCompleted");
		calculationCompleted = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : calculationCompleted;
		value = reader.get().getAttributeValue(null, "calcOnSave");
		calculateOnSave = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : calculateOnSave;
		value = reader.get().getAttributeValue(null, "concurrentCalc");
		concurrentCalculations = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : concurrentCalculations;
		value = reader.get().getAttributeValue(null, "concurrentManualCount");
		concurrentThreadManualCount = value != null ? Integer.parseInt(value) : concurrentThreadManualCount;
		value = reader.get().getAttributeValue(null, "forceFullCalc");
		forceFullCalculation = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : forceFullCalculation;

		// Every clause must hold for the loop to stop: an end element named calcPr in the
		// SpreadsheetML namespace. For an empty calcPr the first next() lands there; a nested
		// start element of the same name never matches.
		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("calcPr") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public CalculationProperties clone()
	{
		// The copy starts from the defaults, but every field is then overwritten, so nothing of
		// the defaults remains.
		CalculationProperties copy = new CalculationProperties();
		copy.calculationID = calculationID;
		copy.calculationMode = calculationMode;
		copy.fullCalculationOnLoad = fullCalculationOnLoad;
		copy.referenceMode = referenceMode;
		copy.calculationIteration = calculationIteration;
		copy.iterationCount = iterationCount;
		copy.iterativeCalculationDelta = iterativeCalculationDelta;
		copy.fullPrecisionCalculation = fullPrecisionCalculation;
		copy.calculationCompleted = calculationCompleted;
		copy.calculateOnSave = calculateOnSave;
		copy.concurrentCalculations = concurrentCalculations;
		copy.concurrentThreadManualCount = concurrentThreadManualCount;
		copy.forceFullCalculation = forceFullCalculation;

		return copy;
	}

	/**
	 * Attributes in schema order. The NONE modes are left out, as they have no token in the
	 * schema.
	 */
	@Override
	public String toString()
	{
		String elementString = "<calcPr";

		// 0 is a real id and is written as calcId="0"; only negative values are left out.
		if (calculationID >= 0)
		{
			elementString = elementString + " calcId=\"" + calculationID + "\"";
		}

		// MANUAL or AUTO_NO_TABLE are the only modes that produce calcMode.
		if (calculationMode != CalculationMode.AUTO && calculationMode != CalculationMode.NONE)
		{
			elementString = elementString + " calcMode=\"" + SpreadsheetEnumUtil.parseCalculationMode(calculationMode) + "\"";
		}

		if (fullCalculationOnLoad)
		{
			elementString = elementString + " fullCalcOnLoad=\"1\"";
		}

		if (referenceMode != ReferenceMode.A1 && referenceMode != ReferenceMode.NONE)
		{
			elementString = elementString + " refMode=\"" + SpreadsheetEnumUtil.parseReferenceMode(referenceMode) + "\"";
		}

		if (calculationIteration)
		{
			elementString = elementString + " iterate=\"1\"";
		}

		if (iterationCount != 100)
		{
			elementString = elementString + " iterateCount=\"" + iterationCount + "\"";
		}

		// An exact comparison; any value differing from 0.001 in its last bit is written.
		if (iterativeCalculationDelta != 0.001)
		{
			elementString = elementString + " iterateDelta=\"" + Double.toString(iterativeCalculationDelta) + "\"";
		}

		if (!fullPrecisionCalculation)
		{
			elementString = elementString + " fullPrecision=\"0\"";
		}

		if (!calculationCompleted)
		{
			elementString = elementString + " calcCompleted=\"0\"";
		}

		if (!calculateOnSave)
		{
			elementString = elementString + " calcOnSave=\"0\"";
		}

		if (!concurrentCalculations)
		{
			elementString = elementString + " concurrentCalc=\"0\"";
		}

		// As with calcId, 0 is written and -1 marks the value as unset.
		if (concurrentThreadManualCount >= 0)
		{
			elementString = elementString + " concurrentManualCount=\"" + concurrentThreadManualCount + "\"";
		}

		if (forceFullCalculation)
		{
			elementString = elementString + " forceFullCalc=\"1\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		// A fresh instance gives "<calcPr/>". An instance whose only change is calculationMode
		// NONE or referenceMode NONE gives the same string and counts as default too.
		return elementString.equals(new CalculationProperties().toString());
	}

	public boolean isCalculationCompleted()
	{
		return calculationCompleted;
	}

	public void setCalculationCompleted(boolean value)
	{
		calculationCompleted = value;
	}

	/**
	 * -1 when the file gave none.
	 */
	public int getCalculationID()
	{
		return calculationID;
	}

	public void setCalculationID(int value)
	{
		// Passing -1, or any negative value, makes the id unset again, so toString drops calcId.
		calculationID = value;
	}

	public CalculationMode getCalculationMode()
	{
		return calculationMode;
	}

	public void setCalculationMode(CalculationMode value)
	{
		// NONE is kept in memory but written like AUTO, as no calcMode at all.
		calculationMode = value;
	}

	public boolean isCalculateOnSave()
	{
		return calculateOnSave;
	}

	public void setCalculateOnSave(boolean value)
	{
		calculateOnSave = value;
	}

	public boolean isConcurrentCalculations()
	{
		return concurrentCalculations;
	}

	public void setConcurrentCalculations(boolean value)
	{
		concurrentCalculations = value;
	}

	/**
	 * -1 when the file gave none.
	 */
	public int getConcurrentThreadManualCount()
	{
		return concurrentThreadManualCount;
	}

	public void setConcurrentThreadManualCount(int value)
	{
		// A negative value removes concurrentManualCount from the output, as -1 does.
		concurrentThreadManualCount = value;
	}

	public boolean isForceFullCalculation()
	{
		return forceFullCalculation;
	}

	public void setForceFullCalculation(boolean value)
	{
		forceFullCalculation = value;
	}

	public boolean isFullCalculationOnLoad()
	{
		return fullCalculationOnLoad;
	}

	public void setFullCalculationOnLoad(boolean value)
	{
		fullCalculationOnLoad = value;
	}

	public boolean isFullPrecisionCalculation()
	{
		return fullPrecisionCalculation;
	}

	public void setFullPrecisionCalculation(boolean value)
	{
		fullPrecisionCalculation = value;
	}

	public boolean isCalculationIteration()
	{
		return calculationIteration;
	}

	public void setCalculationIteration(boolean value)
	{
		calculationIteration = value;
	}

	public int getIterationCount()
	{
		return iterationCount;
	}

	public void setIterationCount(int value)
	{
		// Setting 100 drops iterateCount from the output, since that is the default.
		iterationCount = value;
	}

	public double getIterativeCalculationDelta()
	{
		return iterativeCalculationDelta;
	}

	public void setIterativeCalculationDelta(double value)
	{
		// Setting exactly 0.001 drops iterateDelta from the output.
		iterativeCalculationDelta = value;
	}

	public ReferenceMode getReferenceMode()
	{
		return referenceMode;
	}

	public void setReferenceMode(ReferenceMode value)
	{
		// NONE is kept in memory but written like A1, as no refMode at all.
		referenceMode = value;
	}
}
