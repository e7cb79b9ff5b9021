// Stand-in for the vendor SDK's login result of a site (travels in an Intent, so Serializable).
package com.gensee.entity;

import java.io.Serializable;

public class LoginResEntity implements Serializable {
    private String clientApi;
    private String webcastId;

    public String getClientApi() {
        return clientApi;
    }

    public String getWebcastId() {
        return webcastId;
    }
}
