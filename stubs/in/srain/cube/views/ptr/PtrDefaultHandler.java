package in.srain.cube.views.ptr;

// Stand-in for the default refresh handler; the frame itself checks that its content is at the top.
public abstract class PtrDefaultHandler implements PtrHandler {
}
