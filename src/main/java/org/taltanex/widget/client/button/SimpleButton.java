/*
 * A focusable push button laid out as a one-row table of left, center and right cells. The center
 * cell holds an inner row of image, 4 px gap and label cells, shown or hidden by setImage and
 * setText. Handlers added on load track pointer capture, hover and focus, and switch "-hover" and
 * "-down" class names on the outer cells. A left release over the button, or an Enter or space key
 * press, builds a synthetic click and sends it to handlers added through addClickHandler.
 * Disabling adds the "disabled" dependent style, drops every browser event, and releases capture
 * and focus.
 */
package org.taltanex.widget.client.button;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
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
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.impl.FocusImpl;

import org.taltanex.widget.client.event.FilteredKeyPressHandler;

/**
 * Simple push button, can display Text only or with optional Image.
 */
public class SimpleButton extends ButtonBase {
	
	private TableElement table;
	private TableCellElement leftTd;
	private TableCellElement centerTd;
	private TableCellElement rightTd;
	private TableCellElement imgTd;
	private TableCellElement gapCell;
	private TableCellElement labelTd;
	/**
	 * Kept so setImage can detach the previous image before attaching a new one.
	 */
	private Element currentImg;
	/**
	 * Null means no label; the gap cell is shown only while both an image and text are present.
	 */
	private String currentText;
	
	private boolean disabled = false;
	private boolean isCapturing;
	private boolean isHovering;
	/**
	 * Lets cleanupCaptureState blur a disabled button that holds focus even when no capture is
	 * active.
	 */
	private boolean isFocusing;
	private HandlerRegistration[] internalHandlerRegistrations;
	
	public SimpleButton(String caption) {
		this(caption, (Image) null);
	}
	
	public SimpleButton(String caption, ClickHandler handler) {
		this(caption, (Image) null);
		addClickHandler(handler);
	}
	
	public SimpleButton(Image image) {
		this(null, image);
	}
	
	public SimpleButton(Image image, ClickHandler handler) {
		this(null, image);
		addClickHandler(handler);
	}
	
	public SimpleButton(String caption, Image image, ClickHandler handler) {
		this(caption, image);
		addClickHandler(handler);
	}
	
	public SimpleButton(String caption, Image image) {
		// The element from FocusImpl becomes the widget element, and the tab index, access key and
		// focus calls below all act on it.
		super(FocusImpl.getFocusImplForPanel().createFocusable());
		
		table = TableElement.as(DOM.createTable());
		table.setCellPadding(0);
		table.setCellSpacing(0);
		TableRowElement row = table.insertRow(0);
		getElement().appendChild(table);
		
		leftTd = row.insertCell(0);
		// Sets the class of a single cell; the set, add and remove helpers at the end change these
		// cell classes later.
		setStylePrimaryName(leftTd, "Left");
		
		centerTd = row.insertCell(1);
		setStylePrimaryName(centerTd, "Center");
		centerTd.setAlign("center");
		centerTd.setVAlign("middle");
		
		rightTd = row.insertCell(2);
		setStylePrimaryName(rightTd, "Right");
		
		TableElement contentTable = TableElement.as(DOM.createTable());
		contentTable.setCellPadding(0);
		contentTable.setCellSpacing(0);
		
		TableRowElement contentRow = contentTable.insertRow(0);
		imgTd = contentRow.insertCell(0);
		setStylePrimaryName(imgTd, "ImagePane");
		// Image and label cells stay hidden until setImage or setText gives them content.
		imgTd.getStyle().setProperty("display", "none");
		gapCell = contentRow.insertCell(1);
		gapCell.getStyle().setProperty("width", "4px");
		labelTd = contentRow.insertCell(2);
		setStylePrimaryName(labelTd, "Label");
		labelTd.getStyle().setProperty("display", "none");
		centerTd.appendChild(contentTable);
		
		// Order matters: with both set, setImage leaves the gap hidden because currentText is
		// still null, then setText shows the gap because currentImg is now set.
		setImage(image);
		setText(caption);
		setStylePrimaryName("SimpleButton");
	}
	
	public void setImage(Image image) {
		
		if (currentImg != null) {
			imgTd.removeChild(currentImg);
			currentImg = null;
		}
		
		if (image == null) {
			imgTd.getStyle().setProperty("display", "none");
			// The gap is hidden whenever the image goes away, even if text remains.
			gapCell.getStyle().setProperty("display", "none");
			return;
		}
		
		currentImg = image.getElement();
		imgTd.appendChild(currentImg);
		imgTd.getStyle().setProperty("display", "");
		if (currentText != null) {
			gapCell.getStyle().setProperty("display", "");
		}
	}
	
