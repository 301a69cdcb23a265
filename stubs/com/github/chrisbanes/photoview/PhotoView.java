/*
 * Stand-in for PhotoView's PhotoView (com.github.chrisbanes.photoview), which no registry here
 * serves. It is a plain ImageView: pages show and take taps, without pinch zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
