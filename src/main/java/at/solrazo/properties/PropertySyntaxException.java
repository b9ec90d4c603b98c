package at.solrazo.properties;

/**
 * A property or directive is not in the form that it requires.
 */
public class PropertySyntaxException extends PropertyException
{
	/**
	 * PropertySyntaxException constructor.
	 * @param message what is wrong
	 */
	public PropertySyntaxException(String message)
	{
		super(message);
	}
}
