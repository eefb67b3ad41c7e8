/*
 * Single predicate deciding whether a given Level is accepted.
 */
package app.ads.control;

public interface RequestFilter {

    boolean accept(Level layout);
}
