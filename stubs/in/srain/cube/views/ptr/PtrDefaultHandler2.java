package in.srain.cube.views.ptr;

// Stand-in for the load-more fork's default handler; the frame itself checks that its content is at the top / bottom.
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {
}
