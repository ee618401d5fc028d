package app.core;

import com.google.common.collect.ImmutableMap;

import app.checks.ArgumentChecks;
import app.callbacks2.MultiTypeCallback;
import app.inject.MapWrapper;
import app.util.TypedHolder;

public final class MapProvider extends BaseComponent {
  public final MapProvider self = this;

  public final AppComponent appComponent;

  public final ProviderComponent providerComponent;

  public MapProvider(AppComponent appComponent, ProviderComponent providerComponent) {
    this.appComponent = appComponent;
    this.providerComponent = providerComponent;
  }

  /**
   * Builds an immutable map of 26 keys, all mapped to true, and wraps it with a callback over both
   * components.
   */
  public final TypedHolder createMap() {
    // Keep this 26 equal to the builder's capacity and to the number of put calls below.
    ArgumentChecks.checkNonNegative(26, "expectedSize");
    ImmutableMap.Builder b = new ImmutableMap.Builder(26);
    b.put("K6.r", true);
    b.put("P6.b", true);
    b.put("P6.d", true);
    b.put("y6.d", true);
    b.put("N6.B", true);
    b.put("R6.B", true);
    b.put("X6.p", true);
    b.put("b7.m", true);
    b.put("V6.e", true);
    b.put("W6.v", true);
    b.put("O6.a", true);
    b.put("U6.O", true);
    b.put("X6.u", true);
    b.put("g7.m", true);
    b.put("L6.Q0", true);
    b.put("T6.O", true);
    b.put("T6.W", true);
    b.put("Y6.i", true);
    b.put("a7.h", true);
    b.put("M6.g", true);
    b.put("Z6.p", true);
    b.put("a7.o", true);
    b.put("y6.g", true);
    b.put("b7.z", true);
    b.put("T6.m0", true);
    b.put("c7.f", true);
    ImmutableMap map = b.a();
    return new TypedHolder(
      17,
      new MapWrapper(map),
      new MultiTypeCallback(appComponent, providerComponent),
      false);
  }
}
