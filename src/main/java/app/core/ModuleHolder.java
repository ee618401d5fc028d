package app.core;

/**
 * Twenty-six provider slots, all null until assigned from outside. Nothing in this class sets
 * them, so reading one before assignment gives null.
 */
public final class ModuleHolder extends ModuleBase {
  public DependencyProvider provider1;
  public DependencyProvider provider2;
  public DependencyProvider provider3;
  public DependencyProvider provider4;
  public DependencyProvider provider5;
  public DependencyProvider provider6;
  public DependencyProvider provider7;
  public DependencyProvider provider8;
  public DependencyProvider provider9;
  public DependencyProvider provider10;
  public DependencyProvider provider11;
  public DependencyProvider provider12;
  public DependencyProvider provider13;
  public DependencyProvider provider14;
  public DependencyProvider provider15;
  public DependencyProvider provider16;
  public DependencyProvider provider17;
  public DependencyProvider provider18;
  public DependencyProvider provider19;
  public DependencyProvider provider20;
  public DependencyProvider provider21;
  public DependencyProvider provider22;
  public DependencyProvider provider23;
  public DependencyProvider provider24;
  public DependencyProvider provider25;
  public DependencyProvider provider26;
}
