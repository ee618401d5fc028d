package app.ranges

import kotlin.jvm.internal.DefaultConstructorMarker

// Takes only the synthetic constructor marker and keeps no state.
class SyntheticCtorMarker(marker: DefaultConstructorMarker?)
