/*
 * Single-method callback interface: onbackForward takes no arguments and returns nothing.
 */
package com.renverix.qionghai;

public interface FragmentBackListener {
    public void onbackForward();
}
