/* Stand-in for the study server client library's RaveRequestBuilder (not the real library). */
package com.ralnoro.ptc.rave.api.connect;

import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.objects.odm.Study;

public class RaveRequestBuilder {
    private final RaveServerInfo server;
    private final RaveCredentials credentials;

    public RaveRequestBuilder(RaveServerInfo server, RaveCredentials credentials) {
        this.server = server;
        this.credentials = credentials;
    }

    public RaveRequest getPing() {
        return request(RaveRequest.Kind.PING, null, null);
    }

    public RaveRequest getStudies() {
        return request(RaveRequest.Kind.STUDIES, null, null);
    }

    public RaveRequest getInUseCRFVersions(Study study) {
        return request(RaveRequest.Kind.IN_USE_CRF_VERSIONS, study == null ? null : study.getOid(), null);
    }

    public RaveRequest getCRFVersion(Study study, MetaDataVersion version) {
        return request(RaveRequest.Kind.CRF_VERSION, study == null ? null : study.getOid(),
                version == null ? null : version.getOid());
    }

    public RaveRequest getClinicalView(Study study) {
        return request(RaveRequest.Kind.CLINICAL_VIEW, study == null ? null : study.getOid(), null);
    }

    private RaveRequest request(RaveRequest.Kind kind, String studyOid, String versionOid) {
        return new RaveRequest(server, credentials, kind, studyOid, versionOid);
    }
}
