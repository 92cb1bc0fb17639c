/*
 * A picker item showing its name, with nested children below it.
 */
package com.velbelio.lizhifu.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class LifeAreaBean implements IPickerViewData {

    private String name;
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Children hold the same type, so the tree can nest to any depth; unlike the top level, a
     * child exposes its name through getName.
     */
    public static class ChildrenBean {

        private String name;
        private List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }
    }
}
