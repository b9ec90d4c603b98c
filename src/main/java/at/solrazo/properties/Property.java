package at.solrazo.properties;

/**
 * One property, a key and its value, as it passes through the processor chain.
 */
public class Property
{
	/**
	 * Key of the property.
	 */
	private String key;

	/**
	 * Value of the property.
	 */
	private String value;

	/**
	 * Property constructor.
	 * @param key the key
	 * @param value the value
	 */
	public Property(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @param key the new key
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
}
