package at.solrazo.properties;

import at.solrazo.properties.processor.ConditionProcessor;
import at.solrazo.properties.processor.IncludeProcessor;
import at.solrazo.properties.processor.MetaProcessor;
import at.solrazo.properties.processor.PostfixProcessor;
import at.solrazo.properties.processor.PraefixProcessor;
import at.solrazo.properties.processor.VariableProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads properties with directives from a stream into a {@link PropertyData}. Each line passes
 * through a chain of processors, and what passes is set.
 */
public class ExtendedProperties
{
	/**
	 * The property set that is filled.
	 */
	private final PropertyData data;

	/**
	 * First processor of the chain. Praefix and meta state hold for one stream only.
	 */
	private final AbstractPropertyProcessor processorChain;

	/**
	 * ExtendedProperties constructor that reads into a new property set.
	 */
	public ExtendedProperties()
	{
		this(new PropertyData());
	}

	/**
	 * ExtendedProperties constructor.
	 * @param data the property set that is filled, shared with included files
	 */
	public ExtendedProperties(PropertyData data)
	{
		this.data = data;
		AbstractPropertyProcessor[] processors = {new PraefixProcessor(), new MetaProcessor(),
			new ConditionProcessor(), new VariableProcessor(), new IncludeProcessor(), new PostfixProcessor()};
		for (int i = 1; i < processors.length; i++)
		{
			processors[i - 1].setNextProcessor(processors[i]);
		}
		this.processorChain = processors[0];
	}

	/**
	 * Reads the lines of a stream: <code>key=value</code>, <code>key value</code> or a bare key;
	 * a trailing backslash continues the value on the next line; lines starting with '#' or '!'
	 * are comments.
	 * @param in the stream, read in the platform charset and not closed
	 * @throws IOException when the stream can't be read
	 * @throws PropertyException when a property or directive is invalid
	 */
	public void read(InputStream in) throws IOException, PropertyException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#") || line.startsWith("!"))
			{
				continue;
			}
			while (line.endsWith("\\"))
			{
				String next = reader.readLine();
				line = line.substring(0, line.length() - 1) + (next == null ? "" : next.trim());
			}
			int separator = 0;
			while (separator < line.length() && line.charAt(separator) != '=' && !Character.isWhitespace(line.charAt(separator)))
			{
				separator++;
			}
			String value = line.substring(separator).trim();
			if (value.startsWith("="))
			{
				value = value.substring(1).trim();
			}
			Property property = new Property(line.substring(0, separator), value);
			if (processorChain.processProperty(data, property))
			{
				data.setProperty(property.getKey(), property.getValue());
			}
		}
	}

	/**
	 * @param key the key
	 * @return the value, or null when the key is not set
	 */
	public String getProperty(String key)
	{
		return data.getProperty(key);
	}

	/**
	 * @return the property set that is filled
	 */
	public PropertyData getData()
	{
		return data;
	}
}
