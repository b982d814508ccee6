/* Stand-in for the host program's ETL model IComplexPersistableObject (minimum for the host
   stand-in; the etl helper owns it) (not the real host). */
package com.ralnoro.etl.models;

public interface IComplexPersistableObject {
}
