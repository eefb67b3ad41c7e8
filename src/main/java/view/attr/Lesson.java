/*
 * Walks a pull parser's events depth-first: inflate finds the root tag, inflateTag builds each
 * view and applies its attributes, inflateChildren recurses through nested tags, and finishInflate
 * runs on each view once its whole subtree is in place. A ViewFactory, when set, is asked first
 * for every tag; otherwise the class is found from the tag name and built by reflection. Layout
 * attributes are written into the LayoutParams a view receives when it is added to its parent, so
 * a top view inflated without a root has none to fill and its layout attributes are skipped.
 */
package view.attr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import app.tuner.layoutattr.AttributeApplier;
import app.tuner.layoutattr.LayoutAttributes;
import viewbinding.AttributeBinder;
import viewbinding.BindingRegistry;

/**
 * Inflates a page's layout XML, compiled or given as text. Views are built with their Context
 * constructor, since a text AttributeSet cannot be styled; each "prefix:name" attribute is then
 * applied by the first binder of BindingRegistry (view attributes) or of LayoutAttributes
 * (android:layout_*) that takes it, and android:id goes through AttrValueParser.resolveViewId.
 */
public class Lesson {

    /**
     * Builds the view of a tag, or returns null to let Lesson build it from its class name.
     */
    public interface ViewFactory {
        View createView(String name, Context context, AttributeSet attrs, AdsConfig config);

        /**
         * Lesson calls this form for every tag, with a null parent for a top tag inflated without
         * a root.
         */
        View createView(View parent, String name, Context context, AttributeSet attrs, AdsConfig config);
    }

    /**
     * Tried in this order for a tag without a dot, so TextView resolves to
     * android.widget.TextView.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final Context context;
    /**
     * One instance is passed with every tag this Lesson inflates.
     */
    private final AdsConfig config = new AdsConfig();
    /**
     * While null, every view is built from its tag name.
     */
    private ViewFactory factory;

    private Lesson(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new Lesson with no factory set.
     */
    public static Lesson from(Context context) {
        return new Lesson(context);
    }

    public void setFactory(ViewFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns root when the views were attached to it, else the top view of the layout.
     */
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) throws XmlPullParserException {
        try {
            // Skips the document start, comments and other events until the first tag or the end
            // of the document.
            int type = parser.next();
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = parser.next();
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException("No start tag found");
            }
            // A merge tag has no view of its own; its children go straight into root, which is why
            // a root to attach to is required.
            if ("merge".equals(parser.getName())) {
                if (root == null || !attachToRoot) {
                    throw new InflateException("<merge /> can be used only with a root to attach to");
                }
                inflateChildren(parser, root);
                return root;
            }
            View view = inflateTag(parser, root);
            // inflateTag added the top view to root so that it got root's params; without
            // attaching, the view is taken out again but keeps those params.
            if (root != null && !attachToRoot) {
                root.removeView(view);
            }
            // Children are built once their parent exists, and finishInflate runs only after the
            // whole subtree is built.
            inflateChildren(parser, view);
            finishInflate(view);
            // Example: a root with attachToRoot true returns the root; attachToRoot true with a
            // null root returns the view itself.
            return attachToRoot && root != null ? root : view;
        } catch (IOException e) {
            throw new InflateException("Cannot read layout", e);
        }
    }

    private void inflateChildren(XmlPullParser parser, View parent) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;
        // Stops at the END_TAG at the depth seen on entry, the one closing parent, or at document
        // end; the children's own end tags are consumed by the recursive calls.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            // Only a ViewGroup can take children; a tag nested under any other view ends the
            // inflation.
            if (!(parent instanceof ViewGroup)) {
                throw new InflateException(parser.getName() + " cannot be a child of " + parent.getClass().getName());
            }
            View child = inflateTag(parser, (ViewGroup) parent);
            inflateChildren(parser, child);
            finishInflate(child);
        }
    }

    /**
     * Builds the tag's view, applies its attributes and, with a parent, adds it there first so
     * that its layout params have the parent's type.
     */
    private View inflateTag(XmlPullParser parser, ViewGroup parent) {
        String name = parser.getName();
        // Wraps the parser positioned on this tag; it goes only to the factory, because the
        // built-in path applies attributes itself below.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        View view = null;
        if (factory != null) {
            view = factory.createView(parent, name, context, attrs, config);
        }
        // A null from the factory falls back to building the view from its class name.
        if (view == null) {
            view = createView(name);
        }
        // Adding first lets the parent generate params of its own type, which the layout_
        // attributes below then fill.
        if (parent != null) {
            parent.addView(view);
        }
        // Null when no parent added the view, and layout attributes are then skipped.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String prefix = parser.getAttributePrefix(i);
            // Example: prefix android and name text give android:text; an attribute without a
            // prefix keeps its bare name.
            String key = prefix == null ? parser.getAttributeName(i) : prefix + ":" + parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            // android:id is resolved through AttrValueParser instead of going to the binders.
            if ("android:id".equals(key)) {
                view.setId(AttrValueParser.resolveViewId(context, value));
            } else if (key.startsWith("android:layout_")) {
                if (params != null) {
                    applyLayoutAttribute(params, key, value);
                }
            } else {
                applyAttribute(view, key, value);
            }
        }
        // Set again so the view takes the changes made to its params object.
        if (params != null) {
            view.setLayoutParams(params);
        }
        return view;
    }

    private View createView(String name) {
        // A dotted name is taken as a full class name, with no package search.
        if (name.indexOf('.') >= 0) {
            return newView(name);
        }
        for (String prefix : PREFIXES) {
            try {
                // Only checks that the class exists; the first package that has it wins.
                Class.forName(prefix + name);
                return newView(prefix + name);
            } catch (ClassNotFoundException e) {
                // tried with the next package
            }
        }
        throw new InflateException("Unknown view tag: " + name);
    }

    private View newView(String className) {
        try {
            Class<? extends View> clazz = Class.forName(className).asSubclass(View.class);
            try {
                // The one-argument constructor is preferred; a view lacking it gets the
                // two-argument one with a null AttributeSet.
                return clazz.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return clazz.getConstructor(Context.class, AttributeSet.class).newInstance(context, null);
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing class, a class that is not a View, or a constructor that throws all end as
            // an InflateException.
            throw new InflateException("Cannot create view " + className, e);
        }
    }

    private static void applyAttribute(View view, String key, String value) {
        // The first binder that matches the view and reports the key applied ends the search; an
        // attribute that no binder takes is dropped without an error.
        for (Object binder : BindingRegistry.binders) {
            AttributeBinder attributeBinder = (AttributeBinder) binder;
            if (attributeBinder.matches(view) && attributeBinder.apply(view, key, value)) {
                return;
            }
        }
    }

    private void applyLayoutAttribute(ViewGroup.LayoutParams params, String key, String value) {
        List handlers = LayoutAttributes.handlers;
        for (Object handler : handlers) {
            AttributeApplier applier = (AttributeApplier) handler;
            // The same rule of the first taker applies over the params' handlers, which also
            // receive the Context.
            if (applier.accepts(params) && applier.applyAttribute(context, params, key, value)) {
                return;
            }
        }
    }

    /**
     * Filter, metadata and action views build what they hold from their children here, as after
     * a LayoutInflater pass.
     */
    private static void finishInflate(View view) {
        try {
            // onFinishInflate is protected on View, so it is reached reflectively; invoking it
            // still runs the view's own override.
            Method method = View.class.getDeclaredMethod("onFinishInflate");
            method.setAccessible(true);
            method.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new InflateException("Cannot finish inflating " + view.getClass().getName(), e);
        }
    }
}
