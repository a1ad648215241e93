/*
 * Parses string-array entries of the form resource name, full-width colon "：", book name into Book
 * objects and appends them to the static bookList.
 */
package book;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BookUtil {

    public static List<Book> bookList = new ArrayList<>();

    public static void getList(Context context, int resId) {
        String[] stringArray = context.getResources().getStringArray(resId);
        List<Book> mList = new ArrayList<>();
        for (int i = 0; i < stringArray.length; i++) {
            String str = stringArray[i];
            String[] split = str.split("：");
            Book book = new Book();
            book.setBookName(split[1]);
            book.setResIdName(split[0]);
            mList.add(book);
        }
        // Appends without clearing, so loading the same array twice duplicates every book.
        bookList.addAll(mList);

    }
}
