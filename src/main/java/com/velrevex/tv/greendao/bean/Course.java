/*
 * Parses a course list reply of id, name, icon and background URL into Course objects, appended to
 * the caller's list, which is also returned.
 */
package com.velrevex.tv.greendao.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程（Course/getCourse，或带 tagid 的 Category/getCategory）
 */
public class Course {

    public String id;
    public String name;
    public String icon;
    public String bgUrl;

    /**
     * 解析课程列表
     *
     * @param categoryId 请求的分类ID，按标签请求时为 null
     */
    public static List<Course> getListCourse(String result, List<Course> courseList, String categoryId) {
        try {
            JSONObject temp = new JSONObject(result);
            // A reply with a code other than 200 leaves the list as it was.
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    Course course = new Course();
                    // A missing id or name ends parsing, with the courses before it still added;
                    // an absent icon or bgurl becomes an empty string.
                    course.id = object.getString("id");
                    course.name = object.getString("name");
                    course.icon = object.optString("icon");
                    course.bgUrl = object.optString("bgurl");
                    courseList.add(course);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }
}
