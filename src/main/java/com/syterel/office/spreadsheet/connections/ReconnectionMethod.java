/*
 * Values for when a connection reconnects to its source.
 */
package com.syterel.office.spreadsheet.connections;

public enum ReconnectionMethod
{
	AS_REQUIRED,
	ALWAYS,
	NEVER,
	NONE
}
