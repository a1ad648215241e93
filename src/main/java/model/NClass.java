package model;

/**
 * 班级: a class (grade) of the home page's class list, by name and id.
 */
public class NClass {

    private final String name;
    private final String id;

    public NClass(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
