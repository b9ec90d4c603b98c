package at.solrazo.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A named attribute that maps each of its values to the property keys that carry it.
 */
public class PropertyAttribute
{
	/**
	 * Name of the attribute.
	 */
	private final String name;

	/**
	 * Property keys by attribute value, in the order they were added.
	 */
	private final Map<String, List<String>> keysByValue = new HashMap<>();

	/**
	 * PropertyAttribute constructor.
	 * @param name name of the attribute
	 */
	public PropertyAttribute(String name)
	{
		this.name = name;
	}

	/**
	 * @return name of the attribute
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Adds a property key under each of the given values.
	 * @param propertyKey the property key
	 * @param values the attribute values
	 */
	public void addPropertyKey(String propertyKey, String[] values)
	{
		for (String value : values)
		{
			addPropertyKey(propertyKey, value);
		}
	}

	/**
	 * Adds a property key under the given value.
	 * @param propertyKey the property key
	 * @param value the attribute value
	 */
	public void addPropertyKey(String propertyKey, String value)
	{
		keysByValue.computeIfAbsent(value, v -> new ArrayList<>()).add(propertyKey);
	}

	/**
	 * @param value an attribute value
	 * @return the property keys added under the value, in the order added
	 */
	public Iterator<String> getPropertiesWithAttributeValue(String value)
	{
		return keysByValue.getOrDefault(value, Collections.emptyList()).iterator();
	}
}
