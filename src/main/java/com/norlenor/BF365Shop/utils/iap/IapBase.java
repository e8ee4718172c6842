/*
 * Empty abstract class that declares no fields or methods.
 */
package com.norlenor.BF365Shop.utils.iap;

public abstract class IapBase {
}
