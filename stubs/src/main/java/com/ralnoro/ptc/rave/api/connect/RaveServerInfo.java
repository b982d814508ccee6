/* Stand-in for the study server client library's RaveServerInfo: protocol, host and services base
 * path of a study server (not the real library). Here the base path names a folder on this machine,
 * as a file: URL or a path served from the working directory, that holds the server's study metadata
 * (ODM XML) files. */
package com.ralnoro.ptc.rave.api.connect;

import java.io.File;
import java.net.URI;

public class RaveServerInfo {
    public static final String DEFAULT_PROTOCOL = "https://";

    private String name;
    private final String protocol;
    private final String hostname;
    private final String servicesBasePath;

    public RaveServerInfo(String hostname, String servicesBasePath) {
        this(DEFAULT_PROTOCOL, hostname, servicesBasePath);
    }

    public RaveServerInfo(String protocol, String hostname, String servicesBasePath) {
        this.protocol = protocol;
        this.hostname = hostname;
        this.servicesBasePath = servicesBasePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHostname() {
        return hostname;
    }

    public String getServicesBasePath() {
        return servicesBasePath;
    }

    public String getServicesUrl() {
        String path = servicesBasePath == null ? "" : servicesBasePath;
        return (protocol == null ? "" : protocol) + (hostname == null ? "" : hostname)
                + (path.startsWith("/") || path.isEmpty() ? "" : "/") + path;
    }

    /** The folder that holds this server's study files: a file: URL or a path on the server, which is
     * served from the working directory (a leading "/", as the path follows the host name in a URL, is
     * dropped). */
    public File getStudyFolder() {
        if (servicesBasePath == null) {
            return null;
        }
        if (servicesBasePath.startsWith("file:/")) {
            return new File(URI.create(servicesBasePath));
        }
        if (servicesBasePath.startsWith("file:")) {
            return new File(servicesBasePath.substring("file:".length()));
        }
        return new File(servicesBasePath.startsWith("/") ? servicesBasePath.substring(1) : servicesBasePath);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RaveServerInfo)) {
            return false;
        }
        RaveServerInfo other = (RaveServerInfo) o;
        return same(name, other.name) && same(protocol, other.protocol) && same(hostname, other.hostname)
                && same(servicesBasePath, other.servicesBasePath);
    }

    @Override
    public int hashCode() {
        return getServicesUrl().hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return getServicesUrl();
    }
}
