// Stand-in for the outside TV widget library com.open.androidtvwidget: RecyclerViewBridge, the bridge
// used with RecyclerViewTV items; callers re-place the frame from RecyclerViewTV.OnItemListener.
package com.open.androidtvwidget.bridge;

public class RecyclerViewBridge extends EffectNoDrawBridge {
}
