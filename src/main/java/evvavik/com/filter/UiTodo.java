package evvavik.com.filter;

/**
 * What the UI is asked to do by a "ui.change.action" broadcast; the ordinal travels in the extra
 * "do.thing.uiprocessor".
 */
public enum UiTodo {
    /**
     * The ordinal travels in the broadcast: add new values at the end and never reorder.
     */
    BLE_PERMISSIONS_REQUEST,
    SHOW_LOCATE_TUTORIAL_DIALOG,
    BLE_REQUEST_ENABLE,
    BLE_ON,
    BLE_CHECKBOX_CLICK
}
