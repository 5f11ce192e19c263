/*
 * Shows a list of Facebook native ads in a RecyclerView, one ad per row. onCreateViewHolder
 * inflates native_layout into a NativeAdViewHolder, which looks up its child views once and caps
 * the body text height. onBindViewHolder fills those views from the ad at the row's position. It
 * also registers the row with the ad for click tracking and swaps in a fresh AdChoices view. The
 * adapter keeps the list reference it was given, and the row count is that list's size.
 */
package com.VallaTor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GlamStickersforGirls.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter {

    ArrayList<NativeAd> ads;
    Activity activity;
    /**
     * This is read in the holder constructor, so a change after holders exist only affects holders
     * created later.
     */
    int maxBodyLines;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder adHolder, int position) {
        // The cast holds because viewType is ignored and every holder comes from
        // createAdViewHolder, so the adapter has a single row type.
        NativeAdViewHolder holder = (NativeAdViewHolder) adHolder;
        bindAdView(holder, position);
    }


    public NativeAdAdapter(Activity activity,ArrayList<NativeAd> ads,int maxBodyLines) {
        this.ads = ads;
        this.activity=activity;
        this.maxBodyLines=maxBodyLines;
    }


    public NativeAdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.native_layout, parent, false);
        NativeAdViewHolder holder = new NativeAdViewHolder(view);
        return holder;
    }


    public  void bindAdView(NativeAdViewHolder holder,int position) {

        // The row is made visible on every bind, whatever state the layout or an earlier bind left
        // it in.
        holder.rootLayout.setVisibility(View.VISIBLE);
        holder.titleView.setText(ads.get(position).getAdTitle());
        holder.bodyView.setText(ads.get(position).getAdBody());
        holder.buttonView.setText(ads.get(position).getAdCallToAction());
        // The ad library fetches the icon and draws it into iconView, so the image can appear
        // after binding returns.
        NativeAd.downloadAndDisplayImage(ads.get(position).getAdIcon(), holder.iconView);
        // Only the title, the call-to-action button and the icon are registered as clickable, so
        // taps on the body text do not count as ad clicks.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.buttonView);
        clickableViews.add(holder.iconView);
        ads.get(position).registerViewForInteraction(holder.rootLayout, clickableViews);
        AdChoicesView adView = new AdChoicesView(activity, ads.get(position),true);
        if (adView != null) {
            // Recycled holders still hold the AdChoices view from an earlier bind, so clearing the
            // container first keeps exactly one such view per row.
            holder.mustViewContainer.removeAllViews();
            holder.mustViewContainer.addView(adView);
        }


    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * The holder is an inner class so that its constructor can read the adapter's maxBodyLines.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        RelativeLayout mustViewContainer;
        ImageView iconView;
        TextView titleView;
        TextView bodyView;
        TextView buttonView;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llNativeItemRoot);
            mustViewContainer = (RelativeLayout) itemView.findViewById(R.id.rlMustViewHolder);
            iconView = (ImageView) itemView.findViewById(R.id.nativeAdIcon);
            titleView = (TextView) itemView.findViewById(R.id.nativeAdTitle);
            bodyView = (TextView) itemView.findViewById(R.id.nativeAdBody);
            buttonView = (TextView) itemView.findViewById(R.id.nativeAdButton);
            bodyView.setMaxLines(maxBodyLines);
        }
    }

}
