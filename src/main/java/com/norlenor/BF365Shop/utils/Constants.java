/*
 * Empty abstract class in the utils package that declares no members.
 */
package com.norlenor.BF365Shop.utils;

public abstract class Constants {
}
