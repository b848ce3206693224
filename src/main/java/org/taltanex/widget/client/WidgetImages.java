/*
 * Declares a GWT image bundle in which each method is tied by an @Resource path to a GIF or PNG
 * file on the classpath. GWT's deferred binding generates the implementation, which serves each
 * picture as an AbstractImagePrototype. Callers reach the bundle through the nested Instance
 * holder, which creates it on first use and returns that same object afterwards. The pictures
 * cover table header buttons, sort markers, group expand and collapse markers, a splitter line,
 * notification symbols in small and large sizes, and assorted icons.
 */
package org.taltanex.widget.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.ImageBundle;

public interface WidgetImages extends ImageBundle {

    /**
     * Each path is resolved against the classpath when the bundle is generated, so moving or
     * renaming an image file means updating the matching path here.
     */
    @Resource("org/taltanex/widget/client/images/table-header-button.gif")
    AbstractImagePrototype tableHeaderButton();

    @Resource("org/taltanex/widget/client/images/table-header-button-hover.gif")
    AbstractImagePrototype tableHeaderButton_Hover();

    @Resource("org/taltanex/widget/client/images/separator.gif")
    AbstractImagePrototype separator();

    @Resource("org/taltanex/widget/client/images/empty.gif")
    AbstractImagePrototype emptyImage();

    @Resource("org/taltanex/widget/client/images/splitter-black-line.gif")
    AbstractImagePrototype splitter();

    @Resource("org/taltanex/widget/client/images/sort_none.gif")
    AbstractImagePrototype sort_None();

    @Resource("org/taltanex/widget/client/images/sort_asc.gif")
    AbstractImagePrototype sort_Asc();

    @Resource("org/taltanex/widget/client/images/sort_desc.gif")
    AbstractImagePrototype sort_Desc();

    @Resource("org/taltanex/widget/client/images/datagrid-group-expand.gif")
    AbstractImagePrototype datagrid_GroupExpand();

    @Resource("org/taltanex/widget/client/images/datagrid-group-collapse.gif")
    AbstractImagePrototype datagrid_GroupCollapse();

    /**
     * Each notification kind has a small method and a Large method, and the pairs are chosen
     * independently of each other by their own paths.
     */
    @Resource("org/taltanex/widget/client/images/notification-tip.png")
    AbstractImagePrototype notification_Tip();

    @Resource("org/taltanex/widget/client/images/notification-tip-large.gif")
    AbstractImagePrototype notification_TipLarge();

    @Resource("org/taltanex/widget/client/images/notification-info.png")
    AbstractImagePrototype notification_Info();

    @Resource("org/taltanex/widget/client/images/notification-info-large.png")
    AbstractImagePrototype notification_InfoLarge();

    @Resource("org/taltanex/widget/client/images/notification-error.png")
    AbstractImagePrototype notification_Error();

    @Resource("org/taltanex/widget/client/images/notification-error-large.png")
    AbstractImagePrototype notification_ErrorLarge();

    @Resource("org/taltanex/widget/client/images/notification-warning.png")
    AbstractImagePrototype notification_Warning();

    @Resource("org/taltanex/widget/client/images/notification-warning-large.png")
    AbstractImagePrototype notification_WarningLarge();

    @Resource("org/taltanex/widget/client/images/notification-message.png")
    AbstractImagePrototype notification_Message();

    /**
     * Points at the same file as notification_InfoLarge, as does notification_AlarmLarge, so
     * replacing that one file changes all three large pictures.
     */
    @Resource("org/taltanex/widget/client/images/notification-info-large.png")
    AbstractImagePrototype notification_MessageLarge();

    @Resource("org/taltanex/widget/client/images/notification-alarm.png")
    AbstractImagePrototype notification_Alarm();

    @Resource("org/taltanex/widget/client/images/notification-info-large.png")
    AbstractImagePrototype notification_AlarmLarge();

    @Resource("org/taltanex/widget/client/images/notification-question.png")
    AbstractImagePrototype notification_Question();

    @Resource("org/taltanex/widget/client/images/notification-question-large.png")
    AbstractImagePrototype notification_QuestionLarge();

    /**
     * The icon methods that follow are plain single pictures, with no hover or size variants.
     */
    @Resource("org/taltanex/widget/client/images/icon-checkbox-checked.gif")
    AbstractImagePrototype icon_checkBoxChecked();

    @Resource("org/taltanex/widget/client/images/icon-checkbox-unchecked.gif")
    AbstractImagePrototype icon_checkBoxUnchecked();

    @Resource("org/taltanex/widget/client/images/icon-folder-closed.gif")
    AbstractImagePrototype icon_FolderClosed();

    @Resource("org/taltanex/widget/client/images/icon-folder-open.gif")
    AbstractImagePrototype icon_FolderOpen();

    @Resource("org/taltanex/widget/client/images/icon-calendar.gif")
    AbstractImagePrototype icon_Calendar();

    @Resource("org/taltanex/widget/client/images/icon-male.gif")
    AbstractImagePrototype icon_Male();

    @Resource("org/taltanex/widget/client/images/icon-female.gif")
    AbstractImagePrototype icon_Female();

    @Resource("org/taltanex/widget/client/images/icon-table.png")
    AbstractImagePrototype icon_Table();

    @Resource("org/taltanex/widget/client/images/icon-panel.png")
    AbstractImagePrototype icon_Panel();

    @Resource("org/taltanex/widget/client/images/icon-buttons.png")
    AbstractImagePrototype icon_Buttons();

    @Resource("org/taltanex/widget/client/images/icon-printer.png")
    AbstractImagePrototype icon_Printer();

    @Resource("org/taltanex/widget/client/images/icon-cube-blue.png")
    AbstractImagePrototype icon_CubeBlue();

    @Resource("org/taltanex/widget/client/images/icon-cube-green.png")
    AbstractImagePrototype icon_CubeGreen();

    @Resource("org/taltanex/widget/client/images/icon-filter.png")
    AbstractImagePrototype icon_Filter();

    @Resource("org/taltanex/widget/client/images/icon-ok.png")
    AbstractImagePrototype icon_OK();

    @Resource("org/taltanex/widget/client/images/icon-cancel.png")
    AbstractImagePrototype icon_Cancel();

    /**
     * Creates the bundle once and shares it, so every caller works with the same generated object
     * instead of calling GWT.create again; as a class nested in an interface it is implicitly
     * public and static.
     */
    class Instance {

        /**
         * Null until the first get() call, then holds the bundle for as long as the class stays
         * loaded.
         */
        private static WidgetImages images;

        /**
         * Synchronized so that, when run as plain Java with several threads, two first calls
         * cannot both see null and build two bundles.
         */
        public static synchronized WidgetImages get() {
            if (images == null) {
                // GWT.create must be given the class literal itself, because the generator for the
                // bundle is chosen from it when the code is compiled.
                images = GWT.create(WidgetImages.class);
            }
            return images;
        }
    }
}
