/*
 * Hosts a video surface and an optional placeholder image in a frame whose measured size follows a
 * width:height ratio, with the video itself aspect-fitted and centered inside. Construction reads
 * layout attributes into an Attributes snapshot and into mutable fields, resolves a source URI,
 * and attaches the inflated video view to a VideoViewPlayer. prepare() loads the source; a
 * startVideo() call made before preparation only records the request, and the prepared callback
 * then starts playback. Audio focus is requested on start when enabled and abandoned on pause or
 * error. Completion events fan out to registered listeners, and preparation events go to a
 * PrepareListener.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.di.AppContainer;
import app.di.ArgumentChecks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.AndroidAudioFocusManager;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.AspectFitUtils;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.AudioFocusManager;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoPlayerView;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoViewPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A View that plays a video, with an optional placeholder shown until the playback starts.
 */
@Keep
public class SolleVikVideoReaderView extends FrameLayout {

    /**
     * prepare() calls onPrepare before loading the source. The player's prepared callback then
     * calls onPrepareSucceeded, and its error callback calls onPrepareFailed, each with the URI
     * captured at that prepare() call.
     */
    public interface PrepareListener {
        /**
         * Triggered when we requested the prepare of the {@param sourceUri}.
         */
        void onPrepare(String sourceUri);

        /**
         * Triggered when we could not prepare the {@param sourceUri}.
         *
         * @param what
         *         Error code of {@link MediaPlayer.OnErrorListener#onError(MediaPlayer, int, int)}
         */
        void onPrepareFailed(String sourceUri, int what, int extra);

        /**
         * Triggered when the {@param sourceUri} has been prepared.
         */
        void onPrepareSucceeded(String sourceUri);
    }

    /**
     * URI of the video content. Do not use this and {@link #ds_videoReaderSrcId} at the same time.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderSrcUri = "ds_videoReaderSrcUri";

    /**
     * The ID of a raw resource that holds the video content. Do not use this and {@link #ds_videoReaderSrcUri} at the
     * same time.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderSrcId = "ds_videoReaderSrcId";

    /**
     * A drawable shown until the video starts.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderSrcPlaceholder = "ds_videoReaderSrcPlaceholder";

    /**
     * Ratio's width. Use it in combination with {@link #ds_videoReaderRatioHeight}.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderRatioWidth = "ds_videoReaderRatioWidth";

    /**
     * Ratio's height. Use it in combination with {@link #ds_videoReaderRatioWidth}.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderRatioHeight = "ds_videoReaderRatioHeight";

    /**
     * Ratio's reference.
     * <p>
     * Supported values:
     *
     * <ul>
     * <li>1  - parent_width</li>
     * <li>2  - parent_height</li>
     * <li>3  - min_parent_width_parent_height</li>
     * <li>4  - max_parent_width_parent_height</li>
     * </ul>
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderRatioReference = "ds_videoReaderRatioReference";

    /**
     * Whether the ratio's reference is the parent's width (<code>true</code>) or the parent's height.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final String ds_videoReaderRatioWidthReference = "ds_videoReaderRatioWidthReference";

    /**
     * Should the video restart when it is finished?
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderLooping = "ds_videoReaderLooping";

    /**
     * Should the video request the audio focus when it starts?
     * <p>
     * If set to <code>false</code>, it will not request the audio focus.
     */
    @SuppressWarnings("WeakerAccess") // Public API
    public static final String ds_videoReaderRequestAudioFocus = "ds_videoReaderRequestAudioFocus";

    /**
     * Preparation status of the video.
     */
    private enum PreparationStatus {
        /**
         * NOT_PREPARED holds initially and after a player error. PREPARING holds between prepare()
         * and a player callback. PREPARED holds once the player is ready, and only this state lets
         * startVideo begin playback or setVideoLooping reach the player.
         */
        NOT_PREPARED,
        PREPARING,
        PREPARED
    }

    /**
     * Selects which parent dimension onMeasure keeps, with the other dimension derived from the
     * ratio. setRatioReference maps codes 1 to 4 onto these constants in declaration order.
     */
    private enum RatioReference {
        PARENT_WIDTH,
        PARENT_HEIGHT,
        MIN_PARENT_WIDTH_PARENT_HEIGHT,
        MAX_PARENT_WIDTH_PARENT_HEIGHT
    }

    /**
     * Holds the values read from XML by extractAttributes. buildView takes the source URI or id
     * and the placeholder resource from it.
     */
    private static class Attributes {

