package at.solrazo.properties;

/**
 * A property that is asked for is not defined.
 */
public class PropertyUnknownException extends PropertyException
{
	/**
	 * Key of the unknown property.
	 */
	private final String key;

	/**
	 * PropertyUnknownException constructor.
	 * @param message what went wrong
	 * @param key key of the unknown property
	 */
	public PropertyUnknownException(String message, String key)
	{
		super(message);
		this.key = key;
	}

	/**
	 * @return key of the unknown property
	 */
	public String getKey()
	{
		return key;
	}
}
