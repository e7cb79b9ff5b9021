// Stand-in for the vendor SDK's recording inserted into a live (live on demand).
package com.gensee.routine;

public class LiveodItem {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
