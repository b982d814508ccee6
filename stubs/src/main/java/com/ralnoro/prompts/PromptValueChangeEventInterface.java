/* Stand-in for the host program's PromptValueChangeEventInterface: a prompt's value changed (not the real host). */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface PromptValueChangeEventInterface
{
	PromptDefinitionInterface getPromptDefinition();

	Object getOldValue();

	Object getNewValue();
}
