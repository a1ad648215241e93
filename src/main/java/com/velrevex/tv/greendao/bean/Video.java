/*
 * Parses a lesson-video reply into Serializable Video objects, appended to the caller's list,
 * starting at a given index of the reply's lists array.
 */
package com.velrevex.tv.greendao.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程视频（课时）
 */
public class Video implements Serializable {
    public String id;
    public String name;
    public String fileurl;
    public int is_free;//0免费  1收费
    public int is_pay;//0未支付  1已支付
    public int lists;//视频总数

    /**
     * 解析视频列表；缺少 id 或 name 的视频使整个结果为 null
     *
     * @param start 列表中开始解析的位置
     */
    public static List<Video> getListCourse(String result, List<Video> videoList, int start) {
        try {
            JSONObject temp = new JSONObject(result);
            // There is no code check here; a missing lists array returns null.
            JSONArray lists = temp.getJSONArray("lists");
            // start skips leading entries: start 2 on five items adds items 2 to 4, and a start
            // past the end adds nothing.
            for (int i = start; i < lists.length(); i++) {
                JSONObject object = lists.getJSONObject(i);
                Video video = new Video();
                video.id = object.getString("id");
                video.name = object.getString("name");
                // fileurl stays null when absent, while the int fields default to 0.
                video.fileurl = object.optString("fileurl", null);
                video.is_free = object.optInt("is_free");
                video.is_pay = object.optInt("is_pay");
                video.lists = object.optInt("lists");
                videoList.add(video);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on any parse error, but videos parsed before the error remain in the
            // caller's list.
            return null;
        }
        return videoList;
    }
}
