package app.radio2;

/**
 * Player commands from the radio UI. Argument-free actions are shared singletons. SeekTo and
 * SetSpeed carry a value.
 */
public interface RadioAction {

    public static final class Pause implements RadioAction {
        public static final Pause INSTANCE = new Pause();
    }

    public static final class Play implements RadioAction {
        public static final Play INSTANCE = new Play();
    }

    public static final class Next implements RadioAction {
        public static final Next INSTANCE = new Next();
    }

    public static final class Previous implements RadioAction {
        public static final Previous INSTANCE = new Previous();
    }

    public static final class Rewind implements RadioAction {
        public static final Rewind INSTANCE = new Rewind();
    }

    public static final class FastForward implements RadioAction {
        public static final FastForward INSTANCE = new FastForward();
    }

    public static final class SeekTo implements RadioAction {
        /**
         * As sent by SeekBarListener, this is seek bar progress times 1000.
         */
        public final int value;

        public SeekTo(int i) {
            this.value = i;
        }
    }

    public static final class SetSpeed implements RadioAction {
        public final int value;

        public SetSpeed(int i) {
            this.value = i;
        }
    }

    public static final class Close implements RadioAction {
        public static final Close INSTANCE = new Close();
    }

    public static final class Repeat implements RadioAction {
        public static final Repeat INSTANCE = new Repeat();
    }

    public static final class Toggle implements RadioAction {
        public static final Toggle INSTANCE = new Toggle();
    }
}
