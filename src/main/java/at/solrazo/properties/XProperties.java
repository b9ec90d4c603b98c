package at.solrazo.properties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A node of the program-wide property set, named by a dotted package name. Every call reads the
 * current set, so a node taken before a reload sees the new values. A key that is not set falls
 * back to the system property of the same full name.
 */
public class XProperties
{
	/**
	 * Pattern of the values read by {@link #getDate(String)}.
	 */
	public static final String DATE_PATTERN = "dd.MM.yyyy";

	/**
	 * Pattern of the values read by {@link #getTime(String)}.
	 */
	public static final String TIME_PATTERN = "HH:mm:ss";

	/**
	 * Full dotted name of the node, "" for the root.
	 */
	private final String baseName;

	/**
	 * XProperties constructor.
	 * @param baseName full dotted name of the node
	 */
	private XProperties(String baseName)
	{
		this.baseName = baseName;
	}

	/**
	 * @param clazz a class
	 * @return the node of the class's package
	 */
	public static XProperties getNode(Class clazz)
	{
		return getNodeOfPackage(clazz.getPackageName());
	}

	/**
	 * @param packageName a dotted package name
	 * @return the node of that name
	 */
	public static XProperties getNodeOfPackage(String packageName)
	{
		return new XProperties(packageName);
	}

	/**
	 * @return the node of the keys without a package
	 */
	public static XProperties getRoot()
	{
		return new XProperties("");
	}

	/**
	 * @return all full keys of the property set, sorted
	 */
	public static Iterator<String> getAllKeys()
	{
		return new TreeSet<>(PropertyData.getInstance().getKeys()).iterator();
	}

	/**
	 * @param fullKey a full dotted key
	 * @return the text given behind '@@' in the key's value, or "" when there is none
	 */
	public static String getPropertyMeta(String fullKey)
	{
		PropertyAttribute attribute = PropertyData.getInstance().getAttributes().getAttribute(fullKey);
		if (attribute != null)
		{
			Iterator<String> meta = attribute.getPropertiesWithAttributeValue(fullKey);
			if (meta.hasNext())
			{
				return meta.next();
			}
		}
		return "";
	}

	/**
	 * @param key a key of this node
	 * @return its value
	 * @throws PropertyUnknownException when neither the key nor a system property of that name is set
	 */
	public String get(String key) throws PropertyUnknownException
	{
		String fullKey = getFullName(key);
		String value = PropertyData.getInstance().getPropertyOrSystemProperty(fullKey);
		if (value == null)
		{
			throw new PropertyUnknownException("Unknown property '" + fullKey + "'", fullKey);
		}
		return value;
	}

	/**
	 * @param key a key of this node
	 * @param defaultValue value returned when the key is not set
	 * @return its value, or the default
	 */
	public String get(String key, String defaultValue)
	{
		String value = PropertyData.getInstance().getPropertyOrSystemProperty(getFullName(key));
		return value != null ? value : defaultValue;
	}

	/**
	 * @param key a key of this node
	 * @return its value as int
	 * @throws PropertyUnknownException when the key is not set
	 */
	public int getInt(String key) throws PropertyUnknownException
	{
		return Integer.parseInt(get(key));
	}

	/**
	 * @param key a key of this node
	 * @return its value as double
	 * @throws PropertyUnknownException when the key is not set
	 */
	public double getDouble(String key) throws PropertyUnknownException
	{
		return Double.parseDouble(get(key));
	}

	/**
	 * @param key a key of this node
	 * @return its value as float
	 * @throws PropertyUnknownException when the key is not set
	 */
	public float getFloat(String key) throws PropertyUnknownException
	{
		return Float.parseFloat(get(key));
	}

	/**
	 * @param key a key of this node
	 * @return true when its value is "true", ignoring case
	 * @throws PropertyUnknownException when the key is not set
	 */
	public boolean getBoolean(String key) throws PropertyUnknownException
	{
		return Boolean.parseBoolean(get(key));
	}

	/**
	 * @param key a key of this node
	 * @param defaultValue value returned when the key is not set
	 * @return true when its value is "true", ignoring case, or the default
	 */
	public boolean getBoolean(String key, boolean defaultValue)
	{
		return Boolean.parseBoolean(get(key, String.valueOf(defaultValue)));
	}

	/**
	 * @param key a key of this node
	 * @return its value as a date of the form {@link #DATE_PATTERN}
	 * @throws PropertyUnknownException when the key is not set
	 * @throws ParseException when the value is not of that form
	 */
	public Date getDate(String key) throws PropertyUnknownException, ParseException
	{
		return new SimpleDateFormat(DATE_PATTERN).parse(get(key));
	}

	/**
	 * @param key a key of this node
	 * @return its value as a time of the form {@link #TIME_PATTERN}, on 1 January 1970
	 * @throws PropertyUnknownException when the key is not set
	 * @throws ParseException when the value is not of that form
	 */
	public Date getTime(String key) throws PropertyUnknownException, ParseException
	{
		return new SimpleDateFormat(TIME_PATTERN).parse(get(key));
	}

	/**
	 * @return the keys of this node, without those of its subnodes, sorted
	 */
	public Iterator<String> getKeys()
	{
		String praefix = getFullName("");
		SortedSet<String> keys = new TreeSet<>();
		for (String fullKey : PropertyData.getInstance().getKeys())
		{
			if (fullKey.startsWith(praefix) && fullKey.indexOf('.', praefix.length()) < 0)
			{
				keys.add(fullKey.substring(praefix.length()));
			}
		}
		return keys.iterator();
	}

	/**
	 * @param name name of a subnode
	 * @return the subnode
	 */
	public XProperties getSubNode(String name)
	{
		return new XProperties(getFullName(name));
	}

	/**
	 * @param name name of the group
	 * @return the subnodes name1, name2, ... up to the first that has no keys
	 */
	public Iterator<XProperties> getGroupProperties(String name)
	{
		List<XProperties> groups = new ArrayList<>();
		for (int i = 1; getSubNode(name + i).getKeys().hasNext(); i++)
		{
			groups.add(getSubNode(name + i));
		}
		return groups.iterator();
	}

	/**
	 * @return full dotted name of this node
	 */
	public String getBaseName()
	{
		return baseName;
	}

	/**
	 * @param name a key or subnode of this node
	 * @return its full dotted name
	 */
	private String getFullName(String name)
	{
		return baseName.length() == 0 ? name : baseName + "." + name;
	}
}