	public void setText(String text) {
		currentText = text;
		if (text != null) {
			// The text is assigned as innerHTML, so any markup in it is rendered rather than shown
			// literally.
			labelTd.setInnerHTML(text);
			labelTd.getStyle().setProperty("display", "");
			if (currentImg != null) {
				gapCell.getStyle().setProperty("display", "");
			}
		} else {
			labelTd.setInnerHTML("");
			labelTd.getStyle().setProperty("display", "none");
			gapCell.getStyle().setProperty("display", "none");
		}
	}
	
	public String getText() {
		return currentText;
	}
	
	public boolean isDisabled() {
		return disabled;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Re-enabling resets each cell's class to its base name, dropping any leftover hover or
		// down names.
		disabled = !enabled;
		if (disabled) {
			addStyleDependentName("disabled");
		} else {
			removeStyleDependentName("disabled");
			setLeftStyleName("Left");
			setCenterStyleName("Center");
			setRightStyleName("Right");
		}
		super.setEnabled(enabled);
		
		// Runs after the base class has updated its enabled state, so a press in progress or held
		// focus is released as the button is disabled.
		if (disabled) {
			cleanupCaptureState();
		}
	}
	
	/**
	 * Applies to the inner table rather than the widget element.
	 */
	public void setWidth(String width) {
		table.getStyle().setProperty("width", width);
	}
	
	public void setAccessKey(char key) {
		FocusImpl.getFocusImplForPanel().setAccessKey(getElement(), key);
	}
	
	public HandlerRegistration addClickHandler(ClickHandler handler) {
		return addHandler(handler, ClickEvent.getType());
	}
	
	public int getTabIndex() {
		return FocusImpl.getFocusImplForPanel().getTabIndex(getElement());
	}
	
	public void setTabIndex(int index) {
		FocusImpl.getFocusImplForPanel().setTabIndex(getElement(), index);
	}
	
	/**
	 * Losing focus also clears the hover style; the blur handler comes through here, so focus loss
	 * by any means removes it.
	 */
	public void setFocus(boolean focused) {
		if (focused) {
			FocusImpl.getFocusImplForPanel().focus(getElement());
			isFocusing = true;
		} else {
			FocusImpl.getFocusImplForPanel().blur(getElement());
			isFocusing = false;
			setHoveringStyle(false);
		}
	}
	
	@Override protected void onLoad() {
		super.onLoad();
		
		internalHandlerRegistrations = new HandlerRegistration[7];
		internalHandlerRegistrations[0] = addMouseDownHandler(new MouseDownHandler() {
			@Override public void onMouseDown(MouseDownEvent event) {
				// Only a left press on an enabled button takes focus, captures the pointer and
				// shows the pressed center style.
				if (!isEnabled() || event.getNativeButton() != NativeEvent.BUTTON_LEFT) {
					return;
				} else {
					setFocus(true);
					DOM.setCapture(getElement());
					isCapturing = true;
					setPressedStyle(true);
					event.preventDefault();
				}
			}
		});
		
		internalHandlerRegistrations[1] = addMouseUpHandler(new MouseUpHandler() {
			@Override public void onMouseUp(MouseUpEvent event) {
				if (isCapturing) {
					isCapturing = false;
					DOM.releaseCapture(getElement());
					// setPressedStyle(false) adds Center-hover back, and
					// setHoveringStyle(isHovering) then removes it again if the pointer ended
					// outside.
					setPressedStyle(false);
					setHoveringStyle(isHovering);
					// The click fires only when the left button is released over the button;
					// releasing outside cancels it.
					if (isHovering && event.getNativeButton() == NativeEvent.BUTTON_LEFT) {
						fireClick(event.getNativeEvent());
					}
				}
			}
		});
		
		internalHandlerRegistrations[2] = addMouseMoveHandler(new MouseMoveHandler() {
			@Override public void onMouseMove(MouseMoveEvent event) {
				if (!isCapturing) {
					return;
				} else {
					event.preventDefault();
				}
			}
		});
		
		internalHandlerRegistrations[3] = addMouseOverHandler(new MouseOverHandler() {
			@Override public void onMouseOver(MouseOverEvent event) {
				com.google.gwt.dom.client.Element element = event.getNativeEvent().getEventTarget().cast();
				if (DOM.isOrHasChild(getElement(), element)) {
					setHovering(true);
					setHoveringStyle(true);
				}
			}
		});
		
		internalHandlerRegistrations[4] = addMouseOutHandler(new MouseOutHandler() {
			@Override public void onMouseOut(MouseOutEvent event) {
				com.google.gwt.dom.client.Element to = event.getRelatedTarget().cast();
				com.google.gwt.dom.client.Element from = event.getNativeEvent().getEventTarget().cast();
				if (DOM.isOrHasChild(getElement(), from)) {
					// While the pointer is captured the hover style is kept, so the pressed look
					// stays until release.
					if (to == null || !DOM.isOrHasChild(getElement(), to)) {
						setHovering(false);
						if (!isCapturing) {
							setHoveringStyle(false);
						}
					}
				}
			}
		});
		
		internalHandlerRegistrations[5] = addBlurHandler(new BlurHandler() {
			@Override public void onBlur(BlurEvent event) {
				setFocus(false);
			}
		});
		
		// Enter (13) and space (32) trigger a click
		internalHandlerRegistrations[6] = addKeyPressHandler(new FilteredKeyPressHandler(13, 32) {
			@Override protected void handleKeyPressed(KeyPressEvent event) {
				fireClick(event.getNativeEvent());
			}
		});
	}
	
