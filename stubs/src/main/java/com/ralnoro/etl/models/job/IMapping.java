/* Stand-in for the host program's IMapping, a column mapping of a transformation (not the real host). */
package com.ralnoro.etl.models.job;

public interface IMapping
{
}
