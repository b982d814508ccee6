/* Stand-in for the study server client library's RaveRequest: what to ask a study server for
 * (not the real library). */
package com.ralnoro.ptc.rave.api.connect;

import com.ralnoro.ptc.rave.api.auth.RaveCredentials;

public class RaveRequest {
    public enum Kind { PING, STUDIES, IN_USE_CRF_VERSIONS, CRF_VERSION, CLINICAL_VIEW }

    private final RaveServerInfo server;
    private final RaveCredentials credentials;
    private final Kind kind;
    private final String studyOid;
    private final String versionOid;

    RaveRequest(RaveServerInfo server, RaveCredentials credentials, Kind kind, String studyOid, String versionOid) {
        this.server = server;
        this.credentials = credentials;
        this.kind = kind;
        this.studyOid = studyOid;
        this.versionOid = versionOid;
    }

    public RaveServerInfo getServer() {
        return server;
    }

    public RaveCredentials getCredentials() {
        return credentials;
    }

    public Kind getKind() {
        return kind;
    }

    public String getStudyOid() {
        return studyOid;
    }

    public String getVersionOid() {
        return versionOid;
    }
}
