/*
 * Builds views from layout XML through a Lesson inflater whose factory swaps in AppCompat widgets
 * for some tags. The constructor installs the factory, and every view creation it handles ends in
 * createViewByName. That method returns an AppCompatImageView for an ImageView carrying srcCompat
 * or tint, an AppCompatTextView for a TextView carrying autoSizeTextType, and null otherwise. The
 * two public inflate methods take either a resource parser or a raw XML string, attach the result
 * to the given ViewGroup, and log XmlPullParserException instead of throwing it.
 */
package app.inflate;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import view.attr.AdsConfig;
import view.attr.Lesson;

public class CompatViewInflater {
   /**
    * The single inflater used by both inflate paths; its factory is already set when this field is
    * assigned.
    */
   private final Lesson inflater;

   /**
    * Private, so instances come only from create; the factory is installed before any inflation
    * can run.
    */
   private CompatViewInflater(Context context) {
      Lesson inflater = Lesson.from(context);
      inflater.setFactory(this.createFactory());
      this.inflater = inflater;
   }

   /**
    * Static bridge that lets the anonymous factory reach the private createViewByName; vi must be
    * non-null.
    */
   static View createView(CompatViewInflater vi, String name, Context context, AttributeSet attrs) {
      return vi.createViewByName(name, context, attrs);
   }

   /**
    * Returns true at the first attribute named autoSizeTextType; an empty attribute set gives
    * false.
    */
   private boolean hasAutoSizeText(AttributeSet attrs) {
      int count = attrs.getAttributeCount();

      for (int i = 0; i < count; ++i) {
         String attributeName = attrs.getAttributeName(i);
         if ("autoSizeTextType".equals(attributeName)) {
            return true;
         }
      }

      return false;
   }

   /**
    * True if any attribute is named srcCompat or tint; either one alone is enough, and zero
    * attributes give false.
    */
   private boolean hasCompatAttrs(AttributeSet attrs) {
      int count = attrs.getAttributeCount();

      for (int i = 0; i < count; ++i) {
         String attributeName = attrs.getAttributeName(i);
         if ("srcCompat".equals(attributeName)) {
            return true;
         }
         if ("tint".equals(attributeName)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Both overloads end in createViewByName; the four-argument one forwards a null parent, and
    * neither parent nor the AdsConfig argument affects the result.
    */
   private Lesson.ViewFactory createFactory() {
      return new Lesson.ViewFactory() {
         @Override
         public View createView(String name, Context context, AttributeSet attrs, AdsConfig __) {
            return this.createView(null, name, context, attrs, __);
         }

         @Override
         public View createView(View parent, String name, Context context, AttributeSet attrs, AdsConfig __) {
            return CompatViewInflater.createView(CompatViewInflater.this, name, context, attrs);
         }
      };
   }

   /**
    * Examples: ImageView with tint gives AppCompatImageView, ImageView without srcCompat or tint
    * gives null, TextView with autoSizeTextType gives AppCompatTextView, and a Button gives null.
    * The new view is built from context alone; attrs only decides which class is chosen.
    */
   private View createViewByName(String name, Context context, AttributeSet attrs) {
      View view = null;
      if ("ImageView".equals(name)) {
         if (this.hasCompatAttrs(attrs)) {
            view = new AppCompatImageView(context);
         }
      } else if ("TextView".equals(name) && this.hasAutoSizeText(attrs)) {
         view = new AppCompatTextView(context);
      }

      return view;
   }

   /**
    * The only way to obtain an instance; each call builds a new inflater with its own factory.
    */
   public static CompatViewInflater create(Context context) {
      return new CompatViewInflater(context);
   }

   /**
    * Inflates from the given parser and attaches the result to viewGroup.
    */
   private void inflateParser(XmlResourceParser parser, ViewGroup viewGroup) throws XmlPullParserException {
      XmlPullParserFactory xPPF = XmlPullParserFactory.newInstance();
      xPPF.setNamespaceAware(true);
      this.inflater.inflate(parser, viewGroup, true);
   }

   /**
    * Wraps the string's bytes in a namespace-aware pull parser and inflates it, attaching the
    * result to viewGroup.
    */
   private void inflateText(String xml, ViewGroup viewGroup) throws XmlPullParserException {
      XmlPullParserFactory xPPF = XmlPullParserFactory.newInstance();
      xPPF.setNamespaceAware(true);
      XmlPullParser xpp = xPPF.newPullParser();
      xpp.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
      this.inflater.inflate(xpp, viewGroup, true);
   }

   /**
    * Only XmlPullParserException is caught and logged; unchecked exceptions from inflation still
    * propagate.
    */
   public void inflate(XmlResourceParser parser, ViewGroup viewGroup) {
      try {
         this.inflateParser(parser, viewGroup);
      } catch (XmlPullParserException e) {
         Log.e("CompatInflater", "inflate failed", e);
      }
   }

   /**
    * Same error handling as inflate, but for XML supplied as a string.
    */
   public void inflateFromString(String xml, ViewGroup viewGroup) {
      try {
         this.inflateText(xml, viewGroup);
      } catch (XmlPullParserException e) {
         Log.e("CompatInflater", "inflate failed", e);
      }
   }
}
