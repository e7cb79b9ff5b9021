// Stand-in for the vendor SDK's network line (IDC): id and name.
package com.gensee.routine;

public class IDCInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
