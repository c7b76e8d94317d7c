package app.ui;

/**
 * The playing flag an AnimationComposition keeps (setPlaying), and the menu entry callback of
 * ActionBarHelper.
 */
public class Listeners {
    private boolean playing;

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public interface ItemListener {
        void onItemSelected(MenuEntry entry);
    }
}
