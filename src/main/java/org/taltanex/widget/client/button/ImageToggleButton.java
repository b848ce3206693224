/*
 * Shows an image inside a padded panel and keeps a two-state down flag that a left click toggles,
 * picking one of eight faces from the down, hover and enabled state. Mouse handlers added on load
 * track hover and left-button capture. A press shows the down face as feedback, and a release
 * while hovering flips the state through setState. setState updates the face, lets the named group
 * release its previously down member, and fires a ToggleEvent. Unless a caller gives a face its
 * own image through the public getters, every face but the up one shows an image through a
 * fallback chain. Groups live in a static map shared by every instance.
 */
package org.taltanex.widget.client.button;

import com.google.gwt.dom.client.NativeEvent;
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

import org.taltanex.widget.client.event.custom.HasToggleHandlers;
import org.taltanex.widget.client.event.custom.ToggleEvent;
import org.taltanex.widget.client.event.custom.ToggleHandler;

public class ImageToggleButton extends Composite implements HasToggleHandlers {

  /**
   * Face keys combine UP or DOWN with the HOVERING and DISABLED bits, giving eight distinct keys,
   * e.g. DOWN|HOVERING = 2|4 = 6 and DOWN|DISABLED|HOVERING = 2|8|4 = 14.
   */
  private static final int UP = 1; // not down, no hover
  private static final int DOWN = 2; // down, no hover
  private static final int HOVERING = 4; // bit mask hover active
  private static final int DISABLED = 8; // disabled

  /**
   * Filled once by initFaces with all eight bit combinations, so every key that updateFace
   * computes has an entry.
   */
  private Map<Integer, Face> faces = new HashMap<>();
  private boolean enabled = true;
  private boolean hovering;
  private boolean down;
  /**
   * True from a left press until release or capture loss; the release toggles the state only while
   * this is set.
   */
  private boolean isCapturing;
  private String group;
  /**
   * Static, so buttons anywhere that use the same group name share one Group; entries are never
   * removed.
   */
  private static final Map<String, Group> groupByName = new HashMap<>();
  private Face currentFace;
  private SimplePanel imagePane;
  private HandlerRegistration[] internalHandlerRegistrations;

  /**
   * initFaces must run before setCurrentFace(UP) reads the map, and imagePane must exist because
   * setCurrentFace puts the image into it.
   */
  public ImageToggleButton(Image image) {
    initFaces(image);
    imagePane = new SimplePanel();
    // Relative positioning lets the image's left and top offsets set in setCurrentFace be measured
    // from this panel.
    DOM.setStyleAttribute(imagePane.getElement(), "position", "relative");
    initWidget(imagePane);
    imagePane.setStylePrimaryName("ImageToggleButton");
    setCurrentFace(UP);
  }

  public void setSize(String width, String height) {
    throw new UnsupportedOperationException("A ToolButton as a fixed size of 25 x 25 pixels");
  }

  public HandlerRegistration addToggleHandler(ToggleHandler handler) {
    return addHandler(handler, ToggleEvent.getType());
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * While disabled, onBrowserEvent drops every event, so hover is no longer tracked; the
   * disabled-hover faces appear only if the pointer was hovering when the button was disabled.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateFace();
  }

  public void toggle() {
    toggle(true);
  }

  /**
   * Fires no ToggleEvent, but setting true still makes the group release whichever other button
   * was down.
   */
  public void setDown(boolean down) {
    setState(down, false);
  }

  public boolean isDown() {
    return down;
  }

  /**
   * Every button given the same name shares the Group created on first use of that name.
   */
  public void setGroup(String group) {
    this.group = group;
    if (!groupByName.containsKey(group)) {
      groupByName.put(group, new Group());
    }
  }

  /**
   * Callers assign a dedicated image with Face.setImage on the returned face; until then the face
   * resolves its image through its fallback.
   */
  public Face getUpFace() {
    return faces.get(UP);
  }

  public Face getUpHoverFace() {
    return faces.get(UP | HOVERING);
  }

