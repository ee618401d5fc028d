// Library code that R8 merged into LayoutChangeListener; the real library runs it. Not built.
// Kind 1: a library container view's target-layout listener (widget.ContainerLayout).
import widget.ContainerLayout;
            default:
                // 0 is View.VISIBLE. Hidden or gone targets are ignored.
                if (((View) this.target).getVisibility() == 0) {
                    ((ContainerLayout) this.container).onTargetLayoutChanged((View) this.target);
                    return;
                }
                return;

    public LayoutChangeListener(ContainerLayout containerLayout, View view) {
        this.kind = 1;
        this.container = containerLayout;
        this.target = view;
    }
