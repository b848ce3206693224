/*
 * Renders a 25-pixel square push button that shows pressed while the left mouse button is held
 * over it and fires a click event when that button is released over it. Mouse handlers added on
 * attach keep the down, hovering and capture flags, and each change re-resolves one of eight faces
 * from a bit key, swapping the shown image and the dependent style name. Handler registrations
 * live in a fixed array filled on attach and emptied on detach.
 */
package org.taltanex.widget.client.button;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.LoseCaptureEvent;
import com.google.gwt.event.dom.client.LoseCaptureHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

import java.util.HashMap;
import java.util.Map;

public class ToolButton extends Composite implements HasClickHandlers {

    /*
     * A face key combines UP or DOWN with the optional HOVER and DISABLED flags.
     * The key name of the current face is added as a dependent style name of "ToolButton".
     * While the mouse is captured the HOVER flag is always set and the button shows
     * as down only while the pointer is over it.
     */

    private static final int UP = 1 << 0;
    /**
     * Each flag is a distinct bit, so combinations give unique keys; for example up, disabled and
     * hovering gives 1|8|4 = 13.
     */
    private static final int DOWN = 1 << 1;
    private static final int HOVER = 1 << 2;
    private static final int DISABLED = 1 << 3;

    /**
     * Eight faces built by initFaces, one for each key resolveFace can produce.
     */
    private Map<Integer, Face> faces = new HashMap<Integer, Face>();

    private boolean enabled = true;
    private boolean hovering;
    /**
     * Follows the press: set on left mouse down and cleared on mouse up or capture loss; while
     * capturing, resolveFace ignores it and uses hovering instead.
     */
    private boolean down;
    private boolean isCapturing;

    private Face currentFace;
    private SimplePanel imagePane;
    /**
     * Six slots, one for each handler added in onLoad; onUnload removes each one and drops the
     * array.
     */
    private HandlerRegistration[] internalHandlerRegistrations;


    /**
     * Faces must exist before setCurrentFace(UP), and initWidget must run before getElement; the
     * fixed size goes through DOM because the size setters throw.
     */
    public ToolButton(Image image) {
        initFaces(image);
        imagePane = new SimplePanel();
        DOM.setStyleAttribute(imagePane.getElement(), "position", "relative");
        initWidget(imagePane);
        imagePane.setStylePrimaryName("ToolButton");
        setCurrentFace(UP);
        DOM.setStyleAttribute(getElement(), "height", "25px");
        DOM.setStyleAttribute(getElement(), "width", "25px");
    }

    /**
     * Throws because setCurrentFace centres the image against the fixed 25 pixels.
     */
    @Override
    public void setSize(String width, String height) {
        throw new UnsupportedOperationException("A ToolButton as a fixed size of 25 x 25 pixels");
    }

    @Override
    public void setWidth(String width) {
        throw new UnsupportedOperationException("A ToolButton as a fixed size of 25 x 25 pixels");
    }

    @Override
    public void setHeight(String height) {
        throw new UnsupportedOperationException("A ToolButton as a fixed size of 25 x 25 pixels");
    }

