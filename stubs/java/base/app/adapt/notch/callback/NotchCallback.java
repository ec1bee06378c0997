package base.app.adapt.notch.callback;

/**
 * Stand-in for the notch adaptation library's callback: receives the screen's cutout description.
 */
public interface NotchCallback {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
