/* Stand-in for the study server client library's RaveTransactionFactory (not the real library). */
package com.ralnoro.ptc.rave.api.connect;

public class RaveTransactionFactory {
    public static RaveTransaction getTransaction(RaveRequest request) throws RaveTransactionException {
        if (request == null || request.getServer() == null) {
            throw new RaveTransactionException("No study server given for the request");
        }
        return new RaveTransaction(request);
    }
}
