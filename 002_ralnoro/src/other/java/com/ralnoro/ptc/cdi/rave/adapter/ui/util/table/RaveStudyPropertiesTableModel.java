/*
 * Two-column property model that describes a study's Rave link: server name, host and base path,
 * the username, and the study's OID, name and protocol name, followed by an editable character
 * length multiplier row. All values are read once at construction. Only the multiplier can change
 * afterwards, through setValueAt, and the table reads it back with getCharacterLengthMultiplier.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Class for displaying information about the current rave server settings
 */
public class RaveStudyPropertiesTableModel extends PropertyPairsTableModel {

    private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveStudyPropertiesTableModel.class);
    private static String MULTI_PROP_LABEL = BUNDLE.getString("RaveTablePropertiesTableModel.propname.multi.txt");

    private RaveServerInfo raveServer;
    private RaveCredentials raveCredentials;
    private Study raveStudy;
    /**
     * Current multiplier; it starts with the wrapper's value and is replaced by edits.
     */
    private CharacterLengthMultiplier characterLengthMultiplier;

    public RaveStudyPropertiesTableModel(ClinicalStudyRaveWrapper raveStudyWrapper) throws ServiceException, RemoteException,
            SasPasswordEncodingException {
        raveServer = raveStudyWrapper.getRaveServer();
        raveStudy = raveStudyWrapper.getRaveStudy();
        characterLengthMultiplier = raveStudyWrapper.getCharacterLengthMultiplier();

        // With no server nothing is listed, even if a study is set, so the table has zero rows. A
        // failed credential lookup propagates out of the constructor.
        if (raveServer != null) {
            raveCredentials = RaveServerUtils.getRaveCredentials(raveServer);
            populate();
        }
    }

    @Override
    protected void populate() {
        buildPropertyList();
    }

    protected void buildPropertyList() {
        // The call order sets the row order: three server rows, one username row, then the study
        // rows with the multiplier last.
        buildServerProperties();
        buildCredentialsProperties();
        buildStudyProperties();
    }

    protected void buildServerProperties() {
        if (raveServer != null) {
            addProperty("Rave Server Name", raveServer.getName());
            addProperty("Rave Server Host", raveServer.getHostname());
            addProperty("Rave Server Base Path", raveServer.getServicesBasePath());
        }
    }

    protected void buildCredentialsProperties() {
        if (raveCredentials != null) {
            addProperty("Rave Username", raveCredentials.getUsername());
        }
    }

    protected void buildStudyProperties() {
        if (raveStudy != null) {
            addProperty("Rave Study OID", raveStudy.getOid());
            addProperty("Rave Study Name", raveStudy.getName());
            addProperty("Rave Study Protocol Name", raveStudy.getProtocolName());
            // Added through addPropertyObject, which makes it the only editable row; it appears
            // only when a study exists.
            addPropertyObject(MULTI_PROP_LABEL, characterLengthMultiplier);
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Any other value is ignored. Row and column are not checked because the multiplier is the
        // only editable cell. Both the field and the labelled row are updated, so getValueAt and
        // getCharacterLengthMultiplier agree.
        if (value instanceof CharacterLengthMultiplier) {
            characterLengthMultiplier = (CharacterLengthMultiplier) value;
            setPropertyValue(MULTI_PROP_LABEL, characterLengthMultiplier);
        }
    }

    public CharacterLengthMultiplier getCharacterLengthMultiplier() {
        return characterLengthMultiplier;
    }

}
