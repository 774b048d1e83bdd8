// Stand-in for the load-more pull handler that ultra-ptr 1.0.11 lacks: onLoadMoreBegin(frame) loads more.
package in.srain.cube.views.ptr;

public abstract class PtrLoadMoreHandler extends PtrDefaultHandler {
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
