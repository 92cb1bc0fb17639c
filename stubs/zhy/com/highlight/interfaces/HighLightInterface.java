package zhy.com.highlight.interfaces;

// Stand-in for the guide mask's callbacks.
public interface HighLightInterface {

    interface OnClickCallback {
        void onClick();
    }

    interface OnLayoutCallback {
        void onLayouted();
    }
}
