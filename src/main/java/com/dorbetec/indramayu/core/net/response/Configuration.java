package com.dorbetec.indramayu.core.net.response;

import unnamed.DataField;

/**
 * The data of the client configuration endpoint (ApiService.getClientConfiguration): the web
 * addresses the app opens. BaseUrlSync keeps them; an absent key stays null.
 */
public class Configuration {
    @DataField(name = "baseUrlNews")
    private String baseUrlNews;

    @DataField(name = "baseUrlStore")
    private String baseUrlStore;

    @DataField(name = "urlTransaction")
    private String urlTransaction;

    @DataField(name = "samsungDomainCid")
    private String samsungDomainCid;

    public String getBaseUrlNews() {
        return baseUrlNews;
    }

    public String getBaseUrlStore() {
        return baseUrlStore;
    }

    public String getUrlTransaction() {
        return urlTransaction;
    }

    public String getSamsungDomainCid() {
        return samsungDomainCid;
    }
}
