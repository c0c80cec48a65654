/*
 * List adapter for the book shelf: each row shows a name, a mark and a cover, and taps become
 * handler messages instead of being handled here. Row views are recycled, and each bind stores the
 * row's position as its tag so the shared click listeners can find the book. The adapter works on
 * the list it was given, so setBooks copies into that list instead of replacing it.
 */
package com.bj.soft.hreader.app;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.market.DownloadConfirmListener;
import com.bj.soft.hreader.market.MarketAdUtils;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The shelf's rows. A tap on a book sends what 0 and a long press what 1 (arg1 the index) to the
 * home handler; the welfare row (mBookType3 "1") offers its app on a tap, and a long press sends
 * what 5 with its name.
 */
final class BookShelfAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Home handler that gets the posted messages; the adapter never handles a book tap itself.
     */
    private final Handler handler;
    private final QReaderHomeActivity activity;
    private final ArrayList books;

    BookShelfAdapter(Handler handler, QReaderHomeActivity activity, ArrayList books) {
        this.handler = handler;
        this.activity = activity;
        this.books = books;
    }

    /** Fills the list this adapter was given, so the handler's indexes match the rows. */
    void setBooks(ArrayList list) {
        // Clearing first means a null list leaves an empty shelf, not the old rows.
        books.clear();
        if (list != null)
            books.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row counts as welfare only when mBookType3 is exactly "1"; any other value, null included,
     * is a normal book.
     */
    private static boolean isWelfare(QReaderBookInfo book) {
        return "1".equals(book.mBookType3);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Listeners are set once, when a row is inflated; recycled rows keep them, and only the
        // tag changes on each bind.
        if (view == null) {
            view = View.inflate(activity, AppHelper.getResId(activity.getApplicationContext(), "layout", "hreader_book_shelf_item"), null);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }
        QReaderBookInfo book = (QReaderBookInfo) books.get(position);
        // The tag must be set on every bind because a recycled view may have held another
        // position; onClick and onLongClick read it back.
        view.setTag(position);
        ((TextView) view.findViewById(AppHelper.getResId(activity.getApplicationContext(), "id", "hreader_tv_book_name"))).setText(book.mBookName);
        TextView mark = (TextView) view.findViewById(AppHelper.getResId(activity.getApplicationContext(), "id", "hreader_tv_book_mark"));
        // Text and visibility are both set every time so a recycled row never keeps another book's
        // mark. Welfare rows always show 福利推荐, and normal rows show 有更新 only when mHasUpdate is
        // above 0.
        mark.setText(isWelfare(book) ? "福利推荐" : "有更新");
        mark.setVisibility(isWelfare(book) || book.mHasUpdate > 0 ? View.VISIBLE : View.GONE);
        ImageView cover = (ImageView) view.findViewById(AppHelper.getResId(activity.getApplicationContext(), "id", "hreader_iv_book_cover"));
        // Covers are skipped until the image loader is set up; such rows keep whatever image the
        // inflated or recycled view already holds.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().displayImage(book.mCoverURL, cover);
        return view;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        QReaderBookInfo book = (QReaderBookInfo) books.get(position);
        if (isWelfare(book)) {
            // The welfare row asks before downloading; its mExtR1 goes to DownloadConfirmListener,
            // and null is passed as the last argument.
            MarketAdUtils.showConfirmDialog(activity, "确定要下载" + book.mBookName + "吗?", true,
                    new DownloadConfirmListener(activity, book.mExtR1), null);
        } else {
            // Normal book: what 0, with the row index in arg1 and arg2 unused; the handler looks
            // the book up by that index.
            handler.obtainMessage(0, position, 0).sendToTarget();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = (Integer) view.getTag();
        QReaderBookInfo book = (QReaderBookInfo) books.get(position);
        if (isWelfare(book))
            handler.obtainMessage(5, position, 0, book.mBookName).sendToTarget();
        else
            handler.obtainMessage(1, position, 0).sendToTarget();
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }
}
