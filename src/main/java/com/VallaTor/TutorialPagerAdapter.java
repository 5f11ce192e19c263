/*
 * Supplies the seven full-screen tutorial pages for a ViewPager and closes the tutorial when the
 * last page is tapped. instantiateItem inflates each page on demand. It picks a portrait or
 * landscape drawable by Editor's orientation and decodes it scaled to Editor's screen size through
 * BitmapScaler. Each page view serves as its own page key, which is why isViewFromObject compares
 * identity and destroyItem removes the view.
 */
package com.VallaTor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.GlamStickersforGirls.R;
import com.evlalor.Editor;

public class TutorialPagerAdapter extends PagerAdapter
        implements View.OnClickListener {


    private Context context;
    public LayoutInflater inflater;
    public View currentView;
    public int currentPosition = 0;
    public ImageView pageImage;

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The fixed count must match the drawables tutorial_1 to tutorial_7 and tutorial_land_1 to
        // tutorial_land_7, and the index 6 checked in onClick.
        return 7;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = inflater.inflate(R.layout.pager_item, null);
        // Holds the page most recently built here, which is not necessarily the one on screen.
        currentPosition=position;

        pageImage=(ImageView)currentView.findViewById(R.id.tutorialPage);

        // Orientation 0 selects the portrait set. Drawables are numbered from 1, so position 2
        // loads "tutorial_3" or "tutorial_land_3".
        if(Editor.getOrientation()==0){
            pageImage.setImageBitmap(BitmapScaler.decodeScaledBitmap(context,context.getResources().getIdentifier("tutorial_"+(position+1), "drawable", context.getPackageName()), Editor.getScreenWidth(), Editor.getScreenHeight()));
        }else{
            pageImage.setImageBitmap(BitmapScaler.decodeScaledBitmap(context,context.getResources().getIdentifier("tutorial_land_"+(position+1), "drawable", context.getPackageName()), Editor.getScreenWidth(), Editor.getScreenHeight()));
        }

        currentView.setOnClickListener(this);

        // The view added here is the same object returned as the page key, which is what
        // destroyItem and isViewFromObject rely on.
        container.addView(currentView, 0);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public void onClick(View v) {
        // The pager builds pages beside the shown one, so the page on screen is its current item.
        if (((ViewPager) v.getParent()).getCurrentItem() == 6) {
           // Only a tap while the last page (index 6) is current closes the tutorial; taps on
           // other pages do nothing.
           Editor.hideTutorial();
        }
    }


}
