/*
 * Grid adapter that shows one category item per cell with its name and cover image, and reports
 * taps on the cover to an optional listener. getView inflates the cell layout only when no
 * recycled view is offered and caches its two child views in a ViewHolder tag. It then binds the
 * item at the given position on every call. MusicCategoryPagerAdapter creates one of these per
 * page, over that page's slice of items.
 */
package com.ixlevel.lib_audioselect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.lib_audioselect.R;
import com.ixlevel.lib_audioselect.interfaces.OnListClickListener;
import com.ixlevel.lib_audioselect.utils.GlideWrapper;
import com.bumptech.glide.Glide;
import com.shineyie.android.oss.entity.MsCategoryItem;

import java.util.List;

public class OnlineMusicCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<MsCategoryItem> soundCategoryEntityList;
    /**
     * May stay null, in which case cover taps do nothing.
     */
    private OnListClickListener<MsCategoryItem> onListClickListener;

    public OnlineMusicCategoryAdapter(Context context, List<MsCategoryItem> dataList) {
        mContext = context;
        soundCategoryEntityList = dataList;
    }

    public void setOnListClickListener(OnListClickListener<MsCategoryItem> onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    @Override
    public int getCount() {
        return soundCategoryEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return soundCategoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its views are cached in the tag. Otherwise the cached holder is reused, which avoids
        // repeated findViewById lookups.
        if (convertView == null) {
            //优化ListView
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_category_item_layout,
                    parent, false);
            holder.ivCover = convertView.findViewById(R.id.ivCover);
            holder.tvCategoryName = convertView.findViewById(R.id.tvCategoryName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final MsCategoryItem soundCategoryEntity = soundCategoryEntityList.get(position);

        // A null name is shown as empty text instead of being passed to setText.
        holder.tvCategoryName.setText(soundCategoryEntity.getRes_type_name() == null ? "" : soundCategoryEntity.getRes_type_name());
        // A non-empty banner URL is loaded with Glide through GlideWrapper.getUrl. A null or empty
        // URL falls back to a bundled placeholder, which also overwrites any image left over from
        // a recycled cell.
        if (!TextUtils.isEmpty(soundCategoryEntity.getBannerUrl())) {
            GlideWrapper glideWrapper = new GlideWrapper(soundCategoryEntity.getBannerUrl());
            Glide.with(mContext).load(glideWrapper.getUrl()).into(holder.ivCover);
        } else {
            holder.ivCover.setImageResource(R.mipmap.icon_music_cover_02);
        }

        // A new listener is attached on every bind, so a recycled cell reports its current
        // position and item rather than the ones it first showed. The listener sits on the cover
        // image, not on the whole cell.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onListClickListener != null) {
                    onListClickListener.itemClick(position, soundCategoryEntity);
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the two child views of an inflated cell so they are looked up only once.
     */
    public static class ViewHolder {
        public ImageView ivCover;
        public TextView tvCategoryName;
    }

}
