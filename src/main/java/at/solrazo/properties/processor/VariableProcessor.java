/*
 * Replaces each ${name} in a property's key and value with what data.getPropertyOrSystemProperty
 * returns for that name. A name it cannot resolve raises PropertyUnknownException.
 */
package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyUnknownException;

/**
 * Replaces ${variable} references in keys and values.
 */
public class VariableProcessor extends AbstractPropertyProcessor
{
	/**
	 * VariableProcessor constructor.
	 */
	public VariableProcessor()
	{
		super();
	}

	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(PropertyData, Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		property.setKey(replaceVars(data, property.getKey())); 
		property.setValue(replaceVars(data, property.getValue()));
		return true;
	}
	
	/**
	 * Resolves only the first ${...} and then recurses on the whole new string, so substituted
	 * text holding ${...} is expanded too. With a=1, x${a}y${a} becomes x1y${a} and then x1y1. An
	 * unclosed ${ is returned unchanged.
	 */
	protected String replaceVars(PropertyData data, String value) throws PropertyUnknownException
	{
		int start = value.indexOf("${");
		int end   = value.indexOf("}", start+2);
		if(start >= 0 && end >= 0)
		{
			String sStart 	= value.substring(0, start);
			String sEnd   	= value.substring(end+1);
			String sVar   	= value.substring(start+2, end);
			String varVal 	= data.getPropertyOrSystemProperty(sVar);
			if(varVal == null)
			{
				throw new PropertyUnknownException("Unable to resolve key '" + sVar + "' for variable replacement" + " in '" + value + "'",
					sVar);
			}
			return replaceVars(data, sStart + varVal + sEnd);
		}
		else
		{
			return value;
		}
	}
}
