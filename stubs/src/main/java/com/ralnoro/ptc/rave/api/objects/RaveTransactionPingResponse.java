/* Stand-in for the study server client library's ping response reader (not the real library). */
package com.ralnoro.ptc.rave.api.objects;

import com.ralnoro.ptc.rave.api.connect.RaveResponse;

public class RaveTransactionPingResponse {
    private final RaveResponse response;

    public RaveTransactionPingResponse(RaveResponse response) {
        this.response = response;
    }

    public boolean isServerAlive() {
        return response.getStatusCode() != RaveResponse.STATUS_NO_ANSWER;
    }

    public boolean isCredentialValid() {
        return response.getStatusCode() != RaveResponse.STATUS_UNAUTHORIZED;
    }
}
