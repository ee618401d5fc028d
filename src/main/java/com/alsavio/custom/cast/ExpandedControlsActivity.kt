package com.alsavio.custom.cast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/** The cast framework's full-screen controller, opened once the receiver starts playing. */
class ExpandedControlsActivity : ExpandedControllerActivity()