	@Override protected void onUnload() {
		super.onUnload();
		
		for (HandlerRegistration registration : internalHandlerRegistrations) {
			registration.removeHandler();
		}
		internalHandlerRegistrations = null;
	}
	
	/**
	 * While disabled every event is dropped, so none of the handlers registered in onLoad run.
	 */
	public void onBrowserEvent(Event event) {
		if (isEnabled()) {
			super.onBrowserEvent(event);
		}
	}
	
	private void cleanupCaptureState() {
		// Releases capture and blurs even when only focus is held, resetting both flags.
		if (isCapturing || isFocusing) {
			DOM.releaseCapture(getElement());
			isCapturing = false;
			setFocus(false);
		}
	}
	
	/**
	 * Only the center cell shows the pressed state, swapping Center-hover for Center-down and back
	 * on release.
	 */
	private void setPressedStyle(boolean pressed) {
		if (pressed) {
			removeCenterStyleName("Center-hover");
			addCenterStyleName("Center-down");
		} else {
			removeCenterStyleName("Center-down");
			addCenterStyleName("Center-hover");
		}
	}
	
	private void setHoveringStyle(boolean hovering) {
		if (hovering) {
			addLeftStyleName("Left-hover");
			addCenterStyleName("Center-hover");
			addRightStyleName("Right-hover");
		} else {
			removeLeftStyleName("Left-hover");
			removeCenterStyleName("Center-hover");
			removeRightStyleName("Right-hover");
		}
	}
	
	private void setHovering(boolean hovering) {
		this.isHovering = hovering;
	}
	
	/**
	 * Builds a new click event with detail 1 that copies the coordinates and modifier keys of the
	 * mouse-up or key press, then fires it to this widget's click handlers.
	 */
	private void fireClick(NativeEvent event) {
		event = Document.get().createClickEvent(
				1,
				event.getScreenX(),
				event.getScreenY(),
				event.getClientX(),
				event.getClientY(),
				event.getCtrlKey(),
				event.getAltKey(),
				event.getShiftKey(),
				event.getMetaKey());
		
		ClickEvent.fireNativeEvent(event, this);
	}
	
	/**
	 * The set helpers replace a cell's entire class attribute, while the add and remove helpers
	 * toggle one name and leave the rest.
	 */
	private void setLeftStyleName(String styleName) {
		setStyleName(leftTd, styleName);
	}
	
	private void addLeftStyleName(String styleName) {
		setStyleName(leftTd, styleName, true);
	}
	
	private void removeLeftStyleName(String styleName) {
		setStyleName(leftTd, styleName, false);
	}
	
	private void setCenterStyleName(String styleName) {
		setStyleName(centerTd, styleName);
	}
	
	private void addCenterStyleName(String styleName) {
		setStyleName(centerTd, styleName, true);
	}
	
	private void removeCenterStyleName(String styleName) {
		setStyleName(centerTd, styleName, false);
	}
	
	private void setRightStyleName(String styleName) {
		setStyleName(rightTd, styleName);
	}
	
	private void addRightStyleName(String styleName) {
		setStyleName(rightTd, styleName, true);
	}
	
	private void removeRightStyleName(String styleName) {
		setStyleName(rightTd, styleName, false);
	}
}
