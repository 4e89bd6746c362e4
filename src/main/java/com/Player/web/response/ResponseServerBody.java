package com.Player.web.response;

/**
 * Servers the lookup assigns: auth (account API), http, ust (P2P), cloud (cloud files) and pay.
 */
public class ResponseServerBody {
    public String auth_ip;
    /**
     * PostClient pairs auth_ip with http_port, not auth_port, to build the auth server URL.
     */
    public int auth_port;
    public String http_ip;
    public int http_port;
    public String ust_ip;
    public int ust_port;
    public String cloud_ip;
    public int cloud_port;
    public String pay_ip;
    public int pay_port;
}
