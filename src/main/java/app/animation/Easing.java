package app.animation;

/**
 * The kind of motion that goes with a change (EaseIn, EaseOut, ElasticEase, ... in app.easing);
 * each kind is one shared instance.
 */
public abstract class Easing {
}
