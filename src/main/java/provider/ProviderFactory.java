package provider;

public final class ProviderFactory {

  /** Returns the concrete {@link Provider} for this build. */
  public final Provider createProvider() {
    // Each call returns a new instance, and the store type is always GOOGLE.
    return new GoogleProvider();
  }
}
