/*
 * Renders a 25-pixel square toggle button that flips between up and down on a left-button press
 * and release over it, and fires a change event when the mouse flips it. Mouse handlers added on
 * attach keep the hovering and capture flags, and each state change calls updateFace, which builds
 * a bit key, looks up one of eight faces and swaps the shown image and dependent style name.
 * Buttons given the same group name share a static Group, so setting one down sets the group's
 * previous down button up, with no change event for that one.
 */
package org.taltanex.widget.client.button;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.HasChangeHandlers;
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

import org.taltanex.widget.client.event.CompoundHandlerRegistration;

public class ToggleToolButton extends Composite implements HasChangeHandlers {

    /*
     * A face key combines UP or DOWN with the optional HOVER and DISABLED flags.
     * The key name of the current face is added as a dependent style name of "ToolButton".
     * While the mouse is captured the HOVER flag is always set.
     */

    private static final int UP = 1;
    /**
     * Each flag is a distinct bit, so any combination ORs to its own map key; for example down,
     * disabled and hovering gives 2|8|4 = 14.
     */
    private static final int DOWN = 2;
    private static final int HOVER = 4;
    private static final int DISABLED = 8;

    /**
     * Holds one Face for each of the eight keys built by initFaces; resolveFace always sets
     * exactly one of UP or DOWN, so every key it builds has an entry.
     */
    private Map<Integer, Face> faces = new HashMap<Integer, Face>();

    private boolean enabled = true;
    /**
     * Set by a mouse over inside the element and cleared only when the pointer leaves the
     * element's subtree.
     */
    private boolean hovering;
    private boolean down;
    /**
     * True from a left mouse down until the matching mouse up or a capture loss; while set,
     * resolveFace forces HOVER.
     */
    private boolean isCapturing;

    /**
     * Null means no group, and setDown then skips group handling.
     */
    private String group;

    /**
     * Static, so it is shared by every instance in the page: buttons calling setGroup with the
     * same name get the same Group.
     */
    private static final Map<String, Group> groupByName = new HashMap<String, Group>();

    private Face currentFace;
    private SimplePanel imagePane;
    /**
     * Created on each attach and removed on detach, so a reattached button gets a fresh set of
     * handlers rather than a second set.
     */
    private CompoundHandlerRegistration internalHandlerRegistrations;


    /**
     * Order matters: faces must exist before setCurrentFace looks up UP, and initWidget must run
     * before getElement is used. The fixed size is written through DOM because the size setters
     * below throw.
     */
    public ToggleToolButton(Image image) {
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
     * The size is fixed because setCurrentFace centres the image against the constant 25; the
     * constructor sets it on the element directly.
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

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only re-resolves the face; while disabled, onBrowserEvent drops browser events, so no mouse
     * handler runs.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateFace();
    }

    /**
     * Unlike the public setDown, this fires a change event.
     */
    public void toggle() {
        toggle(true);
    }

    /**
     * Fires no change event, but setting down still sets the group's previous down button up.
     */
    public void setDown(boolean down) {
        setDown(down, false);
    }

    public boolean isDown() {
        return down;
    }

    /**
     * Creates the named Group on first use and reuses it for later buttons with the same name.
     */
    public void setGroup(String group) {
        this.group = group;
        if (!groupByName.containsKey(group)) {
            groupByName.put(group, new Group());
        }
    }

