package zhy.com.highlight.position;

import zhy.com.highlight.HighLight;

// Stand-in for the base of the guide-view position callbacks: holds the offset its subclasses add.
public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}
