/*
 * Keeps a key prefix set by an @praefix entry and prepends it to the keys that follow. The
 * @praefix entry itself is dropped, and an empty value clears the prefix.
 */
package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;

/**
 * Handling the @praefix definition.
 */
public class PraefixProcessor extends AbstractPropertyProcessor
{
	/**
	 * Property Praefix constructor comment.
	 */
	public PraefixProcessor()
	{
		super();
	}

	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(at.solrazo.properties.PropertyData, at.solrazo.properties.Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		if (property.getKey().startsWith("@praefix"))
		{
			if (property.getValue().length() > 0)
			{
				// A dot is appended, so a prefix of db turns user into db.user.
				propertyPraefix = property.getValue() + ".";
			}
			else
			{
				propertyPraefix = null;
			}
			return false;
		}
		else
		{
			if (propertyPraefix != null)
			{
				if (!property.getKey().startsWith("@"))
				{
					property.setKey( propertyPraefix + property.getKey());
				} 
				else {
					String key = property.getKey();
						
					// Keys starting with @, such as @INT?user, get the prefix after the last '?'
					// and become @INT?db.user. Without a '?' after position 0 they stay unchanged.
					int idx = key.lastIndexOf('?');
					if(idx > 0)
					{
						String propKey = key.substring(idx+1);
						key=key.substring(0, idx+1)+propertyPraefix+propKey;
		
						property.setKey(key);
					}			
				}
			}
		}
		return true;
	}

	/**
	 *  Current Property Praefix.
	 */
	private String propertyPraefix;

}