        /**
         * Sentinel meaning no resource, used for both the source id and the placeholder id. It is
         * the default passed to getResourceId, so an absent attribute yields it.
         */
        private static final int UNDEFINED_SOURCE_ID = -1;

        @Nullable
        final String sourceUri;
        final int sourceId;
        final int sourcePlaceholderResId;
        final float ratioWidth;
        final float ratioHeight;
        final RatioReference ratioReference;
        final boolean videoLooping;
        final boolean requestAudioFocus;

        Attributes(
            @Nullable String sourceUri,
            int sourceId,
            int sourcePlaceholderResId,
            float ratioWidth,
            float ratioHeight,
            RatioReference ratioReference,
            boolean videoLooping,
            boolean requestAudioFocus
        ) {
            // Rejects a configuration that sets both a URI and a resource id, because buildView
            // resolves only one source.
            assertSourceCoherence(sourceUri, sourceId);
            ArgumentChecks.checkNotNull(ratioReference);

            this.sourceUri = sourceUri;
            this.sourceId = sourceId;
            this.sourcePlaceholderResId = sourcePlaceholderResId;
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.ratioReference = ratioReference;
            this.videoLooping = videoLooping;
            this.requestAudioFocus = requestAudioFocus;
        }

    }

    private final VideoViewPlayer videoViewHolder = new VideoViewPlayer();
    private final AudioFocusManager audioFocusManager = new AndroidAudioFocusManager(getContext());
    /**
     * Reusable output holder that AspectFitUtils.computeFitSize fills and updateTextureViewSize
     * then reads, so no point is allocated on each dimension change.
     */
    private final PointF layoutParamsDimens = new PointF();

    private PreparationStatus preparationStatus = PreparationStatus.NOT_PREPARED;

    /**
     * Set when startVideo runs before preparation finishes, and checked by the prepared callback.
     * pauseVideo clears it, so a start requested before a pause does not fire once the video is
     * prepared.
     */
    private boolean startWhenPrepared;
    private float ratioWidth;
    private float ratioHeight;
    /**
     * This default is overwritten during construction by extractAttributes, which always applies
     * the integer reference attribute.
     */
    private RatioReference ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
    private boolean videoLooping;
    /**
     * Also serves as the fallback when the XML focus attribute is absent, so focus is requested on
     * start by default.
     */
    private boolean requestAudioFocus = true;
    private ImageView placeholder;
    /**
     * The source that prepare() loads. It is set from attributes in buildView or by setSourceUri
     * and setSourceId; while it is null, prepare() does nothing.
     */
    private String sourceUri;

    private Attributes attributes;

    private List<MediaPlayer.OnCompletionListener> onCompletionListeners = new ArrayList<>();

