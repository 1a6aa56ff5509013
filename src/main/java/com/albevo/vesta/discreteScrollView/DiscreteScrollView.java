package com.albevo.vesta.discreteScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the scroll listener types of a discrete (snapping) item scroller. Positions are adapter
 * positions; scrollPosition runs from -1 to 1 as an item moves out of and into the centre.
 */
public final class DiscreteScrollView {

    private DiscreteScrollView() {
    }

    public interface ScrollStateChangeListener<T extends RecyclerView.ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface ScrollListener<T extends RecyclerView.ViewHolder> {

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
