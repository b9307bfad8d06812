package com.syterel.office.spreadsheet;

/**
 * A control of a worksheet, with the ActiveX part that holds it.
 */
public class Control
{
	private ActiveX activeX;

	Control(ActiveX activeX)
	{
		this.activeX = activeX;
	}

	public Control clone()
	{
		return new Control(activeX != null ? activeX.clone() : null);
	}

	/**
	 * The ActiveX part, or null.
	 */
	public ActiveX getActiveX()
	{
		return activeX;
	}
}
