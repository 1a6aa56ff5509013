// Stand-in for the picker library's PickerView: only its PickerItem interface, which the app's
// guide/dialog/Item implements; no app code uses the view itself.
package top.defaults.view;

public final class PickerView {

    private PickerView() {
    }

    /** An entry a picker shows. */
    public interface PickerItem {
        String getText();
    }
}
