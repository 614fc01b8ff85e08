/*
 * Adapts ViewPager's item callbacks to a holder model: subclasses create and bind holders, and the
 * adapter reuses holders that ViewPager destroys. Destroyed holders go into a pool per view type,
 * and instantiateItem takes from that pool before creating a new holder. The holders list keeps
 * every holder ever created and is scanned by getItemPosition and notifyDataSetChanged. bindHolder
 * skips rebinding a holder that already shows a position unless needsUpdate asks for it.
 */
package com.yixia.video.videoeditor.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ViewPager Adapter与ViewHolder相结合
 */

public abstract class ViewHolderPagerAdapter<VH extends ViewHolderPagerAdapter.ViewHolder> extends PagerAdapter {
    /**
     * Holds every holder made by createHolder, pooled ones included; nothing removes them.
     */
    private ArrayList<VH> holders = new ArrayList<>();
    /**
     * Maps each view type to its list of idle holders.
     */
    private SparseArray<ArrayList<VH>> recycledHolders = new SparseArray<>();

    public abstract int getItemCount();

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(VH holder, int position);

    protected abstract boolean needsUpdate(int position);

    /**
     * Maps each currently instantiated position to its holder, read by getInstantiatedItem.
     */
    private HashMap<Integer, Object> itemsByPosition = new HashMap<>();

    public static abstract class ViewHolder {
        public final View itemView;
        /**
         * -1 means the holder is not attached to a position.
         */
        public int position = -1;
        /**
         * Starts and is reset at -2, which never equals a position, so the next bindHolder always
         * calls onBindHolder.
         */
        public int boundPosition = -2;
        public int viewType = 0;
        /**
         * True while the holder sits in the pool; notifyDataSetChanged skips such holders.
         */
        boolean detached = false;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        VH holder = (VH) object;
        return view == holder.itemView;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        ArrayList<VH> recycledHolders = this.recycledHolders.get(viewType);
        VH holder;
        if (recycledHolders != null && recycledHolders.size() > 0) {
            // boundPosition was reset to -2 in destroyItem, so a reused holder is always rebound
            // below.
            holder = recycledHolders.remove(0);
            holder.position = -1;
            Logger.e("ceshi", "viewpage  复用item");
        } else {
            holder = createHolder(container, viewType);
            Logger.e("ceshi", "viewpage  创建 新的 item");
        }
        holder.viewType = viewType;
        bindHolder(holder, position);
        itemsByPosition.put(position, holder);
        container.addView(holder.itemView, 0);

        return holder;
    }

    @Override
    @NonNull
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        onHolderRecycled(holder);
        holder.boundPosition = -2;
        holder.detached = true;
        holder.position = -1;
        int viewType = holder.viewType;
        holder.viewType = 0;
        // A new list made here is stored by the put below, so the first recycle of a type creates
        // its pool.
        ArrayList<VH> recycledHolders = this.recycledHolders.get(viewType, new ArrayList<>());
        recycledHolders.add(holder);
        itemsByPosition.remove(position);
        this.recycledHolders.put(viewType, recycledHolders);
    }

    public Object getInstantiatedItem(int position) {
        return itemsByPosition.get(position);
    }

    @Deprecated
    @Override
    public final Object instantiateItem(@NonNull View container, int position) {
        return instantiateItem((ViewPager) container, position);
    }

    @Deprecated
    @Override
    public final void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        destroyItem((ViewPager) container, position, object);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        VH holder = (VH) object;
        // Holders past the new count return POSITION_NONE so ViewPager destroys them, e.g. with
        // count 5 reduced to 3 the holder at 4 goes; so do holders whose item now wants another
        // view type (a video turned into an ad), so that a holder of that type is made.
        if (holders.contains(holder)) {
            // Holders created by this adapter are judged by their current position and view type.
            return holder.position < getItemCount() && holder.viewType == getItemViewType(holder.position)
                    ? holder.position : POSITION_NONE;
        }
        // Objects not in holders are left where they are.
        return POSITION_UNCHANGED;
    }

    public final VH createHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateHolder(parent, viewType);
        holders.add(holder);
        return holder;
    }

    public final void bindHolder(VH holder, int position) {
        // A holder already bound to position 3 and asked for 3 again is skipped unless
        // needsUpdate(3) is true; a change of position always rebinds.
        if (holder.boundPosition != position || needsUpdate(position)) {

            holder.boundPosition = position;
            holder.position = position;
            holder.detached = false;
            onBindHolder(holder, position);
        }
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public void onHolderRecycled(VH holder) {
    }

    @Override
    public final void notifyDataSetChanged() {
        // The superclass call runs first, so holders that ViewPager destroys during it are already
        // marked detached and are skipped below.
        super.notifyDataSetChanged();

        for (VH holder : holders) {
            if (holder.detached) {
                continue;
            }
            // Attached holders still within the count are rebound in place when stale. Holders
            // past the count are skipped because ViewPager removes them.
            if (holder.position < getItemCount()
                    && (holder.boundPosition != holder.position || needsUpdate(holder.position))) {
                onBindHolder(holder, holder.position);
            }
        }
    }
}
