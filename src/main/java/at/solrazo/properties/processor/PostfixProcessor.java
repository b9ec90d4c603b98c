package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyAttribute;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;

/**
 * Handles a postfix given in a property value.<br>
 * If a value contains '@@' followed by letters, the value is cut at the '@@' and the letters
 * behind are registered as property key of an attribute named like the property.<br>
 * Example:<br>
 * <i>test=x@@val1</i> results in the property <i>test=x</i>, the attribute <i>test</i>
 * gets <i>val1</i> added.<br>
 */
public class PostfixProcessor extends AbstractPropertyProcessor
{

	/**
	 * Postfix of the current property
	 */
	private String propertyPostfix;

	/** 
	 * Var for saving the attributes
	 */
	private PropertyAttribute currentAttribute;

	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(PropertyData, Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		// State is reset on every call, so no postfix carries over to the next property.
		this.propertyPostfix = null;
		this.currentAttribute = null;
		int ende = property.getValue().indexOf(POSTIFX_IDENTIFER);
		// The first "@@" is used, and only when it is not at position 0. "x@@a@@b" gives the value
		// "x" and the postfix "a@@b", while "@@x" is left unchanged.
		if (ende > 0)
		{
			this.propertyPostfix = property.getValue().substring(ende + POSTIFX_IDENTIFER.length());
			//test=x@@val1 --> becomes test=x
			property.setValue(property.getValue().substring(0, ende));
			this.currentAttribute = data.getAttributes().getOrCreateAttribute(property.getKey());
			// The attribute is named after the property key, and the postfix is mapped to that
			// key.
			this.currentAttribute.addPropertyKey(this.propertyPostfix, property.getKey());
		}
		else
		{
			this.propertyPostfix = null;
		}
		return true;
	}

	/**
	 * Separator between value and postfix
	 */
	private static final String POSTIFX_IDENTIFER = "@@";

}
