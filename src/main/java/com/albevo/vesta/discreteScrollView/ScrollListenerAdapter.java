/*
 * Lets a listener that only wants scroll progress be registered where a full scroll-state listener
 * is expected. onScroll passes every argument on unchanged, and start and end events are dropped.
 */
package com.albevo.vesta.discreteScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapts a {@link DiscreteScrollView.ScrollListener} to a {@link DiscreteScrollView.ScrollStateChangeListener} by forwarding only the scroll progress events.
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> adaptee;

    /**
     * The listener is stored as given. A null listener makes onScroll and equals throw
     * NullPointerException.
     */
    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void onScroll(float position, int previousPosition, int newPosition, T currentHolder, T newHolder) {
        adaptee.onScroll(position, previousPosition, newPosition, currentHolder, newHolder);
    }

    @Override
    public void onScrollStart(T currentItemHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(T currentItemHolder, int adapterPosition) {

    }

    /**
     * Two adapters are equal when their wrapped listeners are equal, so a new wrapper around the
     * same listener matches one made earlier. Any other type falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScrollListenerAdapter) {
            return adaptee.equals(((ScrollListenerAdapter) obj).adaptee);
        }
        return super.equals(obj);
    }
}
