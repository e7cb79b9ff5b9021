// Stand-in for the vendor SDK's subjective answer: the uploaded picture and its thumbnail.
package com.gensee.vote;

public class Answer {
    private String imgsrc;
    private String thumbnail;

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
