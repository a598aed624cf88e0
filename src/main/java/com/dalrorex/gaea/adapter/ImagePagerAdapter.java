/*
 * Feeds a looping image pager: it reports two more pages than there are bitmaps, and the first and
 * last pages repeat the opposite ends so the pager can wrap around. Each page's ImageView carries
 * its real bitmap index as a tag, and clicks parse it back and pass it to an optional
 * OnPageClickListener.
 */
package com.dalrorex.gaea.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrorex.gaea.R;

public class ImagePagerAdapter extends RecyclingPagerAdapter implements View.OnClickListener {

    private Context context;
    private Bitmap[] bitmaps;
    private int size;
    private int res;

    public ImagePagerAdapter(Context context, Bitmap[] bitmaps, int res) {
        this.context = context;
        this.bitmaps = bitmaps;
        // The two extra pages are the wrap-around copies, so a non-empty array is required for the
        // index mapping below.
        this.size = bitmaps.length + 2;
        this.res = res;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, res, null);
            holder.imageView = (ImageView) view.findViewById(R.id.pvImage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final int whitch;
        // With 3 bitmaps, size is 5 and positions 0..4 map to bitmaps 2, 0, 1, 2, 0.
        if (position == 0) {
            whitch = bitmaps.length - 1;
        } else if ((size - 1) == position) {
            whitch = 0;
        } else {
            whitch = position - 1;
        }
        holder.imageView.setImageBitmap(bitmaps[whitch]);
        // The tag holds the real bitmap index, not the pager position, so clicks on either copy
        // report the same image.
        holder.imageView.setTag(whitch);
        holder.imageView.setOnClickListener(this);
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    private OnPageClickListener onPageClickListener;

    public interface OnPageClickListener {
        public void onPageClick(int position);
    }

    public ImagePagerAdapter setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Parses the tag set in getView back into the real bitmap index.
        int position = Integer.parseInt(v.getTag().toString());
        if (onPageClickListener != null) {
            onPageClickListener.onPageClick(position);
        }
    }
}
