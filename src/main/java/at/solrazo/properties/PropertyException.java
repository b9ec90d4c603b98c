package at.solrazo.properties;

/**
 * Base of the errors raised while properties are read or accessed.
 */
public class PropertyException extends Exception
{
	/**
	 * PropertyException constructor.
	 * @param message what went wrong
	 */
	public PropertyException(String message)
	{
		super(message);
	}
}
