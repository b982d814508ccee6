/* Stand-in for the host program's IPromptValueChangeListener (not the real host). */
package com.ralnoro.etl.models.prompts;

import com.ralnoro.prompts.PromptValueChangeEventInterface;

public interface IPromptValueChangeListener
{
	void promptValueChanged(PromptValueChangeEventInterface event);
}
