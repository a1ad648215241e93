/*
 * Maps CourseDetail objects to statement bindings and back from cursor rows for greenDAO, keyed by
 * a Long _id. bindValues and readEntity must list the same twenty columns in the same order: bind
 * index n is 1-based and cursor offset n-1 is 0-based. An entity with a null _id is bound without
 * a key, and after insert the new row id is written back as its key.
 */
package com.velrevex.tv.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velrevex.tv.greendao.bean.CourseDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE_DETAIL" (本地课程详情缓存).
 */
public class CourseDetailDao extends AbstractDao<CourseDetail, Long> {

    /**
     * The properties that queries match on (column index, type, name, primary key, column name).
     */
    public static class Properties {
        /**
         * Column 0 is the primary key; each Property index equals the entity's cursor offset for
         * that column.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Index 19 is the last column, matching bind slot 20 and cursor offset 19.
         */
        public final static Property CourseId = new Property(19, String.class, "courseId", false, "COURSE_ID");
    }

    public CourseDetailDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseDetail entity) {
        // Clearing first matters because null strings and a null key are skipped rather than
        // bound; otherwise a reused statement would keep the previous entity's values.
        stmt.clearBindings();
        if (entity.get_id() != null) {
            stmt.bindLong(1, entity.get_id());
        }
        bindString(stmt, 2, entity.getContent());
        // The boolean is stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(3, entity.getIsSelected() ? 1L : 0L);
        // Numeric fields are bound without a null check, unlike the strings and the key.
        stmt.bindLong(4, entity.getCollection());
        stmt.bindLong(5, entity.getPraise());
        stmt.bindLong(6, entity.getSize());
        // Prices and the discount are bound as doubles and read back with getDouble.
        stmt.bindDouble(7, entity.getMoth_price());
        stmt.bindDouble(8, entity.getYear_price());
        stmt.bindDouble(9, entity.getDiscount());
        stmt.bindLong(10, entity.getPraise_count());
        stmt.bindLong(11, entity.getCollection_count());
        bindString(stmt, 12, entity.getModuleId());
        stmt.bindLong(13, entity.getIs_pay());
        stmt.bindLong(14, entity.getHits());
        bindString(stmt, 15, entity.getId());
        bindString(stmt, 16, entity.getName());
        bindString(stmt, 17, entity.getIcon());
        bindString(stmt, 18, entity.getIcon2());
        bindString(stmt, 19, entity.getIcon3());
        bindString(stmt, 20, entity.getCourseId());
    }

    /**
     * Skipping a null leaves the slot NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseDetail entity) {
        // The raw SQLiteStatement path wraps the statement and reuses the same binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CourseDetail readEntity(Cursor cursor, int offset) {
        CourseDetail entity = new CourseDetail();
        // offset lets the entity's columns start anywhere in the row: offset 5 reads _id at 5 and
        // courseId at 24.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseDetail entity, int offset) {
        entity.set_id(readKey(cursor, offset));
        entity.setContent(readString(cursor, offset + 1));
        entity.setIsSelected(cursor.getShort(offset + 2) != 0);
        entity.setCollection(cursor.getInt(offset + 3));
        entity.setPraise(cursor.getInt(offset + 4));
        entity.setSize(cursor.getInt(offset + 5));
        entity.setMoth_price(cursor.getDouble(offset + 6));
        entity.setYear_price(cursor.getDouble(offset + 7));
        entity.setDiscount(cursor.getDouble(offset + 8));
        entity.setPraise_count(cursor.getInt(offset + 9));
        entity.setCollection_count(cursor.getInt(offset + 10));
        entity.setModuleId(readString(cursor, offset + 11));
        entity.setIs_pay(cursor.getInt(offset + 12));
        entity.setHits(cursor.getInt(offset + 13));
        entity.setId(readString(cursor, offset + 14));
        entity.setName(readString(cursor, offset + 15));
        entity.setIcon(readString(cursor, offset + 16));
        entity.setIcon2(readString(cursor, offset + 17));
        entity.setIcon3(readString(cursor, offset + 18));
        entity.setCourseId(readString(cursor, offset + 19));
    }

    private static String readString(Cursor cursor, int index) {
        // Checking isNull first keeps a NULL column as null in the entity.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseDetail entity, long rowId) {
        // The new row id becomes the entity's key, so later updates and deletes find the same row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CourseDetail entity) {
        // A null entity gives a null key.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(CourseDetail entity) {
        // False for an entity that was never inserted and was not given an _id.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
