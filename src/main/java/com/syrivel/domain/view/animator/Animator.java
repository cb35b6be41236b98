package com.syrivel.domain.view.animator;

/**
 * Moves a value towards a target a step at a time, one step per clock tick.
 *
 * @param <T> the animated value (angle, scale, position...)
 */
public interface Animator<T> {

    /**
     * Draws the next step, if any is left.
     */
    void animate();

    /**
     * Forgets the steps drawn, so the next update starts a new animation.
     */
    void resetAnimation();

    /**
     * Sets a new target value.
     */
    void updateAnimation(T newValue);
}
