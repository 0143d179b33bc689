package com.garrovio.error;

/**
 * The local services database could not be read or changed, or has no such service.
 */
public class ATDatabaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ATDatabaseException(String error)
	{
		super(error);
	}

	public ATDatabaseException(String error, Throwable cause)
	{
		super(error, cause);
	}

	public String getError()
	{
		return getMessage();
	}
}
