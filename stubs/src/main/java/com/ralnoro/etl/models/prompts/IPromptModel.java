/* Stand-in for the host program's IPromptModel, the option values of a transformation shown on its Options tab (not the real host). */
package com.ralnoro.etl.models.prompts;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.rmi.RemoteException;
import java.util.List;

public interface IPromptModel
{
	List<String> getOptionNames();

	Object getOptionValue(String name);

	void setOptionValue(String name, Object value) throws RemoteException, MdException, ServiceException, ServerConnectionException;

	/** Sets a value as the user does on the Options tab: the change listener hears of it. */
	void changeOptionValue(String name, Object value);

	boolean isListeningForChanges();

	void setListeningForChanges(boolean listening);
}
