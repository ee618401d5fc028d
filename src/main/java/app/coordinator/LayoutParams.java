/*
 * Per-child layout parameters for a coordinator-style layout: margins plus anchor, keyline, inset
 * and dodge settings, and an attached HomeSection behavior. The attribute constructor reads these
 * settings from a styled-attribute array. When a behavior class name is given, it resolves the
 * name to a full class name, loads and instantiates that class through a per-thread constructor
 * cache in CoordinatorLayout.v, and attaches the new instance to these params. setBehavior swaps
 * behaviors, detaching the old one before attaching the new one, and checkFlag reads the two
 * blocking flags by index.
 */
package app.coordinator;

import app.res.Styleables;
import app.text.Strings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class LayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Starts at -1, the same default the attribute constructor uses when the attribute is absent;
     * anchorId shares that sentinel.
     */
    public int anchorDirectGravity = -1;
    public int anchorGravity;
    public int anchorId = -1;
    public View anchorView;
    public HomeSection behavior;
    /**
     * Becomes true once a behavior has been decided, either because the behavior attribute is
     * present, even with an empty value, or through setBehavior.
     */
    public boolean behaviorResolved = false;
    public boolean didBlockInteraction;
    public boolean didBlockNestedScroll;
    public boolean didChangeAfterNested;
    public View dodgeView;
    public int dodgeInsetEdges = 0;
    public int insetEdge = 0;
    public int insetGravity = 0;
    public int keyline = 0;
    public int keylineGravity;
    public final Rect tempRect = new Rect();

    public LayoutParams() {
        // Both dimensions are -2, the platform WRAP_CONTENT value.
        super(-2, -2);
    }

    public LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indexes 0 to 6 below are positions within Styleables.layoutParams, and each getter's
        // second argument is the value used when that attribute is unset.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleables.layoutParams);
        this.insetEdge = array.getInteger(0, 0);
        this.anchorId = array.getResourceId(1, -1);
        this.keyline = array.getInteger(2, 0);
        this.anchorDirectGravity = array.getInteger(6, -1);
        this.insetGravity = array.getInt(5, 0);
        this.dodgeInsetEdges = array.getInt(4, 0);
        boolean hasBehavior = array.hasValue(3);
        this.behaviorResolved = hasBehavior;
        if (hasBehavior) {
            String name = array.getString(3);
            String widgetPackage = CoordinatorLayout.t;
            HomeSection parsed;
            // An empty name yields no behavior, yet behaviorResolved stays true.
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                // Resolve the class name against the app or widget package, then instantiate it
                // through a per-thread cache of constructors.
                if (name.startsWith(".")) {
                    // A leading dot is relative to the app package, so ".Foo" in package a.b
                    // becomes "a.b.Foo".
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Each thread builds its own map on first use, keyed by full class name, so
                    // later inflations of the same behavior skip the class lookup.
                    ThreadLocal constructors = CoordinatorLayout.v;
                    Map map = (Map) constructors.get();
                    if (map == null) {
                        map = new HashMap<>();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null) {
                        // The class is loaded without being initialized, and its constructor is
                        // looked up by the parameter types in CoordinatorLayout.u; those types
                        // must accept the (context, attrs) pair passed to newInstance below.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.u);
                        constructor.setAccessible(true);
                        map.put(name, constructor);
                    }
                    parsed = (HomeSection) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure, whether a missing class, a missing constructor, a failed cast
                    // or an exception thrown by the constructor, is wrapped with the resolved
                    // name.
                    throw new RuntimeException(Strings.concat("Could not inflate Behavior subclass ", name), e);
                }
            }
            this.behavior = parsed;
        }
        array.recycle();
        // attach runs only after every attribute has been read, so the behavior sees fully set
        // params.
        HomeSection homeSection = this.behavior;
        if (homeSection != null) {
            homeSection.attach(this);
        }
    }

    public LayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public LayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public LayoutParams(LayoutParams source) {
        super((ViewGroup.MarginLayoutParams) source);
    }

    /**
     * Index 0 reads didBlockInteraction, 1 reads didBlockNestedScroll, and any other index returns
     * false.
     */
    public final boolean checkFlag(int which) {
        if (which != 0) {
            if (which != 1) {
                return false;
            }
            return this.didBlockNestedScroll;
        }
        return this.didBlockInteraction;
    }

    public final void setBehavior(HomeSection newBehavior) {
        HomeSection homeSection = this.behavior;
        // Passing the current instance again does nothing, so attach and detach never repeat;
        // passing null detaches the current behavior and leaves none.
        if (homeSection != newBehavior) {
            if (homeSection != null) {
                homeSection.detach();
            }
            this.behavior = newBehavior;
            this.behaviorResolved = true;
            if (newBehavior != null) {
                newBehavior.attach(this);
            }
        }
    }
}
