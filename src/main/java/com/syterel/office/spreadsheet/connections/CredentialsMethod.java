/*
 * Values for how a data connection obtains its credentials.
 */
package com.syterel.office.spreadsheet.connections;

public enum CredentialsMethod
{
	INTEGRATED_AUTHENTICATION,
	PROMPT_CREDENTIALS,
	STORED_CREDENTIALS,
	NONE
}
