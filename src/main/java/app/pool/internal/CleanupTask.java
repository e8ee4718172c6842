/*
 * Runnable that sets its PoolHost's state to zero when run.
 */
package app.pool.internal;

final class CleanupTask implements Runnable {
  private final PoolHost pool;

  CleanupTask(PoolHost pool) {
    this.pool = pool;
  }

  @Override
  public final void run() {
    pool.setState(0);
  }
}
