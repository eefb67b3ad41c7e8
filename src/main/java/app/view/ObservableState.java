/*
 * Holds one LessonIntroRequest and notifies registered observers through onChanged.
 */
package app.view;

public interface ObservableState {
    LessonIntroRequest getState();

    void setState(LessonIntroRequest state);

    void registerObserver(ObservableState.Observer observer);

    void unregisterObserver(ObservableState.Observer observer);

    public interface Observer {
        void onChanged();
    }
}
