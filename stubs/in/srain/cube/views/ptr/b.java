// Stand-in for the load-more pull handler that ultra-ptr 1.0.11 lacks: a(frame) loads more.
package in.srain.cube.views.ptr;

public abstract class b extends PtrDefaultHandler {
    public abstract void a(PtrFrameLayout frame);
}
