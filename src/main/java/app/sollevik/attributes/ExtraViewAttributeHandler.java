/*
 * Binds attribute strings from a page's markup onto a video reader view. Callers check matches
 * first, then apply casts the view and passes it to applyTypedAttribute. That method strips the
 * app: prefix and compares the rest against name constants declared on the view class. Each
 * recognised name has its raw value resolved to the type its setter takes: a string, resource id,
 * drawable, float or boolean. True means the attribute was consumed, and false means it was not
 * recognised.
 */
package app.sollevik.attributes;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;

import viewbinding.AttributeBinder;
import view.attr.AttrValueParser;

/**
 * Applies the source, placeholder, ratio, looping and audio focus attributes that
 * SolleVikVideoReaderView names.
 */
public final class ExtraViewAttributeHandler implements AttributeBinder {
    @Override
    public boolean matches(@NonNull View view) {
        return view instanceof SolleVikVideoReaderView;
    }

    @Override
    public boolean apply(@NonNull View view, @NonNull String attr, @NonNull String raw) {
        // Unchecked cast: matches must have accepted this view first.
        return applyTypedAttribute((SolleVikVideoReaderView) view, attr, raw);
    }

    public boolean applyTypedAttribute(@NonNull SolleVikVideoReaderView v, @NonNull String attr, @NonNull String raw) {
        Context ctx = v.getContext();
        // A name without the app: prefix, such as android:layout_width, returns false before any
        // lookup.
        if (!attr.startsWith("app:")) {
            return false;
        }
        // The prefix is removed first, so the constants must hold bare names: app:X matches only a
        // constant equal to X.
        switch (attr.substring("app:".length())) {
            case SolleVikVideoReaderView.ds_videoReaderSrcUri:
                v.setSourceUri(AttrValueParser.resolveString(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderSrcId:
                // The source can come either as a URI string in the case above or as a resource id
                // here.
                v.setSourceId(AttrValueParser.resolveResourceId(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderSrcPlaceholder:
                v.setSourcePlaceHolder(AttrValueParser.resolveDrawable(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderRatioWidth:
                v.setRatioWidth(AttrValueParser.resolveFloatValue(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderRatioHeight:
                v.setRatioHeight(AttrValueParser.resolveFloatValue(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderRatioReference:
                v.setRatioReference(AttrValueParser.resolveString(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderRatioWidthReference:
                v.setRatioWidthReference(AttrValueParser.resolveBoolean(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderLooping:
                v.setVideoLooping(AttrValueParser.resolveBoolean(ctx, raw));
                return true;
            case SolleVikVideoReaderView.ds_videoReaderRequestAudioFocus:
                v.setVideoRequestAudioFocus(AttrValueParser.resolveBoolean(ctx, raw));
                return true;
            default:
                return false;
        }
    }
}
