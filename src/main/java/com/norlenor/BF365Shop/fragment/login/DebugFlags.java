/*
 * Holds one static debug switch shared by the login fragments.
 */
package com.norlenor.BF365Shop.fragment.login;

abstract class DebugFlags {
    public static boolean debugMode = false;
}
