// Stand-in for the vendor SDK's global config: the client's UA name and version.
package com.gensee.common;

public class GenseeConfig {
    public static String uaName = "";
    public static String uaVer = "";
}
