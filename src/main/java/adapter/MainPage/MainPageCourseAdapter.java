/*
 * Shows a list of course covers, optionally led by a fixed header course, and reports which page
 * of the list is on screen. updateSource rebuilds the list and then computes one middle position
 * for each page of SINGLE_PAGE_COUNT items. When an item at one of those positions is attached to
 * the window, the Callback gets the page number and the page count. Clicks and focus changes on
 * items are passed to the Callback together with the adapter's TAG, so one callback can serve
 * several lists.
 */
package adapter.MainPage;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsanor.view.gelingtv.R;

import java.util.ArrayList;

import model.NCourse;

import utils.PutImgUtil;

/**
 * 首页课程adapter
 */
public final class MainPageCourseAdapter extends RecyclerView.Adapter {
    @NonNull
    private final Callback callback;
    private final String TAG;
    @LayoutRes
    private final int layoutRes;
    /**
     * This is the page size used by calculatePositionIndex, so a change takes effect on pages only
     * from the next updateSource call.
     */
    private int SINGLE_PAGE_COUNT = 7;
    private final ArrayList<Integer> pageMid = new ArrayList<>();
    private final ArrayList<NCourse> source = new ArrayList<>();
    @Nullable
    private NCourse headerCourse = null;

    public MainPageCourseAdapter(@NonNull String TAG, @LayoutRes int layoutRes, @NonNull Callback callback, @Nullable NCourse headerCourse) {
        this.TAG = TAG;
        this.layoutRes = layoutRes;
        this.callback = callback;
        this.headerCourse = headerCourse;
    }

    public void setSinglePageCount(int singlePageCount) {
        if (singlePageCount > 0) {
            SINGLE_PAGE_COUNT = singlePageCount;
        }
    }

    public void clearSource() {
        source.clear();
        notifyDataSetChanged();
    }

    public void updateSource(@NonNull ArrayList<NCourse> source) {
        this.source.clear();
        this.source.addAll(source);
        if (headerCourse != null) {
            // The header always goes first, so it counts toward the pages and shifts every other
            // course down one position.
            this.source.add(0, headerCourse);
        }
        calculatePositionIndex(this.source.size());
        notifyDataSetChanged();
    }

    /**
     * For each full page i the middle is SINGLE_PAGE_COUNT*i + SINGLE_PAGE_COUNT/2, and a partial
     * last page gets the middle of its own items. With 7 per page and 17 items, half is 3 and the
     * two full pages give 3 and 10. The 3 items left over give 14 + 1 = 15, so there are 3 pages.
     * With 5 items the single entry is 2, and with 0 items it is 0, so the list still reports one
     * page.
     */
    private void calculatePositionIndex(int totalCount) {
        pageMid.clear();
        int halfPosition = SINGLE_PAGE_COUNT >> 1;
        if (totalCount < SINGLE_PAGE_COUNT) {
            pageMid.add(totalCount / 2);
        } else {
            int pageCount = totalCount / SINGLE_PAGE_COUNT;
            for (int i = 0; i < pageCount; i++) {
                if (i == 0) {
                    pageMid.add(halfPosition);
                } else {
                    pageMid.add(SINGLE_PAGE_COUNT * i + halfPosition);
                }
            }
            if (SINGLE_PAGE_COUNT * pageCount < totalCount) {
                int remainCount = totalCount - (SINGLE_PAGE_COUNT * pageCount);
                pageMid.add(SINGLE_PAGE_COUNT * pageCount + (remainCount >> 1));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            return null;
        } else {
            return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            final CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            final NCourse course = source.get(position);
            // A course id of "-9999" marks an option entry, which PutImgUtil receives as a flag.
            final boolean isOption = course.getCourseID().equals("-9999");
            // The tag joins the list name and the position, for example TAG + "_3", so the view
            // can be found by list and position.
            courseViewHolder.itemView.setTag(TAG + "_" + position);
            PutImgUtil.putImgWithXml(course, course.getName(), courseViewHolder.image, isOption, courseViewHolder.itemView.getContext());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // indexOf returns -1 for any position that is not a page middle, so most attachments
        // report nothing. The page that is sent is 1-based.
        int currentPage = pageMid.indexOf(holder.getAdapterPosition());
        if (currentPage != -1) {
            callback.onPageChanged(TAG, currentPage + 1, pageMid.size());
        }
    }

    @Override
    public int getItemCount() {
        return source.size();
    }

    public interface Callback {
        void onPageChanged(String TAG, int page, int totalPage);

        void onBookClick(NCourse course, int position, String TAG);

        void onItemFocusChanged(String TAG, boolean hasFocus, int position, View itemView);
    }

    private final class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        private final ImageView image;

        CourseViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips clicks that arrive while the holder has no adapter position, such as during a
            // data change.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                callback.onBookClick(source.get(getAdapterPosition()), getAdapterPosition(), TAG);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The position is passed unchecked and may be RecyclerView.NO_POSITION.
            callback.onItemFocusChanged(TAG, hasFocus, getAdapterPosition(), itemView);
        }
    }
}
