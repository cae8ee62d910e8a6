// Stand-in for the JazzyViewPager library, written for this app.
package com.hisham.jazzyviewpagerlib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect { CubeOut }

    // Page view per adapter position. ViewPager destroys all removed pages before it
    // instantiates new ones, so a position's entry is never overwritten while still needed.
    private final Map<Integer, View> views = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // CubeOut, the only effect: pages turn like the outside of a cube.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float p = Math.max(-1f, Math.min(1f, position));
                page.setPivotX(p < 0 ? page.getWidth() : 0);
                page.setPivotY(page.getHeight() / 2f);
                page.setRotationY(90f * p);
            }
        });
    }

    public void setObjectForPosition(View view, int position) {
        views.put(position, view);
    }

    public View findViewFromObject(int position) {
        return views.get(position);
    }
}