  public Face getUpDisabledFace() {
    return faces.get(UP | DISABLED);
  }

  public Face getUpDisabledHoverFace() {
    return faces.get(UP | DISABLED | HOVERING);
  }

  public Face getDownFace() {
    return faces.get(DOWN);
  }

  public Face getDownHoverFace() {
    return faces.get(DOWN | HOVERING);
  }

  public Face getDownDisabledFace() {
    return faces.get(DOWN | DISABLED);
  }

  public Face getDownDisabledHoverFace() {
    return faces.get(DOWN | DISABLED | HOVERING);
  }

  protected void onLoad() {
    super.onLoad();

    // Kept so onUnload can remove each handler; they are added again on every load.
    internalHandlerRegistrations = new HandlerRegistration[6];
    internalHandlerRegistrations[0] = addDomHandler(new MouseDownHandler() {
      @Override
      public void onMouseDown(MouseDownEvent event) {
        // Capture sends later mouse events to this element even after the pointer leaves it, so
        // the release is still seen; the down face is shown whatever the current state.
        if (event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
          DOM.setCapture(getElement());
          isCapturing = true;
          event.preventDefault();
          setCurrentFace(DOWN);
        }
      }
    }, MouseDownEvent.getType());

    internalHandlerRegistrations[1] = addDomHandler(new MouseUpHandler() {
      @Override
      public void onMouseUp(MouseUpEvent event) {
        if (isCapturing) {
          isCapturing = false;
          DOM.releaseCapture(getElement());

          // Releasing outside the button, where mouseout has already cleared hovering, ends the
          // capture without toggling.
          if (hovering && event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
            toggle();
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

    internalHandlerRegistrations[3] = addDomHandler(new MouseOutHandler() {
      @Override
      public void onMouseOut(MouseOutEvent event) {
        // Mouse events bubble from the inner image, so hover ends only when the pointer moves from
        // inside to an element outside or to nothing (null related target).
        Element from = event.getNativeEvent().getEventTarget().cast();
        Element to = event.getRelatedTarget().cast();
        if (DOM.isOrHasChild(getElement(), from)) {
          if (to == null || !DOM.isOrHasChild(getElement(), to)) {
            setHovering(false);
          }
        }
      }
    }, MouseOutEvent.getType());
    internalHandlerRegistrations[4] = addDomHandler(new MouseOverHandler() {
      @Override
      public void onMouseOver(MouseOverEvent event) {
        Element element = event.getNativeEvent().getEventTarget().cast();
        if (DOM.isOrHasChild(getElement(), element)) {
          setHovering(true);
        }
      }
    }, MouseOverEvent.getType());

    // Resets the capture flag and the pressed face when capture is taken away by something other
    // than a mouse release.
    internalHandlerRegistrations[5] = addDomHandler(new LoseCaptureHandler() {
      @Override
      public void onLoseCapture(LoseCaptureEvent event) {
        cleanupCaptureState();
      }
    }, LoseCaptureEvent.getType());
  }

  protected void onUnload() {
    super.onUnload();

    for (HandlerRegistration registration : internalHandlerRegistrations) {
      registration.removeHandler();
    }
    internalHandlerRegistrations = null;
  }

  @Override
  public void onBrowserEvent(Event event) {
    // Drops all events while disabled, so none of the handlers registered in onLoad run.
    if (isEnabled()) {
      super.onBrowserEvent(event);
    }
  }

  private void cleanupCaptureState() {
    if (isCapturing) {
      DOM.releaseCapture(getElement());
      isCapturing = false;
      // Replaces the down face shown as press feedback with the one for the current state.
      updateFace();
    }
  }

  private void toggle(boolean fireEvent) {
    setState(!isDown(), fireEvent);
  }

  /**
   * The face is updated before the group and the event, so toggle handlers see the new face;
   * example: A is down, B goes down, the group calls A.setDown(false) and then records B.
   */
  private void setState(boolean down, boolean fireEvent) {
    this.down = down;
    updateFace();

    // Only moving down involves the group; moving up leaves the group still pointing at this
    // button.
    if (down && group != null) {
      groupByName.get(group).handleClicked(this);
    }

    if (fireEvent) {
      ToggleEvent.fire(this, down);
    }
  }

  /**
   * Hover and disabled up faces and the down face fall back to the up face; the down variants fall
   * back to the down face. With only the constructor image, all eight show that image and differ
   * only by style key.
   */
  private void initFaces(Image up) {

    Face upFace = new Face("", up);
    faces.put(UP, upFace);
    faces.put(UP | HOVERING, new Face("hover", upFace));
    faces.put(UP | DISABLED, new Face("disabled", upFace));
    faces.put(UP | DISABLED | HOVERING, new Face("disabled-hover", upFace));

    Face downFace = new Face("down", upFace);
    faces.put(DOWN, downFace);
    faces.put(DOWN | HOVERING, new Face("down-hover", downFace));
    faces.put(DOWN | DISABLED, new Face("down-disabled", downFace));
    faces.put(DOWN | DISABLED | HOVERING, new Face("down-disabled-hover", downFace));
  }

  /**
   * Each of the eight combinations of down, hovering and enabled maps to its matching face key.
   */
  private void updateFace() {
    if (!down && !hovering && enabled) {
      setCurrentFace(UP);
      return;
    }
    if (!down && hovering && enabled) {
      setCurrentFace(UP | HOVERING);
      return;
    }
    if (!down && !hovering && !enabled) {
      setCurrentFace(UP | DISABLED);
      return;
    }
    if (!down && hovering && !enabled) {
      setCurrentFace(UP | DISABLED | HOVERING);
      return;
    }
    if (down && !hovering && enabled) {
      setCurrentFace(DOWN);
      return;
    }
    if (down && hovering && enabled) {
      setCurrentFace(DOWN | HOVERING);
    }
    if (down && !hovering && !enabled) {
      setCurrentFace(DOWN | DISABLED);
      return;
    }
    if (down && hovering && !enabled) {
      setCurrentFace(DOWN | DISABLED | HOVERING);
    }
  }

  private void setCurrentFace(int faceType) {
    Face face = faces.get(faceType);
    setCurrentFace(face);
  }

  /**
   * Replaces the previous face's dependent style name and sizes the panel to the image plus 4 px,
   * e.g. a 16x16 image gives a 20px by 20px panel with 2 px on every side.
   */
  private void setCurrentFace(Face face) {
    if (currentFace != null) {
      imagePane.removeStyleDependentName(currentFace.getKey());
    }
    currentFace = face;
    Image image = face.getImage();
    setWidth(image.getWidth() + 4 + "px");
    setHeight(image.getHeight() + 4 + "px");

    // Offset the image so it sits inside the 2 pixel margin added to the size above.
    int left = 2;
    int top = 2;
    imagePane.setWidget(face.getImage());
    DOM.setStyleAttribute(image.getElement(), "position", "relative");
    DOM.setStyleAttribute(image.getElement(), "left", left + "px");
    DOM.setStyleAttribute(image.getElement(), "top", top + "px");

    String key = currentFace.getKey();
    // The up face's key is empty, so in that state the panel keeps only its primary style name.
    if (key.length() != 0) {
      imagePane.addStyleDependentName(key);
    }
  }

  private void setHovering(boolean hovering) {
    this.hovering = hovering;
    updateFace();
  }

  /**
   * Remembers the last button in the group that went down so the next one can release it.
   */
  private static class Group {

    private ImageToggleButton currentButton;

    public void handleClicked(ImageToggleButton button) {
      if (currentButton != null && currentButton != button) {
        currentButton.setDown(false);
      }
      currentButton = button;
    }
  }

  /**
   * Key is the dependent style suffix added to the panel while the face is shown; the image is
   * optional when a fallback exists.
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
     * Walks the fallback chain to the first face that has an image, or returns null if none does.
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
