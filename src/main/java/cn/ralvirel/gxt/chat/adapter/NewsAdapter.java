/*
 * List adapter for news items, each row showing a title, time, summary, a full-width image and a
 * share action. The constructor reads the screen width once. getView requests each image at that
 * width, with a height derived from the row's ProportionImageView proportion. Share taps go
 * through NewsShareClickListener to the NewsActionListener passed at construction.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.activity.NewsActivity;
import cn.ralvirel.gxt.chat.domain.News;
import cn.ralvirel.gxt.chat.widget.ProportionImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private List<News> news;
    /**
     * Display width in pixels, read once in the constructor and never refreshed afterwards.
     */
    private int screenWidth;

    private DisplayImageOptions options;

    /**
     * Package-visible so NewsShareClickListener can call it when a share is tapped.
     */
    NewsActivity.NewsActionListener shareListener;

    @Override
    public Object getItem(int i) {
        return getNews(i);
    }

    public NewsAdapter(List<News> news, Context context, NewsActivity.NewsActionListener shareListener) {

        this.news = news;
        this.shareListener = shareListener;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Bitmaps are cached in memory and on disk; while an image loads, a light background color
        // fills its place, and no failure or empty-URI image is set.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(new ColorDrawable(context.getResources().getColor(android.R.color.background_light)))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return news.size();
    }

    public News getNews(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final NewsViewHolder holder;

        // Child views are looked up only when a row is inflated, and are then reused through the
        // tag.
        if (view == null) {

            holder = new NewsViewHolder();

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news, viewGroup, false);

            holder.summaryView = (TextView) view.findViewById(R.id.summary_row_news);
            holder.imageView = (ProportionImageView) view.findViewById(R.id.image_row_news);
            holder.timeView = (TextView) view.findViewById(R.id.time_row_news);
            holder.titleView = (TextView) view.findViewById(R.id.title_row_news);
            holder.upView = (TextView) view.findViewById(R.id.txt_up_news_list_item);
            holder.downView = (TextView) view.findViewById(R.id.txt_down_news_list_item);
            holder.shareView = (TextView) view.findViewById(R.id.txt_share_news_list_item);
            holder.commentView = (TextView) view.findViewById(R.id.txt_comment_news_list_item);
            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }

        final News news = getNews(i);
        holder.titleView.setText(news.getTitle());
        holder.timeView.setText(news.getTime());
        holder.summaryView.setText(news.getSummary());
        // A new listener on each bind carries the current item, so a recycled row shares the news
        // it now shows.
        holder.shareView.setOnClickListener(new NewsShareClickListener(this, news));


        // Height is the screen width divided by the image view's proportion, cast to int. Example:
        // width 1080 with proportion 2 requests a 1080 by 540 bitmap.
        ImageLoader.getInstance().displayImage(news.getImageUrl(), new ImageViewAware(holder.imageView),
                options,
                new ImageSize(screenWidth,
                        (int) (screenWidth/holder.imageView.getProportion())),
                null, null);

        return view;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class NewsViewHolder {

        TextView titleView;
        TextView timeView;
        TextView summaryView;
        ProportionImageView imageView;
        TextView upView;
        TextView downView;
        TextView shareView;
        TextView commentView;

    }
}
