/*
 * Splits a list of category items into pages of up to six and shows each page as a three-column
 * grid inside a pager. The constructor builds every GridView and each page's slice of the list up
 * front. instantiateItem then attaches that prebuilt view and gives it a new
 * OnlineMusicCategoryAdapter over the slice, passing on the click listener. The listener is read
 * only at that moment, so pages instantiated before setOnListClickListener is called keep the
 * earlier, possibly null, listener.
 */
package com.ixlevel.lib_audioselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlevel.lib_audioselect.interfaces.OnListClickListener;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.shineyie.android.oss.entity.MsCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager的适配器
 */
public class MusicCategoryPagerAdapter extends PagerAdapter {

    private int LIMIT_SIZE = 6;
    private int pagerCount = 1;

    private Context mContext;
    private List<MsCategoryItem> categoryItemList;
    private List<List<MsCategoryItem>> allPagerDataList;
    private List<View> pagerViewList;
    private OnListClickListener<MsCategoryItem> onListClickListener;

    public void setOnListClickListener(OnListClickListener<MsCategoryItem> onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    public MusicCategoryPagerAdapter(Context context, List<MsCategoryItem> categoryItemList) {
        mContext = context;
        this.categoryItemList = categoryItemList;
        // Ceiling division: 13 items at six per page gives ceil(2.17) = 3 pages, while an empty
        // list gives 0 pages and so a count of 0.
        pagerCount = (int) Math.ceil((double) categoryItemList.size() / LIMIT_SIZE);
        pagerViewList = new ArrayList<View>();
        allPagerDataList = new ArrayList<>();

        // Spare width split into the two gaps between three columns: the screen width minus three
        // 88dp cells and the 14dp left and right padding, halved. For example, on a 1080px screen
        // at 3x density this is (1080 - 792 - 84) / 2 = 102px.
        int horizontal = (ScreenUtils.getScreenWidth() - (ConvertUtils.dp2px(88) * 3) - (ConvertUtils.dp2px(14) * 2)) / 2;

        for (int i = 0; i < pagerCount; i++) {
            GridView gridView = new GridView(context);
            gridView.setNumColumns(3);
            gridView.setPadding(ConvertUtils.dp2px(14), 0, ConvertUtils.dp2px(14), 0);
            gridView.setVerticalSpacing(ConvertUtils.dp2px(20));
            gridView.setHorizontalSpacing(horizontal);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.
                    LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(300)));
            pagerViewList.add(gridView);

            // Page i covers indices [i*6, i*6+6), clamped to the list size, so with 13 items page
            // 2 is [12, 13). subList returns views of the passed list, not copies.
            int startIndex = i * LIMIT_SIZE;
            int endIndex = startIndex + LIMIT_SIZE;
            if (endIndex > categoryItemList.size()) {
                endIndex = categoryItemList.size();
            }
            List<MsCategoryItem> pagerList = categoryItemList.subList(startIndex, endIndex);
            allPagerDataList.add(pagerList);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same prebuilt view that instantiateItem added for this position.
        container.removeView(pagerViewList.get(position));
    }

    /**
     * The same GridView is re-added whenever the pager brings this position back, and it gets a
     * fresh adapter each time.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pagerViewList.get(position));
        GridView gridView = (GridView) pagerViewList.get(position);
        OnlineMusicCategoryAdapter adapter = new OnlineMusicCategoryAdapter(mContext,
                allPagerDataList.get(position));
        adapter.setOnListClickListener(onListClickListener);
        gridView.setAdapter(adapter);
        return pagerViewList.get(position);
    }

    @Override
    public int getCount() {
        // Equals the page count computed in the constructor, since one view was built per page.
        return pagerViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a reference comparison is
        // enough.
        return view == object;
    }
}
