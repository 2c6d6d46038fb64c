/*
 * Error kinds passed to the SDK's listeners; a server failure is the single kind defined.
 */
package com.weltaren;

public enum WeltarenError
{
	API_ERROR_SERVER
}
