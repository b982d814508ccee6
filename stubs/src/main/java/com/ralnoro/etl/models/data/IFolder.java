/* Stand-in for the host program's ETL IFolder: a folder of the repository tree (not the real host). */
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IFolder extends IComplexPersistableObject {
}
