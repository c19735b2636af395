/*
 * Binds each review to a recycled row through a ViewHolder. It sets the reviewer's photo and nick,
 * the formatted time, the rating, the text, an optional strip of photos and an optional reply.
 * Each row's views are found once when the row is inflated and kept in its tag. The photo strip
 * and the reply are rebuilt or hidden on every bind, so a reused row never shows the previous
 * review's data.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.weldafen.app.view.CircularImage;

import java.util.List;

/**
 * A service's reviews: the reviewer's photo and nick, the overall score, the text, the time and
 * the provider's reply. With showPhotos the review's pictures are shown under the text.
 */
public class AppraiseTextAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ServiceAppraise_ItemEntity> appraises;
    private final boolean showPhotos;
    private final LayoutInflater inflater;

    public AppraiseTextAdapter(Activity activity, List<ServiceAppraise_ItemEntity> appraises,
            boolean showPhotos) {
        this.activity = activity;
        this.appraises = appraises;
        this.showPhotos = showPhotos;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never reached with it.
        return appraises != null ? appraises.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return appraises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once. A reused row takes its holder
        // back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appraise_text_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (CircularImage) convertView.findViewById(R.id.appraise_icon);
            holder.nick = (TextView) convertView.findViewById(R.id.appraise_nick);
            holder.time = (TextView) convertView.findViewById(R.id.appraise_time);
            holder.rating = (RatingBar) convertView.findViewById(R.id.appraise_rating);
            holder.descr = (TextView) convertView.findViewById(R.id.appraise_descr);
            holder.images = (LinearLayout) convertView.findViewById(R.id.appraise_images);
            holder.reply = (TextView) convertView.findViewById(R.id.appraise_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceAppraise_ItemEntity appraise = appraises.get(position);
        ImageLoader.display(holder.icon, appraise.getUserPhoto());
        holder.nick.setText(appraise.getUserNick());
        // The create time goes through Helper.parseTime and then Helper.formatDateYM before it is
        // shown.
        holder.time.setText(Helper.formatDateYM(Helper.parseTime(appraise.getCreateTime())));
        // The overall score text is turned into a float by Helper.safeFloatValueOf for the rating
        // bar.
        holder.rating.setRating(Helper.safeFloatValueOf(appraise.getWhole()));
        holder.descr.setText(appraise.getDescr());

        // The strip is emptied first because a recycled row still holds the image views of the
        // review it showed before.
        holder.images.removeAllViews();
        List<String> images = appraise.getImages();
        // The strip stays hidden when photos are turned off for this adapter, or when the review's
        // image list is null or empty.
        if (showPhotos && images != null && images.size() > 0) {
            holder.images.setVisibility(View.VISIBLE);
            // Each picture is a square 72 dp on a side, with a 6 dp gap to its right, converted to
            // pixels for this screen by ScreenUtil.dpToPx.
            int size = ScreenUtil.dpToPx(activity, 72);
            for (String url : images) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = ScreenUtil.dpToPx(activity, 6);
                holder.images.addView(image, lp);
                ImageLoader.display(image, url);
            }
        } else {
            holder.images.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, so a review without a reply hides the reply
        // line.
        if (TextUtils.isEmpty(appraise.getReply())) {
            holder.reply.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
            // The reply is shown after a "回复：" prefix.
            holder.reply.setText("回复：" + appraise.getReply());
        }
        return convertView;
    }

    /**
     * Caches one row's views so that binding a recycled row skips findViewById.
     */
    private static final class ViewHolder {
        CircularImage icon;
        TextView nick;
        TextView time;
        RatingBar rating;
        TextView descr;
        LinearLayout images;
        TextView reply;
    }
}
