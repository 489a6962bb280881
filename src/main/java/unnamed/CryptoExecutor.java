package unnamed;

/**
 * Runs crypto calls whose checked exceptions cannot happen with the fixed algorithms used, and
 * rethrows any that does as a RuntimeException.
 */
final class CryptoExecutor {

  interface Task<T> {
    T execute() throws Exception;
  }

  interface Action {
    void run() throws Exception;
  }

  static <T> T run(Task<T> task) {
    try {
      return task.execute();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static void run(final Action action) {
    run(new Task<Void>() {
      @Override
      public Void execute() throws Exception {
        action.run();
        return null;
      }
    });
  }
}
