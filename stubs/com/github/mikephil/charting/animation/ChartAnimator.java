// Stand-in for MPAndroidChart's ChartAnimator (not served by any registry): the project names it
// only as a type (a renderer's constructor argument); the charts here draw without animation.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
}
