/*
 * Contract shared by rule nodes: evaluate runs a node, and the gate getters expose how flow
 * continues.
 */
package com.lorlevex.news.server.response.pipa;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface PipaComponent {
    boolean evaluate();

    boolean isBooleanFlowGate();

    RawResource.RawFlowGate getFlowGate();

    List<RawResource.RawFlowGate> getFlowGates();

    int getId();
}
