package in.srain.cube.views.ptr;

// Stand-in for the pull-to-refresh handler: told when a pull-down refresh begins.
public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
