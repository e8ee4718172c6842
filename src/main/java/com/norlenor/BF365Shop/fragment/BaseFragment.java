/*
 * Declares an abstract class with no fields, constructors or methods of its own.
 */
package com.norlenor.BF365Shop.fragment;

public abstract class BaseFragment {
}
