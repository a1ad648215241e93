/*
 * Holds one book's display name and the name of its resource file, filled in by BookUtil from a
 * string-array entry.
 */
package book;

public class Book {

    /**
     * 书的名称
     */
    private String bookName;

    /**
     * 书对应资源文件名
     */
    private String resIdName;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getResIdName() {
        return resIdName;
    }

    public void setResIdName(String resIdName) {
        this.resIdName = resIdName;
    }

}