    @NonNull
    private PrepareListener prepareListener = new NoOpPrepareListener();

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings("unused") // Public API
    public SolleVikVideoReaderView(Context context) {
        super(context);
        buildView(context, null, 0);
    }

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings("unused") // Public API
    public SolleVikVideoReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildView(context, attrs, 0);
    }

    /**
     * Dynamic Screen constructor
     */
    @SuppressWarnings({"WeakerAccess", "unused"}) // Public API
    public SolleVikVideoReaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        buildView(context, attrs, defStyle);
    }

    /**
     * Throws IllegalArgumentException only when a URI and a non-sentinel id are both given. Either
     * one alone, or neither, passes.
     */
    private static void assertSourceCoherence(@Nullable String sourceUri, int sourceId) {
        if (sourceUri != null && sourceId != Attributes.UNDEFINED_SOURCE_ID) {
            throw new IllegalArgumentException("Do not use the sourceUri and sourceId at the same time");
        }
    }

    /**
     * Attributes are read even in edit mode, so the ratio fields are set for measuring. Inflation,
     * placeholder loading and player setup run only outside edit mode.
     */
    private void buildView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        attributes = extractAttributes(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.j, this);

        placeholder = findViewById(R.id.u);

        // Save source: Possible because we do not allow to use both uri and id
        Attributes attributes = this.attributes;
        String sourceUri = attributes.sourceUri;
        int sourceId = attributes.sourceId;
        assertSourceCoherence(sourceUri, sourceId);

        if (sourceUri != null) {
            this.sourceUri = sourceUri;
        } else if (sourceId != Attributes.UNDEFINED_SOURCE_ID) {
            this.sourceUri = "android.resource://" + context.getApplicationContext().getPackageName() + "/" + sourceId;
        }

        // Save placeholder
        setSourcePlaceHolder(this.attributes.sourcePlaceholderResId);

        // Must run after inflate, because it looks up the inflated video view by id and attaches
        // it to the player.
        setupContentView();
    }

    /**
     * Besides returning the snapshot, this writes ratioWidth, ratioHeight, ratioReference,
     * videoLooping and requestAudioFocus directly on the view, so they hold their XML values
     * before the first measure.
     */
    private Attributes extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Y3, defStyle, 0);

        String sourceUri = a.getString(R.styleable.h4);
        int sourceId = a.getResourceId(R.styleable.f4, Attributes.UNDEFINED_SOURCE_ID);
        int sourcePlaceholderResId = a.getResourceId(R.styleable.g4, Attributes.UNDEFINED_SOURCE_ID);
        // Both ratio parts default to 1, which gives a square frame.
        ratioWidth = a.getFloat(R.styleable.c4, 1F);
        ratioHeight = a.getFloat(R.styleable.a4, 1F);
        // The boolean reference is applied first and is then replaced by the integer reference on
        // the next line. That attribute defaults to 4, which selects
        // MAX_PARENT_WIDTH_PARENT_HEIGHT, so the final reference comes from the integer attribute.
        setRatioWidthReference(a.getBoolean(R.styleable.d4, true));
        // An integer outside 1 to 4 makes setRatioReference throw, which aborts construction of
        // the view.
        setRatioReference(a.getInt(R.styleable.b4, 4));
        // Looping defaults to true when the attribute is absent.
        videoLooping = a.getBoolean(R.styleable.Z3, true);
        requestAudioFocus = a.getBoolean(R.styleable.e4, requestAudioFocus);

        a.recycle();

        return new Attributes(
            sourceUri, sourceId, sourcePlaceholderResId,
            ratioWidth, ratioHeight, ratioReference,
            videoLooping, requestAudioFocus
        );
    }

    private void setupContentView() {
        TransientVideoView videoView = findViewById(R.id.v);
        videoViewHolder.attachView(videoView);
    }

    /**
     * Resizes the video child to the aspect-fitted size of the video within this view's current
     * width and height. It returns early when the player exposes no view.
     */
    private void updateTextureViewSize() {
        int parentWidth = getWidth();
        int parentHeight = getHeight();
        View view = videoViewHolder.getView();

        if (view == null) {
            return;
        }

        AspectFitUtils.computeFitSize(parentWidth, parentHeight,
            videoViewHolder.getVideoWidth(), videoViewHolder.getVideoHeight(), layoutParamsDimens);
        // The int casts truncate fractional sizes toward zero.
        int adjustedWidth = (int) layoutParamsDimens.x;
        int adjustedHeight = (int) layoutParamsDimens.y;

        // FrameLayout.LayoutParams with CENTER gravity keeps the fitted video centered, leaving
        // margins on the axis where it is smaller than this view.
        ViewGroup.LayoutParams params = new LayoutParams(adjustedWidth, adjustedHeight, Gravity.CENTER);
        view.setLayoutParams(params);
    }

    /**
     * Null is rejected. A listener already present is not added again, so it is notified once per
     * completion however often it is registered.
     */
    public void addOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        ArgumentChecks.checkNotNull(onCompletionListener);
        if (!onCompletionListeners.contains(onCompletionListener)) {
            onCompletionListeners.add(onCompletionListener);
        }
    }

    /**
     * Only the spec sizes are read, their modes are ignored, and both axes are then measured
     * EXACTLY. PARENT_WIDTH keeps the width. MIN keeps the smaller side and MAX the larger side,
     * with height kept on a tie. The default branch, reached by PARENT_HEIGHT, keeps the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (ratioReference) {
            case PARENT_WIDTH:
                break;
            case MIN_PARENT_WIDTH_PARENT_HEIGHT:
                if (width < height) {
                    break;
                }
                // Height-based sizing: with a 16:9 ratio and a height of 1080, the width becomes
                // (int) (1080 * 16 / 9) = 1920.
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (height * (ratioWidth / ratioHeight)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
                return;
            case MAX_PARENT_WIDTH_PARENT_HEIGHT:
                if (width > height) {
                    break;
                }
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (height * (ratioWidth / ratioHeight)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
                return;
            default:
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (height * (ratioWidth / ratioHeight)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                );
                return;
        }

        // The parent's width is the reference
        float heightRatio = ratioHeight / ratioWidth;
        // Width-based sizing: with a 16:9 ratio and a width of 1080, heightRatio is 0.5625 and the
        // height becomes (int) 607.5 = 607.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY)
        );
    }

    /**
     * Clears any pending start, pauses the player and abandons audio focus. Focus is abandoned
     * whether or not it was requested.
     */
    public void pauseVideo() {
        startWhenPrepared = false;
        videoViewHolder.pause();

        // release audio
        audioFocusManager.abandonFocus();
    }

    /**
     * Marks PREPARING, notifies the listener, hands the URI to the player and then installs the
     * prepared, error, dimension and completion callbacks. The URI is captured in a final local,
     * so these callbacks report the URI that was actually prepared even if the source changes
     * later.
     */
    public void prepare() {
        final String uri = sourceUri;
        if (uri == null) {
            return;
        }

        preparationStatus = PreparationStatus.PREPARING;
        prepareListener.onPrepare(uri);

        videoViewHolder.setVideoPath(uri);
        videoViewHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is applied here because setVideoLooping forwards the flag to the player
                // only once the status is PREPARED.
                preparationStatus = PreparationStatus.PREPARED;
                prepareListener.onPrepareSucceeded(uri);

                // Update loop
                mediaPlayer.setLooping(videoLooping);

                // Start video if it was required as soon as prepared
                if (startWhenPrepared) {
                    // Completes a startVideo call made before preparation. The status is already
                    // PREPARED at this point, so startVideo plays instead of deferring again.
                    startVideo();
                }
            }
        });
        videoViewHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returns to NOT_PREPARED, so a later startVideo only records a pending start
                // until prepare() runs again.
                preparationStatus = PreparationStatus.NOT_PREPARED;
                prepareListener.onPrepareFailed(uri, what, extra);

                // release audio
                audioFocusManager.abandonFocus();

                // Returning true tells MediaPlayer the error was handled, so its completion
                // listener is not called for this error.
                return true;
            }
        });

        videoViewHolder.setDimensChangedListener(new VideoPlayerView.OnVideoDimensChangedListener() {
            @Override
            public void onVideoDimensChanged(VideoPlayerView videoPlayerView) {
                // Re-fits the video child each time the player reports new video dimensions.
                updateTextureViewSize();
            }
        });

        videoViewHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Forwards each completion to every registered listener in the order they were
                // added.
                for (MediaPlayer.OnCompletionListener onCompletionListener : onCompletionListeners) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        onCompletionListeners.remove(onCompletionListener);
    }

    /**
     * Set or update a {@link PrepareListener}. Basically call it with a not <code>null</code> <code>prepareListener</code>.
     *
     * @param prepareListener
     *         The listener to update. Passing <code>null</code> is supported.
     */
    public void setPrepareListener(@Nullable PrepareListener prepareListener) {
        // Null is replaced by a no-op listener to keep the field non-null.
        if (prepareListener == null) {
            this.prepareListener = new NoOpPrepareListener();
        } else {
            this.prepareListener = prepareListener;
        }
    }

    /**
     * Sets the ratio height in regards with {@link #ratioWidth}.
     *
     * @param ratioHeight
     *         The height in the ratio
     */
    public void setRatioHeight(float ratioHeight) {
        // The new value is used on the next measure pass; this setter does not request a layout.
        this.ratioHeight = ratioHeight;
    }

    /**
     * See {@link #ds_videoReaderRatioReference}.
     * To be used only with integer values.
     */
    public void setRatioReference(int ratioReferenceAttrEnum) {
        // The codes match ds_videoReaderRatioReference. Any other value throws
        // IllegalArgumentException and leaves the current reference unchanged.
        switch (ratioReferenceAttrEnum) {
            case 1:
                ratioReference = RatioReference.PARENT_WIDTH;
                break;
            case 2:
                ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            case 3:
                ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            case 4:
                ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            default:
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrEnum);
        }
    }

    /**
     * See {@link #setRatioReference(int)}
     */
    public void setRatioReference(String ratioReferenceAttrEnum) {
        // Accepts either the attribute names or the digit strings. A null argument throws
        // NullPointerException from the string switch, and unknown values throw
        // IllegalArgumentException.
        switch (ratioReferenceAttrEnum) {
            case "parent_width":
            case "1":
                ratioReference = RatioReference.PARENT_WIDTH;
                break;
            case "parent_height":
            case "2":
                ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            case "min_parent_width_parent_height":
            case "3":
                ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            case "max_parent_width_parent_height":
            case "4":
                ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            default:
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrEnum);
        }

    }

    /**
     * Sets the ratio width in regards with {@link #ratioHeight}.
     *
     * @param ratioWidth
     *         The width in the ratio
     */
    public void setRatioWidth(float ratioWidth) {
        // Like setRatioHeight, the new value is read only on the next measure pass.
        this.ratioWidth = ratioWidth;
    }

    /**
     * Sets if the reference width in the ratio is the width of the parent or the height of the parent.
     *
     * @param parentWidthReference
     *         Whether the reference length is the parent's width (<code>true</code>) or the parent's height
     */
    public void setRatioWidthReference(boolean parentWidthReference) {
        // Chooses only between the two single-side references; MIN and MAX cannot be selected
        // through this setter.
        if (parentWidthReference) {
            ratioReference = RatioReference.PARENT_WIDTH;
        } else {
            ratioReference = RatioReference.PARENT_HEIGHT;
        }
    }

    /**
     * Builds the same android.resource URI form as buildView. The new source is used only by the
     * next prepare() call.
     */
    public void setSourceId(@IdRes int sourceId) {
        sourceUri = "android.resource://" + getContext()
            .getApplicationContext()
            .getPackageName() + "/" + sourceId;
    }

    /**
     * A real resource id shows the placeholder and loads the image, through the app's image loader
     * outside edit mode. The sentinel value -1 hides the placeholder instead.
     */
    public void setSourcePlaceHolder(@DrawableRes int drawableRes) {
        if (drawableRes != Attributes.UNDEFINED_SOURCE_ID) {
            placeholder.setVisibility(View.VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageResource(drawableRes);
            } else {
                AppContainer.getImageLoader().loadImageResource(drawableRes, placeholder);
            }
        } else {
            // Placeholder was not provided, hide it
            placeholder.setVisibility(View.GONE);
        }
    }

    /**
     * A null drawable clears the placeholder image through the image loader and then hides the
     * placeholder.
     */
    public void setSourcePlaceHolder(@Nullable Drawable drawable) {
        if (drawable != null) {
            placeholder.setVisibility(View.VISIBLE);
            if (isInEditMode()) {
                placeholder.setImageDrawable(drawable);
            } else {
                AppContainer.getImageLoader().setDrawable(drawable, placeholder);
            }
        } else {
            // Placeholder was not provided, hide it
            AppContainer.getImageLoader().setDrawable(null, placeholder);
            placeholder.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the source for the next prepare() call; the current playback is not reloaded here.
     */
    public void setSourceUri(@NonNull String sourceUri) {
        this.sourceUri = sourceUri;
    }

    /**
     * Acts only when the flag changes. A prepared player receives the new value at once; otherwise
     * the prepared callback applies it.
     */
    public void setVideoLooping(boolean videoLooping) {
        if (videoLooping != this.videoLooping) {
            this.videoLooping = videoLooping;
            if (preparationStatus == PreparationStatus.PREPARED) {
                videoViewHolder.setLooping(videoLooping);
            }
        }
    }

    /**
     * A changed flag requests or abandons focus immediately, even when no video is playing.
     * Setting the same value does nothing.
     */
    public void setVideoRequestAudioFocus(boolean requestAudioFocus) {
        if (requestAudioFocus == this.requestAudioFocus) {
            return;
        }
        this.requestAudioFocus = requestAudioFocus;
        if (requestAudioFocus) {
            audioFocusManager.requestFocus();
        } else {
            audioFocusManager.abandonFocus();
        }
    }

    /**
     * Before PREPARED, this only records a pending start for the prepared callback. Once prepared,
     * it requests focus if enabled, starts the player and hides the placeholder, which stays
     * hidden after later pauses.
     */
    public void startVideo() {
        if (preparationStatus != PreparationStatus.PREPARED) {
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;

        if (requestAudioFocus) {
            // acquire audio
            audioFocusManager.requestFocus();
        }

        videoViewHolder.start();

        // Disable placeholder
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Default listener that ignores all preparation events, so callers need not register one.
     */
    private static class NoOpPrepareListener implements PrepareListener {

        @Override
        public void onPrepare(String sourceUri) {
            // No-op
        }

        @Override
        public void onPrepareFailed(String sourceUri, int what, int extra) {
            // No-op
        }

        @Override
        public void onPrepareSucceeded(String sourceUri) {
            // No-op
        }

    }

}
