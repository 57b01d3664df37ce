package com.daltedex.matrixbase.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder used by CommonAdapter for every row; subclasses of the adapter reach the row's views
 * through itemView.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