    /**
     * Uses addHandler, which sinks no browser event; handlers receive the click built by
     * fireClickEvent.
     */
    public HandlerRegistration addClickHandler(ClickHandler handler) {
        return addHandler(handler, ClickEvent.getType());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only re-resolves the face; input is blocked in onBrowserEvent.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateFace();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        internalHandlerRegistrations = new HandlerRegistration[6];
        internalHandlerRegistrations[0] = addDomHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                // A left press captures the mouse so the release is seen even outside the button,
                // and shows the button down at once.
                if (event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
                    DOM.setCapture(getElement());
                    isCapturing = true;
                    event.preventDefault();
                    setDown(true);
                }
            }
        }, MouseDownEvent.getType());
        internalHandlerRegistrations[1] = addDomHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                // Acts only on a release that ends this button's own press; the click fires only
                // if the pointer is still over the button and the left button was released, so
                // dragging off and releasing gives no click.
                if (isCapturing) {
                    isCapturing = false;
                    DOM.releaseCapture(getElement());
                    setDown(false);
                    if (hovering && event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
                        fireClickEvent(event.getNativeEvent());
                    }
                }
            }
        }, MouseUpEvent.getType());
        internalHandlerRegistrations[2] = addDomHandler(new MouseMoveHandler() {
            @Override
            public void onMouseMove(MouseMoveEvent event) {
                if (isCapturing) {
                    event.preventDefault();
                }
            }
        }, MouseMoveEvent.getType());
        internalHandlerRegistrations[3] = addDomHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                Element element = event.getNativeEvent().getEventTarget().cast();
                // Targets inside the element count as hovering; during capture this turns the face
                // from up back to down.
                if (DOM.isOrHasChild(getElement(), element)) {
                    setHovering(true);
                }
            }
        }, MouseOverEvent.getType());
        internalHandlerRegistrations[4] = addDomHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                Element from = event.getNativeEvent().getEventTarget().cast();
                Element to = event.getRelatedTarget().cast();
                // Leaving counts only when the related target is outside the subtree or null, so
                // moves between child elements keep hovering set; during capture this shows the
                // button up.
                if (DOM.isOrHasChild(getElement(), from) && (to == null || !DOM.isOrHasChild(getElement(), to))) {
                    setHovering(false);
                }
            }
        }, MouseOutEvent.getType());
        internalHandlerRegistrations[5] = addDomHandler(new LoseCaptureHandler() {
            @Override
            public void onLoseCapture(LoseCaptureEvent event) {
                cleanupCaptureState();
            }
        }, LoseCaptureEvent.getType());
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        for (HandlerRegistration registration : internalHandlerRegistrations) {
            registration.removeHandler();
        }
        internalHandlerRegistrations = null;
    }

    @Override
    public void onBrowserEvent(Event event) {
        // While disabled, browser events never reach the handlers added in onLoad, so no press,
        // hover change or click happens.
        if (isEnabled()) {
            super.onBrowserEvent(event);
        }
    }

    private void cleanupCaptureState() {
        if (isCapturing) {
            DOM.releaseCapture(getElement());
            isCapturing = false;
            // The press ends with no click, so the button goes back up.
            setDown(false);
        }
    }

    /**
     * Only the UP face holds the image; the others fall back to it, some through the down face, so
     * all faces show the constructor image unless a face image is set.
     */
    private void initFaces(Image up) {
        Face upFace = new Face("", up);
        faces.put(UP, upFace);
        faces.put(UP | HOVER, new Face("hover", upFace));
        faces.put(UP | DISABLED, new Face("disabled", upFace));
        faces.put(UP | DISABLED | HOVER, new Face("disabled-hover", upFace));
        Face downFace = new Face("down", upFace);
        faces.put(DOWN, downFace);
        faces.put(DOWN | HOVER, new Face("down-hover", downFace));
        faces.put(DOWN | DISABLED, new Face("down-disabled", downFace));
        faces.put(DOWN | DISABLED | HOVER, new Face("down-disabled-hover", downFace));
    }

    private void updateFace() {
        setCurrentFace(resolveFace());
    }

    /**
     * Example: capturing with the pointer off the button gives HOVER|UP = 5, the hover face; back
     * over it gives HOVER|DOWN = 6, the down-hover face.
     */
    private Face resolveFace() {
        int key = 0;
        if (isCapturing) {
            key |= HOVER;
            key |= hovering ? DOWN : UP;
            key |= enabled ? 0x0 : DISABLED;
        } else {
            key |= down ? DOWN : UP;
            key |= enabled ? 0x0 : DISABLED;
            key |= (hovering ? HOVER : 0x0);
        }
        return faces.get(key);
    }

    private void setCurrentFace(int faceType) {
        Face face = faces.get(faceType);
        setCurrentFace(face);
    }

    /**
     * Removes the previous dependent style name before adding the new one, so only the current
     * face's name is on the pane; a 20 by 20 image is offset (25-20)/2 = 2 pixels, integer
     * division dropping the half pixel.
     */
    private void setCurrentFace(Face face) {
        if (currentFace != null) {
            imagePane.removeStyleDependentName(currentFace.getKey());
        }
        currentFace = face;
        Image image = face.getImage();
        int height = image.getHeight();
        int width = image.getWidth();
        int top = (25 - height) / 2;
        int left = (25 - width) / 2;
        imagePane.setWidget(face.getImage());
        DOM.setStyleAttribute(image.getElement(), "position", "relative");
        DOM.setStyleAttribute(image.getElement(), "left", left + "px");
        DOM.setStyleAttribute(image.getElement(), "top", top + "px");
        String key = currentFace.getKey();
        // The UP key is empty, so the up face uses only the primary style name.
        if (key.length() != 0) {
            imagePane.addStyleDependentName(key);
        }
    }

    /**
     * Each state setter re-resolves the face at once, so the shown face matches the flags after
     * every change.
     */
    private void setDown(boolean down) {
        this.down = down;
        updateFace();
    }

    private void setHovering(boolean hovering) {
        this.hovering = hovering;
        updateFace();
    }

    private void fireClickEvent(NativeEvent event) {
        // Builds a new click event with detail 1, copying the screen and client coordinates and
        // the modifier keys from the release, and fires it through this widget's handlers.
        event = Document.get()
                .createClickEvent(1, event.getScreenX(), event.getScreenY(), event.getClientX(), event.getClientY(),
                        event.getCtrlKey(), event.getAltKey(), event.getShiftKey(), event.getMetaKey());
        ClickEvent.fireNativeEvent(event, this);
    }

    /**
     * A style key, an optional image, and a fallback face whose image is used while this one has
     * none.
     */
    public class Face {
        private String key;
        private Image image;
        private Face fallback;

        private Face(String key, Face fallback) {
            this(key, null, fallback);
        }

        private Face(String key, Image image) {
            this(key, image, null);
        }

        private Face(String key, Image image, Face fallback) {
            this.key = key;
            this.image = image;
            this.fallback = fallback;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        /**
         * Follows the fallback chain recursively; returns null only if no face on the chain has an
         * image.
         */
        public Image getImage() {
            if (image != null) {
                return image;
            } else if (fallback != null) {
                return fallback.getImage();
            }
            return null;
        }

        public String getKey() {
            return key;
        }

    }

}
