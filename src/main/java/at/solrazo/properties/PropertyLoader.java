package at.solrazo.properties;

import at.solrazo.properties.processor.IncludeProcessor;

/**
 * Reads the root properties file from the classpath.
 */
public class PropertyLoader
{
	/**
	 * System property that names the root file, a classpath path.
	 */
	public static final String ROOT_FILE_NAME_PROPERTY = "at.solrazo.properties.ROOT_FILE_NAME";

	/**
	 * Root file read when {@link #ROOT_FILE_NAME_PROPERTY} is not set.
	 */
	public static final String DEFAULT_ROOT_FILE_NAME = "root.properties";

	/**
	 * Reads the root file, as if it were included, into a new property set. Relative includes in
	 * it resolve against its folder.
	 * @return the property set read
	 * @throws PropertyException when the root file or a file it includes can't be read
	 */
	public static PropertyData loadRoot() throws PropertyException
	{
		PropertyData data = new PropertyData();
		String rootFileName = System.getProperty(ROOT_FILE_NAME_PROPERTY, DEFAULT_ROOT_FILE_NAME);
		new IncludeProcessor().processProperty(data, new Property(IncludeProcessor.INCLUDE_PRAEFIX, rootFileName));
		return data;
	}
}
