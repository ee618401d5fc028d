package com.lorlevex.news.pipa.json

/**
 * A node of a pipa rule (resource, event, action or user target). Each node kind overrides the
 * checks that apply to it; the others keep these defaults.
 */
interface Action {
    val flowGates: List<RawResource.RawFlowGate>
        get() = emptyList()

    fun isEnabled(): Boolean = true
    fun matches(): Boolean = false
    fun isEligible(): Boolean = false
    fun hasUrlFlowGate(): Boolean = false
    fun evaluate(): Boolean = false
    fun evaluate2(): Boolean = false
    fun isResolved(): Boolean = true
    fun getRequiredActions(): List<Action> = emptyList()
}
