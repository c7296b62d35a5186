package app.ui.special.presenter;

/** Callbacks of the special page. */
public class SpecialPresenter {
    /** actionId: "type_click_product" or "type_click_schedule"; timeMs is the programme's start. */
    public interface SpecialKeyCallback {
        void onSpecialAction(String actionId, String pid, long timeMs);
    }
}
