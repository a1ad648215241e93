/*
 * Parses a list reply of id, name and icon items into BaseModel objects, appended to the caller's
 * list, which is also returned.
 */
package com.velrevex.tv.greendao.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表项：编号、名称、图标（Course/getCourse）
 */
public class BaseModel {

    public String id;
    public String name;
    public String icon;

    /**
     * 解析列表
     */
    public static List<BaseModel> getListBaseModel(String result, List<BaseModel> list) {
        try {
            JSONObject temp = new JSONObject(result);
            // Any code other than 200 adds nothing and returns the list unchanged.
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    BaseModel model = new BaseModel();
                    // id and name are required: a missing one throws, ends parsing, and leaves the
                    // items before it in the list. A missing icon becomes an empty string.
                    model.id = object.getString("id");
                    model.name = object.getString("name");
                    model.icon = object.optString("icon");
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
