/*
 * Empty PoolHost.Listener implementation that declares no members of its own.
 */
package app.pool.internal;

final class NoOpListener implements PoolHost.Listener {}
