/*
 * Holds one course record, both as the parsed form of a server JSON reply and as a row stored
 * through the generated CourseDetailDao. getListCourse reads a reply carrying "code" and "lists",
 * builds each entry with getCourse, marks the first one as selected and appends them to the
 * caller's list. insert and update write entries, queryCourse reads one back by courseId, and
 * deleteByKey removes a row by its local primary key. Fields are public and are also exposed
 * through getters and setters.
 */
package com.velrevex.tv.greendao.bean;

import com.velrevex.tv.greendao.gen.CourseDetailDao;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetail implements Serializable {
    /**
     * Local primary key; update leaves it untouched on an existing row.
     */
    protected Long _id;//本地表唯一标识
    public String content;
    /**
     * Only the first entry of a parsed list gets true.
     */
    public boolean isSelected;
    /**
     * Read from the "is_collection" key.
     */
    public int collection;//0未收藏  1收藏
    public int praise;//0未点赞    1点赞
    /**
     * Read from the "videos" key.
     */
    public int size;//课程视频数
    public double moth_price;
    public double year_price;
    public double discount;//课程优惠券

    /**
     * Read from "praises"; collection_count below comes from "collects".
     */
    public int praise_count;
    public int collection_count;
    /**
     * Read from the lowercase "moduleid" key.
     */
    public String moduleId;//课程type
    public int is_pay;//0未支付  1已支付
    public int hits;
    public String id;
    public String name;
    public String icon;
    public String icon2;
    public String icon3;

    public String courseId;


    /**
     * Assigns every column in declaration order, so the argument order must match the field order.
     */
    public CourseDetail(Long _id, String content, boolean isSelected, int collection, int praise, int size, double moth_price, double year_price, double discount, int praise_count, int collection_count, String moduleId, int is_pay, int hits, String id, String name, String icon, String icon2, String icon3, String courseId) {
        this._id = _id;
        this.content = content;
        this.isSelected = isSelected;
        this.collection = collection;
        this.praise = praise;
        this.size = size;
        this.moth_price = moth_price;
        this.year_price = year_price;
        this.discount = discount;
        this.praise_count = praise_count;
        this.collection_count = collection_count;
        this.moduleId = moduleId;
        this.is_pay = is_pay;
        this.hits = hits;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.courseId = courseId;
    }

    /**
     * Used by getCourse; every field starts at 0, false or null until the JSON fills it.
     */
    public CourseDetail() {

    }

    /**
     * 解析课程列表
     */
    public static List<CourseDetail> getListCourse(String result, List<CourseDetail> courseDetailList, String courseId) {
        // If the code is not 200, the list comes back unchanged; a JSONException, for example a
        // missing "code" or "lists", is printed and the list is returned with whatever entries
        // were already added.
        try {
            JSONObject temp = new JSONObject(result);
            if (temp.getInt("code") == 200) {
                JSONArray lists = temp.getJSONArray("lists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject object = lists.getJSONObject(i);
                    CourseDetail course = getCourse(object, courseId);
                    // One entry that fails to parse makes the whole call return null and stops the
                    // loop; entries added before it stay in the caller's list object.
                    if (course == null) {
                        courseDetailList = null;
                        break;
                    }
                    if (i == 0) {
                        course.isSelected = true;
                    } else {
                        course.isSelected = false;
                    }

                    // Each course is stored under its own id, since update() matches rows by courseId.
                    course.courseId = course.id;
                    // If a null list is passed in, nothing is collected and null is returned.
                    if (courseDetailList != null) {
                        courseDetailList.add(course);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a reply with code 200 and three valid entries, the list gains three courses whose
        // isSelected values are true, false, false.
        return courseDetailList;
    }


    /**
     * Returns null if id, name or icon is missing or any present field has the wrong type; every
     * other key is optional.
     */
    public static CourseDetail getCourse(JSONObject _object, String _Id) {
        CourseDetail course = null;
        try {
            course = new CourseDetail();
            course.id = _object.getString("id");
            course.name = _object.getString("name");
            // courseId comes from the parameter, not from the JSON; getListCourse then sets each
            // course's own id.
            course.courseId = _Id;
            // Only id, name and icon are read without an isNull guard, so they are the required
            // keys.
            course.icon = _object.getString("icon");
            if (!_object.isNull("icon2")) {
                course.icon2 = _object.getString("icon2");
            }
            if (!_object.isNull("icon3")) {
                course.icon3 = _object.getString("icon3");
            }
            // isNull is true both for an absent key and for a JSON null, and either case leaves
            // the field at its default.
            if (!_object.isNull("discount")) {
                course.discount = _object.getDouble("discount");
            }
            if (!_object.isNull("moduleid")) {
                course.moduleId = _object.getString("moduleid");
            }
            if (!_object.isNull("content")) {
                course.content = _object.getString("content");
            }
            if (!_object.isNull("is_collection")) {
                course.collection = _object.getInt("is_collection");
            }

            if (!_object.isNull("is_praise")) {
                course.praise = _object.getInt("is_praise");
            }
            if (!_object.isNull("videos")) {
                course.size = _object.getInt("videos");
            }
            if (!_object.isNull("moth_price")) {
                course.moth_price = _object.getDouble("moth_price");
            }
            if (!_object.isNull("year_price")) {
                course.year_price = _object.getDouble("year_price");
            }
            if (!_object.isNull("praises")) {
                course.praise_count = _object.getInt("praises");
            }
            if (!_object.isNull("collects")) {
                course.collection_count = _object.getInt("collects");
            }
            // is_pay keeps the 0/1 meaning noted on its field, defaulting to 0 when the key is
            // absent.
            if (!_object.isNull("is_pay")) {
                course.is_pay = _object.getInt("is_pay");
            }
            if (!_object.isNull("hits")) {
                course.hits = _object.getInt("hits");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return course;
    }

    public String getIcon3() {
        return icon3;
    }

    public void setIcon3(String icon3) {
        this.icon3 = icon3;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getYear_price() {
        return year_price;
    }

    public void setYear_price(double year_price) {
        this.year_price = year_price;
    }

    public double getMoth_price() {
        return moth_price;
    }

    public void setMoth_price(double moth_price) {
        this.moth_price = moth_price;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    /**
     * A getter and setter pair for the isSelected flag, used like the other accessors.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Local key accessor; update never copies this value between objects.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * 本地数据插入或更新
     */
    public static void insert(List<CourseDetail> courseDetailList, CourseDetailDao courseDetailDao) {
        // Each entry goes through update, an upsert keyed by courseId. getListCourse gives each
        // course its own id as courseId, so each course keeps its own row.
        for (int i = 0; i < courseDetailList.size(); i++) {
            CourseDetail course = courseDetailList.get(i);
            update(courseDetailDao, course);
        }
    }

    /**
     * 本地数据插入或更新
     */
    public static void insert(CourseDetail course, CourseDetailDao courseDetailDao) {

        // Goes through the same upsert as the list form.
        update(courseDetailDao, course);
    }

    /**
     * 根据主键删除指定的数据
     */
    public static void deleteByKey(CourseDetailDao courseDetailDao, long id) {
        // The row is looked up by _id first, so deleting a key that does not exist is a no-op.
        CourseDetail course = courseDetailDao.queryBuilder().where(CourseDetailDao.Properties._id.eq(id)).build().unique();
        if (course != null) {
            courseDetailDao.deleteByKey(course.get_id());
        }
    }

    public static void update(CourseDetailDao courseDetailDao, CourseDetail courseDetail) {
        // unique() expects at most one stored row for this courseId.
        CourseDetail _course = courseDetailDao.queryBuilder().where(CourseDetailDao.Properties.CourseId.eq(courseDetail.courseId)).build().unique();
        if (_course != null) {
            // Every field is copied onto the stored row instead of replacing it, so its _id stays
            // the same and the DAO updates that row.
            _course.setId(courseDetail.id);
            _course.setName(courseDetail.name);
            _course.setIcon(courseDetail.icon);
            _course.setIcon2(courseDetail.icon2);
            _course.setIcon3(courseDetail.icon3);
            _course.setCollection(courseDetail.collection);
            _course.setCollection_count(courseDetail.collection_count);
            _course.setPraise(courseDetail.praise);
            _course.setPraise_count(courseDetail.praise_count);
            _course.setIs_pay(courseDetail.is_pay);
            _course.setCourseId(courseDetail.courseId);
            _course.setContent(courseDetail.content);
            _course.setDiscount(courseDetail.discount);
            _course.setHits(courseDetail.hits);
            _course.setModuleId(courseDetail.moduleId);
            _course.setMoth_price(courseDetail.moth_price);
            _course.setYear_price(courseDetail.year_price);
            _course.setSize(courseDetail.size);
            courseDetailDao.update(_course);
        } else {
            if (_course != null) {
                courseDetailDao.delete(_course);
            }
            // When no row has this courseId, the passed object is inserted as is.
            courseDetailDao.insert(courseDetail);
        }
    }

    /**
     * 根据课程ID查询信息
     */
    public static CourseDetail queryCourse(CourseDetailDao courseDetailDao, String key) {
        // Returns null when no row has this courseId.
        return courseDetailDao.queryBuilder().where(CourseDetailDao.Properties.CourseId.eq(key)).build().unique();
    }


}
