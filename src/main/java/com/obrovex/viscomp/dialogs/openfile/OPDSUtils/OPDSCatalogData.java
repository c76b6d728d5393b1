package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

/**
 * One catalog or network storage: its address and how to reach it.
 */
public class OPDSCatalogData {
    public static final int PROXY_NONE = 0;
    public static final int PROXY_HTTP = 1;
    public static final int PROXY_SOCKS = 2;

    public long id = -1;
    public String title;
    /** The catalog's or storage's URL; book URLs are taken relative to it. */
    public String path;
    /** "user:password" for basic authentication, or null. */
    public String password;
    /** "host:port" of the proxy, or null. */
    public String proxy;
    /** PROXY_NONE, PROXY_HTTP or PROXY_SOCKS. */
    public int proxyType1 = PROXY_NONE;
    /** 1 keeps the connection to HTTP/1.1; 0 lets it use HTTP/2 where the server offers it. */
    public int useHTTP1 = 0;
}
