package vendor

/** Filter object that the log setup creates; it holds no state. */
class VendorFilterUtil
