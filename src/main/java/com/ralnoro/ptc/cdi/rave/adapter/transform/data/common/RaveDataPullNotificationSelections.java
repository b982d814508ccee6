package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

/**
 * Contains the user's selections for notification 
 * options. This data is part of the larger Model.<br>
 */
public class RaveDataPullNotificationSelections implements Cloneable
{
	/** Indicates whether a user will be alerted (by an email message)
	 *  in case of mismatched metadata between the CDI_RAVE metadata
	 *  and the corresponding fields in the incoming ODM data.
	 */
	private boolean notificationActive;

	/** Contains the email address used to alert users of mismatched
	 *  metadata between the CDI_RAVE metadata and the corresponding
	 *  fields in the incoming ODM data.
	 */
	private String emailAddress;

	/** Tells whether the extract process should be aborted 
	 *  in case of mismatched metadata between the CDI_RAVE metadata
	 *  and the corresponding fields in the incoming ODM data.
	 */
	private boolean skippingExtractActive;

	/**
	 * Constructs the object.
	 */
	public RaveDataPullNotificationSelections()
	{
		// The constructor and applyDefaults share one set of defaults, so a new instance always
		// starts with notification and skipping off and no address.
		applyDefaults();
	}

	/**
	 * Sets the defaults.
	 */
	public void applyDefaults()
	{
		notificationActive = false;
		// A null address is possible here; the panel passes it straight to the text field.
		emailAddress = null;
		skippingExtractActive = false;
	}

	/**
	 * @return the notificationActive
	 */
	public boolean isNotificationActive()
	{
		return notificationActive;
	}

	/**
	 * @param notificationActive the notificationActive to set
	 */
	public void setNotificationActive(boolean notificationActive)
	{
		this.notificationActive = notificationActive;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress()
	{
		return emailAddress;
	}

	/**
	 * @param emailAddress the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	/**
	 * @return the skippingExtractActive
	 */
	public boolean isSkippingExtractActive()
	{
		return skippingExtractActive;
	}

	/**
	 * @param skippingExtractActive - Indicates if extract process should be aborted for that table
	 */
	public void setSkippingExtractActive(boolean skippingExtractActive)
	{
		this.skippingExtractActive = skippingExtractActive;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		RaveDataPullNotificationSelections other = null;
		try
		{
			// A shallow copy is enough because every field is a primitive or an immutable String.
			// The catch cannot be reached since the class implements Cloneable, so null is never
			// returned in practice.
			other = (RaveDataPullNotificationSelections) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
		}
		return other;
	}
}
