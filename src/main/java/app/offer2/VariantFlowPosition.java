/*
 * Pairs a variant flow gate with two float bounds, from and to.
 */
package app.offer2;

import com.lorlevex.news.pipa.json.RawResource;

public final class VariantFlowPosition {
    public RawResource.VariantFlowGate gate;
    public float from;
    public float to;
}
