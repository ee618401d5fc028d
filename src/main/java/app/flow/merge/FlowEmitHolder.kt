package app.flow.merge

/** Holds the shared [EmitReference]. */
object FlowEmitHolder {
  /**
   * There is one shared instance, so callers reuse it rather than creating another.
   */
  val emitFunction: EmitReference = EmitReference
}
