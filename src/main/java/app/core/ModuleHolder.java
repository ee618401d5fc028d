package app.core;

/**
 * Twenty-six provider slots, all null until assigned from outside. Nothing in this class sets
 * them, so reading one before assignment gives null.
 */
public final class ModuleHolder extends ModuleBase {
  public IndexedProvider provider1;
  public IndexedProvider provider2;
  public IndexedProvider provider3;
  public IndexedProvider provider4;
  public IndexedProvider provider5;
  public IndexedProvider provider6;
  public IndexedProvider provider7;
  public IndexedProvider provider8;
  public IndexedProvider provider9;
  public IndexedProvider provider10;
  public IndexedProvider provider11;
  public IndexedProvider provider12;
  public IndexedProvider provider13;
  public IndexedProvider provider14;
  public IndexedProvider provider15;
  public IndexedProvider provider16;
  public IndexedProvider provider17;
  public IndexedProvider provider18;
  public IndexedProvider provider19;
  public IndexedProvider provider20;
  public IndexedProvider provider21;
  public IndexedProvider provider22;
  public IndexedProvider provider23;
  public IndexedProvider provider24;
  public IndexedProvider provider25;
  public IndexedProvider provider26;
}
