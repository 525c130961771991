/*
 * Declares a class with no members or behavior.
 */
package com.renverix.adapter;

public class MainFragmentPagerAdapter
{
}
