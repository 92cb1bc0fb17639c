package com.velbelio.lizhifu.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelViewAdapter：为WheelView提供数据和条目视图的适配器接口
 */
public interface WheelViewAdapter {
	// Gets items count
	int getItemsCount();
	
	// Gets a View that visually represents the specified location
	// in the specified data set.
	View getItem(int index, View convertView, ViewGroup parent);
	
	// Gets a View that visually represents an empty value
	View getEmptyItem(View convertView, ViewGroup parent);

	// Registers an observer that is called when changes happen to the data used by this adapter
	void registerDataSetObserver(DataSetObserver observer);
	
	// Unregister an observer from the data set used by this adapter
	void unregisterDataSetObserver(DataSetObserver observer);
}
