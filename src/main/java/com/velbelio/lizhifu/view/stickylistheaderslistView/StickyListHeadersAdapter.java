/*
 * Contract that StickyListHeadersListView wraps: each row stacks getHeaderView above getView, and
 * equal getHeaderId values on consecutive positions hide the repeated header.
 */
package com.velbelio.lizhifu.view.stickylistheaderslistView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的列表适配器：相邻条目getHeaderId相同的属于同一组，组头由getHeaderView提供
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