    /**
     * addDomHandler also sinks the browser change event; fireChangeEvent builds a synthetic one
     * that reaches these handlers.
     */
    public HandlerRegistration addChangeHandler(ChangeHandler handler) {
        return addDomHandler(handler, ChangeEvent.getType());
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        internalHandlerRegistrations = new CompoundHandlerRegistration();
        // mouse handler
        internalHandlerRegistrations.addRegistration(addDomHandler(new MouseDownHandler() {
            @Override
            public void onMouseDown(MouseDownEvent event) {
                // Only the left button starts a press; capture routes later mouse events to this
                // element even after the pointer leaves it, and preventDefault stops the browser's
                // default action for the press.
                if (event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
                    DOM.setCapture(getElement());
                    isCapturing = true;
                    event.preventDefault();
                    updateFace();
                }
            }
        }, MouseDownEvent.getType()));
        internalHandlerRegistrations.addRegistration(addDomHandler(new MouseUpHandler() {
            @Override
            public void onMouseUp(MouseUpEvent event) {
                // Acts only on a release that ends this button's own press; updateFace runs after
                // clearing isCapturing so the forced HOVER drops, and the button toggles only if
                // the pointer is still over it.
                if (isCapturing) {
                    isCapturing = false;
                    DOM.releaseCapture(getElement());
                    updateFace();
                    if (hovering && event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
                        toggle();
                    }
                }
            }
        }, MouseUpEvent.getType()));
        internalHandlerRegistrations.addRegistration(addDomHandler(new MouseMoveHandler() {
            @Override
            public void onMouseMove(MouseMoveEvent event) {
                if (isCapturing) {
                    event.preventDefault();
                }
            }
        }, MouseMoveEvent.getType()));
        internalHandlerRegistrations.addRegistration(addDomHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                Element from = event.getNativeEvent().getEventTarget().cast();
                Element to = event.getRelatedTarget().cast();
                // Clears hovering only when the pointer leaves the element's subtree: a move
                // between child elements has a related target inside, and a null related target
                // means it left to no element.
                if (DOM.isOrHasChild(getElement(), from) && (to == null || !DOM.isOrHasChild(getElement(), to))) {
                    hovering = false;
                    updateFace();
                }
            }
        }, MouseOutEvent.getType()));
        internalHandlerRegistrations.addRegistration(addDomHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                Element element = event.getNativeEvent().getEventTarget().cast();
                if (DOM.isOrHasChild(getElement(), element)) {
                    hovering = true;
                    updateFace();
                }
            }
        }, MouseOverEvent.getType()));
        // Capture can be lost without a mouse up, so the press state is cleared here as well.
        internalHandlerRegistrations.addRegistration(addDomHandler(new LoseCaptureHandler() {
            @Override
            public void onLoseCapture(LoseCaptureEvent event) {
                cleanupCaptureState();
            }
        }, LoseCaptureEvent.getType()));
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        // Null when no onLoad ran before this detach.
        if (internalHandlerRegistrations != null) {
            internalHandlerRegistrations.removeHandler();
        }
        internalHandlerRegistrations = null;
    }

    /**
     * While disabled, every browser event is dropped before Widget dispatch, so none of the
     * handlers added by onLoad or addChangeHandler runs.
     */
    @Override
    public void onBrowserEvent(Event event) {
        if (isEnabled()) {
            super.onBrowserEvent(event);
        }
    }

    /**
     * Does nothing when no press is active, so a repeated capture loss changes nothing.
     */
    private void cleanupCaptureState() {
        if (isCapturing) {
            DOM.releaseCapture(getElement());
            isCapturing = false;
            // Drops the hover flag forced during capture, as mouse up does.
            updateFace();
        }
    }

    private void toggle(boolean fireEvent) {
        setDown(!isDown(), fireEvent);
    }

    /**
     * The face updates before the group reacts, and the group acts only on going down: going up
     * leaves the group's current button unchanged.
     */
    private void setDown(boolean down, boolean fireEvent) {
        this.down = down;
        updateFace();
        if (down && group != null) {
            groupByName.get(group).handleClicked(this);
        }
        if (fireEvent) {
            fireChangeEvent();
        }
    }

    private void fireChangeEvent() {
        // A synthetic native change event, fired through this widget's own handlers.
        NativeEvent event = Document.get().createChangeEvent();
        DomEvent.fireNativeEvent(event, this);
    }

    /**
     * Only the UP face holds an image; every other face falls back to it, directly or through the
     * down face, so all eight show the constructor image unless a face's image is set. Keys become
     * dependent style names such as ToolButton-down-hover.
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
     * Example: an enabled, up, hovering button gives 1|4 = 5 and the hover face; while capturing
     * the same button stays at 5 even after the pointer leaves.
     */
    private Face resolveFace() {
        int key = 0;
        if (isCapturing) {
            key |= HOVER;
            key |= down ? DOWN : UP;
            key |= enabled ? 0x0 : DISABLED;
        } else {
            key |= down ? DOWN : UP;
            key |= enabled ? 0x0 : DISABLED;
            key |= (hovering ? HOVER : 0x0);
        }
        return faces.get(key);
    }

    /**
     * Used by the constructor to show the UP face by key.
     */
    private void setCurrentFace(int faceType) {
        Face face = faces.get(faceType);
        setCurrentFace(face);
    }

    /**
     * Swaps the dependent style name and the image, and centres the image in the 25-pixel box: a
     * 16 by 16 image sits (25-16)/2 = 4 pixels from left and top, integer division dropping the
     * half pixel.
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
        // The UP face has an empty key, so it shows with the primary style name alone.
        if (key.length() != 0) {
            imagePane.addStyleDependentName(key);
        }
    }

    /**
     * Pairs a style key with an optional image and a fallback face used while the image is null.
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
         * Walks the fallback chain until a face with an image is found, returning null if none has
         * one.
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

    /**
     * Tracks the last button set down under one group name.
     */
    private static class Group {
        private ToggleToolButton currentButton;

        /**
         * A button set down again leaves the group unchanged; a different one sets the previous
         * button up through the public setDown, which fires no change event for it.
         */
        public void handleClicked(ToggleToolButton button) {
            if (currentButton != null && currentButton != button) {
                currentButton.setDown(false);
            }
            currentButton = button;
        }
    }


}
