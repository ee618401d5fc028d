package com.lorlevex.news.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager{

    private int extraLayoutSpace;

    // Lays out extra pixels beyond the visible area so upcoming items are pre-cached
    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Only a positive value overrides the default; zero or negative falls back to 600 pixels.
        if(extraLayoutSpace > 0){
            return extraLayoutSpace;
        }
        return 600;
    }

    protected PreCachingLayoutManager(){
        super(null);
    }
}
