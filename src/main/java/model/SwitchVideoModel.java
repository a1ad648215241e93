/*
 * One quality option: its display name and its video url.
 */
package model;

/**
 * 清晰度切换项：名称和视频地址
 */
public class SwitchVideoModel {

    private String url;
    private String name;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
