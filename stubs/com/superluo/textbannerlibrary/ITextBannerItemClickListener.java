package com.superluo.textbannerlibrary;

// Stand-in for the text banner's item click listener.
public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
