/* Stand-in for the host program's PathUrl: the path of a folder or object in the metadata server's folder tree (not the real host). */
package com.ralnoro.services.information.metadata;

public class PathUrl implements Cloneable {
    private final String serverName;
    private final String path;

    public PathUrl(String serverName, String absolutePath) {
        this.serverName = serverName;
        this.path = normalize(absolutePath);
    }

    public PathUrl(String absolutePath) {
        this(null, absolutePath);
    }

    /** server is the metadata server (or its name); the path is like "/Shared Data/Studies". */
    public static PathUrl newPathUrlFromAbsolutePath(Object server, String absolutePath) {
        return new PathUrl(server == null ? null : server.toString(), absolutePath);
    }

    private static String normalize(String p) {
        if (p == null || p.isEmpty()) {
            return "/";
        }
        String s = p.replace('\\', '/');
        if (!s.startsWith("/")) {
            s = "/" + s;
        }
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** A copy of this path (paths are immutable, so the copy is equal to it). */
    public Object clone() {
        return new PathUrl(serverName, path);
    }

    public String getAbsolutePath() {
        return path;
    }

    public String getDisplayPath() {
        return path;
    }

    public String getServerName() {
        return serverName;
    }

    /** Last component of the path. */
    public String getName() {
        int i = path.lastIndexOf('/');
        return path.substring(i + 1);
    }

    public PathUrl getParent() {
        int i = path.lastIndexOf('/');
        return i <= 0 ? (path.equals("/") ? null : new PathUrl(serverName, "/")) : new PathUrl(serverName, path.substring(0, i));
    }

    public PathUrl append(String name) {
        return new PathUrl(serverName, path.equals("/") ? "/" + name : path + "/" + name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathUrl && ((PathUrl) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
