package com.bigkoo.pickerview.model;

// Stand-in for the picker's item interface: an option that is not a String shows this text.
public interface IPickerViewData {
    String getPickerViewText();
}
