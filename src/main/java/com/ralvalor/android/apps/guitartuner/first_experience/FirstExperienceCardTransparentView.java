/*
 * Shows the transparent first-experience card and links a presenter to a screen that wraps this
 * view while the view is attached to a window. Both objects are created lazily by providers that
 * are given this view, so they do not exist until first use. Attaching binds the presenter to the
 * screen, and detaching unbinds it. Every click goes to one shared listener instance.
 */
package com.ralvalor.android.apps.guitartuner.first_experience;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.core.tuner.graph.AppContainer;
import app.core.tuner.firstexperience.EditModeFirstExperienceCardPresenter;
import app.core.tuner.firstexperience.FirstExperienceCardClickListener;
import app.core.tuner.firstexperience.FirstExperienceCardPresenter;
import app.core.tuner.firstexperience.FirstExperienceCardPresenterImpl;
import app.core.tuner.firstexperience.FirstExperienceCardScreen;
import app.core.tuner.firstexperience.SettingsRepository;
import app.core.tuner.firstexperience.TransparentCardPresenterProvider;
import app.core.tuner.firstexperience.TransparentCardScreenProvider;
import app.util.lazy.LazyFactory;

import com.ralvalor.guitartuner.R;

import kotlin.Lazy;

public final class FirstExperienceCardTransparentView extends FrameLayout {

    public final Lazy screenLazy;
    public final Lazy presenterLazy;

    public FirstExperienceCardTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        screenLazy = LazyFactory.create(new TransparentCardScreenProvider(this));

        presenterLazy = LazyFactory.create(new TransparentCardPresenterProvider(this));

        View.inflate(context, R.layout.first_experience_card_transparent, this);

        setOnClickListener(FirstExperienceCardClickListener.INSTANCE);
    }

    /**
     * The first presenter read happens in onAttachedToWindow, so this runs at attach time.
     */
    public static final FirstExperienceCardPresenter createPresenter(FirstExperienceCardTransparentView view) {
        FirstExperienceCardPresenter presenter;
        // The layout editor gets a presenter without app dependencies.
        if (view.isInEditMode()) {
            presenter = new EditModeFirstExperienceCardPresenter();
        } else {
            // Outside edit mode, the app-wide container must already be set up when the view first
            // attaches. Its settings repository is read from here.
            AppContainer container = AppContainer.instance;
            SettingsRepository settingsRepository = (SettingsRepository) container.settingsRepository.getValue();
            presenter = new FirstExperienceCardPresenterImpl(settingsRepository);
        }
        return presenter;
    }

    public static final FirstExperienceCardScreen createScreen(FirstExperienceCardTransparentView view) {
        return new FirstExperienceCardScreen(view);
    }

    private final FirstExperienceCardPresenter getPresenter() {
        return (FirstExperienceCardPresenter) presenterLazy.getValue();
    }

    private final FirstExperienceCardScreen getScreen() {
        return (FirstExperienceCardScreen) screenLazy.getValue();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // super runs first so the view is fully attached before the presenter binds. Every attach
        // reads the same Lazy objects, so a view that is attached again gets the presenter and
        // screen created the first time.
        getPresenter().attach(getScreen());
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter is unbound before super runs, the reverse of the order used when
        // attaching.
        getPresenter().detach();
        super.onDetachedFromWindow();
    }

}
