package at.solrazo.properties;

/**
 * Base of the processors a property passes through while a file is read. Each processor may change
 * the property; it hands the property on to the next processor, or drops it.
 */
public abstract class AbstractPropertyProcessor
{
	/**
	 * Processor that gets the property after this one.
	 */
	private AbstractPropertyProcessor nextProcessor;

	/**
	 * Sets the processor that gets the property after this one.
	 * @param nextProcessor the next processor, or null to end the chain here
	 */
	public void setNextProcessor(AbstractPropertyProcessor nextProcessor)
	{
		this.nextProcessor = nextProcessor;
	}

	/**
	 * Runs this processor and, when it keeps the property, the processors after it.
	 * @param data the property set that is read
	 * @param property the property to process
	 * @return true when the property is to be set, false when it is dropped
	 * @throws PropertyException when the property is invalid
	 */
	public boolean processProperty(PropertyData data, Property property) throws PropertyException
	{
		if (!doProcessProperty(data, property))
		{
			return false;
		}
		return nextProcessor == null || nextProcessor.processProperty(data, property);
	}

	/**
	 * Processes the property.
	 * @param data the property set that is read
	 * @param property the property to process
	 * @return true to hand the property on, false to drop it and stop the chain
	 * @throws PropertyException when the property is invalid
	 */
	protected abstract boolean doProcessProperty(PropertyData data, Property property) throws PropertyException;
}
