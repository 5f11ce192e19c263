/*
 * Supplies sticker thumbnails to a list or grid: the constructor resolves n drawable ids by name,
 * and getView shows one per position, reusing recycled views through a holder.
 */
package com.evlalor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.GlamStickersforGirls.R;

public class StickerAdapter extends BaseAdapter {

    private Context context;
    private Integer[] drawableIds = {};

    /**
     * Looks up drawables named prefix_1 to prefix_n; with "sticker" and 3, the names are
     * sticker_1, sticker_2 and sticker_3. A missing name gives id 0 from getIdentifier.
     */
    public StickerAdapter(Context c, int n, String drawablePrefix) {
        this.context = c;
        drawableIds= new Integer[n];
        for (int i = 0; i < drawableIds.length; i++) {
            drawableIds[i] = c.getResources()
                    .getIdentifier(drawablePrefix+"_"+(i+1), "drawable", c.getPackageName());
        }
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the drawable id; callers map positions themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThumbHolder thumbHolder;
        // A new row is inflated only when there is no recycled view; the holder stored in its tag
        // saves a findViewById on reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null, true);
            thumbHolder = new ThumbHolder();
            thumbHolder.thumbnail = (ImageView) convertView.findViewById(R.id.sticker_thumb);
            convertView.setTag(thumbHolder);
        } else {
            thumbHolder = (ThumbHolder) convertView.getTag();

        }
        thumbHolder.thumbnail.setImageResource(drawableIds[position]);
        return convertView;
    }

    private class ThumbHolder {
        public ImageView thumbnail;
    }
}
