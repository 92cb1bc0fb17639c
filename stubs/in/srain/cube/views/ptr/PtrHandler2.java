package in.srain.cube.views.ptr;

// Stand-in for the load-more fork's handler: also told when a pull-up load-more begins.
public interface PtrHandler2 extends PtrHandler {
    void onLoadMoreBegin(PtrFrameLayout frame);
}
