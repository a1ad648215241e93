// Stand-in for the outside TV widget library com.open.androidtvwidget: EffectNoDrawBridge, a bridge
// that only draws the up-rect frame (no shadow); here it works as OpenEffectBridge does.
package com.open.androidtvwidget.bridge;

public class EffectNoDrawBridge extends OpenEffectBridge {
}
