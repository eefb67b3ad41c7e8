/*
 * Holds a String value behind get and setValue and accepts ChangeListener registrations.
 */
package app.push2;

public interface Store {
    public void setValue(String value);

    public interface ChangeListener {
        public void onChanged(String value);
    }

    void addListener(ChangeListener db);

    public String get();
}
