package at.solrazo.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one property set, by name.
 */
public class PropertyAttributes
{
	/**
	 * Attributes by name.
	 */
	private final Map<String, PropertyAttribute> attributes = new HashMap<>();

	/**
	 * @param name name of the attribute
	 * @return the attribute of that name, created when there is none yet
	 */
	public PropertyAttribute getOrCreateAttribute(String name)
	{
		return attributes.computeIfAbsent(name, PropertyAttribute::new);
	}

	/**
	 * @param name name of the attribute
	 * @return the attribute of that name, or null when there is none
	 */
	public PropertyAttribute getAttribute(String name)
	{
		return attributes.get(name);
	}
}
