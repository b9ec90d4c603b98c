package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertySyntaxException;

import java.util.StringTokenizer;

/**
 * Preconditional processor.
 * 
 * Evaluates a condition and accepts a property only, when the condition is true.
 *
 * <p>
 * Properties have the following form:<br>
 * 
 * <code>
 * @&lt;expression&gt;?key=value
 * </code>
 * where:
 * <ul>
 * <li>expression:
 * the expression to be compared against the current environment can have the form:
 * 	<ul>
 * 	<li>ENV</li> <code>Condition is true, when ENV is equal to the configured ENV property.</code>
 * 	<li>ENV=value; multiple values separated by comma, example=ENV=INT,ACC</li> <code>Condition is true, when ENV is equal to one of the configured values.</code>
 * 	<li>VersionEnv=INT,ACC</li> <code>Condition checks a custom property from the property set. The current environment has the name of the custom property.</code>
 * 	</ul>
 * 	Several expressions can be combined with '&amp;'; all of them have to be true.
 * </li>
 * <li>key: a dot separated property key
 * <li>value: the correspondent value
 * </ul>
 * </p>
 */
public class ConditionProcessor extends AbstractPropertyProcessor
{
	/**
	 * Name of environment property.
	 */
	public static final String ENVIRONMENT_PROPERTY_NAME = "at.solrazo.ENV";
	
	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(PropertyData, Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		String key = property.getKey();
		String value = property.getValue();
		// Only "@" keys other than "@include" are conditions; a plain "@include" key passes
		// through unchanged for the IncludeProcessor.
		if(key.startsWith("@") && !key.startsWith("@include"))
		{
			// Key and value are joined again so that an '=' inside the condition is restored. For
			// example, key "@ENV" with value "INT?a=1" gives the line "@ENV=INT?a=1", the
			// condition "ENV=INT" and the property "a=1".
			String line = key + "=" + value;
			int idx = line.indexOf('?');
			if(idx<0)
			{
				throw new PropertySyntaxException("Property '" + key + "=" + value + "' is of incorrect format. '?' is missing.");
			}
			// Starts at 1 to skip the leading '@'.
			String condition = line.substring(1, idx);
			String prop = line.substring(idx+1);
			//if the expression evaluates to false, the property is dropped and no more processors execute.
			if(!evaluateExpression(data, condition))
			{
				return false;
			}
			//scanning for the first '=' in the second part.
			int sepIdx = prop.indexOf('=');
			if(sepIdx<0)
			{
				// A conditional include such as "@DEV?@include x.properties" has no '='. Its key
				// and value are split at the first space.
				if(prop.startsWith("@include"))
				{
					int position = prop.indexOf(' ');
					if(position<0)
					{
						throw new PropertySyntaxException("Property '" + key + "=" + value + "' is of incorrect format. ' ' is missing after @include.");
					}
					property.setKey(prop.substring(0, position));
					property.setValue(prop.substring(position+1));
					return true;
				}
				else
				{
					throw new PropertySyntaxException("Property '" + key + "=" + value + "' is of incorrect format. '=' is missing in second part.");
				}
			}
			// Only the first '=' separates key from value, so the value may itself contain '='.
			property.setKey(prop.substring(0, sepIdx));
			property.setValue(prop.substring(sepIdx+1));
		}
		return true;
	}

	/**
	 * Evaluates the given expression.
	 * 
	 * <br>An expression can be something like:
	 * 1. ENV=INT
	 * 2. VersionENV=ACC,INT
	 * 3. ENV=DEV&VETENV=PRO 
	 * <br>The above conditions refer to a property-set which is already processed
	 * or to a system property.
	 * <br>An expression without '=' is compared against the environment property.
	 */
	private boolean evaluateExpression(PropertyData data, final String expression)
	{
		// With '&' combining, the result is an AND. Empty tokens are skipped, so an empty
		// condition evaluates to true.
		StringTokenizer token = new StringTokenizer(expression, "&");
		while(token.hasMoreTokens())
		{
			// Stops at the first false part; later parts are not evaluated.
			if(!evaluateSingleExpression(data, token.nextToken()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Evaluates a single expression of the form <code>value</code> or <code>key=value1,value2</code>.
	 */
	private boolean evaluateSingleExpression(PropertyData data, final String expression)
	{
		//the referenced property has to be loaded beforehand.
		int keyPos = expression.indexOf('=');
		// A bare name such as "INT" is compared with the at.solrazo.ENV property. The match is
		// exact and case-sensitive.
		if(keyPos<0)
		{
			if(expression.equals(data.getPropertyOrSystemProperty(ENVIRONMENT_PROPERTY_NAME)))
			{
				return true;
			}
			return false;
		}
		String key = expression.substring(0, keyPos);
		String value = expression.substring(keyPos+1);
		// Any listed value matching the referenced property makes the part true. An empty list, as
		// in "ENV=", is always false.
		StringTokenizer token = new StringTokenizer(value, ",");
		while(token.hasMoreTokens())
		{
			String val = token.nextToken();
			if(val.equals(data.getPropertyOrSystemProperty(key)))
			{
				return true;
			}
		}
		return false;
	}
}
