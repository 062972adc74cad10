/*
 * Declares an empty public class that holds no state and has no behaviour.
 */
package com.telverex.app.view;

public class ArcAnim {
}
