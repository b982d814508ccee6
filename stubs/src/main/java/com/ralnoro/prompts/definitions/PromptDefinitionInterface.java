/* Stand-in for the host program's PromptDefinitionInterface, one prompt (option) of an options model (not the real host). */
package com.ralnoro.prompts.definitions;

public interface PromptDefinitionInterface
{
	String getPromptName();
}
