// Stand-in for the vendor SDK's global config: the client's UA name/version and the current login result.
package com.gensee.common;

import com.gensee.entity.LoginResEntity;

public class GenseeConfig {
    public static String uaName = "";
    public static String uaVer = "";

    private static final GenseeConfig ins = new GenseeConfig();
    private final LoginResEntity loginResEntity = new LoginResEntity();

    public static GenseeConfig getIns() {
        return ins;
    }

    public LoginResEntity getLoginResEntity() {
        return loginResEntity;
    }
}
