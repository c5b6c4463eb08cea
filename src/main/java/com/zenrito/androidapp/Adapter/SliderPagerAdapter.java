/*
 * Feeds a ViewPager with banner pages, each an image that Glide loads from the banner image base
 * URL plus the banner's file name. A tap on a banner runs two independent checks in order. When
 * Restaurant_Id is not "0" it opens DetailActivity for that restaurant, and when Banner_Link is
 * not empty it opens the link in a viewing app, so one tap can do both. Pages are inflated on
 * demand in instantiateItem and removed in destroyItem.
 */
package com.zenrito.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zenrito.androidapp.Activities.DetailActivity;
import com.zenrito.androidapp.Model.BannerUtils;
import com.zenrito.androidapp.Networks.Url;
import com.zenrito.androidapp.R;

import java.util.ArrayList;

public class SliderPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<BannerUtils> arrayList;



    public SliderPagerAdapter(Context mContext, ArrayList<BannerUtils> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {

            View view = mLayoutInflater.inflate(R.layout.banner_item, container, false);
            ImageView ivBanner = view.findViewById(R.id.ivBanner);

            Glide.with(mContext).load(Url.BANNER_IMAGE + arrayList.get(position).Banner_Image).into(ivBanner);


            ivBanner.setOnClickListener(view1 -> {

                // The value "0" skips the restaurant page. This check does not stop the link check
                // below.
                if (!arrayList.get(position).Restaurant_Id.equals("0")) {
                    //Open restaurant page...!
                    Intent intent =new Intent(mContext, DetailActivity.class);
                    intent.putExtra("Restaurant_Id",arrayList.get(position).Restaurant_Id);
                    mContext.startActivity(intent);
                }


                if (!arrayList.get(position).Banner_Link.isEmpty()) {

                    String url = arrayList.get(position).Banner_Link;

                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }

                    // Starting the view intent can throw when no app handles the URL; the error is
                    // printed and the tap does nothing more.
                    try{
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        mContext.startActivity(i);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // The page is added to the container before it is returned, since the pager shows only
            // views held by the container.
            container.addView(view);
            return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
