package com.lorlevex.news.pipa.json

import j2.b_2
import java.lang.reflect.Constructor
import v6.C_2
import v6.k_2
import v6.n_2
import v6.q_2
import v6.x_2
import w6.e_2

public class RawResource_VariantFlowGateJsonAdapter(
  moshi: x_2
) : k_2<RawResource.VariantFlowGate>() {
  private val options: b_2 = b_2.p("description", "percent", "event",
      "execution")

  /**
   * Also used for "event", which shares the nullable String type.
   */
  private val descriptionAdapter: k_2<String> =
      moshi.b(String::class.java, emptySet(), "description")

  private val percentAdapter: k_2<Float> = moshi.b(Float::class.java, emptySet(),
      "percent")

  private val executionAdapter: k_2<List<Int>> =
      moshi.b(C_2.f(List::class.java, Int::class.javaObjectType),
      emptySet(), "execution")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.VariantFlowGate)"

  @Volatile
  private var constructorRef: Constructor<RawResource.VariantFlowGate>? = null

  public override fun b(reader: n_2): RawResource.VariantFlowGate {
    var description: String? = null
    // Placeholder for the primitive float. It is used only when "percent" is absent and bit 1 is
    // still set.
    var percent: Float? = 0f
    var event: String? = null
    var execution: List<Int>? = null
    var `mask0` = -1
    reader.d()
    while (reader.v()) {
      when (reader.S(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.V()
          reader.Z()
        }
        0 -> {
          // Unlike percent and execution, description and event accept an explicit null.
          description = descriptionAdapter.b(reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          percent = percentAdapter.b(reader) ?:
              throw e_2.j("percent", "percent", reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
        2 -> {
          event = descriptionAdapter.b(reader)
          `mask0` = `mask0` and 0x0004.inv()
        }
        3 -> {
          // Null is rejected, so bit 3 is cleared only with a list, and the direct branch's cast
          // cannot fail.
          execution = executionAdapter.b(reader) ?:
              throw e_2.j("execution", "execution", reader)
          `mask0` = `mask0` and 0x0008.inv()
        }
      }
    }
    reader.f()
    // -16 means all four keys were read. With only "percent" and "execution" read the mask is -11
    // (0xfffffff5), which takes the reflective path.
    return if (`mask0` == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.VariantFlowGate(
          description,
          percent!!,
          event,
          execution as List<Int>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.VariantFlowGate> = this.constructorRef ?:
          RawResource.VariantFlowGate::class.java.getDeclaredConstructor(String::class.java,
              Float::class.javaPrimitiveType, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, e_2.c).also {
              this.constructorRef = it }
      // Argument order must match the parameter types in the lookup, with the mask and a trailing
      // null last.
      localConstructor.newInstance(
          description,
          percent,
          event,
          execution,
          `mask0`,
          null
      )
    }
  }

  public override fun e(writer: q_2, value_: RawResource.VariantFlowGate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.d()
    writer.l("description")
    descriptionAdapter.e(writer, value_.description)
    writer.l("percent")
    percentAdapter.e(writer, value_.percent)
    writer.l("event")
    descriptionAdapter.e(writer, value_.event)
    writer.l("execution")
    executionAdapter.e(writer, value_.execution)
    writer.e()
  }
}
