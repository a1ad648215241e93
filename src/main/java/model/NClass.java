package model;

/**
 * 班级: a class of the timetable, by name and id.
 */
public class NClass {

    private final String name;
    private final String id;

    public NClass(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
