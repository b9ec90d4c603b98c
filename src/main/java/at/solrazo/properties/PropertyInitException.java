package at.solrazo.properties;

/**
 * The program-wide property set could not be read on its first use.
 */
public class PropertyInitException extends RuntimeException
{
	/**
	 * PropertyInitException constructor.
	 * @param message what went wrong
	 * @param cause the error that stopped the read
	 */
	public PropertyInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
