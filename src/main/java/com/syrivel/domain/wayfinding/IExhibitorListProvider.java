package com.syrivel.domain.wayfinding;

/**
 * The list of locations the user picks from, filtered by the text typed.
 */
public interface IExhibitorListProvider {

    void filter(CharSequence constraint);
}
