package com.belviza.infinitemovies.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * BaseItemAdapter can hold items(pure java objects)
 * If we want to add view type in item,override getItemViewType() to return appropriate constant
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds items of any type; subclasses choose view types from the item class.
     */
    protected List<Object> items = new ArrayList<>();


    public BaseItemAdapter() {
    }

    /**
     * @param items should not be null
     */
    public BaseItemAdapter(@NonNull List<Object> items) {
        // The list is used as-is, not copied, so the caller's later changes to it show in the
        // adapter without any notify call.
        if (items == null) throw new IllegalArgumentException("don't pass null in");
        this.items = items;
    }

    /**
     * @param items should not be null;
     */
    public BaseItemAdapter(@NonNull Collection<Object> items) {
        if (items == null) throw new IllegalArgumentException("don't pass null in");
        // The collection and array constructors copy into the adapter's own list.
        this.items.addAll(items);
    }

    /**
     * @param items should not be null;
     */
    public BaseItemAdapter(@NonNull Object[] items) {
        if (items == null) throw new IllegalArgumentException("don't pass null in");
        this.items.addAll(Arrays.asList(items));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<Object> getItems() {
        return items;
    }

    @UiThread
    public void setItems(List<Object> items) {
        // Clears the current list before replacing it, unless the same list is passed in; if the
        // adapter was built from a caller's list, that list is emptied too.
        if (this.items != items) this.items.clear();
        this.items = items;
        this.notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Returns null rather than throwing when position is past the end; a negative position
        // still throws.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter addItem(@NonNull Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
        return this;
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter addItems(@NonNull Object[] items) {
        return addAllItems(Arrays.asList(items));
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter addAllItems(@NonNull Collection<Object> items) {
        this.items.addAll(items);
        // Start index is the new size minus the added count; with 5 items before and 3 added,
        // items 5 to 7 are notified.
        this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        return this;
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter insertItem(int position, @NonNull Object item) {
        this.items.add(position, item);
        this.notifyItemInserted(position);
        return this;
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter removeItemAt(int position) {
        this.items.remove(position);
        this.notifyItemRemoved(position);
        return this;
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter removeItem(@NonNull Object item) {
        // indexOf returns -1 for an item that is absent, and remove(-1) then throws.
        return removeItemAt(this.items.indexOf(item));
    }

    /**
     * @return itself for method chaining
     */
    @UiThread
    public BaseItemAdapter clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
        return this;
    }


    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
