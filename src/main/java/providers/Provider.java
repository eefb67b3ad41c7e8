package providers;

/**
 * Hands out an instance on each get(); whether it is new or shared is up to the provider.
 */
public interface Provider {
    Object get();
}
