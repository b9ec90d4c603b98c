package at.solrazo.properties;

/**
 * A properties file to read could not be found or read.
 */
public class PropertyFileNotFoundException extends PropertyException
{
	/**
	 * PropertyFileNotFoundException constructor.
	 * @param fileName name of the file
	 */
	public PropertyFileNotFoundException(String fileName)
	{
		super("Property file not found: " + fileName);
	}
}
