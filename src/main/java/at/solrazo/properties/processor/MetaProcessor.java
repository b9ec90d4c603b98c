package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyAttribute;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertySyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Description:The meta processor examines all meta informations in the property file.<br><br>
 * All meta information is contained in an @meta property so all keys starting with "@meta"
 * are evaluated as meta information.<br>
 * The value of a @meta definition starting a meta state has the form <code>name=value1,value2</code>,
 * where the data before the '=' is taken as the name of an attribute and the comma separated values
 * behind are assigned to every following property until the meta state ends.<br>
 * A @meta definition whose value is only the name of the current attribute ends the meta state.<br><br>
 * An example:<br>
 * <code>@meta debug=someValue</code><br>
 * <code>anyProperty=x</code><br>
 * <code>@meta debug</code><br><br>
 */
public class MetaProcessor extends AbstractPropertyProcessor 
{

	/**
	 * Current attribute where new properties are added in the meta definition
	 */
	private PropertyAttribute currentAttribute;

	/**
	 * Values of the current attribute assigned to the following properties
	 */
	private String[] currentAttributeValues;

	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(PropertyData, Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		// Meta state lives in instance fields, so it spans every property this instance processes
		// until a closing @meta.
		if(property.getKey().startsWith("@meta"))
		{
			processAttribute(data, property.getValue());
			// The @meta line itself is not kept as a property.
			return false;
		}
		// While a meta state is open, every following non-@meta key is added to the attribute with
		// the current values.
		if(this.currentAttributeValues != null && this.currentAttribute != null)
		{
			this.currentAttribute.addPropertyKey(property.getKey(), this.currentAttributeValues);
		}
		return true;
	}
	
	/**
	 * Processes a value for the name and value of the current attribute definiton
	 * @param data holds the related property set which should contain the attribute object in the end
	 * @param metaTagValue the value of the meta definition
	 * @throws PropertyException is thrown if the definition does not contain the needed informations or are invalid
	 */
	public void processAttribute(PropertyData data, String metaTagValue) throws PropertyException
	{
		int idx = metaTagValue.indexOf('=');
		if(idx < 0)
		{
			// Only a bare name equal to the open attribute's name ends the state. Any other bare
			// name is a syntax error.
			if(this.currentAttribute != null && this.currentAttribute.getName().equals(metaTagValue))
			{
				this.currentAttribute = null;
				this.currentAttributeValues = null;
				return;
			}
			throw new PropertySyntaxException("The @meta value '" + metaTagValue + "' does not contain the required seperator '='");			
		}
		else
		{
			String attrName = metaTagValue.substring(0, idx);
			String attrValues = metaTagValue.substring(idx+1);
			// A new definition replaces the open one without needing a closing line. For example,
			// "debug=a,b" yields the values {"a","b"}.
			this.currentAttribute = data.getAttributes().getOrCreateAttribute(attrName);
			StringTokenizer token = new StringTokenizer(attrValues, ",");
			this.currentAttributeValues = null;
			List values = new ArrayList();
			while(token.hasMoreTokens())
			{
				String value = token.nextToken();
				values.add(value);
				this.currentAttributeValues = (String[])values.toArray(new String[values.size()]);
			}
		}
	}
}
