/*
 * Opens the course list of one category by rewriting the launching intent into the extras its
 * parent reads, before the parent's onCreate runs. The subject extra picks the initial tag, and
 * the category's background url is loaded after the layout exists.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import utils.PicassoUtils;

/**
 * 小学课堂：一个分类（年级）的课程，即 AllCourseActivity 以 categoryId / bgUrl 打开，
 * xueke_id 选择初始科目（1语文 2数学 3英语）。
 */
public class PrimarySchoolActivity extends AllCourseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        String categoryId = intent.getStringExtra("categoryId");
        // Without categoryId, any course id extra already present is kept.
        if (categoryId != null) {
            intent.putExtra(EXTRA_KEY_COURSE_ID, categoryId);
        }
        String subject = intent.getStringExtra("xueke_id");
        // "2" gives 数学 and "3" gives 英语. Any other value, including a missing extra, gives 语文.
        intent.putExtra(EXTRA_KEY_COURSE_TAG, "2".equals(subject) ? "数学" : "3".equals(subject) ? "英语" : "语文");
        intent.putExtra(EXTRA_KEY_CLASS_NAME, getString(R.string.primary_school));
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, because the layout holding the background view is set
        // there. The zeros mean no resize and no placeholder.
        PicassoUtils.updateImage(this, intent.getStringExtra("bgUrl"), (ImageView) findViewById(R.id.all_course_bg), 0, 0, 0);
    }
}
