/*
 * Turns JSON replies, each an object holding a "lists" array, into model objects: classes for the
 * timetable, courses grouped under three fixed subjects, and any other courses as a flat list.
 * Each decode method parses with Gson, walks the array once and reads fields by fixed keys. Parse
 * and field errors are not caught here and propagate through each method's throws clause.
 * decodeCourse also appends to a caller-supplied tag list and sorts each subject group with
 * CourseComparator.
 */
package utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import model.NClass;
import model.NCourse;

/**
 * Json解析器
 */

public class JsonDecoder {

    private static final String TAG = "Json解析";

    /**
     * <b>解析课程表的班级数据</b>
     *
     * @throws Exception 解析异常
     */
    @NonNull
    public static ArrayList<NClass> decodeMainPageClasses(@NonNull String jsonText) throws Exception {
        Log.d(TAG, "decodeMainPageClasses: \n" + jsonText);
        ArrayList<NClass> classes = new ArrayList<>();
        // A missing "lists" key or a value that is not an array makes this chain throw, and
        // nothing here catches it.
        JsonArray classJsonArray = new JsonParser().parse(jsonText)
                .getAsJsonObject().get("lists").getAsJsonArray();
        for (JsonElement object : classJsonArray) {
            JsonObject jsonObject = object.getAsJsonObject();
            // The fixed series prefix is cut from the display name, and names without it pass
            // through unchanged; getAsString also accepts an id stored as a JSON number.
            classes.add(new NClass(jsonObject.get("name").getAsString()
                    .replace("小学同步精讲：", ""), jsonObject.get("id").getAsString()));
        }
        return classes;
    }

    /**
     * 解析课程表的某任课老师的课程
     *
     * @return 键为课程科目，数据为该科目的所有课程
     */
    @NonNull
    public static LinkedHashMap<String, ArrayList<NCourse>> decodeCourse(@NonNull String jsonText,
                                                                         @NonNull ArrayList<String> tags) throws Exception {
        // The result map always gets all three lists, even empty ones, so callers can rely on the
        // three keys.
        ArrayList<NCourse> courseChinese = new ArrayList<>();
        ArrayList<NCourse> courseEnglish = new ArrayList<>();
        ArrayList<NCourse> courseMath = new ArrayList<>();
        JsonArray courseJsonArray = new JsonParser().parse(jsonText)
                .getAsJsonObject().get("lists").getAsJsonArray();

        for (JsonElement object : courseJsonArray) {
            JsonObject jsonObject = object.getAsJsonObject();
            String courseFullName = jsonObject.get("name").getAsString();
            String courseTAG = null;

            // Keywords are tested in the order 语文, 数学, 英语, so a name containing more than one goes
            // to the first match; a name with none is skipped entirely.
            if (courseFullName.contains("语文")) {
                courseTAG = "语文";
            } else if (courseFullName.contains("数学")) {
                courseTAG = "数学";
            } else if (courseFullName.contains("英语")) {
                courseTAG = "英语";
            }

            if (!TextUtils.isEmpty(courseTAG)) {
                // tags is an in-out parameter: each subject seen is appended once, in order of
                // first appearance, which can differ from the fixed key order of the returned map.
                if (!tags.contains(courseTAG)) {
                    tags.add(courseTAG);
                }
                // The name is kept from the full-width colon onward, colon included; for example
                // "数学：第一课" becomes "：第一课".
                String courseName = courseFullName.substring(courseFullName
                        .indexOf('：'));
                NCourse nCourse = new NCourse(jsonObject.get("id").getAsString(), courseName);
                // The three icon fields fill slots 0, 1 and 2 of the course's icon URLs.
                nCourse.setIconsUrl(jsonObject.get("icon").getAsString(), 0);
                nCourse.setIconsUrl(jsonObject.get("icon2").getAsString(), 1);
                nCourse.setIconsUrl(jsonObject.get("icon3").getAsString(), 2);
                switch (courseTAG) {
                    case "语文": {
                        courseChinese.add(nCourse);
                        break;
                    }
                    case "数学": {
                        courseMath.add(nCourse);
                        break;
                    }
                    case "英语": {
                        courseEnglish.add(nCourse);
                        break;
                    }
                }
            }
        }

        CourseComparator courseComparator = new CourseComparator();
        Collections.sort(courseChinese, courseComparator);
        Collections.sort(courseMath, courseComparator);
        Collections.sort(courseEnglish, courseComparator);

        // LinkedHashMap keeps insertion order, so iterating the result yields 语文, 数学 and 英语 in
        // that order.
        LinkedHashMap<String, ArrayList<NCourse>> result = new LinkedHashMap<>();
        result.put("语文", courseChinese);
        result.put("数学", courseMath);
        result.put("英语", courseEnglish);

        return result;
    }

    /**
     * 解析除语文、数学、英语之外的课程
     */
    @NonNull
    public static ArrayList<NCourse> decodeOtherCourse(@NonNull String jsonText) throws Exception {
        // Unlike decodeCourse, every entry is kept with its full name, with no subject filtering,
        // prefix cutting or sorting.
        Log.d(TAG, "decodeOtherCourse: \n" + jsonText);
        JsonArray courseJsonArray = new JsonParser().parse(jsonText)
                .getAsJsonObject().get("lists").getAsJsonArray();

        ArrayList<NCourse> courses = new ArrayList<>();
        for (JsonElement object : courseJsonArray) {
            JsonObject jsonObject = object.getAsJsonObject();
            NCourse nCourse = new NCourse(jsonObject.get("id").getAsString(),
                    jsonObject.get("name").getAsString());
            nCourse.setIconsUrl(jsonObject.get("icon").getAsString(), 0);
            nCourse.setIconsUrl(jsonObject.get("icon2").getAsString(), 1);
            nCourse.setIconsUrl(jsonObject.get("icon3").getAsString(), 2);
            courses.add(nCourse);
        }

        return courses;
    }

    /**
     * Orders courses by plain String comparison of the first three characters of their names.
     * Names sharing those characters compare equal, and because Collections.sort is stable they
     * keep their input order.
     */
    private static final class CourseComparator implements Comparator<NCourse> {
        private final int compareLength = 3;

        @Override
        public int compare(NCourse object1, NCourse object2) {
            String object1String = object1.getName().substring(0, compareLength);
            String object2String = object2.getName().substring(0, compareLength);

            return object1String.compareTo(object2String);
        }
    }
}
