/*
 * Renders a clickable widget as a floated div holding left, center and right divs, with an
 * optional icon followed by a caption span inside the center div. The constructor builds that
 * structure, then attaches the click handler, the icon and the caption, in that order. The hover
 * and pressed looks come from style dependent names that mouse handlers toggle. Those handlers are
 * registered in onLoad and removed in onUnload, so each attachment registers them once. While
 * disabled, onBrowserEvent drops every event, so neither the look handlers nor click handlers run.
 */
package org.taltanex.widget.client.button.version2;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.Image;

import org.taltanex.widget.client.event.CompoundHandlerRegistration;
import org.taltanex.widget.client.panel.LayoutUtils;
import org.taltanex.widget.client.support.CssFloat;

/**
 * A button that is not based on a form button; it is built from left, center and right elements so a background
 * image can stretch behind any button caption.
 */
public class Button extends FocusWidget {

    private static final String BASE_CSS_CLASS = "Button";
    private static final String LEFT_SIDE_CSS_CLASS = "Button-left";
    private static final String CENTER_CSS_CLASS = "Button-center";
    private static final String RIGHT_SIDE_CSS_CLASS = "Button-right";
    private static final String FACE_HOVER_CSS_CLASS = "hover";
    private static final String FACE_DOWN_CSS_CLASS = "down";
    private static final String DISABLED_CSS_CLASS = "disabled";
    /**
     * Groups the four mouse handlers added in onLoad; it is non-null only from onLoad until
     * onUnload.
     */
    private CompoundHandlerRegistration internalHandlerRegistration;

    /**
     * Default behavior for disableTextSelection does nothing; GWT.create resolves the class
     * through deferred binding, so the instance used may be a replacement such as ImplIE.
     */
    private static class Impl {
        public void disableTextSelection(Element element) {
        }
    }

    /**
     * Sets the element's unselectable property to "on", which keeps the text inside it from being
     * selected.
     */
    private static class ImplIE extends Impl {
        @Override
        public native void disableTextSelection(Element element) /*-{
            element.unselectable = "on";
        }-*/;
    }

    private Impl impl = GWT.create(Impl.class);

    /**
     * Middle div; when an icon is present it is always placed before the caption span here.
     */
    private Element center;
    /**
     * Element of the icon now shown, or null; setIcon uses it to remove the old icon before adding
     * another.
     */
    private Element currentImage;
    private Element caption;

    public Button(String captionText) {
        this(captionText, (Image) null);
    }

    public Button(Image icon) {
        this(null, icon);
    }

    public Button(String captionText, Image icon) {
        this(captionText, icon, null);
    }

    public Button(String captionText, ClickHandler clickHandler) {
        this(captionText, null, clickHandler);
    }

    public Button(Image icon, ClickHandler clickHandler) {
        this(null, icon, clickHandler);
    }

    public Button(String captionText, Image icon, ClickHandler clickHandler) {
        super(DOM.createElement("div"));

        Element container = getElement();
        // Fixed 23px line height; setIcon centers icons against this same value.
        DOM.setStyleAttribute(container, "lineHeight", "23px");
        // Floats right for right-to-left locales and left otherwise, so buttons line up from the
        // reading start.
        LayoutUtils.setCssFloat(container, LocaleInfo.getCurrentLocale().isRTL()
                ? CssFloat.RIGHT : CssFloat.LEFT);
        container.setClassName(BASE_CSS_CLASS);

        Element leftSide = DOM.createElement("div");
        container.appendChild(leftSide);
        leftSide.setClassName(LEFT_SIDE_CSS_CLASS);

        center = DOM.createElement("div");
        container.appendChild(center);
        center.setClassName(CENTER_CSS_CLASS);
        caption = DOM.createElement("span");
        center.appendChild(caption);

        Element rightSide = DOM.createElement("div");
        container.appendChild(rightSide);
        rightSide.setClassName(RIGHT_SIDE_CSS_CLASS);

        // Registered here rather than in onLoad, so the click handler is kept across detach and
        // reattach.
        if (clickHandler != null) addClickHandler(clickHandler);

        // The icon is set before the caption so that setCaption sees currentImage and adds the 5px
        // gap.
        if (icon != null) {
            setIcon(icon);
        }

        if (captionText != null) {
            setCaption(captionText);
        }
    }

    /**
     * Replaces the text; the 5px left margin separating it from an icon is only added if an icon
     * is set when this runs.
     */
    public void setCaption(String captionText) {
        caption.setInnerText(captionText);
        if (currentImage != null) {
            DOM.setStyleAttribute(caption, "marginLeft", "5px");
        }
    }

    public void setIcon(Image icon) {
        if (currentImage != null) {
            center.removeChild(currentImage);
            currentImage = null;
        }
        if (icon == null) {
            return;
        }
        // Integer division: a 16px icon gives (23 - 16) / 2 = 3px top margin, and an icon taller
        // than 23px gets a negative margin.
        int iconHeight = icon.getHeight();
        // vertically center the icon within the 23px line height
        int margin = (23 - iconHeight) / 2;
        currentImage = icon.getElement();
        DOM.setStyleAttribute(currentImage, "marginTop", margin + "px");
        // Inserting first keeps the icon before the caption span.
        center.insertFirst(currentImage);
    }

    @Override
    protected void onLoad() {
        internalHandlerRegistration = new CompoundHandlerRegistration();
        internalHandlerRegistration.addRegistration(addMouseOverHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                addStyleDependentName(FACE_HOVER_CSS_CLASS);
            }
        }));
        internalHandlerRegistration.addRegistration(addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                removeStyleDependentName(FACE_HOVER_CSS_CLASS);
                removeStyleDependentName(FACE_DOWN_CSS_CLASS);
            }
        }));
        internalHandlerRegistration.addRegistration(addMouseDownHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                addStyleDependentName(FACE_DOWN_CSS_CLASS);
            }
        }));
        internalHandlerRegistration.addRegistration(addMouseUpHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                removeStyleDependentName(FACE_DOWN_CSS_CLASS);
            }
        }));
        // Runs on each attach; for the default Impl it does nothing.
        impl.disableTextSelection(getElement());
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        // The null check lets this run safely when no registration is held.
        if (internalHandlerRegistration != null) {
            internalHandlerRegistration.removeHandler();
            internalHandlerRegistration = null;
        }
    }

    @Override
    public void onBrowserEvent(Event event) {
        // Disabled buttons ignore every browser event, so no hover or down look appears and no
        // click reaches any handler.
        if (isEnabled()) {
            super.onBrowserEvent(event);
        }
    }

    @Override
    public void setWidth(String width) {
        // Sets the CSS width directly on the container element.
        getElement().getStyle().setProperty("width", width);
    }

    public void setWidth(double value, Style.Unit unit) {
        getElement().getStyle().setWidth(value, unit);
    }

    public void setWidthInPixels(double pixels) {
        setWidth(pixels, Style.Unit.PX);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            removeStyleDependentName(DISABLED_CSS_CLASS);
        } else {
            // setStyleName replaces all class names, which clears any hover or down name left from
            // before disabling and any names added by callers; re-enabling only removes the
            // disabled name.
            setStyleName(BASE_CSS_CLASS);
            addStyleDependentName(DISABLED_CSS_CLASS);
        }
    }
}
