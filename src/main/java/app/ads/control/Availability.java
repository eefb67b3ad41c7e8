package app.ads.control;

/** Объект проверяет доступность какого-либо решения. */
public interface Availability {

    boolean isAvailable();
}
