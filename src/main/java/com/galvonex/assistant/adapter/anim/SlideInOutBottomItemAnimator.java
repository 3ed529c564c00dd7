package com.galvonex.assistant.adapter.anim;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** New rows of the chat slide in from the bottom of the list (and fade in) instead of only fading. */
public class SlideInOutBottomItemAnimator extends DefaultItemAnimator {

    private final RecyclerView recyclerView;

    public SlideInOutBottomItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(@NonNull final RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationY(recyclerView.getHeight() - holder.itemView.getTop());
        holder.itemView.animate().translationY(0).setDuration(getAddDuration()).start();
        return super.animateAdd(holder);
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder item) {
        item.itemView.animate().cancel();
        item.itemView.setTranslationY(0);
        super.endAnimation(item);
    }
}
