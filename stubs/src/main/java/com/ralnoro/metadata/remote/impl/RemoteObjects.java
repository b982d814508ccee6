/* Stand-in helper of the in-memory metadata server: gives the remote-model view (Root, PhysicalTable, Column, ...)
 * of a stored object by its type, and the stored object behind a view (not the real host). */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.services.information.metadata.Metadata;

public final class RemoteObjects {
    private RemoteObjects() {
    }

    public static Object view(Metadata m) {
        if (m == null) {
            return null;
        }
        String t = m.getMetadataType();
        if ("Tree".equals(t)) {
            return new RootImpl(m);
        } else if ("PhysicalTable".equals(t)) {
            return new PhysicalTableImpl(m);
        } else if ("Column".equals(t)) {
            return new ColumnImpl(m);
        } else if ("PropertySet".equals(t)) {
            return new PropertySetImpl(m);
        } else if ("Property".equals(t)) {
            return new PropertyImpl(m);
        } else if ("Job".equals(t) || "ClinicalDataStandard".equals(t) || "ControlledTerminology".equals(t)
                || (t != null && t.startsWith("ClinicalComponent."))) {
            // the clinical smart types are stored as jobs on the host
            return new JobImpl(m);
        } else if ("TransformationActivity".equals(t)) {
            return new TransformationActivityImpl(m);
        } else if ("TransformationStep".equals(t)) {
            return new TransformationStepImpl(m);
        } else if ("ClassifierMap".equals(t)) {
            return new ClassifierMapImpl(m);
        } else if ("SASLibrary".equals(t)) {
            return new SASLibraryImpl(m);
        } else if ("Directory".equals(t)) {
            return new DirectoryImpl(m);
        } else if ("Extension".equals(t)) {
            return new ExtensionImpl(m);
        }
        return new CMetadataImpl(m);
    }

    /** The stored object behind a remote view, or null. */
    public static Metadata stored(Object remote) {
        return remote instanceof CMetadataImpl ? ((CMetadataImpl) remote).getStored() : null;
    }
}
